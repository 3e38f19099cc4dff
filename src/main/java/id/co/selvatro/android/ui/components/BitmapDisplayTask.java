/*
 * Runnable that puts a downloaded bitmap into an ImageView, or the loader's placeholder resource
 * when the bitmap is null. It touches the view, so LoaderThread posts it with runOnUiThread.
 */
package id.co.selvatro.android.ui.components;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class BitmapDisplayTask implements Runnable {
    final ImageLoader loader;
    Bitmap bitmap;
    ImageView view;

    public BitmapDisplayTask(ImageLoader l, Bitmap b, ImageView v) {
        this.loader = l;
        this.bitmap = b;
        this.view = v;
    }

    @Override
    public final void run() {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageResource(loader.placeholderRes);
        }
    }
}
