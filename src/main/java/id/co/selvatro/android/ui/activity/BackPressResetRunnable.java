package id.co.selvatro.android.ui.activity;

/**
 * Wraps HomeActivity.resetBackPressCount so it can be scheduled as a Runnable.
 */
final class BackPressResetRunnable implements Runnable {
	final HomeActivity activity;

	BackPressResetRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		HomeActivity.resetBackPressCount(activity);
	}
}
