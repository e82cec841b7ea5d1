// Stand-in for Google Maps' GoogleMap: keeps markers, polylines, camera, settings and listeners in memory.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Polyline> mPolylines = new ArrayList<Polyline>();
	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 0);
	private int mNextMarkerId;
	private boolean mMyLocationEnabled;
	private InfoWindowAdapter mInfoWindowAdapter;
	private OnMapClickListener mOnMapClickListener;
	private OnInfoWindowClickListener mOnInfoWindowClickListener;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, "m" + mNextMarkerId++, options);
		mMarkers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(this, options);
		mPolylines.add(polyline);
		return polyline;
	}

	public void clear() {
		mMarkers.clear();
		mPolylines.clear();
	}

	/**
	 * Moves at once; a zoomless update keeps the current zoom.
	 */
	public void animateCamera(CameraUpdate update) {
		mCamera = new CameraPosition(update.target, update.zoom == null ? mCamera.zoom : update.zoom);
	}

	public CameraPosition getCameraPosition() {
		return mCamera;
	}

	public void setMyLocationEnabled(boolean enabled) {
		// Only stores the flag; Google Maps shows the location layer and throws SecurityException
		// without location permission.
		mMyLocationEnabled = enabled;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public InfoWindowAdapter getInfoWindowAdapter() {
		return mInfoWindowAdapter;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		// Never read in this class, so no map tap reaches the listener; Google Maps calls it on
		// taps.
		mOnMapClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		// Likewise never called here; Google Maps calls it when an info window is tapped.
		mOnInfoWindowClickListener = listener;
	}

	/**
	 * The markers on the map, in the order they were added (Marker.remove and clear take them off).
	 */
	public List<Marker> getMarkers() {
		return mMarkers;
	}

	/**
	 * The polylines on the map, in the order they were added.
	 */
	public List<Polyline> getPolylines() {
		return mPolylines;
	}
}
