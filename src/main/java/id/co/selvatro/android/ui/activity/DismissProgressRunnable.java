/*
 * Closes HomeActivity's dialog if one exists and is showing; otherwise running it does nothing.
 */
package id.co.selvatro.android.ui.activity;

final class DismissProgressRunnable implements Runnable {
	final HomeActivity activity;

	DismissProgressRunnable(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.dialog != null && activity.dialog.isShowing()) {
			activity.dialog.dismiss();
		}
	}
}
