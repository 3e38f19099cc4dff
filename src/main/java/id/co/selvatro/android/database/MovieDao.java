/*
 * Reads and updates cached movie rows in the local movies table. getMovie fetches one row by id
 * only when it was refreshed within the last hour, and expands its theaters JSON into Theater
 * objects. getMoviesByStatus lists fresh rows for a status and city without that expansion, and
 * updateMovie overwrites the fields of an existing row. Both readers map rows through
 * cursorToMovie, which depends on the column order of their cols arrays.
 */
package id.co.selvatro.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import id.co.selvatro.android.model.Movie;
import id.co.selvatro.android.model.Theater;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MovieDao {

    public static Movie getMovie(int movieId) {
        Movie movie = null;
        String[] cols = {"movie_id", "capital_city_id", "title", "genre", "casts", "director", "writer", "producer",
                          "production", "synopsis", "thumb", "video", "movie_status_id", "duration", "last_update", "theaters"};
        final SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        // only rows cached within the last hour count as fresh
        long oneHourAgo = System.currentTimeMillis() - (1000*60*60);
        final Cursor cur = db.query("movies", cols,
                "movie_id=? AND last_update > ?",
                new String[]{String.valueOf(movieId), String.valueOf(oneHourAgo)}, null, null, null);

        final int count = cur.getCount();
        cur.moveToFirst();

        // With no fresh match the method returns null, the same result for a missing id or a stale
        // row.
        if (count > 0) {
            movie = cursorToMovie(cur);

            // Unlike the showtime parsing in BusinessDao, each theater key is optional here: an
            // absent key leaves that Theater field at its default instead of failing.
            if(movie.theatersJson != null && !movie.theatersJson.equals("")) {
                try {
                    // Any parse failure, such as a string that is not an array or an element that
                    // is not an object, lands in the catch. movie.theaters then stays unassigned
                    // and the theaters already built are discarded.
                    final JSONArray ot = new JSONArray(movie.theatersJson);
                    final List<Theater> theaters = new ArrayList<Theater>();
                    for (int i = 0; i < ot.length(); i++) {
                        final JSONObject jsonTheater = ot.getJSONObject(i);
                        final Theater theater = new Theater();
                        if (jsonTheater.has("business_id"))
                            theater.businessId = jsonTheater.getInt("business_id");
                        if (jsonTheater.has("business"))
                            theater.businessName = jsonTheater.getString("business");
                        if (jsonTheater.has("address"))
                            theater.address = jsonTheater.getString("address");
                        if (jsonTheater.has("hours"))
                            theater.hours = jsonTheater.getString("hours");
                        if (jsonTheater.has("thumb"))
                            theater.thumb = jsonTheater.getString("thumb");

                        theaters.add(theater);

                    }
                    movie.theaters = theaters;

                } catch (Exception e) {
                }
            }
        }

        cur.close();

        return movie;
    }

    /**
     * Indexes 0 to 13 feed the Movie constructor in cols order, index 14 (last_update) is not
     * read, and index 15 supplies the raw theaters JSON. The cursor must sit on a row.
     */
    private static Movie cursorToMovie(Cursor cur) {
        Movie movie = new Movie(cur.getInt(0), cur.getString(1), cur.getString(2), cur.getString(3), cur.getString(4),
                                cur.getString(5), cur.getString(6), cur.getString(7), cur.getString(8), cur.getString(9),
                                cur.getString(10), cur.getString(11), cur.getInt(12), cur.getString(13));
        movie.theatersJson = cur.getString(15);
        return movie;
    }

    public static List<Movie> getMoviesByStatus(int status, String cityName) {
        String[] cols = {"movie_id", "capital_city_id", "title", "genre", "casts", "director", "writer", "producer",
                            "production", "synopsis", "thumb", "video", "movie_status_id", "duration", "last_update", "theaters"};
        final SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        // Uses the same window as getMovie: 3,600,000 ms back from now, compared strictly.
        long oneHourAgo = System.currentTimeMillis() - (1000*60*60);
        // Theaters stay as raw JSON in theatersJson for every returned movie, and an empty list,
        // not null, means no fresh match.
        final Cursor cur = db.query("movies", cols, "movie_status_id=? AND capital_city_id= ? AND last_update > ?",
                new String[]{String.valueOf(status), cityName, String.valueOf(oneHourAgo)}, null, null, null);

        final int count = cur.getCount();
        cur.moveToFirst();

        List<Movie> movies = new ArrayList<Movie>();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                movies.add(cursorToMovie(cur));

                cur.moveToNext();
            }
        }
        cur.close();

        return movies;
    }

    /**
     * Writes every column except movie_id and last_update, so the row keeps its old freshness
     * stamp for the one-hour checks. update only touches existing rows: if no row has this id,
     * nothing is inserted and nothing is written.
     */
    public static void updateMovie(final int id, final Movie movie) {
        final SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        final ContentValues values = new ContentValues();
        values.put("capital_city_id", movie.capitalCityId);
        values.put("title", movie.title);
        values.put("genre", movie.genre);
        values.put("casts", movie.casts);
        values.put("director", movie.director);
        values.put("writer", movie.writer);
        values.put("producer", movie.producer);
        values.put("production", movie.production);
        values.put("synopsis", movie.synopsis);
        values.put("thumb", movie.thumb);
        values.put("video", movie.video);
        values.put("movie_status_id", movie.movieStatusId);
        values.put("duration", movie.duration);
        values.put("theaters", movie.theatersJson);

        db.update("movies", values, "movie_id = ?", new String[]{String.valueOf(id)});
    }

}
