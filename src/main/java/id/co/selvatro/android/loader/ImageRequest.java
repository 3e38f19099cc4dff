/*
 * Pairs a URL with the view waiting for it, queued by ImageLoader and consumed by LoaderThread.
 */
package id.co.selvatro.android.loader;

import android.widget.ImageView;

final class ImageRequest
{
	final ImageLoader loader;

	public String url;
	public ImageView view;

	public ImageRequest(ImageLoader loader, String url, ImageView view)
	{
		this.loader = loader;
		this.url = url;
		this.view = view;
	}
}
