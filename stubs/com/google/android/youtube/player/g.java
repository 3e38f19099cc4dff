// Stand-in for the YouTube Android player's support fragment (named g, as the app's files call
// it): a(developerKey, listener) keeps the listener, and when the fragment starts the listener
// gets the player, whose cued video id the fragment's text view shows.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class g extends Fragment {

	private final d player = new d();
	private e listener;
	private boolean restored;

	public void a(String developerKey, e listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restored = savedInstanceState != null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		player.view = new TextView(getActivity());
		player.show();
		return player.view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		player.view = null;
	}

	/** The listener hears once, on the first start. */
	@Override
	public void onStart() {
		super.onStart();
		if (listener != null) {
			e ready = listener;
			listener = null;
			ready.a(player, restored);
		}
	}
}
