package id.co.selvatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import id.co.selvatro.android.database.CityDao;
import id.co.selvatro.android.ui.activity.HomeActivity;
import id.co.selvatro.android.ui.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {

    @Test
    public void splashStoresCitiesAndOpensHome() {
        installPlayServices();
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        giveLocation(-6.2, 106.8, 20);
        waitFor(() -> SelvaTro.splashShown && CityDao.getAll().size() == 3);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        assertEquals(-6.2f, SelvaTro.getSettings(splash.get()).latitude, 0.001);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertTrue(home.findViewById(R.id.pager).isShown());
    }
}
