package id.co.selvatro.android.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import id.co.selvatro.android.R;
import id.co.selvatro.android.loader.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Two cache levels: bitmaps in memoryCache, and files under cacheDir named by url.hashCode().
 * Misses are pushed onto requestQueue and downloaded by a single LoaderThread.
 */
public final class ImageLoader {

    Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    public int placeholderRes = R.drawable.empty_film;
    RequestQueue requestQueue = new RequestQueue(this);
    LoaderThread loaderThread = new LoaderThread(this);
    private boolean keepFiles = true;
    private File cacheDir;

    /**
     * It loads images from remote URL. It stores them into memory (for the
     * lifetime of this loader) + local storage (to avoid downloading the images
     * again).
     */
    public ImageLoader(Context context, String cacheDirNm) {
        // Priority is NORM_PRIORITY - 1, so downloading and decoding yield to the UI thread.
        loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
        // Find the dir to save cached images.
        File selvatroDir;
        // External storage is used only while mounted; otherwise the app's internal cache dir is
        // used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            selvatroDir = new File(Environment.getExternalStorageDirectory(), "SelvaTro");
        } else {
            selvatroDir = new File(context.getCacheDir().getAbsolutePath(), "SelvaTro");
        }

        if (!selvatroDir.exists()) {
            selvatroDir.mkdirs();
        }

        // Storage state is checked again here. cacheDir gets the same root as selvatroDir only if
        // the state has not changed in between.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment
                    .getExternalStorageDirectory()
                    + "/SelvaTro/"
                    + cacheDirNm);
        } else {
            cacheDir = new File(context.getCacheDir().getAbsolutePath()
                    + "/SelvaTro/" + cacheDirNm);
        }
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    /**
     * @param f The file of the picture.
     * @return A bitmap with the decoded data of file f. It subsamples the
     * picture to reduce its size.
     */
    private static Bitmap decodeSampledBitmap(File f) {
        // A missing file makes FileInputStream throw FileNotFoundException, which yields null.
        // Undecodable data also gives null from decodeStream.
        Bitmap bit = null;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // With inJustDecodeBounds only outWidth and outHeight are filled; no pixel memory is
            // allocated.
            try (InputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, o);
            }

            // Find the scale value: doubled for each halving that stays above the required size.
            final int REQUIRED_SIZE = 70;
            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // Example: 600x400 halves to 300x200 and 150x100, then stops since 50 < 70, so scale
            // is 4. Images under 140 px on either side get scale 1.
            o2.inSampleSize = scale;
            try (InputStream in = new FileInputStream(f)) {
                bit = BitmapFactory.decodeStream(in, null, o2);
            }
        } catch (IOException e) {
        }
        return bit;
    }

    /**
     * Returns the bitmap for the given url from the storage cache, downloading
     * it into the cache first if it is not there yet.
     *
     * @param url The web url.
     * @return bitmap The image, or null if an error occurs.
     */
    Bitmap loadBitmap(String url) {
        // The file name must match the one built in display. Urls with equal hashCode share one
        // cache file.
        String filename = String.valueOf(url.hashCode());

        File file = new File(cacheDir, filename);
        // The cached file is tried first; a missing file returns null and falls through to the
        // download.
        Bitmap tmp = decodeSampledBitmap(file);
        if (tmp != null) {
            return tmp;
        }
        try {
            // The download is written straight into the cache file and then decoded from it. Later
            // calls find it there.
            try (InputStream is = new URL(url).openStream();
                 OutputStream os = new FileOutputStream(file)) {
                CommonUtils.copyStream(is, os);
            }

            tmp = decodeSampledBitmap(file);
            if (!keepFiles) {
                try {
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return tmp;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any network or I/O failure deletes the partial file and returns null;
            // BitmapDisplayTask then shows the placeholder.
            file.delete();
            return null;
        }
    }

    /**
     * Download the specified image from the Internet and binds it to the
     * provided ImageView. The binding is immediate if the image is found in the
     * cache and will be done asynchronously otherwise. The placeholder image
     * is shown in the ImageView if an error occurs.
     *
     * @param url              the reference image url.
     * @param imageView        the ImageView view to be loaded into.
     * @param imageResourceRes the resource id of the image shown while loading, if positive.
     */
    public final void display(String url, ImageView imageView,
                              int imageResourceRes) {
        // Lookup order is memory, then disk, then a queued download. Only the last is
        // asynchronous.
        Bitmap tmpbit = null;
        // Is the bitmap in our memory cache?
        if (memoryCache.containsKey(url)) {
            tmpbit = memoryCache.get(url);
            imageView.setImageBitmap(tmpbit);
            return;
        }

        // Is the bitmap in our device storage cache?
        String filename = String.valueOf(url.hashCode());

        File file = new File(cacheDir, filename);
        Bitmap tmp;
        // The exists check avoids the exception path in decodeSampledBitmap for files not yet
        // downloaded.
        if (file.exists()) {
            tmp = decodeSampledBitmap(file);
        } else {
            tmp = null;
        }

        if (tmp != null) {
            // A disk hit is promoted into the memory cache so the next display skips decoding.
            memoryCache.put(url, tmp);
            imageView.setImageBitmap(tmp);
            return;
        }

        // Otherwise post a new download request and display a temporary image.
        // Remove previous requests still unmatched.
        requestQueue.removeRequestsFor(imageView);

        ImageRequest imageReq = new ImageRequest(this, url, imageView);
        // Push and notifyAll run under the stack's monitor, which LoaderThread waits on.
        synchronized (requestQueue.requests) {
            // Stack is LIFO, so the most recently requested image is downloaded first.
            requestQueue.requests.push(imageReq);
            requestQueue.requests.notifyAll();
        }
        // Started lazily on the first queued request. The state check keeps start from being
        // called twice, which would throw IllegalThreadStateException.
        if (loaderThread.getState() == Thread.State.NEW)
            loaderThread.start();
        // Only a positive resource id is set; 0 leaves the view's current image in place.
        if (imageResourceRes > 0) {
            imageView.setImageResource(imageResourceRes);
        }
    }
}
