package id.co.selvatro.android.ui.activity;

import android.support.design.widget.bs;
import android.support.design.widget.bw;

import id.co.selvatro.android.R;

/**
 * Keeps the drawer's checked item and the pager in step with the selected tab.
 */
final class HomeTabSelectedListener implements bs {
	final HomeActivity activity;

	HomeTabSelectedListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(bw tab) {
		// Values 0, 1 and 2 check playing now, coming soon and theater list respectively, so
		// exactly one item is checked. Any other value leaves the drawer unchanged.
		if (tab.c() == 0) {
			activity.navigationView.a().findItem(R.id.nav_playing_now).setChecked(true);
			activity.navigationView.a().findItem(R.id.nav_coming_soon).setChecked(false);
			activity.navigationView.a().findItem(R.id.nav_theater_list).setChecked(false);
		}
		else if (tab.c() == 1) {
			activity.navigationView.a().findItem(R.id.nav_playing_now).setChecked(false);
			activity.navigationView.a().findItem(R.id.nav_coming_soon).setChecked(true);
			activity.navigationView.a().findItem(R.id.nav_theater_list).setChecked(false);
		}
		else if (tab.c() == 2) {
			activity.navigationView.a().findItem(R.id.nav_playing_now).setChecked(false);
			activity.navigationView.a().findItem(R.id.nav_coming_soon).setChecked(false);
			activity.navigationView.a().findItem(R.id.nav_theater_list).setChecked(true);
		}
		// The pager is moved only when it differs from the tab value, avoiding a redundant page
		// change.
		if (activity.viewPager.b() != tab.c()) {
			activity.viewPager.a(tab.c());
		}
	}
}
