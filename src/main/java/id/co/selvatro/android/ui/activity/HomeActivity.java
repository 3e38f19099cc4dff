/*
 * Builds the home screen: a toolbar, a navigation drawer, and tabs over a pager whose pages follow
 * the chosen city, plus an optional banner ad and a city picker in the options menu.
 * AppPreferences and the shared SelvaTro theme and locale drive what is shown. cityId and fontSize
 * keep the values of the last load, so onStart and onActivityResult can tell when reloadData is
 * needed. The drawer toggles the theme by restarting the activity, or the language in place
 * through applyLocale. It can also open settings or start a location lookup: the Google API client
 * connects, onConnected asks for updates, and onLocationChanged passes the position to
 * NearestCityTask. onStart connects the client; onStop disconnects it and cancels the task.
 */
package id.co.selvatro.android.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import id.co.selvatro.android.SelvaTro;
import id.co.selvatro.android.R;
import id.co.selvatro.android.api.NearestCityTask;
import id.co.selvatro.android.database.CityDao;
import id.co.selvatro.android.loader.CommonUtils;
import id.co.selvatro.android.loader.JsonParser;
import id.co.selvatro.android.model.AppPreferences;
import id.co.selvatro.android.model.CapitalCity;
import id.co.selvatro.android.ui.adapter.HomePagerAdapter;
import id.co.selvatro.android.ui.listing.BaseListFragment;

import java.util.List;
import java.util.Locale;

/**
 * The activity is its own connection callback, failure listener and location listener, so every
 * client built here reports back to this instance.
 */
public class HomeActivity extends BaseHomeActivity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {
	DrawerLayout drawerLayout;
	NavigationView navigationView;
	ViewPager viewPager;
	GoogleApiClient apiClient;
	private LocationRequest locationRequest;
	/**
	 * The last task started by onLocationChanged, kept so onStop can cancel it.
	 */
	private NearestCityTask nearbyCinemaTask;
	private HomePagerAdapter pagerAdapter;
	@SuppressWarnings("deprecation")
	TabLayout tabLayout;
	/**
	 * The locale applied by onCreate or applyLocale. onActivityResult compares it with SelvaTro's
	 * locale to decide whether to restart.
	 */
	private Locale locale;
	/**
	 * The font size as of the last load. A change seen in onActivityResult triggers reloadData.
	 */
	private String fontSize;
	/**
	 * The city id as of the last load. A differing prefs.capitalCityId in onStart or
	 * onActivityResult means the pages are stale.
	 */
	private String cityId;
	AppPreferences prefs;
	/**
	 * 0 until the first back press, then 1 until a second press finishes the activity,
	 * BackPressResetRunnable runs, or onResume clears it.
	 */
	int backPressCount = 0;
	/**
	 * Time in ms when the throttled branch of onLocationChanged last ran NearestCityTask; 0 means
	 * never.
	 */
	private long lastLocationTime = 0;
	/**
	 * Set when the user asks for the nearest cinema, which makes the next fix bypass the
	 * ten-minute throttle in onLocationChanged.
	 */
	boolean locating = false;
	/**
	 * The progress dialog shown while locating, closed through dismissProgress.
	 */
	MaterialDialog dialog;
	private AdView adView;

