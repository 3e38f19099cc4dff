package id.co.selvatro.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import id.co.selvatro.android.database.DatabaseHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import movieguide.MovieGuideServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's part of a run, shared by the tests: the API server stand-in behind the proxy
 * setting, Play services in the package manager, a location fix, and a wait that runs the main
 * looper while the app's tasks finish on their threads.
 */
public abstract class AppHarness {
    public static MovieGuideServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = MovieGuideServer.start();
        }
        server.pointProxyHere();
    }

    public static void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static void giveLocation(double latitude, double longitude, float accuracy) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app keeps its settings and database in statics: the next test's app starts afresh. */
    @After
    public void resetApp() throws Exception {
        if (DatabaseHelper.getInstance() != null) {
            DatabaseHelper.getInstance().close();
        }
        setStatic(DatabaseHelper.class, "instance", null);
        setStatic(SelvaTro.class, "settings", null);
        SelvaTro.theme = R.style.AppTheme;
        SelvaTro.splashShown = false;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
