/*
 * Holds pending ImageRequests on a stack, so the newest is served first; removeRequestsFor drops
 * every request for one view, leaving only its latest URL to load.
 */
package id.co.selvatro.android.loader;

import android.widget.ImageView;

import java.util.Stack;

final class RequestQueue
{
	final ImageLoader loader;
	Stack<ImageRequest> requests;

	RequestQueue(ImageLoader loader)
	{
		this.loader = loader;
		requests = new Stack<ImageRequest>();
	}

	public final void removeRequestsFor(ImageView view)
	{
		if (view != null)
		{
			int index = 0;
			while (index < requests.size())
			{
				if (requests.get(index).view != null && requests.get(index).view == view)
				{
					requests.remove(index);
				}
				else
				{
					++index;
				}
			}
		}
	}
}
