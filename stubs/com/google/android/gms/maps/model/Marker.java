// Stand-in for Google Maps' Marker: a marker on an in-memory map; its info window is rendered through the map's adapter.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

	private final GoogleMap mMap;
	private final String mId;
	private final LatLng mPosition;
	private final BitmapDescriptor mIcon;

	/**
	 * Made by GoogleMap.addMarker, which gives ids "m0", "m1", ... per map.
	 */
	public Marker(GoogleMap map, String id, MarkerOptions options) {
		mMap = map;
		mId = id;
		mPosition = options.getPosition();
		mIcon = options.getIcon();
	}

	public String getId() {
		return mId;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	/**
	 * The image the map draws for the marker.
	 */
	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	/**
	 * Renders the window the way the map does: the map's adapter is asked for a whole window and,
	 * when it gives none, for the contents.
	 */
	public void showInfoWindow() {
		GoogleMap.InfoWindowAdapter adapter = mMap.getInfoWindowAdapter();
		if (adapter != null && adapter.getInfoWindow(this) == null) {
			adapter.getInfoContents(this);
		}
	}

	/**
	 * Does nothing here; the real marker closes its shown info window.
	 */
	public void hideInfoWindow() {
	}

	public void remove() {
		mMap.getMarkers().remove(this);
	}
}
