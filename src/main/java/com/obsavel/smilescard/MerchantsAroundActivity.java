/*
 * Shows outlets of merchants near the device's last known location on a map. Each onResume checks
 * Google Play services, finds the map fragment, configures the map, reads the last known location
 * from the best enabled provider and zooms there. When a location is found it starts a background
 * search with radius 2 around it. Outlets that come back are added as markers on the UI thread
 * through the info window adapter, and each failure becomes a toast. Without a map or a location,
 * no search is made.
 */
package com.obsavel.smilescard;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.obsavel.smilescard.adapters.SCInfoWindowAdapter;
import com.obsavel.smilescard.helpers.MerchantHelper;
import com.obsavel.smilescard.models.OutletOfMerchant;
import com.obsavel.smilescard.webservices.SoapMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker;

import java.util.List;

@EActivity(R.layout.sc_merchants_around)
public class MerchantsAroundActivity extends SherlockFragmentActivity implements GoogleMap.OnMapClickListener{
	private GoogleMap map;
	private SupportMapFragment supportMapFragment;
	/**
	 * Request code given to the Google Play services error dialog.
	 */
	final int RQS_GooglePlayServices = 1;
	private SCInfoWindowAdapter mAdapter;
	/**
	 * Created in setupDectectLocation; getBestProvider and getCurrentLocation depend on it being
	 * set first.
	 */
	LocationManager locationManager;
	/**
	 * Null when no provider is enabled or the provider has no cached fix; onResume searches only
	 * when it is set.
	 */
	private Location myLocation;

	public MerchantsAroundActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so the no-title request
		// comes before super.onCreate.
		getSherlock().requestFeature((int) com.actionbarsherlock.view.Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Sets up the map: my-location layer, click listener, compass and the info window adapter
	 * that holds the outlet markers.
	 */
	void setupMap() {
		// A null map leaves the adapter unset, and setupDectectLocation then does nothing.
		map = supportMapFragment.getMap();
		if (map != null) {
	    	map.setMyLocationEnabled(true);
	    	map.setOnMapClickListener(this);
	    	map.getUiSettings().setCompassEnabled(true);
	    	mAdapter = new SCInfoWindowAdapter(MerchantsAroundActivity.this, map);
			map.setInfoWindowAdapter(mAdapter);
		}
	}
	
	/**
	 * Reads the location once per call and zooms to it at level 16; it never waits for a fresh
	 * fix.
	 */
	void setupDectectLocation() {
		if (map != null) {
			// Get the location manager
			locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			myLocation = getCurrentLocation();
			if (myLocation != null) {
					CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), 
																				myLocation.getLongitude()), 16f);
					map.animateCamera(update);
			} else {
					// Shown both when no provider is enabled and when the provider has no last
					// known location.
					Toast.makeText(this, R.string.your_gps_is_disabled, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * The method use to make the google map license display on the device.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.sc_merchants_around_menu, menu);
		return true;
	}

	/**
	 * The method use to make the view google map license layout
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.sc_menu_google_legal_notices: {
			String LicenseInfo = GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(getApplicationContext());
			AlertDialog.Builder LicenseDialog = new AlertDialog.Builder(MerchantsAroundActivity.this);
			LicenseDialog.setTitle("Legal Notices");
			LicenseDialog.setMessage(LicenseInfo);
			LicenseDialog.show();
			return true;
		}
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		if (resultCode == ConnectionResult.SUCCESS) {
			// Get supportManager from this version android
			supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.sc_merchants_around_map_fragment);
			setupMap();
			setupDectectLocation();
			// Load merchant around after get current location device
			if (myLocation != null) {
				// Latitude is passed as xPoint and longitude as yPoint, with radius 2 passed
				// unchanged to the service.
				loadMerchantAround(myLocation.getLatitude(), myLocation.getLongitude(), 2);
			}
		} else {
			GooglePlayServicesUtil.getErrorDialog(resultCode, this, RQS_GooglePlayServices).show();
		}
	}
	
	@Override protected void onStop() {
	    super.onStop();
	  }

	@Override
	public void onMapClick(LatLng latLng) {
		// Recentres on the tapped point and keeps the current zoom.
		map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
	}

	/**
     * Load all outlet of merchants around the given point, this function is called in 'onResume' function
     */
	@Background
	void loadMerchantAround(double xPoint, double yPoint, int radius) {
		// Any exception thrown during the call or parsing ends in the generic error toast instead
		// of escaping the background thread.
		try {
			MerchantHelper helper = new MerchantHelper(MerchantsAroundActivity.this);
			WebServiceInvoker.SoapResult soapResult = helper.searchOutletsAround(xPoint, yPoint, radius);
			// Messages other than the four checked here produce neither markers nor a toast.
			if (soapResult.getMessage() == SoapMessage.SUCCESSFULL) {
				List<OutletOfMerchant> outlets = soapResult.toSCParser().toList(OutletOfMerchant.class);
				if (outlets != null) {
					addMakers(outlets);
				}
			} else if (soapResult.getMessage() == SoapMessage.RESULT_PARSE_ERROR) {
				showMessage(R.string.tqs_global_parseWsResultFailed);
			} else if (soapResult.getMessage() == SoapMessage.PARAMETER_INVALID) {
				showMessage(R.string.tqs_global_parameterWsInvalid);
			} else if (soapResult.getMessage() == SoapMessage.CONNECT_FAILED) {
				showMessage(R.string.tqs_global_networkConnectionFailed);
			}
		} catch(Exception e) {
			showMessage(R.string.tqs_global_error);
		}
	}

	@UiThread
	void addMakers(List<OutletOfMerchant> outlets) {
		// The adapter is created together with a non-null map in setupMap, so this check also
		// guards the mAdapter access.
		if (map != null) {
			for (OutletOfMerchant item : outlets) {
				mAdapter.addMarker(item);
			}
		}
	}
	
	@UiThread
	void showMessage(int messageId) {
		Toast.makeText(MerchantsAroundActivity.this, messageId, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Cached provider name; once it is non-null it is reused for the life of the activity, while a
	 * null result is looked up again on the next call.
	 */
	private String bestLocationProvider = null;
	
	private String getBestProvider() {
		if (bestLocationProvider == null) {
			// Init criteria to find BestProve
	        Criteria criteria = new Criteria();
	        criteria.setAltitudeRequired(false);
	        criteria.setBearingRequired(false);
	        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
	        criteria.setCostAllowed(true);
	        // With enabledOnly set to true, only enabled providers are considered, so the result
	        // is null when none matches.
	        bestLocationProvider = locationManager.getBestProvider(criteria, true);
		}
        return bestLocationProvider;
	}
	
	/**
	 * Returns the last known location of the best enabled provider,
	 * or null (with a hint to check the GPS settings) if no provider is available.
	 */
	private Location getCurrentLocation() {
		Location location = null;
		String provider = getBestProvider();
		// A null or empty provider name shows a settings hint; the caller then shows its own toast
		// as well, because the location stays null.
		if (provider != null && provider.length() > 0) {
			// This can still return null when the provider has no cached fix.
			location = locationManager.getLastKnownLocation(provider);
		} else {
			Toast.makeText(this, R.string.sc_ban_vui_long_xem_lai_cai_dat_gps, Toast.LENGTH_LONG).show();
		}
		return location;
	}
}
