/*
 * Waits in the background for a location before leaving the splash screen, then starts the home
 * screen and finishes the splash activity. It polls the activity's locationReceived flag once per
 * second.
 */
package id.co.selvatro.android.ui.activity;

import android.content.Intent;

import id.co.selvatro.android.SelvaTro;

final class SplashThread extends Thread {

    final SplashScreenActivity activity;

    SplashThread(SplashScreenActivity splashScreenActivity) {
        this.activity = splashScreenActivity;
    }

    @Override
    public void run() {
        try {
            synchronized (this) {
                int waited = 0;
                // waited is checked from 0 through 5, so the loop sleeps at most six times (about
                // six seconds) before giving up on the location.
                while (!activity.locationReceived && waited <= 5) {
                    sleep(1000);
                    waited++;
                }
            }
        } catch (InterruptedException e) {
            // An interrupt only cuts the wait short; the code below still leaves the splash
            // screen.
            e.printStackTrace();
        }

        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
        activity.finish();
        SelvaTro.splashShown = true;
    }
}
