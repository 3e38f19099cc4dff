// Stand-in for Google Maps' MarkerOptions: where a marker goes and its title, which the map
// stand-in shows; the snippet and icon are not drawn.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	public LatLng position;
	public String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
