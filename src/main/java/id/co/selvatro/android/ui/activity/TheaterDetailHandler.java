/*
 * Shows or hides the theater detail screen's loading indicators in response to messages posted to
 * this handler. Code 1 shows both the title-bar spinner and loadingBar, code 2 hides both, and any
 * other code is ignored.
 */
package id.co.selvatro.android.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class TheaterDetailHandler extends Handler {

    final TheaterDetailActivity activity;

    TheaterDetailHandler(TheaterDetailActivity theaterDetailActivity) {
        this.activity = theaterDetailActivity;
    }

    @Override
    public void handleMessage(Message message) {
        // Messages that arrive once the activity is finishing are dropped, so its views are left
        // alone.
        if (!activity.isFinishing()) {
            if (message.what == 1) {
                // Displays ProgressBar
                activity.setSupportProgressBarIndeterminateVisibility(true);
                activity.loadingBar.setVisibility(View.VISIBLE);
            } else if (message.what == 2) {
                // Hides ProgressBar
                activity.setSupportProgressBarIndeterminateVisibility(false);
                activity.loadingBar.setVisibility(View.GONE);
            }
        }
    }

}
