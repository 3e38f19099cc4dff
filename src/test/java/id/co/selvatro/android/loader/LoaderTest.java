package id.co.selvatro.android.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import id.co.selvatro.android.AppHarness;
import id.co.selvatro.android.model.BusinessPage;
import id.co.selvatro.android.model.CapitalCity;
import id.co.selvatro.android.model.MoviePage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest extends AppHarness {

    @Test
    public void errorAnswersGiveEmptyPagesAndNoBusiness() {
        String error = "{\"error\":\"x\",\"page\":3,\"total\":25,\"data\":[{\"id\":1}]}";
        BusinessPage bp = JsonParser.parseBusinessPage(RuntimeEnvironment.getApplication(), error);
        assertEquals(1, bp.page);
        assertEquals(0, bp.total);
        assertTrue(bp.businesses.isEmpty());
        MoviePage mp = JsonParser.parseMoviePage(error);
        assertEquals(1, mp.page);
        assertTrue(mp.movies.isEmpty());
        assertNull(JsonParser.parseBusiness("{\"error\":\"x\",\"id\":1}"));
    }

    @Test
    public void partialListsKeepEntriesBeforeTheFault() {
        MoviePage mp = JsonParser.parseMoviePage("{\"data\":[{\"id\":1},{\"id\":2},5,{\"id\":4}]}");
        assertEquals(2, mp.movies.size());
        assertEquals(2, mp.movies.get(1).id);
        List<CapitalCity> cities = JsonParser.parseCapitalCities(
                "[{\"capital_city_id\":\"A\",\"longitude\":1,\"langitude\":2},{\"capital_city_id\":\"B\"},7]");
        assertEquals(2, cities.size());
        assertEquals(2, cities.get(0).longitude, 0);
    }

    @Test
    public void pageCounts() {
        BusinessPage bp = new BusinessPage(1, 10, 25, null, null, null, null, null);
        assertEquals(3, bp.pageCount);
        assertTrue(bp.businesses.isEmpty());
        assertEquals(1, new BusinessPage(1, 0, 25, null, null, null, null, null).pageCount);
        MoviePage mp = new MoviePage(1, 10, 25, null);
        assertEquals(3, mp.pageCount);
        assertNull(mp.movies);
        assertEquals(0, new MoviePage(1, 0, 25, null).pageCount);
    }

    @Test
    public void split() {
        assertArrayEquals(new String[]{"abc"}, StringUtils.split("abc", ","));
        assertArrayEquals(new String[]{"a", "b", ""}, StringUtils.split("a,b,", ","));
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
            assertEquals(pair[0], pair[1], CommonUtils.md5(pair[0]));
        }
    }

    @Test
    public void removeRequestsForDropsEveryRequestOfTheView() {
        ImageView a = new ImageView(RuntimeEnvironment.getApplication());
        ImageView b = new ImageView(RuntimeEnvironment.getApplication());
        RequestQueue queue = new RequestQueue(null);
        for (ImageView v : new ImageView[]{a, a, b, a}) {
            queue.requests.push(new ImageRequest(null, "u", v));
        }
        queue.removeRequestsFor(a);
        assertEquals(1, queue.requests.size());
        assertTrue(queue.requests.get(0).view == b);
    }
}
