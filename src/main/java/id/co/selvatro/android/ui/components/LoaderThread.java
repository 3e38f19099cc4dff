package id.co.selvatro.android.ui.components;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Single background worker: pops the newest request, loads and caches the bitmap, then posts it to
 * the UI thread.
 */
final class LoaderThread extends Thread {
    final ImageLoader loader;

    LoaderThread(ImageLoader l) {
        this.loader = l;
    }

    @Override
    public final void run() {
        try {
            while (true) {
                // Thread waits until there are images in the
                // queue to be retrieved
                // wait requires holding the stack's monitor; display calls notifyAll after each
                // push.
                synchronized (loader.requestQueue.requests) {
                    if (loader.requestQueue.requests.size() == 0) {
                        loader.requestQueue.requests.wait();
                    }
                }

                // When we have images to be loaded
                if (loader.requestQueue.requests.size() != 0) {
                    ImageRequest imageToLoad;
                    synchronized (loader.requestQueue.requests) {
                        imageToLoad = loader.requestQueue.requests.pop();
                    }
                    final Bitmap bmp = loader.loadBitmap(imageToLoad.url);
                    if (bmp != null) {
                        loader.memoryCache.put(imageToLoad.url, bmp);
                    }

                    // Show bitmap on UI
                    if (((String) imageToLoad.view.getTag()).equals(imageToLoad.url)) {
                        BitmapDisplayTask bd = new BitmapDisplayTask(loader, bmp, imageToLoad.view);
                        ((Activity) imageToLoad.view.getContext()).runOnUiThread(bd);
                    }
                }
                // interrupted() clears the flag and ends the loop. An interrupt during wait ends
                // it through InterruptedException.
                if (Thread.interrupted())
                    break;
            }
        } catch (InterruptedException e) {
        }
    }
}
