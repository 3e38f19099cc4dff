/*
 * Shows one theater: its image, address, phone numbers, map pin, message and the movies it plays.
 * onCreate applies the saved locale and font size, takes either a full business record or only an
 * id from the intent, and calls loadBusiness. loadBusiness prefers a cached database row and
 * otherwise fetches over the network. A fetched result comes back through onResult, is written to
 * the business table and rendered again by showBusiness, which can therefore run several times per
 * screen. The static handler gets message 1 when loading starts and message 2 when it ends. onStop
 * and onStart cancel and restart an unfinished fetch.
 */
package id.co.selvatro.android.ui.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import id.co.selvatro.android.SelvaTro;
import id.co.selvatro.android.R;
import id.co.selvatro.android.api.TheaterDetailTask;
import id.co.selvatro.android.database.DatabaseHelper;
import id.co.selvatro.android.database.BusinessDao;
import id.co.selvatro.android.listener.ResultListener;
import id.co.selvatro.android.loader.CommonUtils;
import id.co.selvatro.android.loader.JsonParser;
import id.co.selvatro.android.loader.ImageLoader;
import id.co.selvatro.android.model.AppPreferences;
import id.co.selvatro.android.model.Business;
import id.co.selvatro.android.model.MovieShowtime;

import java.util.Locale;

public class TheaterDetailActivity extends AppCompatActivity implements ResultListener {

	/**
	 * The field is static, so all instances share it; each onCreate replaces it with a handler
	 * bound to the newest activity.
	 */
	private static Handler handler;
	/**
	 * This id is the key for the database lookup, the network task and the row that onResult
	 * updates.
	 */
	private int businessId;
	/**
	 * Stays null until a record arrives from the intent, the database or the network; showBusiness
	 * draws nothing while it is null.
	 */
	Business business;

	/* My settings */
	private AppPreferences settings;

	/* My components */
	private TheaterDetailTask loadTask;
	/**
	 * Holds the font size string as last applied; onStart compares it with the settings to notice
	 * a change.
	 */
	private String lastTextSize;
	/**
	 * Base size in sp: titles use it plus 2, and the address uses it minus 2 but never less than
	 * 14.
	 */
	private int textSize;
	/**
	 * Holds the locale this screen was built with; onStart restarts the screen when the
	 * application's locale differs from it.
	 */
	private Locale locale;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView so the views are
		// inflated with it.
		setTheme(SelvaTro.theme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theater_detail_view);
		
