/*
 * Shows the fragment's current movie list when run, without reading the database or downloading.
 */
package id.co.selvatro.android.ui.listing;

final class ShowMoviesRunnable implements Runnable {

    final MovieListFragment fragment;

    ShowMoviesRunnable(MovieListFragment movieListFragment) {
        this.fragment = movieListFragment;
    }

    @Override
    public void run() {
        fragment.showMovies();
    }

}
