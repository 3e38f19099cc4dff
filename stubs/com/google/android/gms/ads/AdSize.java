// Stand-in for Google Mobile Ads' AdSize: the banner sizes the app picks, by their height in dp
// (the screens lay the banner out at full width).
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize(50);
	public static final AdSize SMART_BANNER = new AdSize(50);

	public final int height;

	private AdSize(int height) {
		this.height = height;
	}
}
