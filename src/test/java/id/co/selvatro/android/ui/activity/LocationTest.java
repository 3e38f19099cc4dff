/*
 * Tests the nearest-cinema search, the ad banners driven by preference flags, the skipping of a
 * repeat location check, and the path taken without Play services. Locations are fed in with the
 * harness's giveLocation. Dialogs that follow a location are awaited with dialogSaying rather than
 * read at once, because they appear only after polling.
 */
package id.co.selvatro.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdView;

import id.co.selvatro.android.AppHarness;
import id.co.selvatro.android.R;
import id.co.selvatro.android.SelvaTro;
import id.co.selvatro.android.model.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocationTest extends AppHarness {

    /**
     * Returns the app-wide settings object; tests change and save it before building an activity
     * so the activity starts with those values.
     */
    static AppPreferences prefs() {
        return SelvaTro.getSettings(RuntimeEnvironment.getApplication());
    }

    static MaterialDialog dialogSaying(String text) {
        // Polls until the newest dialog is a MaterialDialog whose body contains the text, so an
        // older dialog still open does not satisfy the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ((MaterialDialog) ShadowDialog
                .getLatestDialog()).getContentView().getText().toString().contains(text));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static String banner(HomeActivity activity, int container) {
        // Returns the text of the first AdView found directly inside the container, or null if the
        // container has none.
        ViewGroup group = (ViewGroup) activity.findViewById(container);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof AdView) {
                return ((AdView) group.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    static void findNearest(HomeActivity home, double latitude, double longitude) {
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_find_nearest_cinema, 0);
        // Before any location arrives, the progress dialog must already be showing the detecting
        // message.
        assertEquals(home.getString(R.string.detect_location_in_progress), home.dialog.getContentView().getText().toString());
        assertTrue(home.dialog.isShowing());
        // The fix is given only after that check, so the dialog is seen while it is still waiting.
        giveLocation(latitude, longitude, 30);
    }

    @Test
    public void nearestCinemaOffersBandungAndSwitches() {
        installPlayServices();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // These coordinates lie near Bandung while the stored city is Jakarta, so the app offers
        // to switch.
        findNearest(home, -6.9, 107.6);
        MaterialDialog ask = dialogSaying("Bandung");
        assertFalse(home.dialog.isShowing());
        assertFalse(prefs().showBannerAirpush);
        // Accepting saves BDG, and the wait below covers the tab fragments being rebuilt with that
        // id.
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("BDG", prefs().capitalCityId);
        waitFor(() -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> "BDG".equals(f.getArguments().getString("capitalCityId"))));
    }

    @Test
    public void nearestCinemaInTheSameCitySaysSo() {
        installPlayServices();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Jakarta coordinates match the current city, so a notice appears and the progress dialog
        // closes.
        findNearest(home, -6.2, 106.8);
        dialogSaying("already your city");
        assertFalse(home.dialog.isShowing());
    }

    @Test
    public void bannersFollowTheFlags() {
        installPlayServices();
        // Both banner flags are saved off before the activity starts, so home starts with no
        // banner.
        prefs().showBannerAdmobHome = false;
        prefs().showBannerAdmobDetail = false;
        prefs().save();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(banner(home, R.id.homeContainer));
        // The answer for this fix turns the home banner back on.
        giveLocation(-6.2, 106.8, 30);
        waitFor(() -> banner(home, R.id.homeContainer) != null);
        // The banner's text names the ad unit it was built with.
        assertEquals("Ad: ca-app-pub-0000000000000000/0000000001", banner(home, R.id.homeContainer));
        // Surabaya's answer turns the home banner off.
        findNearest(home, -7.25, 112.75);
        waitFor(() -> banner(home, R.id.homeContainer) == null);
        GridView grid = (GridView) home.findViewById(R.id.listMovie);
        waitFor(() -> grid.getCount() > 0);
        // Opens the first film so the detail screen's banner row can be checked.
        grid.performItemClick(null, 0, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        MovieDetailActivity on = Robolectric.buildActivity(MovieDetailActivity.class, detail).setup().get();
        assertTrue(((ViewGroup) on.findViewById(R.id.linearLayoutBanner)).getChildAt(0) instanceof AdView);
        // The flag is changed without save(), so the second detail screen is expected to read the
        // same settings object that prefs() returns.
        prefs().showBannerAdmobDetail = false;
        MovieDetailActivity off = Robolectric.buildActivity(MovieDetailActivity.class, detail).setup().get();
        assertEquals(0, ((ViewGroup) off.findViewById(R.id.linearLayoutBanner)).getChildCount());
    }

    @Test
    public void locationCheckSkipsAFixWithinTenMinutes() {
        installPlayServices();
        // A stored Jakarta fix makes the Surabaya fix below a different city, which raises the
        // city dialog.
        prefs().latitude = -6.2f;
        prefs().longitude = 106.8f;
        prefs().save();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        giveLocation(-7.25, 112.75, 30);
        MaterialDialog first = dialogSaying("Surabaya");
        // onStart connects again and the last fix is delivered at once.
        home.pause().stop().start().resume();
        // Waits one second of real time, enough for a second check to show a new dialog; the same
        // dialog still on top shows that none came.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutPlayServicesOffersTheDownload() {
        // Play services are not installed in this test, so the splash screen offers the download.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        MaterialDialog ask = dialogSaying(splash.getString(R.string.download_google_play_service));
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=com.google.android.gms", shadowOf(splash).getNextStartedActivity().getDataString());
        // Home runs the same check, and leaving its dialog with the negative button finishes the
        // activity.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        dialogSaying(home.getString(R.string.download_google_play_service)).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(home.isFinishing());
    }
}
