package id.co.selvatro.android.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import id.co.selvatro.android.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest extends AppHarness {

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
