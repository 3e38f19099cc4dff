/*
 * Pending download: the url to fetch and the ImageView that asked for it, pushed onto the
 * RequestQueue stack.
 */
package id.co.selvatro.android.ui.components;

import android.widget.ImageView;

final class ImageRequest {
    final ImageLoader loader;
    public String url;
    public ImageView view;

    public ImageRequest(ImageLoader l, String url, ImageView v) {
        this.loader = l;
        this.url = url;
        this.view = v;
    }
}
