/*
 * Owns the single SQLiteOpenHelper for the app's cache database, built lazily from the application
 * context and shared by every DAO through getInstance. onCreate defines the movies, business and
 * cities tables with their indexes. onUpgrade drops all three tables and rebuilds the same schema,
 * so any version change discards all cached data rather than migrating it.
 */
package id.co.selvatro.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import id.co.selvatro.android.SelvaTro;

public final class DatabaseHelper extends SQLiteOpenHelper {
	protected Context context;
    /**
     * Set lazily by getInstance and then reused for the life of the process.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        // Opening a database file stored at a lower version than 5 makes SQLiteOpenHelper call
        // onUpgrade, which wipes and recreates every table. Raising this number is how a schema
        // change reaches installed copies.
        super(context, "selvatro_db3", null, 5);
        this.context = context;
    }

    public static DatabaseHelper getInstance() {
        if(instance == null) {
            // If getting the application context throws, the exception is swallowed, instance
            // stays null and null is returned; the next call tries again.
            try {
                Context context = SelvaTro.getInstance().getApplicationContext();
                instance = new DatabaseHelper(context);
            } catch(Exception e) {}
        }

        return(instance);
    }

	@Override
	public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS movies ( movie_id INTEGER, capital_city_id TEXT, "
                + "title TEXT, genre TEXT, casts TEXT, director TEXT, writer TEXT, producer TEXT, "
                + "production TEXT, synopsis TEXT, thumb TEXT, video TEXT, movie_status_id INTEGER, "
                + "duration TEXT, last_update INTEGER, theaters TEXT);");
        // movies_idx1 serves the movie_id lookups in getMovie and updateMovie, and movies_idx2
        // matches the city and status filter of getMoviesByStatus.
        db.execSQL("CREATE INDEX IF NOT EXISTS movies_idx1 ON movies (movie_id ASC)");
        db.execSQL("CREATE INDEX IF NOT EXISTS movies_idx2 ON movies (capital_city_id ASC, movie_status_id ASC)");

        // business_id is the only primary key in the schema, so a business row is unique per id,
        // while movies and cities accept duplicate ids.
        db.execSQL("create table if not exists business ( business_id INTEGER PRIMARY KEY, business_category_id INTEGER,"
                + "capital_city_id TEXT, title TEXT, building TEXT, address TEXT, image_url TEXT, phone_number TEXT, "
                + "phone_number_alternate TEXT, fax_number TEXT, email TEXT, website TEXT, message TEXT, "
                + "movies_json TEXT, last_update INTEGER, is_detail INTEGER, longitude real, latitude real );");
        db.execSQL("CREATE INDEX IF NOT EXISTS business_idx1 ON business (business_category_id ASC, capital_city_id ASC)");

        db.execSQL("create table if not exists cities ( capital_city_id TEXT, capital_city TEXT,phone_region TEXT,"
                + " longitude real, latitude real );");
        db.execSQL("CREATE INDEX IF NOT EXISTS cities_idx1 ON cities (capital_city_id ASC)");
	}


	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The schema here must stay identical to onCreate, because a database reached through an
        // upgrade never runs onCreate. oldVersion and newVersion are not consulted.
        db.execSQL("DROP INDEX IF EXISTS movies_idx1");
        db.execSQL("DROP INDEX IF EXISTS movies_idx2");
        db.execSQL("DROP TABLE IF EXISTS movies");
        db.execSQL("CREATE TABLE IF NOT EXISTS movies ( movie_id INTEGER, capital_city_id TEXT, "
                + "title TEXT, genre TEXT, casts TEXT, director TEXT, writer TEXT, producer TEXT, "
                + "production TEXT, synopsis TEXT, thumb TEXT, video TEXT, movie_status_id INTEGER, "
                + "duration TEXT, last_update INTEGER, theaters TEXT);");
        db.execSQL("CREATE INDEX IF NOT EXISTS movies_idx1 ON movies (movie_id ASC)");
        db.execSQL("CREATE INDEX IF NOT EXISTS movies_idx2 ON movies (capital_city_id ASC, movie_status_id ASC)");

        db.execSQL("DROP INDEX IF EXISTS business_idx1");
        db.execSQL("DROP TABLE IF EXISTS business");
        db.execSQL("create table if not exists business ( business_id INTEGER PRIMARY KEY, business_category_id INTEGER,"
                + "capital_city_id TEXT, title TEXT, building TEXT, address TEXT, image_url TEXT, phone_number TEXT, "
                + "phone_number_alternate TEXT, fax_number TEXT, email TEXT, website TEXT, message TEXT, "
                + "movies_json TEXT, last_update INTEGER, is_detail INTEGER, longitude real, latitude real );");
        db.execSQL("CREATE INDEX IF NOT EXISTS business_idx1 ON business (business_category_id ASC, capital_city_id ASC)");

        db.execSQL("DROP INDEX IF EXISTS cities_idx1");
        db.execSQL("DROP TABLE IF EXISTS cities");
        db.execSQL("create table if not exists cities ( capital_city_id TEXT, capital_city TEXT,phone_region TEXT,"
                + " longitude real, latitude real );");
        db.execSQL("CREATE INDEX IF NOT EXISTS cities_idx1 ON cities (capital_city_id ASC)");
	}
}
