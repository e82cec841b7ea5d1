/*
 * Shows one merchant's outlets as markers on a full-screen map and centres it on outlet
 * coordinates kept in the session. onCreate reads the merchant ID from the launching intent and
 * the coordinates from Sessions. Each onResume finds the map fragment, checks Google Play
 * services, starts the background outlet load, configures the map and zooms to the stored point.
 * LoadListOutlet calls the merchant web service off the UI thread and passes the parsed outlets to
 * renderOutletsList on the UI thread, which adds them through the info window adapter that
 * setupMap created. Failures become toasts, and map taps recentre the camera.
 */
package com.obsavel.smilescard;

import android.app.AlertDialog;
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
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.obsavel.smilescard.adapters.SCInfoWindowAdapter;
import com.obsavel.smilescard.helpers.MerchantHelper;
import com.obsavel.smilescard.models.OutletOfMerchant;
import com.obsavel.smilescard.utilities.Sessions;
import com.obsavel.smilescard.webservices.SoapMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker;

import java.util.ArrayList;

@EActivity(R.layout.sc_merchants_around)
public class MerchantDetailMapFullScreen extends SherlockFragmentActivity implements GoogleMap.OnMapClickListener{
    /**
     * Request code given to the Google Play services error dialog when services are unavailable.
     */
    final int RQS_GooglePlayServices = 1;
    private SupportMapFragment supportMapFragment;
    private GoogleMap map;
    /**
     * Used as the latitude of the camera target; together with yCoordinate, a value of zero means
     * no stored position.
     */
    private double xCoordinate;
    /**
     * Used as the longitude of the camera target.
     */
    private double yCoordinate;
    private SCInfoWindowAdapter mAdapter;
    private String merchantId;
    private Sessions session;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is absent; the value is passed unchanged to getOutletsByMerchant.
        merchantId = this.getIntent().getStringExtra("MerchantID");
        session = Sessions.getInstance(this);
        // Read coordinates from session
        xCoordinate = session.get("OutletXCoordinate", 0f);
        yCoordinate = session.get("OutletYCoordinate", 0f);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	// We need a FragmentManager from FragmentActivity so use supportMapFragment
        supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.sc_merchants_around_map_fragment);
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		// The outlet load and the map setup run only when services report SUCCESS; any other code
		// gets the platform's error dialog instead.
		if (resultCode == ConnectionResult.SUCCESS) {
			LoadListOutlet();
			setupMap();
			// Either coordinate being zero skips the zoom; for example (10.5, 0) leaves the camera
			// where it is.
			if(xCoordinate != 0 && yCoordinate != 0){
				// Zoom level 14 centred on the stored outlet position.
				CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(xCoordinate, yCoordinate), 14f);
				map.animateCamera(update);
			}
		} else {
			GooglePlayServicesUtil.getErrorDialog(resultCode, this, RQS_GooglePlayServices).show();
		}
    }
    
    @AfterViews
    void initView(){
    	// Runs after the layout is injected, so the action bar exists and can be hidden for the
    	// full-screen view.
    	this.getSupportActionBar().hide();
    }
        
    /**
     * Sets up the map: my-location layer, click listener, compass and the info window adapter
     * that holds the outlet markers.
     */
    void setupMap(){
    	// getMap can return null when the map is not ready; in that case no listener, compass or
    	// adapter is set on this pass.
    	map = supportMapFragment.getMap();
        if (map != null) {
        	map.setMyLocationEnabled(true);
        	map.setOnMapClickListener(this);
        	map.getUiSettings().setCompassEnabled(true);
        	// renderOutletsList adds markers through this adapter, so it has to exist before the
        	// background load delivers its outlets.
        	mAdapter = new SCInfoWindowAdapter(this, map);
        	map.setInfoWindowAdapter(mAdapter);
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
			// The license text comes from Google Play services and is shown as the dialog message.
			String LicenseInfo = GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(getApplicationContext());
			AlertDialog.Builder LicenseDialog = new AlertDialog.Builder(MerchantDetailMapFullScreen.this);
			LicenseDialog.setTitle("Legal Notices");
			LicenseDialog.setMessage(LicenseInfo);
			LicenseDialog.show();
			return true;
		}
    	}
		// Items other than legal notices fall through to the superclass.
		return super.onMenuItemSelected(featureId, item);
    }

	@Override
	public void onMapClick(LatLng latLng) {
		// newLatLng moves only the centre, so the current zoom level is kept.
		map.animateCamera(CameraUpdateFactory.newLatLng(latLng));
	}
	
	@Background
	void LoadListOutlet(){
		// Runs on a background thread through the @Background annotation, so the web service call
		// does not block the UI.
		MerchantHelper helper = new MerchantHelper(MerchantDetailMapFullScreen.this);
    	WebServiceInvoker.SoapResult result = helper.getOutletsByMerchant(merchantId);
    	// Message values are compared by identity; messages other than the four handled here end
    	// the load without markers or a toast.
    	if(result.getMessage() == SoapMessage.SUCCESSFULL){
    		// The parsed list can be null, which renderOutletsList treats as no outlets.
    		ArrayList<OutletOfMerchant> outlets = result.toSCParser().toList(OutletOfMerchant.class);
    		renderOutletsList(outlets);
    	} else{
    		if (result.getMessage() == SoapMessage.CONNECT_FAILED) {
				showMessage(R.string.tqs_global_networkConnectionFailed);
			} else if (result.getMessage() == SoapMessage.PARAMETER_INVALID) {
				showMessage(R.string.tqs_global_parameterWsInvalid);
			} else if (result.getMessage() == SoapMessage.RESULT_PARSE_ERROR) {
				showMessage(R.string.tqs_global_parseWsResultFailed);
			}
    	}
	}
	
    /**
     * Get outlet lists has merchantID is current merchantID and update to view, this function is called in 'LoadListOutlet' function
     */
	@UiThread
    void renderOutletsList(ArrayList<OutletOfMerchant> outlets) {
		// A null list adds nothing and shows no message.
		if (outlets != null) {
			for (OutletOfMerchant item : outlets) {
				mAdapter.addMarker(item);
			}
		}
    }
	
	@UiThread
	void showMessage(int messageId) {
		// Marked @UiThread so the background load can report errors; the string resource ID is
		// resolved by Toast.
		Toast.makeText(MerchantDetailMapFullScreen.this, messageId, Toast.LENGTH_LONG).show();
	}
}
