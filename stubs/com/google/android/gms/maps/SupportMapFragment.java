// Stand-in for Google Maps' SupportMapFragment: a support Fragment with a plain view and one in-memory map.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMap mMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// An empty FrameLayout; the real fragment's view draws the map.
		return new FrameLayout(getActivity());
	}

	public GoogleMap getMap() {
		if (mMap == null) {
			mMap = new GoogleMap();
		}
		return mMap;
	}
}