	// Handles a selection in the navigation drawer.
	static void selectNavigationItem(HomeActivity activity, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.nav_playing_now:
			activity.drawerLayout.closeDrawers();
			// Tabs are picked by position: 0 for playing now, 1 for coming soon, 2 for the theater
			// list.
			activity.tabLayout.getTabAt(0).select();
			break;
		case R.id.nav_coming_soon:
			activity.drawerLayout.closeDrawers();
			activity.tabLayout.getTabAt(1).select();
			break;
		case R.id.nav_theater_list:
			activity.drawerLayout.closeDrawers();
			activity.tabLayout.getTabAt(2).select();
			break;
		case R.id.nav_find_nearest_cinema:
			activity.drawerLayout.closeDrawers();
			// The dialog stays up until a location result, a connection failure or a suspension
			// leads to dismissProgress.
			activity.dialog = new MaterialDialog.Builder(activity).progress(true, 0)
					.content(R.string.detect_location_in_progress).show();
			activity.locating = true;
			// The client can be null when onCreate skipped setup because Play services were
			// missing, so it is built here on demand.
			if (activity.apiClient == null) {
				activity.apiClient = new GoogleApiClient.Builder(activity)
						.addApi(LocationServices.API)
						.addConnectionCallbacks(activity)
						.addOnConnectionFailedListener(activity).build();
			}
			// A connect already in progress will report to onConnected anyway, so a second connect
			// is not issued.
			if (activity.apiClient != null && !activity.apiClient.isConnecting()) {
				activity.apiClient.connect();
			}
			break;
		case R.id.nav_change_theme: {
			if (SelvaTro.theme == R.style.AppTheme) {
				SelvaTro.theme = R.style.AppTheme_Light;
			} else {
				SelvaTro.theme = R.style.AppTheme;
			}
			activity.prefs.appTheme = SelvaTro.theme;
			activity.prefs.save();
			// The new theme is stored first, then a fresh HomeActivity is started with CLEAR_TOP
			// so it is built under the toggled SelvaTro.theme.
			Intent intent = new Intent(activity, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			activity.startActivity(intent);
			break;
		}
		case R.id.nav_change_language:
			// languageId "1" is paired with id_ID and anything else with en_US. Each press flips
			// to the other value, saves it and applies the locale without restarting.
			if (activity.prefs.languageId.equals("1")) {
				activity.prefs.languageId = "2";
				activity.prefs.save();
				SelvaTro.getInstance().setLocale(new Locale("en", "US"));
				activity.applyLocale(new Locale("en", "US"));
				break;
			}
			activity.prefs.languageId = "1";
			activity.prefs.save();
			SelvaTro.getInstance().setLocale(new Locale("id", "ID"));
			activity.applyLocale(new Locale("id", "ID"));
			break;
		case R.id.nav_setting:
			activity.startActivityForResult(new Intent(activity,
					SettingActivity.class), 55);
			break;
		default:
			break;
		}
	}

	/**
	 * Applies a locale in place. It sets the JVM default, pushes a new Configuration into the base
	 * context's resources, and asks the pager to refresh. It then re-titles the drawer items and
	 * reloads only the visible list page, so text already on screen picks up the new resources.
	 */
	final void applyLocale(Locale locale) {
		this.locale = locale;
		Locale.setDefault(locale);
		Configuration configuration = new Configuration();
		configuration.locale = locale;
		getBaseContext()
				.getResources()
				.updateConfiguration(configuration,
						getBaseContext().getResources().getDisplayMetrics());
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
		updateMenuLabels();
		BaseListFragment baseListFragment = findVisiblePage();
		if (baseListFragment != null) {
			baseListFragment.reload();
		}
	}

	/**
	 * Scans every fragment held by the support manager and returns the last non-null
	 * BaseListFragment whose user-visible hint is set. It returns null when none qualifies, for
	 * example before the pager has created its pages.
	 */
	private BaseListFragment findVisiblePage() {
		List<Fragment> fragments = getSupportFragmentManager()
				.getFragments();
		BaseListFragment visibleFragment = null;
		for (Fragment fragment : fragments) {
			if (fragment != null && fragment.getUserVisibleHint()
					&& fragment instanceof BaseListFragment) {
				visibleFragment = (BaseListFragment) fragment;
			}
		}
		return visibleFragment;
	}

