/*
 * Runs on the UI thread to show a downloaded bitmap in its view, or the loader's loading image
 * when the download gave null; a null view is skipped.
 */
package id.co.selvatro.android.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class BitmapDisplayTask implements Runnable
{
	Bitmap bitmap;
	ImageView view;
	final ImageLoader loader;

	public BitmapDisplayTask(ImageLoader loader, Bitmap bitmap, ImageView view)
	{
		this.loader = loader;
		this.bitmap = bitmap;
		this.view = view;
	}

	public final void run()
	{
		if (view != null)
		{
			if (bitmap != null)
			{
				view.setImageBitmap(bitmap);
			}
			else
			{
				view.setImageResource(loader.loadingImageRes);
			}
		}
	}
}
