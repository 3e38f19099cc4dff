/*
 * Shows or hides the movie list's download overlay in response to messages sent through this
 * handler by MovieListFragment. Code 1 makes the overlay layout, its progress bar and its text
 * visible, and fills the text from two string resources. Code 2 hides all three and stops the
 * swipe-refresh spinner. Any other code is ignored.
 */
package id.co.selvatro.android.ui.listing;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import id.co.selvatro.android.R;

final class MovieHandler extends Handler {

    final MovieListFragment fragment;

    MovieHandler(MovieListFragment movieListFragment) {
        this.fragment = movieListFragment;
    }

    @Override
    public void handleMessage(Message message) {
        // Messages that arrive after the fragment is detached are dropped, because getResources
        // throws for a detached fragment.
        if (fragment.isAdded()) {
            if (message.what == 1) {
                // Displays ProgressBar
                LinearLayout progressBar = (LinearLayout) fragment.rootView.findViewById(R.id.lin_progress_bar);
                ProgressBar downloadProgressBar = (ProgressBar) fragment.rootView.findViewById(R.id.downloadProgressBar);
                TextView downloadTextView = (TextView) fragment.rootView.findViewById(R.id.downloadTextView);

                // Raises the overlay within its parent so that it draws over sibling views.
                progressBar.bringToFront();

                progressBar.setVisibility(View.VISIBLE);
                downloadProgressBar.setVisibility(View.VISIBLE);
                downloadTextView.setVisibility(View.VISIBLE);

                downloadTextView.setText(fragment.getResources().getString(R.string.please_wait) + "\n" + fragment.getResources().getString(R.string.loading_data) + "...");
            } else if (message.what == 2) {
                // Hides ProgressBar
                LinearLayout progressBar = (LinearLayout) fragment.rootView.findViewById(R.id.lin_progress_bar);
                ProgressBar downloadProgressBar = (ProgressBar) fragment.rootView.findViewById(R.id.downloadProgressBar);
                TextView downloadTextView = (TextView) fragment.rootView.findViewById(R.id.downloadTextView);

                progressBar.setVisibility(View.GONE);
                downloadProgressBar.setVisibility(View.GONE);
                downloadTextView.setVisibility(View.GONE);

                // Stopping the spinner here ends a pull-to-refresh once the load that the pull
                // started hides its progress.
                fragment.refreshLayout.setRefreshing(false);
            }
        }
    }

}
