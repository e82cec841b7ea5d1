/*
 * Wraps the system LocationManager to say whether GPS is on and to read the last known position
 * without starting updates.
 */
package com.obsavel.smilescard.helpers;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

public class GPSHelper {
	private LocationManager locationManager;

	public GPSHelper(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean checkGPSEnable() {
		// Only the GPS provider counts; network location being on still gives false.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Last known location of the best enabled provider; null when there is none or no fix yet.
	 */
	public Location getMyLocation(Context context) {
		// The true flag limits the choice to enabled providers, and an empty Criteria asks nothing
		// of accuracy or power.
		String provider = locationManager.getBestProvider(new Criteria(), true);
		return provider == null ? null : locationManager.getLastKnownLocation(provider);
	}
}
