package id.co.selvatro.android.listener;

/**
 * Callback for a load: either its result with the task's type, or a failure.
 */
public interface ResultListener
{
	public void onFailure();
	
	public void onResult(String result, int type);
}
