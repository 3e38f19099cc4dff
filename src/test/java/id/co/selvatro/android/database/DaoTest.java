/*
 * Checks that MovieDao hides movie rows whose last_update is more than an hour old, and that it
 * turns each row's theaters JSON into objects. It also checks that updateMovie rewrites a row that
 * exists and adds none for an unknown id. The rows are written straight into the database, so the
 * DAO only reads and updates them.
 */
package id.co.selvatro.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import id.co.selvatro.android.AppHarness;
import id.co.selvatro.android.model.Movie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaoTest extends AppHarness {

    /**
     * Inserts one row for city JKT and status 2 whose last_update lies age milliseconds before
     * now, so the caller chooses how stale the row is.
     */
    private static void row(SQLiteDatabase db, int id, long age) {
        ContentValues values = new ContentValues();
        values.put("movie_id", id);
        values.put("capital_city_id", "JKT");
        values.put("title", "T" + id);
        values.put("movie_status_id", 2);
        values.put("last_update", System.currentTimeMillis() - age);
        values.put("theaters", "[{\"business_id\":7,\"business\":\"C\",\"hours\":\"12:00\"}]");
        db.insert("movies", null, values);
    }

    @Test
    public void moviesAreFreshForOneHourAndUpdateChangesExistingRowsOnly() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // Row 1 is 60000 ms (one minute) old and row 2 is 3660000 ms (61 minutes) old, so only row
        // 1 counts as fresh.
        row(db, 1, 60000);
        row(db, 2, 3660000);
        assertNull(MovieDao.getMovie(2));
        assertEquals(1, MovieDao.getMoviesByStatus(2, "JKT").size());
        Movie movie = MovieDao.getMovie(1);
        assertEquals(7, movie.theaters.get(0).businessId);
        assertEquals("12:00", movie.theaters.get(0).hours);

        movie.title = "New";
        MovieDao.updateMovie(1, movie);
        // Id 3 has no row, so afterwards the table must still hold exactly rows 1 and 2.
        MovieDao.updateMovie(3, movie);
        assertEquals("New", MovieDao.getMovie(1).title);
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "movies"));
    }
}
