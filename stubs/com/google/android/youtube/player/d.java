// Stand-in for the YouTube Android player (named d, as the app's files call it): a(videoId) cues
// the video, and the player fragment's view shows the cued id.
package com.google.android.youtube.player;

import android.widget.TextView;

public class d {

	public String videoId;

	/** The player fragment's view, set once the fragment has made it. */
	TextView view;

	public void a(String videoId) {
		this.videoId = videoId;
		show();
	}

	void show() {
		if (view != null && videoId != null) {
			view.setText("Video: " + videoId);
		}
	}
}
