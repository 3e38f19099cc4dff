// Stand-in for the YouTube Android player's initialization listener (named e, as the app's
// files call it): a() when the player cannot start, a(player, wasRestored) when it is ready.
package com.google.android.youtube.player;

public interface e {
	void a();

	void a(d player, boolean wasRestored);
}
