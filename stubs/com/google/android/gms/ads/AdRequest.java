// Stand-in for Google Mobile Ads' AdRequest: a request with nothing in it; no network.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
