// Stand-in for Google Maps' UiSettings: the map's control switches, kept in memory.
package com.google.android.gms.maps;

public class UiSettings {

	private boolean mCompassEnabled = true;
	private boolean mZoomControlsEnabled = true;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		// Only stored here; no control is shown or hidden.
		mCompassEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
	}
}
