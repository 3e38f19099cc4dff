/*
 * Handler that shows or hides the fragment's loading overlay in response to messages. A message
 * with what 1 shows the progress bar and a two-line please-wait text. A message with what 2 hides
 * them and stops the refresh indicator. Other codes are ignored.
 */
package id.co.selvatro.android.ui.listing;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import id.co.selvatro.android.R;

final class ProgressHandler extends Handler {
	final TheaterListFragment fragment;

	ProgressHandler(TheaterListFragment f) {
		super();
		this.fragment = f;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Messages can arrive after the fragment has left its activity, and getResources fails on
		// a detached fragment, so those messages are dropped.
		if (fragment.getActivity() != null && fragment.isAdded()) {
			if (msg.what == 1) {
				LinearLayout layoutProgress = (LinearLayout) fragment.rootView.findViewById(R.id.lin_progress_bar);
				ProgressBar progressBar = (ProgressBar) fragment.rootView.findViewById(R.id.downloadProgressBar);
				TextView loadingTextView = (TextView) fragment.rootView.findViewById(R.id.downloadTextView);

				// Brought to the front so the overlay draws above its siblings.
				layoutProgress.bringToFront();
				layoutProgress.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				loadingTextView.setVisibility(View.VISIBLE);
				loadingTextView.setText(
						fragment.getResources().getString(R.string.please_wait)
								+ "\n" + fragment.getResources().getString(R.string.loading_data) + "...");
			} else if (msg.what == 2) {
				LinearLayout layoutProgress = (LinearLayout) fragment.rootView.findViewById(R.id.lin_progress_bar);
				ProgressBar progressBar = (ProgressBar) fragment.rootView.findViewById(R.id.downloadProgressBar);
				TextView loadingTextView = (TextView) fragment.rootView.findViewById(R.id.downloadTextView);

				layoutProgress.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				loadingTextView.setVisibility(View.GONE);

				// Stops the pull-to-refresh spinner now that loading is done.
				fragment.refreshLayout.setRefreshing(false);
			}
		}
	}
}
