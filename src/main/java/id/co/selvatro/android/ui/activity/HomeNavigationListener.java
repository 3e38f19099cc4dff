/*
 * Routes taps on drawer menu items back into HomeActivity.
 */
package id.co.selvatro.android.ui.activity;

import android.support.design.widget.NavigationView;
import android.view.MenuItem;

/**
 * Marks checkable drawer items, then hands the item to HomeActivity.selectNavigationItem.
 */
final class HomeNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
	final HomeActivity activity;

	HomeNavigationListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onNavigationItemSelected(MenuItem menuItem) {
		if (menuItem.isCheckable()) {
			menuItem.setChecked(true);
		}
		// The drawer closes before the item is handled, so the screen the item selects is not left
		// behind an open drawer.
		activity.drawerLayout.closeDrawers();
		HomeActivity.selectNavigationItem(activity, menuItem);
		// Returning true tells NavigationView the selection was handled and the item is shown as
		// selected.
		return true;
	}
}
