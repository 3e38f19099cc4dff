package id.co.selvatro.android.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/* This class is just for getting picture from URL, then send it to the view */
public final class ImageLoader
{
	private Context context;
    private String folderName;
	private File cacheDir;
	/**
	 * Held weakly so that a pending load does not keep the view alive.
	 */
	private final WeakReference<ImageView> viewRef;

	/**
	 * Keyed by URL, shared by the UI thread and LoaderThread. A failed download is not stored, so a
	 * later display() queues a new request for that URL.
	 */
	Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	RequestQueue requestQueue = new RequestQueue(this);
	LoaderThread loaderThread = new LoaderThread(this);

	public int emptyImageRes;
	public int loadingImageRes;

	/**
	 * newFolderName must be non-null. The cache goes in SelvaTro or SelvaTro/<name> on external
	 * storage when it is mounted. Otherwise it goes in the app cache dir, and the folder name is
	 * ignored.
	 */
	public ImageLoader(Context context, String newFolderName, ImageView view)
	{
		this.emptyImageRes = 0;
		this.loadingImageRes = 0;
		this.context = context;
        this.folderName = "SelvaTro";
        if (!newFolderName.equals(""))
        {
            this.folderName += "/" + newFolderName;
        }

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			cacheDir = new File(Environment.getExternalStorageDirectory(), this.folderName);
		}
		else
		{
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists())
		{
			cacheDir.mkdirs();
		}
		this.viewRef = new WeakReference<ImageView>(view);
	}

	/**
	 * Reads the file twice: bounds first, then the sampled decode. A missing file gives null.
	 */
	private static Bitmap decodeFile(File file)
	{
		Bitmap bitmap = null;
		try
		{
			// getting the image size only
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			try (InputStream in = new FileInputStream(file))
			{
				BitmapFactory.decodeStream(in, null, o);
			}

			// find the scale value: doubled per halving while both sides stay at least REQUIRED_SIZE
			final int REQUIRED_SIZE = 70;
			int width_temp = o.outWidth, height_temp = o.outHeight;
			int scale = 1;
			// Example: 600x400 goes to 300x200 (scale 2), then 150x100 (scale 4), and stops
			// because 100/2 < 70.
			while (true)
			{
				if (width_temp / 2 < REQUIRED_SIZE || height_temp / 2 < REQUIRED_SIZE)
					break;
				width_temp /= 2;
				height_temp /= 2;
				scale *= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			try (InputStream in = new FileInputStream(file))
			{
				bitmap = BitmapFactory.decodeStream(in, null, o2);
			}
		}
		catch (IOException e)
		{
		}

		return bitmap;
	}

	private void showBitmap(Bitmap bitmap)
	{
		if (viewRef != null)
		{
			ImageView imageView = viewRef.get();
			if (imageView != null)
			{
				if (bitmap != null)
				{
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Runs on the loader thread. The cache file name is the URL's hashCode in decimal, as in
	 * display(); change both together.
	 */
	final Bitmap downloadBitmap(String urlString)
	{
		final String filename = String.valueOf(urlString.hashCode());
		final File f = new File(cacheDir, filename);

		// from file cache
		Bitmap b = decodeFile(f);
		if (b != null) return b;

		// download
		try
		{
			URL url = new URL(urlString);
			try (InputStream is = url.openStream(); OutputStream os = new FileOutputStream(f))
			{
				CommonUtils.copyStream(is, os);
			}
			// Decoding from the written file applies the same downscaling as a cache hit.
			b = decodeFile(f);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Any download, write or decode failure gives null; a failed copy leaves no file.
			f.delete();
			return null;
		}
		return b;
	}

	/**
	 * urlString must be non-null; empty means show emptyImageRes if it is set. Otherwise the
	 * lookup goes memory cache, then file cache, then a queued download.
	 */
	public final void display(String urlString)
	{
		if (urlString.equals(""))
		{
			if (emptyImageRes > 0)
			{
				if (viewRef != null)
				{
					ImageView imageView = viewRef.get();
					if (imageView != null)
					{
						imageView.setImageResource(emptyImageRes);
					}
				}
			}
		}
		else
		{
			Bitmap bitmap = null;
			if (bitmapCache.containsKey(urlString))
			{
				bitmap = bitmapCache.get(urlString);
				showBitmap(bitmap);
			}
			else
			{
				String filename = String.valueOf(urlString.hashCode());
				File f = new File(cacheDir, filename);
				if (f.exists())
				{
					bitmap = decodeFile(f);
				}
				if (bitmap != null)
				{
					bitmapCache.put(urlString, bitmap);
					showBitmap(bitmap);
				}
				else
				{
					if (viewRef != null)
					{
						ImageView imageView = viewRef.get();
						// Drops older requests for this view, so only the latest URL ends up in
						// it.
						requestQueue.removeRequestsFor(imageView);
						ImageRequest request = new ImageRequest(this, urlString, imageView);
						// Push and notify under the stack's lock so a waiting LoaderThread wakes.
						synchronized (requestQueue.requests)
						{
							requestQueue.requests.push(request);
							requestQueue.requests.notifyAll();
						}
						// start thread
						if (loaderThread.getState() == Thread.State.NEW)
						{
							loaderThread.start();
						}
						if (loadingImageRes > 0 && imageView != null)
						{
							imageView.setImageResource(loadingImageRes);
						}
					}
				}
			}
		}
	}
}
