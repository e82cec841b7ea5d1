/*
 * Builds the info window for merchant-outlet markers on a Google map and keeps those markers.
 * addMarker places a marker for an outlet whose coordinates are non-zero, using an icon loaded
 * from the outlet's URL or a default pin, and maps the marker id to the outlet. getInfoContents
 * looks up that outlet, removes the previous route, starts a route from the last known location,
 * fills one shared view and starts a logo download. When the logo arrives, the current marker's
 * window is shown again with isRefresh set, so the filled view is reused unchanged. processFinish
 * receives the route polylines and distance text, and clicking a window opens the dialer.
 */
package com.obsavel.smilescard.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.helpers.DialogHelper;
import com.obsavel.smilescard.helpers.IOnClickListener;
import com.obsavel.smilescard.models.OutletOfMerchant;
import com.obsavel.smilescard.utilities.AsyncResponse;
import com.obsavel.smilescard.utilities.GMapV2Direction;
import com.obsavel.smilescard.utilities.StringUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SCInfoWindowAdapter implements GoogleMap.InfoWindowAdapter, AsyncResponse {
    private Context				mContext;
    private GoogleMap			mMap;
    private View 				view;
    /**
     * True only while onPostExecute re-shows the window; it makes getInfoContents return the view
     * as it is, without a new route or download, which would otherwise repeat the cycle.
     */
    private boolean 			isRefresh;
    /**
     * Marker whose window was last built; onPostExecute re-shows it after the logo loads.
     */
    private Marker 				currentMarker;
    /**
     * Route lines from the last direction request; they are removed before the next route is drawn
     * so only one route is shown.
     */
    private List<Polyline>		currentPolylines;
    
    private List<Marker> addedMarkers = null;
    
    private ImageView 	imgLogo;
    private ImageView 	btCall;
    private TextView 	tvName;
    private TextView 	tvAddress;
    private TextView 	tvPhone;
    private TextView 	tvWebsite;
    private TextView 	tvSaleTime;
    private TextView 	tvDistant;
    
    private ImageLoader  imageLoader = ImageLoader.getInstance(); // Get singleton instance

    /**
     * Keyed by Marker.getId(); this is the only link from a marker back to its outlet for the
     * window, the click handler and getOutletOfMarker.
     */
    private HashMap<String, OutletOfMerchant> outlets = new HashMap<String, OutletOfMerchant>();

    public SCInfoWindowAdapter(Context context, GoogleMap map) {
    	addedMarkers = new ArrayList<Marker>();
        mContext = context;
        mMap = map;
        
        // Inflated once and returned for every window, so each field must be set or hidden on
        // every build.
        view = LayoutInflater.from(mContext).inflate(
                R.layout.sc_outlet_map_info, null);

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
                // The outlet is fetched by the id of the clicked marker.
                OutletOfMerchant outlet = outlets.get(marker.getId());

                // With no phone the click does nothing; otherwise the map is cleared and
                // ACTION_DIAL opens the dialer with the number, but no call is placed.
                if (outlet.getPhone() != null
                        && !outlet.getPhone().equals("")) {

                    marker.hideInfoWindow();
                    mMap.clear();
                    Uri number = Uri.parse("tel:" + outlet.getPhone());
                    Intent callIntent = new Intent(
                            Intent.ACTION_DIAL, number);
                    mContext.startActivity(callIntent);
                }
            }

        });
    }

    public void animateZoomToOutlet() {
    }

    public void addMarker(final OutletOfMerchant outlet) {
        // Adds without moving the camera.
        addMarker(outlet, false);
    }

    public void addMarker(final OutletOfMerchant outlet,
            final boolean isAnimateTo) {
    	
        // A zero in either coordinate is treated as missing and the outlet gets no marker; for
        // example (10.77, 0) is skipped.
        if (outlet.getXCoordinate() != 0 && outlet.getYCoordinate() != 0) {
        	
        	final MarkerOptions markerOpts = new MarkerOptions();
        	// X is used as latitude and Y as longitude.
        	final LatLng latLng = new LatLng(outlet.getXCoordinate(), outlet.getYCoordinate());
            markerOpts.position(latLng);
            // With a marker URL, the marker is added inside the image callback, so it appears on
            // the map only after addMarker has returned.
            if (outlet.getMarker() != null && !outlet.getMarker().equals("")) {

            	imageLoader.loadImage(outlet.getMarker(), new ImageLoadingListener() {
            		BitmapDescriptor icon;
            		Marker marker;
            		
					@Override
					public void onLoadingStarted(String imageUri, View view) {}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// A failed load falls back to the default pin and then registers the
						// marker as usual.
						icon = BitmapDescriptorFactory.fromResource(R.drawable.sc_ic_pin);
						markerOpts.icon(icon);
						marker = mMap.addMarker(markerOpts);
						if(marker != null){
							addedMarkers.add(marker);
						}
						outlets.put(marker.getId(), outlet);
						if (isAnimateTo) {
	                         // Centres the outlet at zoom 15, then builds its contents directly so
	                         // the route and logo start without a tap.
	                         mMap.animateCamera(CameraUpdateFactory
	                                 .newLatLngZoom(latLng, 15));
	                         currentMarker = marker;
	                         getInfoContents(marker);
                        }

						return;
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The downloaded bitmap is used as the icon at its loaded size.
						icon = BitmapDescriptorFactory.fromBitmap(loadedImage);
						markerOpts.icon(icon);
						marker = mMap.addMarker(markerOpts);
						if(marker != null){
							addedMarkers.add(marker);
						}
						outlets.put(marker.getId(), outlet);
						if (isAnimateTo) {
	                         mMap.animateCamera(CameraUpdateFactory
	                                 .newLatLngZoom(latLng, 15));
	                         currentMarker = marker;
	                         getInfoContents(marker);
                        }
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						// A cancelled load is handled like a failure: default pin, same
						// registration.
						icon = BitmapDescriptorFactory.fromResource(R.drawable.sc_ic_pin);
						markerOpts.icon(icon);
						marker = mMap.addMarker(markerOpts);
						if(marker != null){
							addedMarkers.add(marker);
						}
						outlets.put(marker.getId(), outlet);
						if (isAnimateTo) {
	                         mMap.animateCamera(CameraUpdateFactory
	                                 .newLatLngZoom(latLng, 15));
	                         currentMarker = marker;
	                         getInfoContents(marker);
                        }
						
					}
				});
            }else{
                        // With no marker URL the default pin is used, and the marker is added
                        // before addMarker returns.
                        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.sc_ic_pin);
                        markerOpts.icon(icon);
                        
                        Marker marker = mMap.addMarker(markerOpts);
		                if(marker != null){
		                	addedMarkers.add(marker);
		                }
		                outlets.put(marker.getId(), outlet);
		                if (isAnimateTo) {
		                    mMap.animateCamera(CameraUpdateFactory
		                            .newLatLngZoom(latLng, 15));
                            currentMarker = marker;
                            getInfoContents(marker);
                        }
            }

        }
    }

    public void removeMarker(Marker marker) {
    	// Drops the mapping first so later lookups by this id find nothing.
    	outlets.remove(marker.getId());
    	marker.remove();
    }

    @Override
    public View getInfoContents(Marker marker) {
    	
    	// During the refresh in onPostExecute the already-filled view is returned.
    	if (isRefresh) {
            return view;
        }
    	
        // Populate the data from the outlet to the View components
        OutletOfMerchant outlet = outlets.get(marker.getId());
        
        // A marker without an outlet entry gets no window: it is hidden and the whole map is
        // cleared.
        if(outlet != null){
	        if(currentPolylines != null){
	        	for(int i = 0;i<currentPolylines.size();i++){
	        		currentPolylines.get(i).remove();
	        	}
	        	currentPolylines.clear();
	        }
	        
	        currentMarker = marker;
	        // Without a last known location no route is requested and an alert asks the user to
	        // check GPS; the text fields are still filled.
	        Location location = getCurrentLocation();
	        LatLng myLatLng=null;
	        if(location!=null){
	        	myLatLng = new LatLng(location.getLatitude(), location.getLongitude());
	        	// add to draw polyline
		        LatLng latLng = new LatLng(outlet.getXCoordinate(), outlet.getYCoordinate());

		        // Computes the route off the UI thread and hands the polylines and distance to
		        // processFinish through the delegate.
		        GMapV2Direction asyncTask = new GMapV2Direction();
		        asyncTask.delegate = this;
		        asyncTask.execute(myLatLng,latLng,mMap);
	        }else{
	        	DialogHelper dialog = new DialogHelper(mContext);
	        	dialog.alert(
	        			R.string.sc_activity_notification_pageTitle, 
	        			R.string.sc_ban_vui_long_xem_lai_cai_dat_gps_nul, 
	        			R.drawable.ims_ic_notice, 
	        			new IOnClickListener() {
			
							@Override
							public void onClick(DialogInterface dialog, int which) {
				            }		
						});
	        }
	        
	        tvName = ((TextView) view.findViewById(R.id.sc_outlet_info_name));
	        tvAddress = ((TextView) view.findViewById(R.id.sc_outlet_info_address));
	        tvPhone = (TextView) view.findViewById(R.id.sc_outlet_info_phone);
	        tvWebsite = (TextView) view.findViewById(R.id.sc_outlet_info_website);
	        tvSaleTime = ((TextView) view.findViewById(R.id.sc_outlet_info_sale_time));
	
	        btCall = (ImageView) view.findViewById(R.id.sc_outlet_info_phoneCall);
	
	        setTextIfExist(tvName, outlet.getOutletName());
	        setTextIfExist(tvAddress, outlet.getAddress());
	        setTextIfExist(tvPhone, outlet.getPhone());
	        setTextIfExist(tvWebsite, outlet.getWebsite());
	        setTextIfExist(tvSaleTime, outlet.getSaleTime());
	
	        imgLogo = (ImageView) view.findViewById(R.id.sc_outlet_info_logo);
	
	        // The tag carries the logo URL to DownloadImageTask, which reads it as its input and
	        // checks it again when it finishes.
	        imgLogo.setTag(outlet.getLogo());
	        // The placeholder shows until the download sets the logo or the no-image drawable.
	        imgLogo.setImageResource(R.drawable.sc_loading_image);
	
	        if (outlet.getPhone() != null
	                && !outlet.getPhone().equals("")) {
	            btCall.setVisibility(View.VISIBLE);
	        } else {
	            btCall.setVisibility(View.GONE);
	        }
	
	        // Each window build starts its own download; a stale one is dropped by the tag check
	        // in onPostExecute.
	        new DownloadImageTask().execute(imgLogo);
        }else{
        	marker.hideInfoWindow();
        	mMap.clear();
        }
        return view;
    }
    

    private Location getCurrentLocation(){
	    LocationManager locationManager;
	    String provider = null;
	    locationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
	    
	    // provider is always null at this point, so the criteria search always runs.
	    if(provider == null)
        {
            // find location provider
            Criteria crit = new Criteria();
            crit.setAltitudeRequired(false);
            crit.setBearingRequired(false);
            crit.setAccuracy(Criteria.ACCURACY_COARSE);
            crit.setCostAllowed(true);
            // Passing true restricts the search to enabled providers; with none enabled the method
            // returns null.
            provider = locationManager.getBestProvider(crit, true);
        }
	    if(provider!=null && provider.length()>0){
	    	// This may still be null if the provider has no fix yet.
	    	return locationManager.getLastKnownLocation(provider);
	    }
	    return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    private class DownloadImageTask extends AsyncTask<ImageView, Boolean, Bitmap> {
        private ImageView imageView;
        private String logoUrl;

        @Override
        protected Bitmap doInBackground(ImageView... params) {
            Bitmap b = null;
            this.imageView = params[0];

            try {
                // The tag is read here and kept so onPostExecute can compare it with the view's
                // tag when the task ends.
                logoUrl = (String) imageView.getTag();

                // A null or empty URL skips the download; the null result leads to the no-image
                // drawable.
                if (!StringUtilities.IsNullOrEmpty(logoUrl)) {
                    b = downloadImage(logoUrl);
                    return b;
                }
            } catch (IOException e) {
            }

            return b;
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {

        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A tag other than the one this task read means another window was built since; that
            // window's own task fills the shared view.
            if (logoUrl != imageView.getTag()) {
                return;
            }
            if (result != null) {
                imageView.setImageBitmap(result);
            } else {
                imageView.setImageResource(R.drawable.sc_no_image);
            }

            // The map draws a window as a snapshot, so it must be shown again for the new logo to
            // appear; isRefresh stays set only for that call.
            if (currentMarker != null) {
                isRefresh = true;
                currentMarker.showInfoWindow();
                isRefresh = false;
            }
        }

        /**
         * Plain GET decoded straight from the stream; data that is not an image decodes to null.
         */
        private Bitmap downloadImage(String urlString) throws IOException {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();

            InputStream is = conn.getInputStream();

            Bitmap bmImg = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
            return bmImg;
        }
    }

    /**
     * Null or empty text hides the field instead of showing a blank line. The view is shared by
     * every outlet, so other text shows the field again.
     */
    private void setTextIfExist(TextView tv, String text) {
        if (StringUtilities.IsNullOrEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        }
    }

    public Marker getCurrentMarker (){
    	return currentMarker;
    }
    
    /**
     * Lists the markers this adapter has added, including ones passed to removeMarker.
     */
    public List<Marker> getCurrentDrawList (){
    	return addedMarkers;
    }
    
    public OutletOfMerchant getOutletOfMarker(Marker marker){
    	return outlets.get(marker.getId());
    }
    
	@Override
	public void processFinish(List<Polyline> output,String sInfoDistant) {
		try{
			currentPolylines = output;
			tvDistant = ((TextView) view.findViewById(R.id.sc_outlet_info_distanct));
			setTextIfExist(tvDistant, sInfoDistant);
		}catch(Exception ex){
			
		}
		
	}
}
