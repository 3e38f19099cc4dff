/*
 * Keeps the drawer menu's check marks and the ViewPager in step with the selected tab. Positions
 * 0, 1 and 2 check playing now, coming soon and theater list, and each of them unchecks the other
 * two. Any other position leaves the menu as it is but still moves the pager. Unselect and
 * reselect events are ignored.
 */
package id.co.selvatro.android.ui.activity;

import android.support.design.widget.TabLayout;

import id.co.selvatro.android.R;

final class HomeTabSelectedListener implements TabLayout.OnTabSelectedListener {
	final HomeActivity activity;

	HomeTabSelectedListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTabSelected(TabLayout.Tab tab) {
		// Example: tab 1 checks coming soon, unchecks the other two items, and moves the pager to
		// page 1.
		if (tab.getPosition() == 0) {
			activity.navigationView.getMenu().findItem(R.id.nav_playing_now).setChecked(true);
			activity.navigationView.getMenu().findItem(R.id.nav_coming_soon).setChecked(false);
			activity.navigationView.getMenu().findItem(R.id.nav_theater_list).setChecked(false);
		}
		else if (tab.getPosition() == 1) {
			activity.navigationView.getMenu().findItem(R.id.nav_playing_now).setChecked(false);
			activity.navigationView.getMenu().findItem(R.id.nav_coming_soon).setChecked(true);
			activity.navigationView.getMenu().findItem(R.id.nav_theater_list).setChecked(false);
		}
		else if (tab.getPosition() == 2) {
			activity.navigationView.getMenu().findItem(R.id.nav_playing_now).setChecked(false);
			activity.navigationView.getMenu().findItem(R.id.nav_coming_soon).setChecked(false);
			activity.navigationView.getMenu().findItem(R.id.nav_theater_list).setChecked(true);
		}
		// The pager moves only when it is on a different page, so a tab selected because the pager
		// already moved does not set the same page again.
		if (activity.viewPager.getCurrentItem() != tab.getPosition()) {
			activity.viewPager.setCurrentItem(tab.getPosition());
		}
	}

	@Override
	public final void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override
	public final void onTabReselected(TabLayout.Tab tab) {
	}
}
