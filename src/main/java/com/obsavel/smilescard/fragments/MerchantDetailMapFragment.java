/*
 * Shows a merchant's outlets as markers on a Google map of fixed height, and moves to an outlet
 * when a row of the shared list adapter is clicked. newInstance hands in the ItemAdapter of outlet
 * items and a flag. onResume sets up the map once Play Services is available and, if the flag is
 * set, draws markers from that adapter through SCInfoWindowAdapter. Clicks read the same adapter,
 * pan the camera, find the drawn marker at equal coordinates and open its info window. Drawing and
 * clicks both write the chosen outlet's coordinates into Sessions.
 */
package com.obsavel.smilescard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.adapters.SCInfoWindowAdapter;
import com.obsavel.smilescard.adapters.items.OutletOfMerchantItem;
import com.obsavel.smilescard.models.OutletOfMerchant;
import com.obsavel.smilescard.utilities.Sessions;

import greendroid.widget.ItemAdapter;

import java.util.List;

public class MerchantDetailMapFragment extends SupportMapFragment implements AdapterView.OnItemClickListener {
	
	/**
	 * Null until setupMap succeeds; onItemClick does nothing while it is null.
	 */
	private GoogleMap myMap;
	
	private SCInfoWindowAdapter scInfoWindowAdapter;
	
	private List<Marker> markers;
	
	/**
	 * When true, onResume draws the markers right after the map is first set up; otherwise drawing
	 * waits for a call to renderOutletsMarkers.
	 */
	private boolean onResume;
	
	private ItemAdapter adapter;
	
	final int RQS_GooglePlayServices = 1;
	
	/**
	 * Set only when Play Services was available, so setupMap is tried again on every resume until
	 * then.
	 */
	private boolean mapInitialized;
	
	public static MerchantDetailMapFragment newInstance(ItemAdapter adapter, boolean onResume) {
		MerchantDetailMapFragment frag = new MerchantDetailMapFragment();
		frag.adapter = adapter;
		frag.onResume = onResume;
		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		// Width fills the parent; height comes from a dimension resource, cut to whole pixels by
		// the int cast.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.sc_merchant_detail_map_height));
		v.setLayoutParams(params);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (myMap != null) {
			// The clicked position is used as the adapter index unchanged.
			OutletOfMerchantItem outletItem = (OutletOfMerchantItem) adapter.getItem(position);
			OutletOfMerchant outlet = (OutletOfMerchant) outletItem.getTag();
			// X is used as latitude and Y as longitude, the same pairing the marker match below
			// compares.
			CameraUpdate camUpadte = CameraUpdateFactory.newLatLng(new LatLng(outlet.getXCoordinate(), outlet.getYCoordinate()));
			myMap.animateCamera(camUpadte);

			Marker selectedMarker = null;
			
			markers = scInfoWindowAdapter.getCurrentDrawList();
			
			// Markers are matched by exact equality of both coordinates; the first match wins, and
			// with no match no info window opens.
			for (int i = 0; i < markers.size(); i++) {
				Marker marker = markers.get(i);
				OutletOfMerchant markerOutlet = scInfoWindowAdapter.getOutletOfMarker(marker);

				if (outlet.getXCoordinate() == markerOutlet.getXCoordinate()

				&& outlet.getYCoordinate() == markerOutlet.getYCoordinate()) {
					selectedMarker = marker;

					break;
				}
			}

			if (selectedMarker != null) {

				selectedMarker.showInfoWindow();
			}

			// Stored as float, so the session keeps the last clicked outlet's coordinates.
			Sessions session = Sessions.getInstance(getActivity());

			session.put("OutletXCoordinate", (float) outlet.getXCoordinate());

			session.put("OutletYCoordinate", (float) outlet.getYCoordinate());
			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// After a successful setup, later resumes skip this block, so it never draws the markers a
		// second time.
		if (!mapInitialized) {
			setupMap();
			if (onResume) {
				renderOutletsMarkers();
			}
		}
	}
	
	public void renderOutletsMarkers() {
		// Returns early before the map is set up, or when the adapter is missing or holds no
		// outlets.
		if (scInfoWindowAdapter == null || adapter == null || adapter.getCount() <= 0) {
			return;
		}
		
		boolean firstOutlet = true;
		
		for (int i = 0; i < adapter.getCount(); i++) {
			
			OutletOfMerchantItem outletItem = (OutletOfMerchantItem) adapter.getItem(i);
			OutletOfMerchant outlet = (OutletOfMerchant) outletItem.getTag();
			
			// An outlet with either coordinate exactly 0 is skipped, e.g. (1.3, 0) gets no marker.
			if (outlet.getXCoordinate() != 0 && outlet.getYCoordinate() != 0) {// add marker for those have coordinates

				// Only the first outlet that gets a marker is saved to the session, with its
				// marker, and added with the true flag.
				if (firstOutlet) {
					firstOutlet = false;

					Sessions session = Sessions.getInstance(getActivity());

					session.put("OutletXCoordinate", (float) outlet.getXCoordinate());

					session.put("OutletYCoordinate", (float) outlet.getYCoordinate());

					session.put("OutletMarker", outlet.getMarker());

					scInfoWindowAdapter.addMarker(outlet, true);

				} else {

					scInfoWindowAdapter.addMarker(outlet);

				}

			}
			
		}
		
	}
	
	void setupMap() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

		if (resultCode == ConnectionResult.SUCCESS) {
			myMap = this.getMap();
			myMap.getUiSettings().setZoomControlsEnabled(false);
			myMap.getUiSettings().setCompassEnabled(true);
			myMap.setMyLocationEnabled(true);

			scInfoWindowAdapter = new SCInfoWindowAdapter(getActivity(), myMap);
			myMap.setInfoWindowAdapter(scInfoWindowAdapter);
			
			mapInitialized = true;
		}
		else {
			// Shows the Play Services error dialog with request code 1; mapInitialized stays
			// false, so this repeats on each resume.
			GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), RQS_GooglePlayServices).show();
		}
	}

	public GoogleMap getMyMap() {
		return myMap;
	}

	public SCInfoWindowAdapter getScInfoWindowAdapter() {
		return scInfoWindowAdapter;
	}

	public void setScInfoWindowAdapter(SCInfoWindowAdapter scInfoWindowAdapter) {
		this.scInfoWindowAdapter = scInfoWindowAdapter;
	}
	
}
