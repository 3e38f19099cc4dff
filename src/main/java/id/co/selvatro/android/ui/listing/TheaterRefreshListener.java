/*
 * Handles a pull-to-refresh on the theater list by copying the stored location into the fragment
 * and then reloading.
 */
package id.co.selvatro.android.ui.listing;

import android.support.v4.widget.SwipeRefreshLayout;

final class TheaterRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final TheaterListFragment fragment;

    TheaterRefreshListener(TheaterListFragment theaterListFragment) {
        this.fragment = theaterListFragment;
    }

    @Override
    public void onRefresh() {
        fragment.latitude = fragment.settings.latitude;
        fragment.longitude = fragment.settings.longitude;
        // loadTheaters downloads only when the cache is empty or more than seven days old;
        // otherwise the cached rows are re-sorted from the new location.
        fragment.loadTheaters();
    }

}
