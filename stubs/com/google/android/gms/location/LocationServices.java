// Stand-in for Google Play services' LocationServices and its fused location provider. The
// location is handed on to the platform LocationManager of the client's context: the newest last
// known location of its enabled providers first, then their updates on the main thread, until the
// client disconnects.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {

	public static final Api API = new Api();

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static class FusedLocationProviderApi {

		public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
				final LocationListener listener) {
			LocationManager manager = (LocationManager) client.getContext().getSystemService(
					Context.LOCATION_SERVICE);
			Location newest = null;
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (newest == null || last.getTime() > newest.getTime())) {
					newest = last;
				}
			}
			if (newest != null) {
				listener.onLocationChanged(newest);
			}
			// The listener may have disconnected the client on that first fix.
			if (!client.isConnected()) {
				return;
			}
			android.location.LocationListener forward = new android.location.LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					if (client.isConnected()) {
						listener.onLocationChanged(location);
					}
				}
			};
			// The passive provider only repeats the other providers' fixes.
			for (String provider : manager.getProviders(true)) {
				if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
					manager.requestLocationUpdates(provider, 0, 0, forward, Looper.getMainLooper());
				}
			}
			client.locationListeners.add(forward);
		}
	}
}
