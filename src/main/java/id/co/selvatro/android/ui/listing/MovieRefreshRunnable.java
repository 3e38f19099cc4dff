/*
 * Runs loadMovies with a forced download, so a refresh skips the cached movies whenever the
 * network is available.
 */
package id.co.selvatro.android.ui.listing;

final class MovieRefreshRunnable implements Runnable {

    final MovieRefreshListener refreshListener;

    MovieRefreshRunnable(MovieRefreshListener movieRefreshListener) {
        this.refreshListener = movieRefreshListener;
    }

    @Override
    public void run() {
        refreshListener.fragment.loadMovies(true);
    }

}
