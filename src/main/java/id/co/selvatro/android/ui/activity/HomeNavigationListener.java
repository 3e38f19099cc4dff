package id.co.selvatro.android.ui.activity;

import android.support.design.widget.ap;
import android.view.MenuItem;

/**
 * Marks checkable drawer items, then hands the item to HomeActivity.handleNavigationItem.
 */
final class HomeNavigationListener implements ap {
	final HomeActivity activity;

	HomeNavigationListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean a(MenuItem menuItem) {
		// Only checkable items are marked as selected.
		if (menuItem.isCheckable()) {
			menuItem.setChecked(true);
		}
		activity.drawerLayout.a();
		HomeActivity.handleNavigationItem(activity, menuItem);
		return true;
	}
}