		settings = SelvaTro.getSettings(this);
		locale = SelvaTro.getInstance().getLocale();
		// Fallback when the application holds no locale: language id "1" selects Indonesian, and
		// any other value selects English (US). The application then keeps it.
		if (locale == null) {
			if (settings.languageId.equals("1")) {
				locale = new Locale("id", "ID");
			}
			else {
				locale = new Locale("en", "US");
			}
			SelvaTro.getInstance().setLocale(locale);
		}
		// Makes the chosen locale the JVM default and writes it into the base context's resources,
		// so later resource lookups through this context use it.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowTitleEnabled(true);
		}

		lastTextSize = settings.fontSize;
		// fontSize must be a decimal integer string, or parseInt throws NumberFormatException; for
		// example "16" gives 16.
		textSize = Integer.parseInt(lastTextSize);
		
		loadingBar = (ProgressBar) findViewById(R.id.loadingProgress);

		// Created before any loadBusiness call below, because loadBusiness sends messages through
		// it at once.
		handler = new TheaterDetailHandler(this);

		Bundle bundle = getIntent().getExtras();
		// Without extras, or with neither key, no load starts and business stays null.
		if (bundle != null) {
			if (bundle.containsKey("business_record")) {
				// A full record is drawn right away through loadBusiness, which may then replace
				// it with a cached or fetched one.
				business = (Business) bundle.getSerializable("business_record");
				businessId = business.businessId;
				if (business.title != null) {
					setTitle(business.title);
				}
				loadBusiness();
			}
			else if (bundle.containsKey("business_id")) {
				RelativeLayout layoutContainer = (RelativeLayout) findViewById(R.id.layoutContainer);
				// With only an id, the content stays hidden until showBusiness has a record, which
				// makes it visible again.
				layoutContainer.setVisibility(View.GONE);

				businessId = bundle.getInt("business_id");
				loadBusiness();				
			}
		}
		
		// The banner is built in code with the ad unit id from settings and added to
		// linearLayoutBanner only when the setting is on.
		if (settings.showBannerAdmobDetail) {
			LinearLayout linearLayoutBanner = (LinearLayout) findViewById(R.id.linearLayoutBanner);
			AdView mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.BANNER);
			mAdView.setAdUnitId(settings.admobId);
			mAdView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			linearLayoutBanner.addView(mAdView);

			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
	}

	/* Menu */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item closes the screen, including the home-as-up arrow enabled in onCreate.
		finish();
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// @Info: Restart activity because of language 
		if (!locale.equals(SelvaTro.getInstance().getLocale())) {
			// The same intent is relaunched without animation so onCreate runs again and rebuilds
			// the screen in the new locale.
			finish();
			Intent intent = getIntent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
		}
		else {
			// Settings are read again because they may have changed while the screen was stopped.
			AppPreferences settings = SelvaTro.getSettings(this);
			String fontSize = settings.fontSize;
			// Only a changed size triggers a redraw; for example, "14" changing to "18" sets
			// textSize to 18 and redraws all sized text.
			if (!lastTextSize.equals(fontSize)) {
				lastTextSize = fontSize;
				textSize = Integer.parseInt(lastTextSize);
				showBusiness();
			}
			// A load that onStop cancelled starts again.
			if (loadTask != null && loadTask.isCancelled()) {
				// Cleared first, so loadBusiness either sets a new task or leaves it null when a
				// cached row is found or there is no network.
				loadTask = null;
				loadBusiness();
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();

		// Cancelling on stop keeps a late result from arriving at a screen that is no longer
		// visible; onStart loads again.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			// cancel(true) allows the running background work to be interrupted.
			loadTask.cancel(true);
		}
	}

	/**
	 * A cached database row wins: it is shown and loading ends. Otherwise whatever record the
	 * intent supplied is shown, and a network task starts only when a connection exists; without
	 * one, loading ends.
	 */
	private void loadBusiness() {
		// Message 1 is sent before the lookup. Every branch below ends with message 2, except the
		// network branch, where onResult or onFailure sends it.
		handler.sendMessage(handler.obtainMessage(1));

		// Check in database
		Business record = BusinessDao.getBusiness(businessId);
		// A null record is taken to mean no cached row for businessId.
		if (record != null) {
			business = record;
			showBusiness();
			handler.sendMessage(handler.obtainMessage(2));
		}
		else {
			// Draws the intent's record if there is one; with only an id, business is still null
			// and nothing is drawn.
			showBusiness();

			if (CommonUtils.checkNetworkConnection(this, false)) {
				// The task is given this activity, which implements ResultListener's onResult and
				// onFailure.
				loadTask = new TheaterDetailTask(businessId, this);
				loadTask.execute();
			}
			else {
				handler.sendMessage(handler.obtainMessage(2));
			}
		}
	}

	/**
	 * Fills every section from business and may run more than once, so each section sets both its
	 * shown and hidden states, and the map and movie list are cleared before refilling. Does
	 * nothing when business is null.
	 */
	private void showBusiness() {
		if (business != null) {
			RelativeLayout layoutContainer = (RelativeLayout) findViewById(R.id.layoutContainer);
			layoutContainer.setVisibility(View.VISIBLE);

			ImageView imgThumb = (ImageView) findViewById(R.id.imgThumb);
			String imageUrl = business.imageUrl;
			// An empty URL hides the thumbnail with INVISIBLE, which keeps its space in the
			// layout.
			if (!imageUrl.equals("")) {
				imgThumb.setVisibility(View.VISIBLE);
				ImageLoader imageLoader = new ImageLoader(this, "cache", imgThumb);
				imageLoader.display(imageUrl);
			}
			else {
				imgThumb.setVisibility(View.INVISIBLE);
			}

			TextView txtBusinessTitle = (TextView) findViewById(R.id.txtBusinessTitle);
			// The title is 2 sp larger than the base size.
			txtBusinessTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + 2);
			txtBusinessTitle.setText(business.title);
			if (business.title != null) {
				setTitle(business.title);
			}

			// Building and address are joined by a line break: "Mall A" and "Jl. X" give "Mall
			// A\nJl. X", and with no building only the address remains.
			String address = "";
			if (business.building != null) {
				address += business.building;			
			}		
			if (business.address != null) {
				if (address.equals("")) {
					address = business.address;
				}
				else {
					address += "\n" + business.address;
				}
			}

			TextView txtAddress = (TextView) findViewById(R.id.txtAddress);
			// Base minus 2 with a floor of 14: a base of 14 gives 12, which is raised to 14, and a
			// base of 18 gives 16.
			if ((textSize - 2) < 14) {
				txtAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			}
			else {
				txtAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize - 2);	
			}

			txtAddress.setText(address);

			ImageView imgPhone1 = (ImageView) findViewById(R.id.imgPhone1);
			TextView txtPhone1 = (TextView) findViewById(R.id.txtPhone1);
			// A null or empty number hides both icon and text with INVISIBLE. Otherwise the icon
			// matches the theme, using the dark one under AppTheme.
			if (business.phoneNumber != null && !business.phoneNumber.equals("")) {
				if (SelvaTro.theme == R.style.AppTheme) {
					imgPhone1.setImageResource(R.drawable.ic_device_access_call_dark);
				}
				else {
					imgPhone1.setImageResource(R.drawable.ic_device_access_call);
				}
				imgPhone1.setVisibility(View.VISIBLE);
				txtPhone1.setVisibility(View.VISIBLE);
				txtPhone1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				txtPhone1.setText(business.phoneNumber);
			}
			else {
				imgPhone1.setVisibility(View.INVISIBLE);
				txtPhone1.setVisibility(View.INVISIBLE);
			}

			ImageView imgPhone2 = (ImageView) findViewById(R.id.imgPhone2);
			TextView txtPhone2 = (TextView) findViewById(R.id.txtPhone2);
			// The alternate number follows the same rules as the first.
			if (business.phoneNumberAlternate != null && !business.phoneNumberAlternate.equals("")) {
				if (SelvaTro.theme == R.style.AppTheme) {
					imgPhone2.setImageResource(R.drawable.ic_device_access_call_dark);
				}
				else {
					imgPhone2.setImageResource(R.drawable.ic_device_access_call);
				}
				imgPhone2.setVisibility(View.VISIBLE);
				txtPhone2.setVisibility(View.VISIBLE);
				txtPhone2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				txtPhone2.setText(business.phoneNumberAlternate);
			}
			else {
				imgPhone2.setVisibility(View.INVISIBLE);
				txtPhone2.setVisibility(View.INVISIBLE);
			}

			// @Info: Show map
			String snippet = business.title;

			boolean validGooglePlay = false;
			try {
				// Google Play services count as present only when the package manager knows the
				// package; NameNotFoundException leaves the flag false.
				getPackageManager().getApplicationInfo("com.google.android.gms", 0 );
				validGooglePlay = true;
			}
			catch( PackageManager.NameNotFoundException e ) {
			}
			
			mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			// A latitude or longitude of exactly 0 counts as no location and leaves the map
			// untouched, as do a missing map fragment and a null map.
			if (validGooglePlay && business.latitude != 0 && business.longitude != 0 && mapFragment != null) {
				googleMap = mapFragment.getMap();
				if (googleMap != null) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

					// The location layer needs a granted location permission; without one the Maps
					// library throws SecurityException.
					googleMap.setMyLocationEnabled(true);
					UiSettings settings = googleMap.getUiSettings();
					settings.setZoomControlsEnabled(true);
					settings.setZoomGesturesEnabled(true);
					settings.setAllGesturesEnabled(true);
					settings.setCompassEnabled(true);
					settings.setMyLocationButtonEnabled(true);
					settings.setRotateGesturesEnabled(true);
					settings.setScrollGesturesEnabled(true);
					settings.setTiltGesturesEnabled(true);

					// Cleared so that a second showBusiness call does not add a second marker.
					googleMap.clear();

					LatLng position = new LatLng(business.latitude, business.longitude);
					googleMap.addMarker(new MarkerOptions()
					.position(position)     
					.title(snippet)
					.snippet(address)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_point)));

					// Jumps to zoom 15 on the pin, then animates out to 14 over 2000 ms.
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));

					// @Info: Zoom out
					googleMap.animateCamera(CameraUpdateFactory.zoomTo(14), 2000, null);				
				}
			}

			TextView txtMessageDetail = (TextView) findViewById(R.id.txtMessageDetail);
			// The message is treated as HTML and rendered through Html.fromHtml.
			if (business.message != null && !business.message.equals("")) {
				txtMessageDetail.setVisibility(View.VISIBLE);
				txtMessageDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				txtMessageDetail.setText(Html.fromHtml(business.message));
			}
			else {
				txtMessageDetail.setVisibility(View.INVISIBLE);
			}

			// A null movie list hides the separator and the list with GONE; an empty list shows
			// the section with no rows.
			if (business.movies != null) {
				TextView txtMoviePlaying = (TextView) findViewById(R.id.txtMoviePlaying);
				ImageView imgSeparator1 = (ImageView) findViewById(R.id.imgSeparator1);
				imgSeparator1.setVisibility(View.VISIBLE);
				LinearLayout linearLayoutMovie = (LinearLayout) findViewById(R.id.linearLayoutMovie);
				linearLayoutMovie.setVisibility(View.VISIBLE);
				// Rows from an earlier call are removed so redrawing does not duplicate them.
				linearLayoutMovie.removeAllViews();
				txtMoviePlaying.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + 2);

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A single components-package loader serves every row's thumbnail; the header
				// image above uses the loader-package ImageLoader instead.
				id.co.selvatro.android.ui.components.ImageLoader imageLoader = new id.co.selvatro.android.ui.components.ImageLoader(this, "cache");
				for (MovieShowtime show : business.movies) {
					// Each row is inflated without a parent and added to linearLayoutMovie once it
					// is filled.
					LinearLayout movieRow = (LinearLayout) inflater.inflate(R.layout.theater_movie_list_item, null);
					TextView title = (TextView) movieRow.findViewById(R.id.title);
					TextView hour = (TextView) movieRow.findViewById(R.id.hour);
					Button btnBuy = (Button) movieRow.findViewById(R.id.btnBuy);
					// The row layout's buy button is always hidden on this screen.
					btnBuy.setVisibility(View.GONE);
					if (SelvaTro.theme == R.style.AppTheme) {
						title.setTextColor(ContextCompat.getColor(this, R.drawable.list_text));
						hour.setTextColor(ContextCompat.getColor(this, R.drawable.list_text));
					}
					else {
						title.setTextColor(ContextCompat.getColor(this, R.drawable.list_text_light));
						hour.setTextColor(ContextCompat.getColor(this, R.drawable.list_text_light));
					}

					ImageView img = (ImageView) movieRow.findViewById(R.id.img);
					LinearLayout imageContainer = (LinearLayout) movieRow.findViewById(R.id.imageContainer);
					// A null movie title leaves the row's title text and size as inflated.
					if (show.movieTitle != null) {
						title.setText(show.movieTitle);
						title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize + 2);
					}
					hour.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
					hour.setText(show.hours);
					// Without a thumbnail the image container collapses with GONE; otherwise the
					// blank drawable shows until the image loads.
					if (show.thumb != null && !show.thumb.equals("")) {
						imageContainer.setVisibility(View.VISIBLE);
						img.setTag(show.thumb);
						imageLoader.display(show.thumb, img, R.drawable.blank);
					}
					else {
						imageContainer.setVisibility(View.GONE);
					}

					// Each row opens its own movie.
					movieRow.setOnClickListener(new MovieClickListener(this, show.movieId));
					linearLayoutMovie.addView(movieRow);
				}
			}
			else {
				ImageView imgSeparator1 = (ImageView) findViewById(R.id.imgSeparator1);
				imgSeparator1.setVisibility(View.GONE);
				LinearLayout linearLayoutMovie = (LinearLayout) findViewById(R.id.linearLayoutMovie);
				linearLayoutMovie.setVisibility(View.GONE);
			}
		}
	}

	/* My components */
	private GoogleMap googleMap;
	/**
	 * Looked up on each showBusiness call, and null when the layout has no fragment with that id.
	 */
	private SupportMapFragment mapFragment;

	/* Loading indicator */
	ProgressBar loadingBar;

	@Override
	public final void onFailure() {
		// A failed fetch only ends loading, and whatever is already shown stays on screen.
		handler.sendMessage(handler.obtainMessage(2));
	}

	@Override
	public final void onResult(String result, int type) {
		// The result is parsed as a business. A null parse skips the update, but the loading
		// indicator is still hidden.
		Business record = JsonParser.parseBusiness(result);
		if (record != null) {		
			business = record;

			// Add to database
			SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
			ContentValues dataToInsert = new ContentValues();
			dataToInsert.put("business_category_id", record.businessCategoryId);
			dataToInsert.put("capital_city_id", record.capitalCityId);
			dataToInsert.put("title", record.title);
			dataToInsert.put("building", record.building);
			dataToInsert.put("address", record.address);
			dataToInsert.put("image_url", record.imageUrl);
			dataToInsert.put("phone_number", record.phoneNumber);
			dataToInsert.put("phone_number_alternate", record.phoneNumberAlternate);
			dataToInsert.put("fax_number", record.faxNumber);
			dataToInsert.put("email", record.email);
			dataToInsert.put("website", record.website);
			dataToInsert.put("message", record.message);
			dataToInsert.put("longitude", record.longitude);
			dataToInsert.put("latitude", record.latitude);
			dataToInsert.put("movies_json", record.moviesJson);	

			// Marks the row as holding full details and stamps the update time in milliseconds
			// since the epoch.
			dataToInsert.put("is_detail", 1);
			dataToInsert.put("last_update", System.currentTimeMillis());

			db.update("business", dataToInsert, "business_id=?", new String[] { String.valueOf(businessId) });

			// Drawn after the write, so the fetched record replaces whatever the earlier call
			// showed.
			showBusiness();
		}

		handler.sendMessage(handler.obtainMessage(2));		
	}
}
