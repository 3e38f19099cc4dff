/*
 * Runs a movie load without forcing a download, so any cached movies are used as they are.
 */
package id.co.selvatro.android.ui.listing;

final class LoadMoviesRunnable implements Runnable {

    final MovieListFragment fragment;

    LoadMoviesRunnable(MovieListFragment movieListFragment) {
        this.fragment = movieListFragment;
    }

    @Override
    public void run() {
        fragment.loadMovies(false);
    }

}
