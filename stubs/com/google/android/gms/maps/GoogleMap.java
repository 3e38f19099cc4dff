// Stand-in for Google Maps' GoogleMap, as a plain renderer: it keeps the markers and camera it is
// given and writes them into the map fragment's text view, so the screen shows where the map is
// and what it marks.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private LatLng target;
	private float zoom;

	private final UiSettings uiSettings = new UiSettings();

	/** The fragment's view, set once SupportMapFragment has made it. */
	TextView view;

	/** The stand-in draws one kind of map and no location layer. */
	public void setMapType(int mapType) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void clear() {
		markers.clear();
		show();
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
		show();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		zoom = update.zoom;
		show();
	}

	/** The camera moves at once; the callback hears it finished. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	void show() {
		if (view == null) {
			return;
		}
		StringBuilder text = new StringBuilder("Map");
		if (target != null) {
			text.append(": ").append(target.latitude).append(", ").append(target.longitude)
					.append(" zoom ").append(zoom);
		}
		for (MarkerOptions marker : markers) {
			text.append("\n").append(marker.title);
		}
		view.setText(text);
	}
}
