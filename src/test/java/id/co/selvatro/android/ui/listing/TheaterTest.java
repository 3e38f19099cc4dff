/*
 * Robolectric tests for the home screen's cinema tab and the cinema detail screen, with cinema
 * data served through the app's own fetch and cache code. They check distance sorting from a
 * stored location, how cinema-list and detail cache ages decide a refetch, search dialogs, detail
 * contents, stopping mid-fetch, and screens with no network. `openList` sets the shared `home` and
 * `list` fields, so `rows()` and clicks on `list` work only after it has run. `locate` only saves
 * a location to preferences, and `refresh` must then run for the list to re-sort by it.
 */
package id.co.selvatro.android.ui.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import id.co.selvatro.android.AppHarness;
import id.co.selvatro.android.R;
import id.co.selvatro.android.SelvaTro;
import id.co.selvatro.android.database.BusinessDao;
import id.co.selvatro.android.database.DatabaseHelper;
import id.co.selvatro.android.model.AppPreferences;
import id.co.selvatro.android.model.Business;
import id.co.selvatro.android.ui.activity.HomeActivity;
import id.co.selvatro.android.ui.activity.MovieDetailActivity;
import id.co.selvatro.android.ui.activity.TheaterDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TheaterTest extends AppHarness {
    /**
     * One day in milliseconds (86,400,000), used to age `cinemaLastUpdate` by whole days.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private HomeActivity home;
    private ListView list;

    @Test
    public void listFromServerSortedByDistanceRefreshesAndOpensCinema() {
        TheaterListFragment f = openList(-6.199f, 106.832f, 20);
        assertEquals("Layar Emas Menteng 442 m, Bioskop Senja Kemang 7.1 km, Sinema Pelangi Kelapa Gading 9.2 km", rows());
        // This only saves the new position to preferences; the rows stay in the old order until
        // the refresh below.
        locate(-6.16f, 106.9f, 20);
        refresh(f);
        assertEquals("Sinema Pelangi Kelapa Gading 574 m, Layar Emas Menteng 8.5 km, Bioskop Senja Kemang 14.7 km", rows());
        // Position 0 is the nearest row after the re-sort, so the started detail intent must carry
        // that row's record, expected to have id 13.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TheaterDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(13, ((Business) intent.getSerializableExtra("business_record")).businessId);
    }

    @Test
    public void cachedListIsFetchedAgainOnlyAfterAWeek() {
        TheaterListFragment f = openList(-6.199f, 106.832f, 20);
        ContentValues old = new ContentValues();
        old.put("title", "Old");
        // A null where clause updates every row in the business table. Once all titles read "Old",
        // the rows show whether they came from the cache or from a fresh fetch.
        DatabaseHelper.getInstance().getWritableDatabase().update("business", old, null, null);
        AppPreferences settings = SelvaTro.getSettings(home);
        long sixDaysAgo = System.currentTimeMillis() - 6 * DAY;
        settings.cinemaLastUpdate = sixDaysAgo;
        refresh(f);
        // Waits one second of wall time so a fetch, had one started, would have had time to
        // replace the "Old" titles.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("Old 442 m, Old 7.1 km, Old 9.2 km", rows());
        // Data six days old is within the week, so the timestamp must be left untouched.
        assertEquals(sixDaysAgo, settings.cinemaLastUpdate);
        // At eight days the list is stale, so the refresh fetches again, restoring server titles
        // and stamping the time as now (checked to within 60 s).
        settings.cinemaLastUpdate = System.currentTimeMillis() - 8 * DAY;
        refresh(f);
        waitFor(() -> rows().startsWith("Layar Emas Menteng"));
        assertTrue(settings.cinemaLastUpdate > System.currentTimeMillis() - 60000);
    }

    @Test
    public void searchByBuildingEmptyKeywordAndNoHit() {
        TheaterListFragment f = openList(-6.199f, 106.832f, 20);
        EditText input = (EditText) f.rootView.findViewById(R.id.txtSearch);
        View button = f.rootView.findViewById(R.id.actionButton);
        input.setText("Walk");
        button.performClick();
        assertEquals("Bioskop Senja Kemang 7.1 km", rows());
        input.setText("");
        // Enter in the search box submits like the button does, and an empty keyword gives a
        // prompt dialog instead of a search.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(home.getString(R.string.enter_search_keyword), dialogText());
        input.setText("Plaza Nowhere");
        button.performClick();
        assertEquals(home.getString(R.string.cinema_no_data), dialogText());
    }

    @Test
    public void cinemaDetailFromListRowShowsServerFilmsAndMap() {
        openList(-6.199f, 106.832f, 20);
        list.performItemClick(null, 0, 0);
        // The detail screen is built from the intent the list click actually started, so it gets
        // the same extras as in the app.
        TheaterDetailActivity d = Robolectric.buildActivity(TheaterDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ViewGroup films = (ViewGroup) d.findViewById(R.id.linearLayoutMovie);
        // The detail fetch is done once both film rows are added.
        waitFor(() -> films.getChildCount() == 2);
        assertEquals("Menteng Square\nJl. Kenari Raya 12", text(d.findViewById(R.id.txtAddress)));
        assertEquals("021-5550101 021-5550102", text(d.findViewById(R.id.txtPhone1)) + " " + text(d.findViewById(R.id.txtPhone2)));
        assertEquals("Student price on weekdays before 5 pm.", text(d.findViewById(R.id.txtMessageDetail)));
        // The map view is read as text here, and its last line must be the cinema title.
        assertTrue(text(d.findViewById(R.id.map)).endsWith("\nLayar Emas Menteng"));
        assertEquals("The Paper Lantern 12:00 14:30 17:00 19:30",
                text(films.getChildAt(0).findViewById(R.id.title)) + " " + text(films.getChildAt(0).findViewById(R.id.hour)));
        films.getChildAt(0).performClick();
        Intent intent = shadowOf(d).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, intent.getIntExtra("movie_id", 0));
        assertEquals("JKT", intent.getStringExtra("capital_city_id"));
    }

    @Test
    public void distanceLabelsAccuracyBoundAndCinemaWithoutCoordinates() {
        TheaterListFragment f = openList(-6.199f, 106.832f, 20);
        ContentValues none = new ContentValues();
        none.put("latitude", 0);
        none.put("longitude", 0);
        // Coordinates 0,0 count as no location: the expected rows show this cinema with an empty
        // distance label, sorted last.
        DatabaseHelper.getInstance().getWritableDatabase().update("business", none, "business_id = ?", new String[]{"11"});
        // An accuracy of 600 m makes the nearest cinema's label the bound "< 600 m" and not a
        // distance. With 1234 m below, the label becomes "< 1.2 km".
        locate(-6.2647f, 106.8137f, 600);
        refresh(f);
        assertEquals("Bioskop Senja Kemang < 600 m, Sinema Pelangi Kelapa Gading 15.5 km, Layar Emas Menteng ", rows());
        locate(-6.2647f, 106.8137f, 1234);
        refresh(f);
        assertEquals("Bioskop Senja Kemang < 1.2 km, Sinema Pelangi Kelapa Gading 15.5 km, Layar Emas Menteng ", rows());
    }

    @Test
    public void detailCacheIsOnlyFreshDetailRowsOfTheLastHour() {
        openList(-6.199f, 106.832f, 20);
        // The list fetch does not fill the detail cache, so cinema 12 is not found until its
        // detail screen loads it.
        assertNull(BusinessDao.getBusiness(12));
        Intent byId = new Intent(home, TheaterDetailActivity.class).putExtra("business_id", 12);
        TheaterDetailActivity d = Robolectric.buildActivity(TheaterDetailActivity.class, byId).setup().get();
        waitFor(() -> BusinessDao.getBusiness(12) != null);
        // Runs the pending main-thread work so the fetched title reaches the view before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bioskop Senja Kemang", text(d.findViewById(R.id.txtBusinessTitle)));
        assertEquals(2, BusinessDao.getBusiness(12).movies.size());
        ContentValues aged = new ContentValues();
        // 61 minutes is past the one-hour limit, so the same row is then treated as absent.
        aged.put("last_update", System.currentTimeMillis() - 61 * 60 * 1000);
        DatabaseHelper.getInstance().getWritableDatabase().update("business", aged, "business_id = ?", new String[]{"12"});
        assertNull(BusinessDao.getBusiness(12));
    }

    /** The app holds no locale, and the screen stops before its fetch runs. */
    @Test
    public void cinemaDetailByIdStoppedBeforeItsFetch() {
        // The paused executor holds `AsyncTask` work until `runAll`, so the test controls when the
        // fetch runs relative to the lifecycle.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        SelvaTro.getInstance().setLocale(null);
        ActivityController<TheaterDetailActivity> screen = Robolectric.buildActivity(TheaterDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TheaterDetailActivity.class).putExtra("business_id", 12)).setup();
        // With no locale set, the screen must still stay open.
        assertFalse(screen.get().isFinishing());
        // The screen is stopped before any fetch has run. Queued tasks run while it is stopped,
        // then again after it restarts; the title must still appear and the spinner end hidden.
        screen.pause().stop();
        tasks.runAll();
        screen.start().resume();
        tasks.runAll();
        waitFor(() -> text(screen.get().findViewById(R.id.txtBusinessTitle)).equals("Bioskop Senja Kemang"));
        assertEquals(View.GONE, screen.get().findViewById(R.id.loadingProgress).getVisibility());
    }

    @Test
    public void withoutNetworkTabsAndCinemaDetailStopLoading() {
        // A null active network makes the app see no connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        installPlayServices();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Every fragment on the home screen, not only the cinema list, must hide its progress bar.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            assertEquals(View.GONE, f.getView().findViewById(R.id.lin_progress_bar).getVisibility());
        }
        TheaterDetailActivity d = Robolectric.buildActivity(TheaterDetailActivity.class,
                new Intent(home, TheaterDetailActivity.class).putExtra("business_id", 12)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, d.findViewById(R.id.loadingProgress).getVisibility());
    }

    /** Stores a location, opens home's cinema tab and waits for its rows from the server. */
    private TheaterListFragment openList(float latitude, float longitude, float accuracy) {
        installPlayServices();
        locate(latitude, longitude, accuracy);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Idling the main looper lets the selected tab create its fragment and views before they
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        TheaterListFragment found = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof TheaterListFragment) {
                found = (TheaterListFragment) f;
            }
        }
        assertNotNull(found);
        list = (ListView) found.rootView.findViewById(R.id.listTheater);
        // Waits until the adapter holds all three cinemas.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return found;
    }

    private static void locate(float latitude, float longitude, float accuracy) {
        AppPreferences settings = SelvaTro.getSettings(RuntimeEnvironment.getApplication());
        settings.latitude = latitude;
        settings.longitude = longitude;
        settings.accuracy = accuracy;
        // `save()` stores the values so app code that reads the settings sees the new location.
        settings.save();
    }

    private static void refresh(TheaterListFragment f) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(f.refreshLayout, "mListener")).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String rows() {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Business b = (Business) list.getAdapter().getItem(i);
            // Each row is its title, a space, then its distance text, with rows joined by ", ". An
            // empty distance text leaves a trailing space, as in "Layar Emas Menteng ".
            rows.append(i > 0 ? ", " : "").append(b.title).append(" ").append(b.distanceText);
        }
        return rows.toString();
    }

    private static String dialogText() {
        // Assumes the newest dialog is a `MaterialDialog`; any other dialog type throws
        // `ClassCastException`.
        return text(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
