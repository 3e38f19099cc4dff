/*
 * Runnable wrapper that calls refreshList on the fragment when it runs.
 */
package id.co.selvatro.android.ui.listing;

final class ReloadTask implements Runnable {
    final TheaterListFragment fragment;

    ReloadTask(TheaterListFragment f) {
        this.fragment = f;
    }

    @Override
    public final void run() {
        this.fragment.refreshList();
    }
}
