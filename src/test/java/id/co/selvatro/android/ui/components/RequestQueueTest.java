/*
 * Checks that RequestQueue drops every pending request for one view. It also checks that
 * ImageLoader leaves no cache file after a broken download and fetches the poster again on the
 * next display, using LoaderTest's one-shot proxy.
 */
package id.co.selvatro.android.ui.components;

import static id.co.selvatro.android.loader.LoaderTest.POSTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import id.co.selvatro.android.AppHarness;
import id.co.selvatro.android.loader.LoaderTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest extends AppHarness {

    @Test
    public void removeRequestsForDropsEveryRequestOfTheView() {
        ImageView a = new ImageView(RuntimeEnvironment.getApplication());
        ImageView b = new ImageView(RuntimeEnvironment.getApplication());
        RequestQueue queue = new RequestQueue(null);
        // Three of the four requests are for view a, two of them adjacent; after removal only b's
        // request remains.
        for (ImageView v : new ImageView[]{a, a, b, a}) {
            queue.requests.push(new ImageRequest(null, "u", v));
        }
        queue.removeRequestsFor(a);
        assertEquals(1, queue.requests.size());
        assertTrue(queue.requests.get(0).view == b);
    }

    @Test
    public void cutOffDownloadLeavesNoFileAndIsFetchedAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // The view's tag holds the URL being shown in it.
        view.setTag(POSTER);
        ImageLoader loader = new ImageLoader(activity, "cache");
        LoaderTest.proxyCutsOffThePoster();
        try {
            loader.display(POSTER, view, 0);
            // A waiting loader thread marks the failed fetch as done.
            waitFor(() -> loader.loaderThread.getState() == Thread.State.WAITING);
        } finally {
            server.pointProxyHere();
        }
        // Files here are kept under SelvaTro/cache in the cache directory and named by the URL's
        // hashCode.
        assertFalse(new File(activity.getCacheDir(), "SelvaTro/cache/" + POSTER.hashCode()).exists());
        loader.display(POSTER, view, 0);
        // The poster is 60 px wide, the placeholder 48.
        waitFor(() -> view.getDrawable() != null && view.getDrawable().getIntrinsicWidth() == 60);
    }
}
