/*
 * Opens the movie detail screen for a tapped grid item. The tapped Movie is passed whole as a
 * serializable extra, together with the fragment's movie status id and a page level one deeper
 * than the fragment's own.
 */
package id.co.selvatro.android.ui.listing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import id.co.selvatro.android.model.Movie;
import id.co.selvatro.android.ui.activity.MovieDetailActivity;

final class MovieItemClickListener implements AdapterView.OnItemClickListener {

    final MovieListFragment fragment;

    MovieItemClickListener(MovieListFragment movieListFragment) {
        this.fragment = movieListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Movie movie = (Movie) adapterView.getItemAtPosition(position);
        // Null items are ignored, so no detail screen opens without a movie.
        if (movie != null) {
            Intent intent = new Intent(fragment.activity, MovieDetailActivity.class);
            Bundle data = new Bundle();
            data.putSerializable("movie_record", movie);
            // With the fragment at pageLevel 1, the detail screen receives 2.
            data.putInt("page_level", fragment.pageLevel + 1);
            data.putInt("movie_status_id", fragment.movieStatusId);
            intent.putExtras(data);

            fragment.startActivity(intent);
        }
    }

}
