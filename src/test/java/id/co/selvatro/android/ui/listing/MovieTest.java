/*
 * Exercises the playing-now film list, the film detail, the photo gallery, the report flow and the
 * developer-mode video buttons. It runs against the harness server and the local movie database.
 * playingNow() builds a new HomeActivity, stores it in the home field and waits for the status-2
 * tab to list films. openDetail then clicks a grid row and hands the intent that was started to
 * showDetail. Helpers at the end read titles, dialog text and the video label.
 */
package id.co.selvatro.android.ui.listing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import id.co.selvatro.android.AppHarness;
import id.co.selvatro.android.R;
import id.co.selvatro.android.SelvaTro;
import id.co.selvatro.android.database.DatabaseHelper;
import id.co.selvatro.android.database.MovieDao;
import id.co.selvatro.android.model.AppPreferences;
import id.co.selvatro.android.model.Movie;
import id.co.selvatro.android.ui.activity.HomeActivity;
import id.co.selvatro.android.ui.activity.ImageGalleryActivity;
import id.co.selvatro.android.ui.activity.MovieDetailActivity;
import id.co.selvatro.android.ui.activity.TheaterDetailActivity;
import id.co.selvatro.android.ui.components.CustomGallery;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The film tab, the film detail, its gallery, the report and developer mode. */
@RunWith(RobolectricTestRunner.class)
public class MovieTest extends AppHarness {
    /**
     * The titles the server is expected to send for films playing in Jakarta, in grid order.
     */
    private static final List<String> PLAYING_IN_JAKARTA = Arrays.asList("The Paper Lantern", "Harbor of Echoes", "Midnight Orchard");

    /**
     * Set by playingNow() so that openDetail can read the intent this home screen started.
     */
    private HomeActivity home;

    @Test
    public void filmTabFromServerThenCacheThenPullToRefresh() {
        assertEquals(PLAYING_IN_JAKARTA, titles(playingNow()));
        // The first load from the server also stores all three films for status 2 in JKT.
        assertEquals(3, MovieDao.getMoviesByStatus(2, "JKT").size());
        // A cached title the server does not have tells the two sources apart.
        DatabaseHelper.getInstance().getWritableDatabase()
                .execSQL("UPDATE movies SET title = ? WHERE movie_id = ?", new Object[]{"Cached", 101});
        // On a second home screen the grid shows the changed title, which proves the list came
        // from the database and not the server.
        MovieListFragment tab = playingNow();
        assertEquals("Cached", titles(tab).get(0));
        SwipeRefreshLayout swipe = tab.getView().findViewById(R.id.swipeRefreshLayout);
        // The refresh is started by hand: the spinner is turned on, then the listener a swipe
        // would call is read from SwipeRefreshLayout's private field and called.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // 500 ms lets delayed work on the main looper run before polling for the server titles and
        // for the spinner to stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> titles(tab).equals(PLAYING_IN_JAKARTA) && !swipe.isRefreshing());
    }

    @Test
    public void filmDetailFromListRowAndByIdFromCinema() throws Exception {
        // Row 0 is the first film in the grid.
        MovieDetailActivity detail = openDetail(0);
        assertEquals("The Paper Lantern", text(detail, R.id.textMovieTitle));
        assertEquals(detail.getString(R.string.genre_), text(detail, R.id.textInfoLabel1));
        assertEquals("Drama", text(detail, R.id.textInfo1));
        assertEquals("104 minutes", text(detail, R.id.textInfo2));
        assertEquals("Ayu Lestari, Bima Santoso", text(detail, R.id.textInfo3));
        assertEquals("A lamp maker keeps her late father's shop open for one last festival.", text(detail, R.id.textSynopsis));
        LinearLayout cinemas = detail.findViewById(R.id.linearLayoutTheater);
        // Two cinema rows are shown, and each row's showtimes are joined by single spaces.
        assertEquals(2, cinemas.getChildCount());
        assertEquals("Layar Emas Menteng", text(cinemas.getChildAt(0), R.id.title));
        assertEquals("12:00 14:30 17:00 19:30", text(cinemas.getChildAt(0), R.id.hour));
        assertEquals("11:30 16:00 20:30", text(cinemas.getChildAt(1), R.id.hour));
        // The video fragment shows the server's video id for film 101.
        assertEquals("Video: " + server.video(101), player(detail));

        cinemas.getChildAt(0).performClick();
        Intent toCinema = shadowOf(detail).getNextStartedActivity();
        assertEquals(TheaterDetailActivity.class.getName(), toCinema.getComponent().getClassName());
        // Tapping a cinema opens its detail screen with business id 11.
        assertEquals(11, toCinema.getExtras().getInt("business_id"));
        TheaterDetailActivity cinema = Robolectric.buildActivity(TheaterDetailActivity.class, toCinema).setup().get();
        LinearLayout films = cinema.findViewById(R.id.linearLayoutMovie);
        // The cinema screen lists two films once its data arrives; tapping the second opens a
        // detail screen by id.
        waitFor(() -> films.getChildCount() == 2);
        films.getChildAt(1).performClick();
        MovieDetailActivity byId = showDetail(shadowOf(cinema).getNextStartedActivity());
        assertEquals("Harbor of Echoes", text(byId, R.id.textMovieTitle));
        assertEquals("13:15 15:45 21:00", text(((LinearLayout) byId.findViewById(R.id.linearLayoutTheater)).getChildAt(0), R.id.hour));
        assertEquals(View.GONE, byId.findViewById(R.id.youtubeContainer).getVisibility());
    }

