/*
 * Stores and reads the list of capital cities in the local cities table. The table has no unique
 * key, so insert adds a duplicate row each time the same city is written. A full refresh therefore
 * needs deleteAll before inserting each city, and getAll returns every row as CapitalCity objects.
 */
package id.co.selvatro.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import id.co.selvatro.android.model.CapitalCity;

import java.util.ArrayList;
import java.util.List;

public final class CityDao {

    public static void deleteAll() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // A null where clause removes every row in the table.
        db.delete("cities", null, null);
    }

    public static void insert(CapitalCity city) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("capital_city_id", city.capitalCityId);
        values.put("capital_city", city.capitalCity);
        values.put("phone_region", city.phoneRegion);
        values.put("latitude", city.latitude);
        values.put("longitude", city.longitude);

        db.insert("cities", null, values);
    }

    public static List<CapitalCity> getAll() {
        final SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        // Columns are named explicitly, so the constructor receives latitude before longitude even
        // though the table declares longitude first.
        final Cursor cur = db.query("cities", new String[]{
                "capital_city_id", "capital_city", "phone_region",
                "latitude", "longitude"
        }, null, null, null, null, null);

        final int count = cur.getCount();
        cur.moveToFirst();

        List<CapitalCity> cities = new ArrayList<CapitalCity>();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                CapitalCity city = new CapitalCity(cur.getString(0), cur.getString(1),
                        cur.getString(2), cur.getDouble(3), cur.getDouble(4));
                cities.add(city);
                cur.moveToNext();
            }
        }

        cur.close();

        return cities;
    }
}
