/*
 * Background worker: waits on the request stack until display() pushes and notifies, pops the
 * newest request, downloads it through ImageLoader, caches a non-null bitmap by URL and posts a
 * BitmapDisplayTask to the view's activity.
 */
package id.co.selvatro.android.loader;

import android.app.Activity;
import android.graphics.Bitmap;

final class LoaderThread extends Thread
{
	final ImageLoader loader;

	LoaderThread(ImageLoader loader)
	{
		super();
		this.loader = loader;
	}

	public final void run()
	{
		try
		{
			while (true)
			{
				synchronized (loader.requestQueue.requests)
				{
					if (loader.requestQueue.requests.size() == 0)
					{
						loader.requestQueue.requests.wait();
					}
				}
				if (loader.requestQueue.requests.size() != 0)
				{
					ImageRequest request = null;
					synchronized (loader.requestQueue.requests)
					{
						request = loader.requestQueue.requests.pop();
					}

					Bitmap bitmap = loader.downloadBitmap(request.url);
					if (bitmap != null)
					{
						loader.bitmapCache.put(request.url, bitmap);
					}
					if (request.view != null)
					{
						BitmapDisplayTask bitmapDisplay = new BitmapDisplayTask(loader, bitmap, request.view);
						// The view's context must be an Activity, or this cast throws.
						Activity a = (Activity) request.view.getContext();
						a.runOnUiThread(bitmapDisplay);
					}
				}
				// An interrupt, checked here or thrown by wait(), ends the thread.
				if (Thread.interrupted())
				{
					break;
				}
			}
		}
		catch (InterruptedException e)
		{
		}
	}
}
