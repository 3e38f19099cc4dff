/*
 * Shows a grid of movies for one movie status and one city, loading them from the local database
 * and downloading them when needed. onCreateView builds the views and the MovieHandler, then posts
 * a runnable that calls loadMovies. loadMovies reads the cache and either shows it or starts
 * MovieListTask with this fragment as its listener. onResult replaces the cached rows and shows
 * the parsed list. showMovies, onFailure and the offline branch of loadMovies each send message 2,
 * which hides the overlay and stops pull-to-refresh.
 */
package id.co.selvatro.android.ui.listing;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import id.co.selvatro.android.SelvaTro;
import id.co.selvatro.android.R;
import id.co.selvatro.android.database.DatabaseHelper;
import id.co.selvatro.android.database.MovieDao;
import id.co.selvatro.android.listener.ResultListener;
import id.co.selvatro.android.loader.CommonUtils;
import id.co.selvatro.android.loader.JsonParser;
import id.co.selvatro.android.model.Movie;
import id.co.selvatro.android.model.MoviePage;
import id.co.selvatro.android.api.MovieListTask;
import id.co.selvatro.android.ui.components.MovieGridAdapter;

import java.util.ArrayList;
import java.util.List;

public final class MovieListFragment extends BaseListFragment implements ResultListener {

    /**
     * The list currently shown. It is replaced by the cache read in loadMovies or by the parsed
     * download in onResult, and it is null after a download whose page had no movies.
     */
    private List<Movie> movies;
    /**
     * Package-visible so that MovieItemClickListener can pass it on. It is set from the arguments
     * in onCreateView and stays 0 when there are none.
     */
    int movieStatusId;
    /**
     * Set to 1 in onCreateView; item clicks pass pageLevel + 1 to the detail screen.
     */
    int pageLevel;
    SwipeRefreshLayout refreshLayout;
    View rootView;
    /**
     * Created in onCreateView. loadMovies and sendHideProgress both use it, so neither may run
     * before that.
     */
    Handler progressHandler;

    private GridView movieGrid;
    private MovieGridAdapter movieAdapter;
    private int pageIndex;
    /**
     * Only a default; onCreateView overwrites it with the font size setting parsed as an int, and a
     * non-numeric value throws NumberFormatException.
     */
    private int fontSize = 18;
    private MovieListTask movieTask;
    /**
     * The city filter for both the cache query in loadMovies and the delete in onResult; it is
     * null when no argument was given.
     */
    private String capitalCityId;

