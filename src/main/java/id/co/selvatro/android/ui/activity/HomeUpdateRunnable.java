package id.co.selvatro.android.ui.activity;

/**
 * Wraps HomeActivity.checkAppUpdate so it can be scheduled as a Runnable.
 */
final class HomeUpdateRunnable implements Runnable {
	final HomeActivity activity;

	HomeUpdateRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		HomeActivity.checkAppUpdate(activity);
	}
}
