/*
 * Runnable wrapper that calls loadTheaters on the fragment when it runs.
 */
package id.co.selvatro.android.ui.listing;

final class RefreshTask implements Runnable {
    final TheaterListFragment fragment;

    RefreshTask(TheaterListFragment f) {
        this.fragment = f;
    }

    @Override
    public final void run() {
        this.fragment.loadTheaters();
    }
}