    /**
     * Creates the fragment with its arguments
     */
    public static MovieListFragment newInstance(int movieStatusId, String capitalCityId) {
        MovieListFragment fragment = new MovieListFragment();
        Bundle data = new Bundle();
        // These keys must match the ones onCreateView reads back.
        data.putInt("movieStatusId", movieStatusId);
        data.putString("capitalCityId", capitalCityId);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Send message to stop the progress or loading dialog shown
     */
    private void sendHideProgress() {
        // Code 2 makes MovieHandler hide the overlay and stop the refresh spinner.
        progressHandler.sendMessage(progressHandler.obtainMessage(2));
    }

    /**
     * Show the data
     */
    final void showMovies() {
        if (movies != null) {
            // When there is no adapter, a new one is built over movies. Otherwise the existing
            // adapter is emptied, refilled from movies and then notified.
            if (movieAdapter == null) {
                movieGrid.setAdapter(null);
                movieAdapter = new MovieGridAdapter(activity, activity, movies);
                movieGrid.setAdapter(movieAdapter);
            } else {
                movieAdapter.clear();
                for (Movie movie : movies) {
                    movieAdapter.add(movie);
                }
                movieAdapter.notifyDataSetChanged();
            }
            // The listener is set again on every show and reads movieStatusId and pageLevel from
            // this fragment at click time.
            movieGrid.setOnItemClickListener(new MovieItemClickListener(this));
        } else {
            // Only a null list shows the no-movie dialog. An empty list takes the branch above and
            // simply empties the grid.
            CommonUtils.showMessageDialog(activity, "Info Film", activity.getResources().getString(R.string.no_movie));
        }

        sendHideProgress();
    }

    @Override
    public void onFailure() {
        sendHideProgress();
    }

    /**
     * Parses the JSON result, caches the movies in the database and shows them.
     */
    @Override
    public void onResult(String result, int type) {
        // Only page.movies is checked for null; page itself is used as returned.
        MoviePage page = JsonParser.parseMoviePage(result);
        if (page.movies != null) {
            // Rows for this status and city are deleted before the new ones are inserted, so the
            // cache holds only the latest download. When the download has no movies list, the old
            // rows stay.
            DatabaseHelper.getInstance().getWritableDatabase()
                    .delete("movies", "movie_status_id = ? AND capital_city_id = ?",
                            new String[]{String.valueOf(movieStatusId), capitalCityId});
            for (Movie movie : page.movies) {
                SQLiteDatabase writableDatabase = DatabaseHelper.getInstance().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("movie_id", movie.id);
                values.put("capital_city_id", movie.capitalCityId);
                values.put("title", movie.title);
                values.put("genre", movie.genre);
                values.put("casts", movie.casts);
                values.put("director", movie.director);
                values.put("writer", movie.writer);
                values.put("producer", movie.producer);
                values.put("production", movie.production);
                values.put("synopsis", movie.synopsis);
                values.put("thumb", movie.thumb);
                values.put("video", movie.video);
                values.put("movie_status_id", movie.movieStatusId);
                values.put("duration", movie.duration);
                values.put("last_update", System.currentTimeMillis());
                values.put("theaters", movie.theatersJson);
                writableDatabase.insert("movies", null, values);
            }
        }
        // Assigned even when null, so showMovies then shows the no-movie dialog.
        movies = page.movies;
        showMovies();
    }

    /**
     * Loads the movies of the selected movie status id from the database.
     * When a refresh is requested or nothing is stored yet, downloads them
     * from the server instead.
     */
    public final void loadMovies(boolean pullToRefresh) {
        // Queues the show message first. The matching hide comes from showMovies, from onFailure,
        // or from the offline branch below.
        progressHandler.sendMessage(progressHandler.obtainMessage(1));
        movies = MovieDao.getMoviesByStatus(movieStatusId, capitalCityId);
        // An empty cache is treated like a refresh request, so a first visit downloads.
        if (pullToRefresh || movies.size() == 0) {
            // With no connection, the overlay is only hidden. showMovies is not called, so the
            // grid keeps its current rows.
            if (CommonUtils.checkNetworkConnection(activity, true)) {
                movieTask = new MovieListTask(capitalCityId, movieStatusId, this);
                movieTask.execute();
            } else {
                sendHideProgress();
            }
        } else {
            showMovies();
        }
    }

    @Override
    public void reload() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.movie_fragment, container, false);
        Bundle data = getArguments();
        if (data != null) {
            movieStatusId = data.getInt("movieStatusId");
            capitalCityId = data.getString("capitalCityId");
        }

        fontSize = Integer.parseInt(SelvaTro.getSettings(getActivity()).fontSize);
        SelvaTro.getSettings(activity);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new MovieRefreshListener(this));
        refreshLayout.setColorSchemeResources(R.color.blue_bright, R.color.green_light, R.color.orange_light, R.color.red_light);
        movieGrid = (GridView) rootView.findViewById(R.id.listMovie);

        // movies starts as an empty list, so the check below always takes the LoadMoviesRunnable
        // branch.
        movies = new ArrayList<Movie>();
        movieAdapter = new MovieGridAdapter(activity, activity, movies);
        movieGrid.setAdapter(movieAdapter);
        pageLevel = 1;
        pageIndex = 1;

        // Must be created before the post below and before any load sends a message.
        progressHandler = new MovieHandler(this);

        // Posting defers the load until onCreateView has returned, so rootView and the grid exist
        // when the handler messages arrive.
        if (movies != null && movies.size() != 0) {
            progressHandler.post(new ShowMoviesRunnable(this));
        } else {
            progressHandler.post(new LoadMoviesRunnable(this));
        }

        return rootView;
    }

}
