/*
 * Covers the loader package. ImageLoader is tested for its disk cache, for a second fetch after a
 * cut-off download, for power-of-two sampling of large cached files, and for working without a
 * view. JsonParser is tested on error answers and on lists that break part way, alongside page
 * counts, StringUtils.split, CommonUtils.md5 and RequestQueue.removeRequestsFor. The image tests
 * reach the harness server through the HTTP proxy. proxyCutsOffThePoster replaces that server for
 * one fetch, and each caller points the proxy back in a finally block.
 */
package id.co.selvatro.android.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import id.co.selvatro.android.AppHarness;
import id.co.selvatro.android.R;
import id.co.selvatro.android.model.BusinessPage;
import id.co.selvatro.android.model.CapitalCity;
import id.co.selvatro.android.model.MoviePage;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest extends AppHarness {
    /**
     * RequestQueueTest imports this constant statically as well.
     */
    public static final String POSTER = "http://www.movieguide.example/img/poster1.png";

    /**
     * Points the HTTP proxy at a one-shot server that sends the first half of the poster and then
     * drops the connection; server.pointProxyHere() points it back.
     */
    public static void proxyCutsOffThePoster() throws IOException {
        // The whole PNG is read so its exact length can be announced before only half of it is
        // sent.
        byte[] png = LoaderTest.class.getResourceAsStream("/movieguide/img/poster1.png").readAllBytes();
        // Port 0 lets the system pick a free port, and the server binds only to loopback with a
        // backlog of 1; the chosen port is read back at the end of this method.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Both the accepted socket and the server socket close when this block ends. The
            // server therefore answers exactly one connection, and the client sees the stream end
            // in the middle of a chunk.
            try (socket; Socket s = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                // Skips the request line and headers up to the blank line that ends them; the
                // request itself is never checked.
                while (!in.readLine().isEmpty()) {
                }
                OutputStream out = s.getOutputStream();
                // Declares a single chunk as long as the whole PNG, so the reader waits for
                // png.length bytes but gets only half before the close. For a 2000-byte file that
                // is 1000 bytes.
                out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                        + Integer.toHexString(png.length) + "\r\n").getBytes("US-ASCII"));
                out.write(png, 0, png.length / 2);
            } catch (IOException e) {
            }
        }).start();
        // Only the proxy port changes and the proxy host is left as it is, so the next fetch
        // through the proxy reaches the thread above.
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
    }

    /**
     * A cut-off download is neither kept on disk nor cached as null, so the next display fetches it.
     */
    @Test
    public void cutOffDownloadLeavesNoFileAndIsFetchedAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        ImageLoader loader = new ImageLoader(activity, "", view);
        proxyCutsOffThePoster();
        try {
            loader.display(POSTER);
            // A WAITING loader thread is taken to mean the failed fetch is over and the thread is
            // idle.
            waitFor(() -> loader.loaderThread.getState() == Thread.State.WAITING);
        } finally {
            // Restores the harness server even if display or the wait throws, so later fetches are
            // not cut off.
            server.pointProxyHere();
        }
        // Cache files are named by the URL's hashCode inside the cache directory; no such file may
        // remain after the broken download.
        assertFalse(new File(activity.getCacheDir(), String.valueOf(POSTER.hashCode())).exists());
        loader.display(POSTER);
        // This display goes to the restored server, and a BitmapDrawable in the view shows the
        // image was fetched again.
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void largeImageIsSampledByPowersOfTwo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // 1120 px halves four times before going under 70 px: inSampleSize 16.
        String url = "http://www.movieguide.example/img/large.png";
        // Seeds the disk cache under the name the loader derives from the URL, so no network fetch
        // takes place; 1120 / 16 = 70 gives the expected width.
        ImageIO.write(new BufferedImage(1120, 1120, BufferedImage.TYPE_INT_RGB), "png",
                new File(activity.getCacheDir(), String.valueOf(url.hashCode())));
        new ImageLoader(activity, "", view).display(url);
        // No wait comes before this check, so a bitmap already on disk is expected to be set
        // during display itself.
        assertEquals(70, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void loaderWithoutViewStillFetchesTheImage() {
        // With a null view and a loading image set, the loader is still expected to download the
        // image and keep it in memory.
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication(), "", null);
        loader.loadingImageRes = R.drawable.blank;
        loader.display(POSTER);
        // The in-memory cache is keyed by the URL string.
        waitFor(() -> loader.bitmapCache.get(POSTER) != null);
    }

    @Test
    public void errorAnswersGiveEmptyPagesAndNoBusiness() {
        // The answer has an error key next to page 3, total 25 and one data entry; all of these
        // are expected to be ignored.
        String error = "{\"error\":\"x\",\"page\":3,\"total\":25,\"data\":[{\"id\":1}]}";
        BusinessPage bp = JsonParser.parseBusinessPage(RuntimeEnvironment.getApplication(), error);
        // Page falls back to 1 and total to 0 instead of taking the values from the error answer.
        assertEquals(1, bp.page);
        assertEquals(0, bp.total);
        assertTrue(bp.businesses.isEmpty());
        MoviePage mp = JsonParser.parseMoviePage(error);
        assertEquals(1, mp.page);
        assertTrue(mp.movies.isEmpty());
        // A single business with an error key gives null rather than a partly filled object.
        assertNull(JsonParser.parseBusiness("{\"error\":\"x\",\"id\":1}"));
    }

    @Test
    public void partialListsKeepEntriesBeforeTheFault() {
        // The bare 5 in third place stops parsing: the two movies before it are kept and the movie
        // with id 4 after it is lost.
        MoviePage mp = JsonParser.parseMoviePage("{\"data\":[{\"id\":1},{\"id\":2},5,{\"id\":4}]}");
        assertEquals(2, mp.movies.size());
        assertEquals(2, mp.movies.get(1).id);
        // The second city lacks the coordinate keys but is still kept; the trailing 7 ends the
        // list, which leaves two cities.
        List<CapitalCity> cities = JsonParser.parseCapitalCities(
                "[{\"capital_city_id\":\"A\",\"longitude\":1,\"langitude\":2},{\"capital_city_id\":\"B\"},7]");
        assertEquals(2, cities.size());
        assertEquals(2, cities.get(0).longitude, 0);
    }

    @Test
    public void pageCounts() {
        // With 10 and 25 the count is 3, which is 25 / 10 rounded up, and BusinessPage turns a
        // null list argument into an empty list.
        BusinessPage bp = new BusinessPage(1, 10, 25, null, null, null, null, null);
        assertEquals(3, bp.pageCount);
        assertTrue(bp.businesses.isEmpty());
        // A zero in place of the 10 gives 1 page here but 0 pages for MoviePage below, and
        // MoviePage keeps a null list as null.
        assertEquals(1, new BusinessPage(1, 0, 25, null, null, null, null, null).pageCount);
        MoviePage mp = new MoviePage(1, 10, 25, null);
        assertEquals(3, mp.pageCount);
        assertNull(mp.movies);
        assertEquals(0, new MoviePage(1, 0, 25, null).pageCount);
    }

    @Test
    public void split() {
        // Without a separator in it, the whole string is the only element.
        assertArrayEquals(new String[]{"abc"}, StringUtils.split("abc", ","));
        // Unlike String.split, a trailing separator keeps an empty last element.
        assertArrayEquals(new String[]{"a", "b", ""}, StringUtils.split("a,b,", ","));
        // A separator of several characters splits only on the full "::", so the lone colon stays
        // inside "b:c".
        assertArrayEquals(new String[]{"a", "b:c"}, StringUtils.split("a::b:c", "::"));
    }

    @Test
    public void md5MatchesRfc1321() {
        String[][] suite = {{"", "d41d8cd98f00b204e9800998ecf8427e"}, {"a", "0cc175b9c0f1b6a831c399e269772661"},
                {"abc", "900150983cd24fb0d6963f7d28e17f72"}, {"message digest", "f96b697d7cb7938d525a2f31aaf161d0"},
                {"abcdefghijklmnopqrstuvwxyz", "c3fcd3d76192e4007dfb496cca67e13b"},
                {"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", "d174ab98d277d9f5a5611c2c9f419d9f"},
                {"1234567890".repeat(8), "57edf4a22be3c955ac49da2e2107b67a"}};
        for (String[] pair : suite) {
            // The input string is passed as the failure message, so a failing case names itself.
            assertEquals(pair[0], pair[1], CommonUtils.md5(pair[0]));
        }
    }

    @Test
    public void removeRequestsForDropsEveryRequestOfTheView() {
        ImageView a = new ImageView(RuntimeEnvironment.getApplication());
        ImageView b = new ImageView(RuntimeEnvironment.getApplication());
        // A null argument is enough here because the queue is only filled and pruned, never run.
        RequestQueue queue = new RequestQueue(null);
        // Three of the four requests belong to view a, two of them next to each other, so removal
        // must also handle adjacent matches.
        for (ImageView v : new ImageView[]{a, a, b, a}) {
            queue.requests.push(new ImageRequest(null, "u", v));
        }
        queue.removeRequestsFor(a);
        assertEquals(1, queue.requests.size());
        assertTrue(queue.requests.get(0).view == b);
    }
}
