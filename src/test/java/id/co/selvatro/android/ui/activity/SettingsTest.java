/*
 * Follows the settings round trip: home starts SettingActivity for a result, a preference is
 * changed on that screen, and the result is handed back to home. Home then reloads its lists or
 * restarts. The controller and intent are fields because choose() reuses them after the test sets
 * them, so choose() must not run before that.
 */
package id.co.selvatro.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.support.v4.app.Fragment;

import id.co.selvatro.android.AppHarness;
import id.co.selvatro.android.R;
import id.co.selvatro.android.SelvaTro;
import id.co.selvatro.android.model.AppPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppHarness {

    /**
     * Set once from the intent home started; every choose() resumes and pauses this same screen.
     */
    ActivityController<SettingActivity> screen;
    Intent intent;

    // Chooses a value on the settings screen, leaves it, and hands its result back to home.
    private AppPreferences choose(HomeActivity home, String key, String value) {
        screen.resume();
        ((ListPreference) screen.get().findPreference(key)).setValue(value);
        // The screen is paused before the result is delivered, matching the order in which it
        // would be left.
        screen.pause();
        // Delivers RESULT_OK for the intent home started, as returning from the screen would.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        return SelvaTro.getSettings(home);
    }

    private static Fragment page(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Status 2 marks the playing-now list, whose arguments show whether a reload happened.
            if (fragment.getArguments().getInt("movieStatusId") == 2) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void settingsChoicesReachHome() {
        installPlayServices();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_setting, 0);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // Home requests the result under request code 55.
        assertEquals(55, started.requestCode);
        intent = started.intent;
        screen = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        SettingActivity settings = screen.get();
        assertEquals(settings.getTitle(), settings.getSupportActionBar().getTitle());
        ListPreference city = (ListPreference) settings.findPreference("capital_city_id");
        assertTrue(Arrays.asList(city.getEntryValues()).contains("BDG"));
        // Two languages and six font sizes are offered.
        assertEquals(2, ((ListPreference) settings.findPreference("language_id")).getEntries().length);
        assertEquals(6, ((ListPreference) settings.findPreference("font_size")).getEntries().length);

        AppPreferences prefs = choose(home, "capital_city_id", "BDG");
        assertEquals("Bandung", prefs.capitalCity);
        assertEquals("BDG", page(home).getArguments().getString("capitalCityId"));
        Fragment before = page(home);
        assertEquals("18", choose(home, "font_size", "18").fontSize);
        // A new font size must replace the list fragment instead of reusing it.
        assertNotSame(before, page(home));
        // After a font change, home also starts the settings screen again with the same intent.
        assertEquals(intent, shadowOf(home).getNextStartedActivity());
        assertEquals("1", choose(home, "language_id", "1").languageId);
        // A language change restarts HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
