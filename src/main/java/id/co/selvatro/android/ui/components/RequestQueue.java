/*
 * Holds pending image requests in a stack shared between display, which pushes, and the loader
 * thread, which pops. Callers synchronize on the stack itself around push, pop and wait.
 */
package id.co.selvatro.android.ui.components;

import android.widget.ImageView;

import java.util.Stack;

final class RequestQueue {
    final ImageLoader loader;
    Stack<ImageRequest> requests;

    public RequestQueue(ImageLoader l) {
        this.loader = l;
        requests = new Stack<ImageRequest>();
    }

    /**
     * Removes all pending requests for this ImageView.
     */
    public final void removeRequestsFor(ImageView view) {
        int i = 0;
        while (i < requests.size()) {
            ImageRequest r = requests.get(i);
            if (r.view == view) {
                // After a removal the next element shifts into index i, so i is not advanced.
                requests.remove(i);
                continue;
            }
            i++;
        }
    }
}
