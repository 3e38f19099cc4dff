/*
 * Handles a pull-to-refresh on the movie grid by posting a forced reload through the fragment's
 * progress handler, half a second later.
 */
package id.co.selvatro.android.ui.listing;

import android.support.v4.widget.SwipeRefreshLayout;

final class MovieRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final MovieListFragment fragment;

    MovieRefreshListener(MovieListFragment movieListFragment) {
        this.fragment = movieListFragment;
    }

    @Override
    public void onRefresh() {
        // The delay is 500 milliseconds, and the runnable runs on progressHandler's thread.
        fragment.progressHandler.postDelayed(new MovieRefreshRunnable(this), 500);
    }

}
