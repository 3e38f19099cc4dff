package id.co.selvatro.android.listener;

/**
 * Callback for a load: either success, or failure with a message and an int retry value.
 */
public interface ResultListener
{
	public void onLoaded();
	
	public void onError(String message, int retry);
}