	/**
	 * Each toggle item shows the state it would switch to. With languageId "1" the language item
	 * offers English, and with the dark AppTheme the theme item offers the light theme. The
	 * remaining items are re-titled from resources so that applyLocale's new configuration shows
	 * up in the drawer.
	 */
	private void updateMenuLabels() {
		if (navigationView != null) {
			Menu menu = navigationView.getMenu();
			if (prefs.languageId.equals("1")) {
				menu.findItem(R.id.nav_change_language)
						.setIcon(R.drawable.ic_flag_en)
						.setTitle(R.string.change_to_english);
			} else {
				menu.findItem(R.id.nav_change_language)
						.setIcon(R.drawable.ic_flag_in)
						.setTitle(R.string.change_to_bahasa_indonesia);
			}
			if (SelvaTro.theme == R.style.AppTheme) {
				menu.findItem(R.id.nav_change_theme)
						.setIcon(R.drawable.ic_light_theme)
						.setTitle(R.string.light_theme);
			} else {
				menu.findItem(R.id.nav_change_theme)
						.setIcon(R.drawable.ic_dark_theme)
						.setTitle(R.string.dark_theme);
			}
			// menuIds and menuTitles are parallel arrays: index i of one matches index i of the
			// other, so they must stay the same length and order.
			int[] menuIds = { R.id.nav_playing_now, R.id.nav_coming_soon,
					R.id.nav_theater_list, R.id.nav_find_nearest_cinema,
					R.id.nav_setting };
			int[] menuTitles = { R.string.playing_now, R.string.coming_soon,
					R.string.cinema_list, R.string.find_nearest_cinema,
					R.string.settings };
			for (int i = 0; i < menuIds.length; i++) {
				menu.findItem(menuIds[i]).setTitle(menuTitles[i]);
			}
		}
	}