    /** The app holds no locale; the intent's record has no info rows; the screen stops before its fetch runs. */
    @Test
    public void filmDetailFromAThinRecordStoppedBeforeItsFetch() {
        // AsyncTask work queues in this executor and runs only on runAll, so the test decides when
        // the fetch runs relative to the lifecycle.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        // No locale is set on the app for this screen.
        SelvaTro.getInstance().setLocale(null);
        // Only id and city id are filled in, so the screen must neither finish nor show the third
        // info row from this record alone.
        Movie thin = new Movie();
        thin.id = 101;
        thin.capitalCityId = "JKT";
        ActivityController<MovieDetailActivity> screen = Robolectric.buildActivity(MovieDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class).putExtra("movie_record", thin)).setup();
        MovieDetailActivity detail = screen.get();
        assertFalse(detail.isFinishing());
        assertEquals(View.GONE, detail.findViewById(R.id.textInfo3).getVisibility());
        screen.pause().stop();
        // Runs the queued work while the screen is stopped.
        tasks.runAll();
        screen.start().resume();
        // Runs anything queued after resuming; the screen then fills from the server with cinemas
        // and the cast row, and the progress view is hidden.
        tasks.runAll();
        LinearLayout cinemas = detail.findViewById(R.id.linearLayoutTheater);
        waitFor(() -> cinemas.getChildCount() > 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.textInfo3).getVisibility());
        assertEquals("Ayu Lestari, Bima Santoso", text(detail, R.id.textInfo3));
        assertEquals(View.GONE, detail.findViewById(R.id.loadingProgress).getVisibility());
    }

    @Test
    public void posterOpensGalleryAndAFlingMovesOnePhoto() {
        MovieDetailActivity detail = openDetail(0);
        detail.findViewById(R.id.imageViewMovie).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // A poster click sends a one-element array holding the poster URL.
        assertArrayEquals(new String[]{"http://www.movieguide.example/img/poster1.png"}, intent.getStringArrayExtra("photos"));
        ImageGalleryActivity poster = gallery(intent);
        assertEquals("The Paper Lantern", text(poster, R.id.textPhotoDescription));
        // With only one photo, a leftward fling stays at index 0.
        assertEquals(0, fling(poster, 300, 100));

        // Three photos in the bundle MoviePhotosClickListener sends: one fling, one photo.
        Bundle photos = new Bundle();
        photos.putStringArray("photos", new String[]{"http://www.movieguide.example/img/poster1.png",
                "http://www.movieguide.example/img/poster2.png", "http://www.movieguide.example/img/poster3.png"});
        photos.putStringArray("photo_descriptions", new String[]{"a", "b", "c"});
        photos.putInt("photo_index", 0);
        ImageGalleryActivity three = gallery(new Intent(detail, ImageGalleryActivity.class).putExtras(photos));
        // From 300 to 100 is a leftward fling at (100 - 300) * 20 = -4000 px/s and moves to the
        // next photo; the reverse fling moves back one.
        assertEquals(1, fling(three, 300, 100));
        assertEquals("b", text(three, R.id.textPhotoDescription));
        assertEquals(0, fling(three, 100, 300));
        assertEquals("a", text(three, R.id.textPhotoDescription));
    }

    @Test
    public void reportAFilm() {
        // Row 2 is the third film, whose id the server must record as 103.
        MovieDetailActivity detail = openDetail(2);
        // Reports are counted first so the new one can be found at index before.
        int before = server.reports().size();
        detail.findViewById(R.id.txtReport).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.exit_application), ask.getTitleView().getText().toString());
        assertEquals(detail.getString(R.string.exit_application_message), ask.getContentView().getText().toString());
        // Confirming sends the report; the server's new entry must be film 103, and a thank-you
        // dialog follows.
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> server.reports().size() > before);
        assertEquals(Integer.valueOf(103), server.reports().get(before));
        assertEquals(detail.getString(R.string.thank_you_for_reporting_inappropriate), dialogText());
    }

    @Test
    public void developerModeVideoButtons() throws Exception {
        AppPreferences settings = SelvaTro.getSettings(RuntimeEnvironment.getApplication());
        // Saved before the detail screen is built, so that screen starts with the developer
        // buttons visible.
        settings.developerMode = true;
        settings.save();
        MovieDetailActivity detail = openDetail(0);
        int[] buttons = {R.id.btnFindOther, R.id.btnDeleteVideo, R.id.btnRevertLastView, R.id.btnClearVideo, R.id.btnFinalFind};
        // A null entry means the button picks another video id; a text entry means the button
        // empties the video and shows that message.
        String[] cleared = {null, "Youtube video has been deleted", null, "Youtube video has been clear", null};
        for (int i = 0; i < 5; i++) {
            View button = detail.findViewById(buttons[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            // The dialog shown before the click is kept so the wait ends only when a new one
            // appears.
            Dialog shown = ShadowDialog.getLatestDialog();
            button.performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != shown);
            String video = server.video(101);
            // After each action, the server's video id and the stored row for film 101 must agree.
            assertEquals(video, MovieDao.getMovie(101).video);
            if (cleared[i] != null) {
                assertEquals("", video);
                assertEquals(cleared[i], dialogText());
            } else {
                assertEquals("Youtube video id has been changed to " + video, dialogText());
                assertEquals("Video: " + video, player(detail));
                assertEquals(false, video.isEmpty());
            }
        }
    }

    /** Home with Play services, and its "playing now" tab once the grid has rows. */
    private MovieListFragment playingNow() {
        installPlayServices();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A one-element array lets the lambda hand back the fragment it finds.
        MovieListFragment[] tab = new MovieListFragment[1];
        waitFor(() -> {
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MovieListFragment && fragment.getArguments().getInt("movieStatusId") == 2) {
                    tab[0] = (MovieListFragment) fragment;
                }
            }
            // The tab counts as ready only once it has a view and at least one title.
            return tab[0] != null && tab[0].getView() != null && !titles(tab[0]).isEmpty();
        });
        return tab[0];
    }

    /**
     * Clicks a grid row with no view, passing the row number as both position and id, and opens
     * the detail screen from the intent the stored home started.
     */
    private MovieDetailActivity openDetail(int row) {
        ((GridView) playingNow().getView().findViewById(R.id.listMovie)).performItemClick(null, row, row);
        return showDetail(shadowOf(home).getNextStartedActivity());
    }

    /** The detail screen of a started intent, once its cinemas from the server are listed. */
    private static MovieDetailActivity showDetail(Intent intent) {
        assertEquals(MovieDetailActivity.class.getName(), intent.getComponent().getClassName());
        MovieDetailActivity detail = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
        LinearLayout cinemas = detail.findViewById(R.id.linearLayoutTheater);
        waitFor(() -> cinemas.getChildCount() > 0);
        return detail;
    }

    private static ImageGalleryActivity gallery(Intent intent) {
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        // Drains the main looper before the gallery is read.
        shadowOf(Looper.getMainLooper()).idle();
        return gallery;
    }

    /** Flings the gallery from one x to another, lets it settle and gives the selected position. */
    private static int fling(ImageGalleryActivity activity, float fromX, float toX) {
        CustomGallery gallery = activity.findViewById(R.id.galleryView1);
        // The up event comes 100 ms after the down, and the velocity is 20 times the distance
        // moved; 200 px gives 4000 px/s.
        gallery.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0),
                MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 100, 0), (toX - fromX) * 20, 0);
        // The gallery's scroll reposts itself until its time is up: step the clock a frame a task.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // 200 frames of 16 ms give 3.2 s of clock time. SystemClock.sleep advances Robolectric's
        // clock, and a task runs only once it is due, so the scroll sees time pass frame by frame.
        for (int frame = 0; frame < 200; frame++) {
            SystemClock.sleep(16);
            if (looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis()) {
                looper.runOneTask();
            }
        }
        return gallery.getSelectedItemPosition();
    }

    private static List<String> titles(MovieListFragment tab) {
        Adapter adapter = ((GridView) tab.getView().findViewById(R.id.listMovie)).getAdapter();
        List<String> titles = new ArrayList<String>();
        // A missing adapter gives an empty list, so callers keep waiting instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((Movie) adapter.getItem(i)).title);
        }
        return titles;
    }

    private static String player(MovieDetailActivity detail) {
        // In these tests the video fragment's view is a TextView whose text names the video.
        return ((TextView) detail.getSupportFragmentManager().findFragmentById(R.id.youtubeContainer).getView()).getText().toString();
    }

    private static String dialogText() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window, so views outside the content area are found as well.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
