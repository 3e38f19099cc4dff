/*
 * Reads cached business rows from the local business table and turns them into Business objects.
 * getBusiness looks up one detail row by id, accepts it only if recently updated, and also parses
 * its movies_json text into MovieShowtime entries. getBusinessesByCity returns a city's rows, and
 * searchBusinesses narrows them by substring. All three go through cursorToBusiness, which reads
 * columns by position, so each cols array must keep the same sixteen names in the same order.
 */
package id.co.selvatro.android.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import id.co.selvatro.android.model.Business;
import id.co.selvatro.android.model.MovieShowtime;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BusinessDao {

    public static Business getBusiness(int businessId) {
        Business business = null;
        String[] cols = {
                "business_id", "business_category_id", "capital_city_id", "title", "building", "address",
                "image_url", "phone_number", "phone_number_alternate", "fax_number",
                "email", "website", "message", "movies_json",
                "longitude", "latitude"
        };

        final SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        // only detail rows cached within the last hour count as fresh
        long oneHourAgo = System.currentTimeMillis() - (1000*60*60);
        final Cursor cur = db.query("business", cols, "business_id = ? AND last_update > ? AND is_detail = 1",
                new String[]{String.valueOf(businessId), String.valueOf(oneHourAgo)}, null, null, null);

        final int count = cur.getCount();
        cur.moveToFirst();

        // With no matching row the method closes the cursor and returns null, so a missing id, a
        // stale row and a row without is_detail = 1 all look the same to the caller.
        if (count > 0) {
            business = cursorToBusiness(cur);

            // Only non-empty text is parsed; otherwise business.movies keeps whatever Business
            // gives it by default.
            if(business.moviesJson != null && !business.moviesJson.equals("")) {
                try {
                    final JSONArray movies = new JSONArray(business.moviesJson);
                    final List<MovieShowtime> movieShowtimes = new ArrayList<MovieShowtime>();
                    for (int i = 0; i < movies.length(); i++) {
                        MovieShowtime showtime = new MovieShowtime();
                        JSONObject movieObj = movies.getJSONObject(i);

                        // Every element must hold all four keys, because getInt and getString
                        // throw on a missing key. The catch below then abandons the whole list, so
                        // business.movies is never given a partial list.
                        showtime.movieId = movieObj.getInt("movie_id");
                        showtime.movieTitle = movieObj.getString("movie");
                        showtime.thumb = movieObj.getString("thumb");
                        showtime.hours = movieObj.getString("hours");

                        movieShowtimes.add(showtime);
                    }
                    business.movies = movieShowtimes;

                } catch (Exception e) {
                }

            }
        }

        cur.close();

        return business;
    }

    /**
     * Maps the current row by index, from 0 (business_id) to 15 (latitude), matching the cols
     * arrays of the three queries; adding or reordering a column there means shifting the indices
     * here. The cursor must already be positioned on a row.
     */
    private static Business cursorToBusiness(Cursor cur) {
        Business business = new Business();

        business.businessId = cur.getInt(0);
        business.businessCategoryId = cur.getInt(1);
        business.capitalCityId = cur.getString(2);
        business.title = cur.getString(3);
        business.building = cur.getString(4);
        business.address = cur.getString(5);
        business.imageUrl = cur.getString(6);
        business.phoneNumber = cur.getString(7);
        business.phoneNumberAlternate = cur.getString(8);
        business.faxNumber = cur.getString(9);
        business.email = cur.getString(10);
        business.website = cur.getString(11);
        business.message = cur.getString(12);
        business.moviesJson = cur.getString(13);
        business.longitude = cur.getDouble(14);
        business.latitude = cur.getDouble(15);

        return business;
    }

    public static List<Business> getBusinessesByCity(String cityName) {
        String[] cols = {
                "business_id", "business_category_id", "capital_city_id", "title", "building", "address",
                "image_url", "phone_number", "phone_number_alternate", "fax_number",
                "email", "website", "message", "movies_json",
                "longitude", "latitude"
        };

        final SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        // Unlike getBusiness, this query has no last_update or is_detail filter, so stale rows are
        // returned too, and movies_json stays unparsed in moviesJson.
        final Cursor cur = db.query("business", cols, "capital_city_id= ? ",
                new String[]{cityName}, null, null, null);

        final int count = cur.getCount();
        cur.moveToFirst();

        List<Business> businesses = new ArrayList<Business>();
        if (count > 0) {
            // The loop runs by the count rather than by moveToNext's result; an empty result gives
            // an empty list, not null.
            for (int i = 0; i < count; i++) {
                businesses.add(cursorToBusiness(cur));

                cur.moveToNext();
            }
        }

        cur.close();

        return businesses;
    }

    public static List<Business> searchBusinesses(String city, String query) {
        String[] cols = {
                "business_id", "business_category_id", "capital_city_id", "title", "building", "address",
                "image_url", "phone_number", "phone_number_alternate", "fax_number",
                "email", "website", "message", "movies_json",
                "longitude", "latitude"
        };

        final SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        // Wrapping the text in % makes LIKE match it anywhere, and the same value is bound to all
        // three LIKE placeholders. For example, "mall" becomes "%mall%" and matches a title such
        // as "Grand Mall Cinema".
        query = "%" + query + "%";

        final Cursor cur = db.query("business", cols,
                "capital_city_id= ? AND (title LIKE ? OR address LIKE ? OR building LIKE ?)",
                new String[]{city, query, query, query}, null, null, null);

        final int count = cur.getCount();
        cur.moveToFirst();

        List<Business> businesses = new ArrayList<Business>();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                businesses.add(cursorToBusiness(cur));

                cur.moveToNext();
            }
        }

        cur.close();

        return businesses;
    }
}