	private void toggleDrawer() {
		if (drawerLayout != null) {
			if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
				drawerLayout.closeDrawers();
			} else {
				drawerLayout.openDrawer(GravityCompat.START);
			}
		}
	}

	/**
	 * Rereads preferences and refreshes the snapshots of cityId and fontSize so later comparisons
	 * start from this load. It hands the city to the adapter and invalidates the options menu, so
	 * onCreateOptionsMenu rebuilds the city submenu under the new title.
	 */
	public final void reloadData() {
		prefs = SelvaTro.getSettings(this);
		cityId = prefs.capitalCityId;
		fontSize = prefs.fontSize;
		pagerAdapter.setCity(prefs.capitalCityId);
		ActivityCompat.invalidateOptionsMenu(this);
		this.pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * The banner is added only when the flag is set, at the end of homeContainer. A banner added
	 * before is removed first, so a new flag or unit id from NearestCityTask takes its place.
	 */
	public final void refreshAds() {
		// Assumes prefs is loaded and that homeContainer is a LinearLayout in the home layout.
		LinearLayout layout = (LinearLayout) findViewById(R.id.homeContainer);
		if (adView != null) {
			layout.removeView(adView);
			adView = null;
		}
		if (prefs.showBannerAdmobHome){
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(prefs.admobId);
			adView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}

	/**
	 * Run 5000 ms after the first back press: the count returns to 0, so a later single press only
	 * warns again.
	 */
	static void resetBackPressCount(HomeActivity activity) {
		activity.backPressCount = 0;
	}

	/**
	 * Closes the progress dialog. It posts to the UI thread, so callers on any thread can use it.
	 */
	public final void dismissProgress() {
		runOnUiThread(new DismissProgressRunnable(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 55 is the request code used when opening SettingActivity from the drawer. A locale
		// change restarts the activity. Otherwise a changed city or font size leads to one
		// reloadData, and with no change nothing happens.
		if (requestCode == 55) {
			prefs = SelvaTro.getSettings(this);
			if (!locale.equals(SelvaTro.getInstance().getLocale())) {
				Intent intent = new Intent(this, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			} else if (!prefs.capitalCityId.equals(cityId))	{
				reloadData();
			} else if (!prefs.fontSize.equals(fontSize)) {
				reloadData();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Example: a press at t=0 shows the toast and sets the count to 1. A second press at t=3 s
		// finishes the activity. With no second press, the count returns to 0 at t=5 s and the
		// next press only warns again.
		if (backPressCount > 0) {
			backPressCount = 0;
			finish();
		} else {
			Toast.makeText(this, getString(R.string.press_back_again_to_exit),
					Toast.LENGTH_SHORT).show();
			backPressCount++;
			new Handler().postDelayed(new BackPressResetRunnable(this), 5000);
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		// The position arrives in onLocationChanged, which disconnects the client after the first
		// non-null fix.
		LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
				locationRequest, this);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		dismissProgress();
	}

	@Override
	public void onConnectionSuspended(int status) {
		dismissProgress();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		prefs = SelvaTro.getSettings(this);
		cityId = prefs.capitalCityId;
		fontSize = prefs.fontSize;
		boolean hasGooglePlayService = true;
		// When Play services are missing, only the download dialog appears. The locale, toolbar,
		// drawer, pager, ads and location client are not set up, and prefs, cityId and fontSize
		// are the only fields loaded.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
			hasGooglePlayService = false;
			(new MaterialDialog.Builder(
					this)).content(getString(R.string.download_google_play_service))
					.positiveText(R.string.download).negativeText(R.string.no)
					.callback(new DownloadPlayServicesListener(this)).show();
		}
		if (hasGooglePlayService) {
			this.locale = SelvaTro.getInstance().getLocale();
			// With no locale held by SelvaTro, the locale comes from languageId: "1" gives id_ID,
			// anything else gives en_US.
			if (locale == null) {
				if (prefs.languageId.equals("1")) {
					locale = new Locale("id", "ID");
				} else {
					locale = new Locale("en", "US");
				}
			}
			// The configuration has to be applied before the views below are filled, so the tab
			// and menu text resolve in the chosen language.
			Locale.setDefault(locale);
			Configuration configuration = new Configuration();
			configuration.locale = locale;
			getBaseContext()
					.getResources()
					.updateConfiguration(
							configuration,
							getBaseContext().getResources()
									.getDisplayMetrics());
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			ActionBar actionbar = getSupportActionBar();
			if (actionbar != null) {
				actionbar.setDisplayHomeAsUpEnabled(true);
				actionbar.setDisplayUseLogoEnabled(false);
				actionbar.setDisplayShowTitleEnabled(false);
				actionbar.setHomeAsUpIndicator(R.drawable.logo_title);
			}
			drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
			navigationView = (NavigationView) findViewById(R.id.navigationView);
			// Called before the listener is attached so the drawer labels match the current
			// language and theme from the start.
			updateMenuLabels();
			if (navigationView != null) {
				navigationView
						.setNavigationItemSelectedListener(new HomeNavigationListener(this));
			}

			viewPager = (ViewPager) findViewById(R.id.pager);
			// The adapter is built with the saved city; later city changes go through setCity in
			// reloadData.
			pagerAdapter = new HomePagerAdapter(prefs.capitalCityId, this,
					getSupportFragmentManager());
			viewPager.setAdapter(pagerAdapter);

			tabLayout = (TabLayout) findViewById(R.id.tabLayout);
			tabLayout.setupWithViewPager(viewPager);
			tabLayout.setOnTabSelectedListener(new HomeTabSelectedListener(this));
			refreshAds();
			// The request is created only here, so a client built later in selectNavigationItem
			// relies on onCreate having run this branch.
			this.locationRequest = LocationRequest.create().setPriority(
					LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
			apiClient = new GoogleApiClient.Builder(this)
					.addApi(LocationServices.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).build();	

			// Each launch raises launchCount. The rate dialog appears at the seventh launch, which
			// resets the count to 0, or once 604800 s (7 days) have passed since dateFirstLaunch,
			// which restarts that clock. Example: with 3 launches and dateFirstLaunch 8 days ago,
			// diff is 691200, so the dialog shows and the date is reset. The counters are saved
			// either way.
			if(prefs.rateShow){
				prefs.launchCount++;
				if (prefs.dateFirstLaunch == 0)
				{
					prefs.dateFirstLaunch = System.currentTimeMillis();
				}
	
				// System time is in ms, so dividing by 1000 gives diff in seconds.
				final long diff = (System.currentTimeMillis() - prefs.dateFirstLaunch) / 1000;
		        if (prefs.launchCount >= 7)
		        {
		            prefs.launchCount = 0;
		            CommonUtils.showRateDialog(this);
		        }
		        else if (diff >= 604800 )
		        {
		        	prefs.dateFirstLaunch = System.currentTimeMillis();
		            CommonUtils.showRateDialog(this);
		        }
				prefs.save();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.clear();
		// When the database holds no cities, a built-in JSON list is parsed, and the table is
		// refilled from it only if parsing returned any cities.
		List<CapitalCity> cities = CityDao.getAll();
		if(cities.size() == 0){
			cities = JsonParser.parseCapitalCities("[{\"capital_city_id\":\"ABN\",\"capital_city\":\"Ambon\",\"phone_region\":\"0911\",\"langitude\":\"129.555\",\"latitude\":\"-3.09\",\"active\":\"1\"},{\"capital_city_id\":\"BLP\",\"capital_city\":\"Balikpapan\",\"phone_region\":\"0542\",\"langitude\":\"116.82\",\"latitude\":\"-1.25\",\"active\":\"1\"},{\"capital_city_id\":\"BDG\",\"capital_city\":\"Bandung\",\"phone_region\":\"022\",\"langitude\":\"107.599\",\"latitude\":\"-6.908\",\"active\":\"1\"},{\"capital_city_id\":\"BJM\",\"capital_city\":\"Banjarmasin\",\"phone_region\":\"0511\",\"langitude\":\"114.5833\",\"latitude\":\"-3.3333\",\"active\":\"1\"},{\"capital_city_id\":\"BTM\",\"capital_city\":\"Batam\",\"phone_region\":\"0778\",\"langitude\":\"104.029\",\"latitude\":\"1.083\",\"active\":\"1\"},{\"capital_city_id\":\"BKS\",\"capital_city\":\"Bekasi\",\"phone_region\":\"021\",\"langitude\":\"106.999955\",\"latitude\":\"-6.234504\",\"active\":\"1\"},{\"capital_city_id\":\"BKL\",\"capital_city\":\"Bengkulu\",\"phone_region\":\"0736\",\"langitude\":\"102.249\",\"latitude\":\"-3.797\",\"active\":\"1\"},{\"capital_city_id\":\"BNJ\",\"capital_city\":\"Binjai\",\"phone_region\":\"061\",\"langitude\":\"98.483309\",\"latitude\":\"3.594482\",\"active\":\"1\"},{\"capital_city_id\":\"BGR\",\"capital_city\":\"Bogor\",\"phone_region\":\"0251\",\"langitude\":\"106.792\",\"latitude\":\"-6.587\",\"active\":\"1\"},{\"capital_city_id\":\"CKR\",\"capital_city\":\"Cikarang\",\"phone_region\":\"021\",\"langitude\":\"107.168169\",\"latitude\":\"-6.248582\",\"active\":\"1\"},{\"capital_city_id\":\"CLG\",\"capital_city\":\"Cilegon\",\"phone_region\":\"0254\",\"langitude\":\"106.057438\",\"latitude\":\"-6.018507\",\"active\":\"1\"},{\"capital_city_id\":\"CRB\",\"capital_city\":\"Cirebon\",\"phone_region\":\"0231\",\"langitude\":\"108.551352\",\"latitude\":\"-6.729735\",\"active\":\"1\"},{\"capital_city_id\":\"DPR\",\"capital_city\":\"Denpasar\",\"phone_region\":\"0361\",\"langitude\":\"115.185\",\"latitude\":\"-8.329\",\"active\":\"1\"},{\"capital_city_id\":\"GTO\",\"capital_city\":\"Gorontalo\",\"phone_region\":\"0435\",\"langitude\":\"123.061533\",\"latitude\":\"0.537169\",\"active\":\"1\"},{\"capital_city_id\":\"JKT\",\"capital_city\":\"Jakarta\",\"phone_region\":\"021\",\"langitude\":\"106.82715\",\"latitude\":\"-6.17525\",\"active\":\"1\"},{\"capital_city_id\":\"JMB\",\"capital_city\":\"Jambi\",\"phone_region\":\"0741\",\"langitude\":\"103.617\",\"latitude\":\"-1.591\",\"active\":\"1\"},{\"capital_city_id\":\"JYP\",\"capital_city\":\"Jayapura\",\"phone_region\":\"0967\",\"langitude\":\"140.705626\",\"latitude\":\"-2.534771\",\"active\":\"1\"},{\"capital_city_id\":\"LMP\",\"capital_city\":\"Lampung\",\"phone_region\":\"0721\",\"langitude\":\"105.252541\",\"latitude\":\"-5.419479\",\"active\":\"1\"},{\"capital_city_id\":\"UPG\",\"capital_city\":\"Makassar\",\"phone_region\":\"0411\",\"langitude\":\"119.4261\",\"latitude\":\"-5.1415\",\"active\":\"1\"},{\"capital_city_id\":\"MLG\",\"capital_city\":\"Malang\",\"phone_region\":\"0341\",\"langitude\":\"112.628\",\"latitude\":\"-7.977\",\"active\":\"1\"},{\"capital_city_id\":\"MND\",\"capital_city\":\"Manado\",\"phone_region\":\"0431\",\"langitude\":\"124.8457\",\"latitude\":\"1.4709\",\"active\":\"1\"},{\"capital_city_id\":\"MTR\",\"capital_city\":\"Mataram\",\"phone_region\":\"0370\",\"langitude\":\"116.104418\",\"latitude\":\"-8.5937\",\"active\":\"1\"},{\"capital_city_id\":\"MDN\",\"capital_city\":\"Medan\",\"phone_region\":\"061\",\"langitude\":\"98.673\",\"latitude\":\"3.592\",\"active\":\"1\"},{\"capital_city_id\":\"PLK\",\"capital_city\":\"Palangkaraya\",\"phone_region\":\"0536\",\"langitude\":\"113.8333\",\"latitude\":\"-2.2\",\"active\":\"1\"},{\"capital_city_id\":\"PLG\",\"capital_city\":\"Palembang\",\"phone_region\":\"0711\",\"langitude\":\"104.748\",\"latitude\":\"-2.985\",\"active\":\"1\"},{\"capital_city_id\":\"PLU\",\"capital_city\":\"Palu\",\"phone_region\":\"0451\",\"langitude\":\"119.842336\",\"latitude\":\"-0.883395\",\"active\":\"1\"},{\"capital_city_id\":\"PBR\",\"capital_city\":\"Pekanbaru\",\"phone_region\":\"0761\",\"langitude\":\"101.447\",\"latitude\":\"0.534\",\"active\":\"1\"},{\"capital_city_id\":\"PTK\",\"capital_city\":\"Pontianak\",\"phone_region\":\"0561\",\"langitude\":\"109.3333\",\"latitude\":\"-0.0333\",\"active\":\"1\"},{\"capital_city_id\":\"SMD\",\"capital_city\":\"Samarinda\",\"phone_region\":\"0541\",\"langitude\":\"117.15\",\"latitude\":\"-0.5\",\"active\":\"1\"},{\"capital_city_id\":\"SMG\",\"capital_city\":\"Semarang\",\"phone_region\":\"024\",\"langitude\":\"110.412\",\"latitude\":\"-6.958\",\"active\":\"1\"},{\"capital_city_id\":\"SKW\",\"capital_city\":\"Singkawang\",\"phone_region\":\"0562\",\"langitude\":\"108.96968\",\"latitude\":\"0.898177\",\"active\":\"1\"},{\"capital_city_id\":\"SKA\",\"capital_city\":\"Solo\",\"phone_region\":\"0271\",\"langitude\":\"110.828692\",\"latitude\":\"-7.574744\",\"active\":\"1\"},{\"capital_city_id\":\"SBY\",\"capital_city\":\"Surabaya\",\"phone_region\":\"031\",\"langitude\":\"112.741\",\"latitude\":\"-7.257\",\"active\":\"1\"},{\"capital_city_id\":\"TGR\",\"capital_city\":\"Tangerang\",\"phone_region\":\"021\",\"langitude\":\"106.63537\",\"latitude\":\"-6.17615\",\"active\":\"1\"},{\"capital_city_id\":\"TSM\",\"capital_city\":\"Tasikmalaya\",\"phone_region\":\"0265\",\"langitude\":\"108.216348\",\"latitude\":\"-7.32782\",\"active\":\"1\"},{\"capital_city_id\":\"YGY\",\"capital_city\":\"Yogyakarta\",\"phone_region\":\"0274\",\"langitude\":\"110.362\",\"latitude\":\"-7.791\",\"active\":\"1\"}]");
			if(cities.size() > 0){
				CityDao.deleteAll();
				for(CapitalCity city : cities){
					CityDao.insert(city);
				}			
			}
		}
		// The submenu uses id 888888 and is titled with the current city. The other cities get ids
		// 1, 2, 3 in list order, and the current one is skipped. Example: with cities A, B, C and
		// B current, A gets id 1 and C gets id 2.
		SubMenu subMenu = menu.addSubMenu(1, 888888, 1, prefs.capitalCity);
		int i = 0;
		for (CapitalCity city : cities) {
			if(!city.capitalCityId.equals(prefs.capitalCityId)){
				i++;
				subMenu.add(1, i, i, city.capitalCity);
			}	
		}
		// The city picker always stays on the action bar instead of the overflow menu.
		MenuItemCompat.setShowAsAction(subMenu.getItem(), MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	/**
	 * The support action bar would take the menu key before onKeyDown, so that key goes straight
	 * to this activity's onKeyDown and onKeyUp.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return event.dispatch(this, null, this);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key opens or closes the drawer rather than the options menu.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleDrawer();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		prefs = SelvaTro.getSettings(this);
		if (location != null) {
			// With no saved position (either coordinate 0), every fix starts NearestCityTask.
			// Otherwise the task runs only when more than 600000 ms (10 minutes) have passed since
			// lastLocationTime or the user asked. Only that branch records the time, clears
			// locating and saves the position.
			if (prefs.latitude == 0 || prefs.longitude == 0) {
				this.nearbyCinemaTask = new NearestCityTask(
						this, (float) location.getLatitude(), (float) location
								.getLongitude(), locating);
				this.nearbyCinemaTask.execute();
			} else if (System.currentTimeMillis() - lastLocationTime > 10 * 60 * 1000
					|| locating) {
				this.nearbyCinemaTask = new NearestCityTask(this, (float) location.getLatitude(), (float) location
						.getLongitude(), locating);
				this.nearbyCinemaTask.execute();
				lastLocationTime = System.currentTimeMillis();
				locating = false;
				prefs.latitude = (float) location.getLatitude();
				prefs.longitude = (float) location.getLongitude();
				prefs.accuracy = (float) location.getAccuracy();
				prefs.save();
			} else {
				dismissProgress();
			}
			// The position is copied into prefs in every non-null case, but this method saves it
			// only in the throttled branch above.
			prefs.latitude = (float) location.getLatitude();
			prefs.longitude = (float) location.getLongitude();
			prefs.accuracy = (float) location.getAccuracy();
			// Disconnecting after one fix ends the updates, so each connect yields a single
			// position.
			if (apiClient != null && apiClient.isConnected()) {
				apiClient.disconnect();
			}
		} else {
			dismissProgress();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggleDrawer();
			break;
		// Picking the submenu header only opens it.
		case 888888:
			break;

		default:
			// A city is matched by its display title, not the item id, because the ids are only
			// positions in the menu. reloadData runs even when no title matches.
			List<CapitalCity> cities = CityDao.getAll();
			for (CapitalCity capitalCity : cities) {
				if(capitalCity.capitalCity.equals(item.getTitle().toString())){
					prefs.capitalCityId = capitalCity.capitalCityId;
					prefs.capitalCity = capitalCity.capitalCity;
					prefs.save();
				}
			}
			reloadData();
			break;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		backPressCount = 0;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads when the saved city differs from the one last loaded. The client is connected on
		// every start, so a location fix is requested each time the screen becomes visible.
		if (!prefs.capitalCityId.equals(cityId)) {
			reloadData();
		}
		if (apiClient != null) {
			apiClient.connect();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The client is disconnected and any running task is cancelled so no location result
		// reaches a stopped activity.
		if (apiClient != null && apiClient.isConnected()) {
			apiClient.disconnect();
		}
		if (nearbyCinemaTask != null) {
			if (!nearbyCinemaTask.isCancelled()) {
				nearbyCinemaTask.cancel(true);
			}
		}
	}
}
