/*
 * Drives HomeActivity under Robolectric through its drawer and tabs, the toolbar city menu, the
 * theme and language toggles, the rating dialog and the double-back exit. Each test checks both
 * the screen and the stored AppPreferences. Every test builds a fresh activity with home(), which
 * installs Play services and drains the main looper so that posted start-up work has run. Drawer
 * moves are stepped with settle(). A new AppPreferences(home) is used to read back what was
 * actually saved.
 */
package id.co.selvatro.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SubMenu;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import id.co.selvatro.android.AppHarness;
import id.co.selvatro.android.R;
import id.co.selvatro.android.SelvaTro;
import id.co.selvatro.android.model.AppPreferences;
import id.co.selvatro.android.ui.listing.MovieListFragment;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppHarness {

    private static HomeActivity home() {
        installPlayServices();
        // setup() runs create, start and resume; the looper is idled only after that.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static AppPreferences settings() {
        return SelvaTro.getSettings(RuntimeEnvironment.getApplication());
    }

    /**
     * Advances the main looper's clock by whole seconds, running each task that falls due in that
     * time.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Nothing draws here, so the drawer's slide is stepped as drawing would step it. */
    private static void settle(HomeActivity home) {
        // 50 steps of 20 ms give the drawer one second of clock time to finish its slide, and
        // computeScroll moves it to where its scroller stands at each step.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            home.drawerLayout.computeScroll();
        }
    }

    @Test
    public void tabsFollowDrawerAndDrawerToggles() {
        HomeActivity home = home();
        // There are exactly three tabs, in this order, with the English labels of the default
        // language.
        assertEquals(3, home.tabLayout.getTabCount());
        assertEquals("Playing Now", home.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Coming Soon", home.tabLayout.getTabAt(1).getText().toString());
        assertEquals("Cinemas", home.tabLayout.getTabAt(2).getText().toString());
        // Choosing the cinemas entry in the drawer must select tab 2 and also move the pager to
        // page 2.
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_theater_list, 0);
        assertEquals(2, home.tabLayout.getSelectedTabPosition());
        assertEquals(2, home.viewPager.getCurrentItem());
        // The other direction: selecting tab 1 moves the pager and checks only the matching drawer
        // entry.
        home.tabLayout.getTabAt(1).select();
        assertEquals(1, home.viewPager.getCurrentItem());
        assertTrue(home.navigationView.getMenu().findItem(R.id.nav_coming_soon).isChecked());
        assertFalse(home.navigationView.getMenu().findItem(R.id.nav_theater_list).isChecked());
        // The menu key opens the closed drawer, and a second press closes it.
        pressMenuKey(home);
        assertTrue(home.drawerLayout.isDrawerOpen(GravityCompat.START));
        pressMenuKey(home);
        assertFalse(home.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The toolbar's home button, passed as android.R.id.home, also opens the drawer.
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(home);
        assertTrue(home.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    /** The menu key as a device sends it: a key-down and a key-up to the window. */
    private static void pressMenuKey(HomeActivity home) {
        home.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        home.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // The drawer slides, so the looper and scroller are stepped before its state is read.
        settle(home);
    }

    @Test
    public void cityMenuSavesCityAndReloadsTabs() {
        HomeActivity home = home();
        // 888888 is the id of the toolbar item that holds the city submenu; before any choice, the
        // submenu header shows the current city, Jakarta.
        SubMenu cities = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(888888).getSubMenu();
        assertEquals("Jakarta", cities.getItem().getTitle().toString());
        MenuItem bandung = null;
        // Bandung is looked up by title because this test does not rely on its position in the
        // submenu.
        for (int i = 0; i < cities.size(); i++) {
            if (cities.getItem(i).getTitle().toString().equals("Bandung")) {
                bandung = cities.getItem(i);
            }
        }
        // A city entry must be a plain item, not another submenu, for onOptionsItemSelected to act
        // on it.
        assertFalse(bandung.hasSubMenu());
        home.onOptionsItemSelected(bandung);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BDG", settings().capitalCityId);
        // A fresh AppPreferences reads what was stored, so this checks the save and not just the
        // object in memory.
        assertEquals("Bandung", new AppPreferences(home).capitalCity);
        // The list fragments are counted so the check cannot pass with none; each one must have
        // been rebuilt with the new city id.
        int lists = 0;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MovieListFragment) {
                assertEquals("BDG", fragment.getArguments().getString("capitalCityId"));
                lists++;
            }
        }
        assertTrue(lists > 0);
    }

    @Test
    public void themeToggleSavesAndRestartsHome() {
        HomeActivity home = home();
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_change_theme, 0);
        // The theme changes from the default to the light theme, both in the static field and in
        // stored preferences.
        assertEquals(R.style.AppTheme_Light, SelvaTro.theme);
        assertEquals(R.style.AppTheme_Light, new AppPreferences(home).appTheme);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The restart is an intent for HomeActivity carrying FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void languageToggleSavesAndRelabels() {
        HomeActivity home = home();
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_change_language, 0);
        // Language id "1" is Indonesian: the drawer and tab labels change at once, and both the
        // app locale and the JVM default locale become id_ID.
        assertEquals("1", new AppPreferences(home).languageId);
        assertEquals("Sedang Tayang", home.navigationView.getMenu().findItem(R.id.nav_playing_now).getTitle().toString());
        assertEquals("Sedang Tayang", home.tabLayout.getTabAt(0).getText().toString());
        assertEquals(new Locale("id", "ID"), SelvaTro.getInstance().getLocale());
        assertEquals(new Locale("id", "ID"), Locale.getDefault());
    }

    @Test
    public void rateDialogOnSeventhLaunchOpensStore() {
        AppPreferences prefs = settings();
        // With six launches saved, the test expects the launch made by home() to count as the
        // seventh and to bring up the rating dialog.
        prefs.launchCount = 6;
        prefs.save();
        HomeActivity home = home();
        MaterialDialog dialog = rateDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        // The positive button opens this app's store page, and the dialog must not show again.
        assertEquals("market://details?id=id.co.selvatro.android", store.getDataString());
        assertFalse(new AppPreferences(home).rateShow);
    }

    @Test
    public void rateDialogAfterAWeekAndNoThanks() {
        AppPreferences prefs = settings();
        // 604801000 ms is seven days (604800000 ms) plus one second, just past a week since the
        // first launch.
        prefs.dateFirstLaunch = System.currentTimeMillis() - 604801000L;
        prefs.save();
        HomeActivity home = home();
        rateDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(new AppPreferences(home).rateShow);
        // Declining turns the dialog off and resets the first-launch time to now, within a
        // 60-second margin.
        assertTrue(System.currentTimeMillis() - new AppPreferences(home).dateFirstLaunch < 60000);
    }

    private static MaterialDialog rateDialog() {
        // Takes the latest dialog Robolectric recorded and checks its title, so a different dialog
        // cannot stand in for it.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rate SelvaTro", dialog.getTitleView().getText().toString());
        return dialog;
    }

    @Test
    public void backTwiceWithinFiveSecondsLeaves() {
        HomeActivity home = home();
        // The first press only shows a toast. After 5 s the window has closed, so the second press
        // counts as a first press again and shows a second toast.
        home.onBackPressed();
        idle(5);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // No time passes before this press, so it falls within five seconds of the second one and
        // finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
