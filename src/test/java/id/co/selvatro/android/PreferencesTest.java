package id.co.selvatro.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import id.co.selvatro.android.database.CityDao;
import id.co.selvatro.android.model.AppPreferences;
import id.co.selvatro.android.ui.activity.SplashScreenActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest extends AppHarness {

    @Test
    public void everySavedFieldLoadsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences saved = new AppPreferences(app);
        for (Field f : AppPreferences.class.getFields()) {
            Class<?> t = f.getType();
            f.set(saved, t == boolean.class ? !f.getBoolean(saved) : t == String.class ? f.getName()
                    : t == int.class ? (Object) 7 : t == long.class ? (Object) 8L : (Object) 9f);
        }
        saved.save();
        AppPreferences loaded = new AppPreferences(app);
        for (Field f : AppPreferences.class.getFields()) {
            assertEquals(f.getName(), f.get(saved), f.get(loaded));
        }
    }

    /** The city list is fetched again only when the last fetch is a week old. */
    @Test
    public void cityListIsFetchedWeekly() {
        installPlayServices();
        long day = 86400000L;
        for (long age : new long[]{6 * day, 8 * day}) {
            SelvaTro.splashShown = false;
            AppPreferences settings = SelvaTro.getSettings(RuntimeEnvironment.getApplication());
            long before = System.currentTimeMillis() - age;
            settings.dateDownloadCity = before;
            settings.save();
            Robolectric.buildActivity(SplashScreenActivity.class).setup();
            giveLocation(-6.2, 106.8, 20);
            // SplashThread sets splashShown last, after opening home.
            waitFor(() -> SelvaTro.splashShown && (age < 7 * day || CityDao.getAll().size() == 3));
            assertEquals(age < 7 * day, settings.dateDownloadCity == before);
            assertEquals(age < 7 * day, CityDao.getAll().isEmpty());
        }
    }
}
