/*
 * Mirrors the app's settings in public fields backed by the default SharedPreferences. The
 * constructor loads them at once; callers change fields and call save(), which writes every field
 * back under the same keys that load() reads, so a key renamed in one method must be renamed in
 * the other.
 */
package id.co.selvatro.android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import id.co.selvatro.android.SelvaTro;

public final class AppPreferences
{
	private Context context;
	
	public boolean showBannerAirpush;
	public boolean showBannerAdmobHome;
	public boolean showBannerAdmobDetail;
	public boolean developerMode;
	public String capitalCityId;
	public String capitalCity;
	public int appTheme;
	public String languageId;
	public int pageSize;
	public String fontSize;
	public long cinemaLastUpdate;
	public float latitude;
	public float longitude;
	public float accuracy;
	public boolean rateShow;
	public int launchCount;
    public long dateFirstLaunch;
    public long dateDownloadCity;
    public String admobId;

	/**
	 * Loads immediately, so every field holds a stored or default value right after construction.
	 */
	public AppPreferences(Context context)
	{
		this.context = context;
		load();
	}

    /**
     * First-run defaults: Jakarta as city, page size 10, theme from SelvaTro.theme.
     */
    public final void load()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        showBannerAirpush = prefs.getBoolean("show_banner_airpush", true);
        showBannerAdmobHome = prefs.getBoolean("show_banner_admob_home", true);
        showBannerAdmobDetail = prefs.getBoolean("show_banner_admob_detail", true);
        developerMode = prefs.getBoolean("developer_mode", false);
        // Each getter's type must match the put in save(): languageId and fontSize are strings,
        // pageSize is an int, and reading a key stored with another type throws
        // ClassCastException.
        capitalCityId = prefs.getString("capital_city_id", "JKT");
        capitalCity = prefs.getString("capital_city", "Jakarta");
        appTheme = prefs.getInt("app_theme", SelvaTro.theme);
        languageId = prefs.getString("language_id", "2");
        fontSize = prefs.getString("font_size", "14");
        pageSize = prefs.getInt("page_size", 10);
        // Until saved, cinema_last_update defaults to the time load() runs, so each load before
        // the first save yields a newer value.
        cinemaLastUpdate = prefs.getLong("cinema_last_update",  System.currentTimeMillis());
        // Coordinates, accuracy and the two date fields read 0 when never saved.
        latitude = prefs.getFloat("latitude", 0);
        longitude = prefs.getFloat("longitude", 0);
        accuracy = prefs.getFloat("accuracy", 0);
        rateShow = prefs.getBoolean("rate_show", true);
        launchCount = prefs.getInt("launch_count", 0);
        dateFirstLaunch = prefs.getLong("date_firstlaunch", 0);
        dateDownloadCity = prefs.getLong("date_downloadcity", 0);
        admobId = prefs.getString("admobId", "ca-app-pub-0000000000000000/0000000000");
    }

	public final void save()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("show_banner_airpush", showBannerAirpush);
		editor.putBoolean("show_banner_admob_home", showBannerAdmobHome);
		editor.putBoolean("show_banner_admob_detail", showBannerAdmobDetail);
		editor.putBoolean("developer_mode", developerMode);
		editor.putString("capital_city_id", capitalCityId);
		editor.putString("capital_city", capitalCity);
		editor.putInt("app_theme", appTheme);
		editor.putString("language_id", languageId);
        editor.putInt("page_size", pageSize);
        editor.putString("font_size", fontSize);
		editor.putLong("cinema_last_update", cinemaLastUpdate);
		editor.putFloat("latitude", latitude);
		editor.putFloat("longitude", longitude);
		editor.putFloat("accuracy", accuracy);
		editor.putBoolean("rate_show", rateShow);
		editor.putInt("launch_count", launchCount);
		editor.putLong("date_firstlaunch", dateFirstLaunch);
		editor.putLong("date_downloadcity", dateDownloadCity);
        editor.putString("admobId", admobId);
		// commit() blocks until the preferences file is written, so calling save() on the UI
		// thread waits on disk.
		editor.commit();
	}
}
