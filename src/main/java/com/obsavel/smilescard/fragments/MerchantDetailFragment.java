/*
 * Shows one merchant's details, the list and map of its outlets, and a scrolling strip of its
 * promotions. Each onResume fills the text views, builds a fresh list adapter, starts a background
 * fetch of outlets, and swaps in a new map fragment that shares that adapter. A successful outlet
 * fetch starts a second background fetch for promotions. Each fetch posts its results back to
 * UI-thread methods, which fill the adapter and ask the map to redraw markers, or build the
 * marquee views. Only a subset of the merchant's fields is kept across recreation through the
 * saved-state bundle.
 */
package com.obsavel.smilescard.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obsavel.smilescard.MerchantDetailMapFullScreen_;
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.SCTabsBaseActivity;
import com.obsavel.smilescard.adapters.items.OutletOfMerchantItem;
import com.obsavel.smilescard.helpers.MerchantHelper;
import com.obsavel.smilescard.helpers.PromotionHelper;
import com.obsavel.smilescard.models.Merchant;
import com.obsavel.smilescard.models.OutletOfMerchant;
import com.obsavel.smilescard.models.Promotion;
import com.obsavel.smilescard.utilities.MarqueeLayout;
import com.obsavel.smilescard.webservices.SoapMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker;

import greendroid.widget.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

@EFragment(R.layout.sc_fragment_merchant_detail)
public class MerchantDetailFragment extends SherlockFragment implements
		OnBackPressedListener {

	/**
	 * Set once the views are bound. Used as the width of the blank spacer views at each end of the
	 * marquee, so the text is padded by a full screen width on both sides.
	 */
	private int screenWidth;
	private MerchantDetailMapFragment mapFragment; // the fragment containing the merchant outlets map

	/* ==============================================================================
	 * PUBLIC CONSTANTS
	 * ==============================================================================
	 */
	public static final String OutletMarker			= "OutletMarker";
	public static final String OutletXCoordinate	= "OutletXCoordinate";
	public static final String OutletYCoordinate	= "OutletYCoordinate";
	
	/**
	 * Tag under which the map fragment is added, so setupMap can find and replace the one added on
	 * an earlier resume.
	 */
	private static final String MAP_TAG = "MAP";
	
	/* ==============================================================================
	 * FIELDS - SCREEN VIEWS
	 * ==============================================================================
	 */
	@ViewById(R.id.progress_bar_container)
	RelativeLayout progressBarContainer;
	
	@ViewById(R.id.sc_mer_detail_list_outlets)
	ListView listviewOutlets;

	@ViewById(R.id.sc_mer_detail_name)
	TextView tvMerchantName;
	
	@ViewById(R.id.sc_mer_detail_phoneCall)
	ImageView btCall;

	@ViewById(R.id.sc_mer_detail_logo)
	ImageView imgMerchantLogo;

	@ViewById(R.id.sc_mer_detail_phone)
	TextView tvMerchantPhone;

	@ViewById(R.id.sc_mer_detail_sale_time)
	TextView tvMerchantSaleTime;

	@ViewById(R.id.sc_mer_detail_transactionNumber)
	TextView tvTransactionNumber;
	
	@ViewById(R.id.sc_fragment_merchantList_scrollviewMarquee)
	MarqueeLayout scrollViewMarquee;
	
	@ViewById(R.id.sc_mer_detail_website)
	TextView tvMerchantWebsite;
	
	@ViewById(R.id.sc_detail_map_container)
	RelativeLayout mapContainer;

	@ViewById(R.id.sc_fragment_merchantList_marqueeLayout)
	LinearLayout marqueeLayout;
	
	/**
	 * Rebuilt on every onResume and handed to the map fragment, so the list and the map read the
	 * same instance.
	 */
	ItemAdapter mAdapter;
	
	protected Merchant mMerchant;
	
	boolean outletsMarkersRendered = false;
	
	
	/* =======================================================================================
	 * PUBLIC METHODS
	 * =======================================================================================
	 */
	public static MerchantDetailFragment_ newInstance(Merchant p) {
		// The merchant is set directly on the field, not through an arguments bundle. After the
		// fragment is recreated, mMerchant comes back only through onSaveInstanceState and
		// restoreMerchant.
		MerchantDetailFragment_ detail = new MerchantDetailFragment_();
		detail.mMerchant = p;
		return detail;
	}
	
	
	/* =======================================================================================
	 * ANDROID FUNCTIONS, Event Handlers
	 * =======================================================================================
	 */
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bundle is non-null only when the fragment is being recreated, and then the field set
        // by newInstance is gone. The merchant is rebuilt from the saved strings before onResume
        // reads it.
        if (savedInstanceState != null) {
        	restoreMerchant(savedInstanceState);
        }
    }
	
	@AfterViews
	void afterViews(){
		// Measured here, before any marquee spacer is built, because
		// TextViewCreater.createMarqueeSpace reads screenWidth.
		screenWidth = getScreenWidth();
		
		btCall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
		            // ACTION_DIAL opens the dialer with the number filled in rather than placing
		            // the call. If no app handles it, the catch logs the error and shows it in a
		            // toast.
		            Uri number = Uri.parse("tel:" + mMerchant.getPhone());
		            Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
		            startActivity(callIntent);
		         } catch (ActivityNotFoundException activityException) {
		            Log.e("Calling a Phone Number", "Call failed", activityException);
		            Toast.makeText(getActivity(), activityException.toString(), Toast.LENGTH_LONG).show();
		        }
			}
		});
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
    }
	
	/**
	 * Reads the same keys that onSaveInstanceState writes. Total transactions are not saved, so
	 * the rebuilt merchant has no value for it, and setMerchantDetail leaves the transaction line
	 * as it is.
	 */
	protected void restoreMerchant(Bundle savedInstanceState) {
		String id = savedInstanceState.getString("merchantId");
		String logo = savedInstanceState.getString("logo");
		String name = savedInstanceState.getString("merchantName");
		String saleTime = savedInstanceState.getString("salesTime");
		String website = savedInstanceState.getString("webSite");
		String phone = savedInstanceState.getString("phone");
		this.mMerchant = new Merchant();
		this.mMerchant.setMerchantID(id);
		this.mMerchant.setLogo(logo);
		this.mMerchant.setMerchantName(name);
		this.mMerchant.setSalesTime(saleTime);
		this.mMerchant.setWebSite(website);
		this.mMerchant.setPhone(phone);
	}
	
	/**
	 * Does nothing if mMerchant is null. Each field goes through a string resource used as a
	 * format pattern, with the merchant value as its single argument.
	 */
	void setMerchantDetail(){
		if(mMerchant != null){
			ImageLoader.getInstance().displayImage(mMerchant.getLogo(), imgMerchantLogo);
			tvMerchantName.setText(mMerchant.getMerchantName());
			String phone = String.format(getString(R.string.sc_merchant_phone), mMerchant.getPhone());
			tvMerchantPhone.setText(phone);
			String saleTime = String.format(getString(R.string.sc_merchant_sale_time), mMerchant.getSalesTime());
			tvMerchantSaleTime.setText(saleTime);
			String website = String.format(getString(R.string.sc_merchant_website), mMerchant.getWebSite());
			tvMerchantWebsite.setText(website);
			// The transaction line is made visible only for a non-null, non-empty value. Nothing
			// here hides it again.
			if(mMerchant.getTotalTransaction() != null && !mMerchant.getTotalTransaction().equals("")){
				String totalTransaction = String.format(getString(R.string.sc_merchant_totalTransaction), mMerchant.getTotalTransaction());
				tvTransactionNumber.setText(totalTransaction);
				tvTransactionNumber.setVisibility(View.VISIBLE);
			}
			// The call button is shown only for a non-empty phone, and this method never hides it.
			if(!mMerchant.getPhone().equals(""))
				btCall.setVisibility(View.VISIBLE);
			
		}
	}

	void setListAdapter(){	
		mAdapter = new ItemAdapter(this.getActivity());
		// Automatic notifying is turned off so that each add in renderOutletsList does not trigger
		// a refresh. One notifyDataSetChanged call after the loop refreshes the list.
		mAdapter.setNotifyOnChange(false);
		listviewOutlets.setAdapter(mAdapter);
		
		// Starts the outlet fetch as soon as the empty adapter is attached. The list fills in
		// later from the background result.
		loadListOutlet();
	}
	
	void setupMap(){
		// setup the map; outlets data is loaded by a background thread
		FragmentManager fm = getFragmentManager();
		// On a repeat resume a map fragment is already registered under MAP_TAG. It is removed,
		// and a new one is added with onResume set to true.
		mapFragment  = (MerchantDetailMapFragment) fm.findFragmentByTag(MAP_TAG);
		
		// A single transaction removes any old map and adds the new one, so the container ends up
		// holding one map fragment.
		FragmentTransaction ft = fm.beginTransaction();
		boolean onResume = false;
		if (mapFragment != null) {
			ft.remove(mapFragment);
			onResume = true;
		}
		
		// The map fragment gets the same adapter instance that renderOutletsList fills later.
		mapFragment = MerchantDetailMapFragment.newInstance(mAdapter, onResume);
	
		ft.setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out)
		.add(R.id.sc_detail_map_container, mapFragment, MAP_TAG);
		ft.commit();
	
		// Taps on outlet rows go to the map fragment, which acts as the list's item-click
		// listener.
		if (this.listviewOutlets != null)
			listviewOutlets.setOnItemClickListener(mapFragment);
	}	
	
	/**
	 * Runs on a background thread. showProgress and hideProgress are posted to the UI thread
	 * around the fetch. Promotions are requested only when the outlet fetch succeeds. Any result
	 * message not listed below shows no toast.
	 */
	@Background
	void loadListOutlet(){
		MerchantHelper helper = new MerchantHelper(this.getActivity());
		showProgress();
		WebServiceInvoker.SoapResult result = helper.getOutletsByMerchant(mMerchant.getMerchantID());
		if(result.getMessage() == SoapMessage.SUCCESSFULL){
			// This is also a background method, so the promotion fetch runs separately and does
			// not hold up rendering the outlets.
			loadPromotionsByMerchant();
			ArrayList<OutletOfMerchant> list = result.toSCParser().toList(OutletOfMerchant.class);
			renderOutletsList(list);
		}
		else if(result.getMessage()==SoapMessage.CONNECT_FAILED)
			showMessage( this.getString(R.string.tqs_global_networkConnectionFailed) );
		else if(result.getMessage()==SoapMessage.PARAMETER_INVALID)
			showMessage( this.getString(R.string.tqs_global_parameterWsInvalid) );
		else if(result.getMessage()==SoapMessage.RESULT_PARSE_ERROR)
			showMessage( this.getString(R.string.tqs_global_parseWsResultFailed) );
		
		// Runs whatever the result was, so the progress view never stays up after a failed fetch.
		hideProgress();
	}
	
	@Background
	void loadPromotionsByMerchant(){
		// Handles errors the same way as loadListOutlet, but never touches the progress view.
		PromotionHelper helper = new PromotionHelper(this.getActivity());
		WebServiceInvoker.SoapResult result = helper.getPromotionsByMerchant(mMerchant.getMerchantID());
		if(result.getMessage() == SoapMessage.SUCCESSFULL){
			ArrayList<Promotion> list = result.toSCParser().toList(Promotion.class);
			renderPromotionsMarquee(list);
		}
		else if(result.getMessage()==SoapMessage.CONNECT_FAILED)
			showMessage( this.getString(R.string.tqs_global_networkConnectionFailed));
		else if(result.getMessage()==SoapMessage.PARAMETER_INVALID)
			showMessage( this.getString(R.string.tqs_global_parameterWsInvalid) );
		else if(result.getMessage()==SoapMessage.RESULT_PARSE_ERROR)
			showMessage( this.getString(R.string.tqs_global_parseWsResultFailed) );
	}
	
	@UiThread void showMessage(String message){
		Toast.makeText(this.getActivity(), message, Toast.LENGTH_LONG).show();
	}
	
	@UiThread
	void renderOutletsList(List<OutletOfMerchant> list){
		if(list != null){
			for(OutletOfMerchant p : list){
				OutletOfMerchantItem item = new OutletOfMerchantItem();
				// An outlet is kept only when both coordinates are non-zero. For example, (21.03,
				// 0.0) is dropped and does not reach the adapter that the list and the map
				// fragment share.
				if(p.getXCoordinate()!= 0.0 && p.getYCoordinate() != 0.0){
					item.setTag(p);
					item.setAddress(p.getAddress());
					item.setPhone(p.getPhone());
					mAdapter.add(item);
				}
			}
			
			mAdapter.notifyDataSetChanged();

			// after loading data the map should always reload markers
			if (mapFragment != null) {
				mapFragment.renderOutletsMarkers();
			}
		}
	}
	
	@UiThread
	void renderPromotionsMarquee(List<Promotion> list){
		// A null or empty list hides the marquee. Views of an earlier load, on a repeat resume, are
		// removed first.
		marqueeLayout.removeAllViews();
		// Views are added in this order: spacer, first item, then a separator before each further
		// item, then spacer. With three promotions A, B and C this gives spacer, A, sep, B, sep,
		// C, spacer, which is seven views.
		if (list != null && list.size()>0){
			TextViewCreater creater = new TextViewCreater();
			creater.createMarqueeSpace();
			int count = list.size();
			Promotion promo = list.get(0);
			creater.createMarqueeItem(promo.getID(), promo.getSubject());
			for(int i = 1; i<count; i++){
				creater.createMarqueeSeparator();
				promo = list.get(i);
				creater.createMarqueeItem(promo.getID(), promo.getSubject());
			}
			creater.createMarqueeSpace();
			scrollViewMarquee.setVisibility(View.VISIBLE);
		}
		else{
			scrollViewMarquee.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the colour, font size and vertical padding from resources once. Every marquee view
	 * built by one instance then shares them. The padding dimension is rounded to whole pixels.
	 */
	private class TextViewCreater{
		private Context context;
		private  int color;
		private float dimen;
		private int padding;
		
		public TextViewCreater() {
			context = getActivity().getApplicationContext();
			Resources res = context.getResources();
			color = res.getColor(R.color.white);
			dimen = res.getDimension(R.dimen.sc_fragment_merchantDetail_marqueeFontSize);
			float dm = res.getDimension(R.dimen.sc_fragment_merchantDetail_marqueePadding);
			padding =  Math.round(dm);
		}
		
		/**
		 * Resources.getDimension already returns pixels, so the size is applied with
		 * COMPLEX_UNIT_PX to avoid scaling it twice. Each child gets the marquee's own touch
		 * listener so touches on the text still reach the marquee's handling.
		 */
		private TextView createtextView(String text, ViewGroup.LayoutParams params){
			TextView txt = new TextView (context);
			txt.setLayoutParams(params);
			txt.setPadding(0, padding, 0, padding);
			txt.setText(text);
			txt.setTextColor(color);
			txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,dimen);
			txt.setSingleLine(true);
			txt.setOnTouchListener(scrollViewMarquee.getOnTouchListener());
			return txt;
		}
		
		void createMarqueeItem(long promotionId, String title){
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView txt = createtextView(title,params);
			// The ID is autoboxed to a Long. MarqueeClickListener casts the tag back to Long, so
			// it must stay that type.
			txt.setTag(promotionId);
			// Only promotion items get a click listener and a tag. Separators and spacers are
			// never clickable.
			txt.setOnClickListener(new MarqueeClickListener());
			marqueeLayout.addView(txt);
		}
		
		void createMarqueeSeparator(){
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView txt = createtextView("   -:-   ",params);
			marqueeLayout.addView(txt);
		}
		
		void createMarqueeSpace(){
			// A blank, full-screen-width view used to pad the start and end of the marquee.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView txt = createtextView(" ",params);
			marqueeLayout.addView(txt);
		}
		
	}
	
	@SuppressLint("NewApi")
	private int getScreenWidth(){
		Point size = new Point();  
	    int measuredwidth; 
	    WindowManager w = getActivity().getWindowManager();
	    if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){  
	    	w.getDefaultDisplay().getSize(size);
	    	measuredwidth = size.x;  
	    }else{
	    	Display d = w.getDefaultDisplay(); 
	    	measuredwidth = d.getWidth();  
	    }
	    
		return measuredwidth;
	}
	
	private class MarqueeClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The tag holds the Long set in createMarqueeItem. The promotion detail opens in the
			// "promotion" tab of the hosting SCTabsBaseActivity, which getActivity must return.
			long selectedId = (Long)v.getTag();
			((SCTabsBaseActivity)getActivity()).GoToTab("promotion", PromotionDetailFragment.newInstance(selectedId, 0));
		}	
	}
	
	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	/*----------
	 * Android Lifecycle, state change callbacks
	 *----------
	 */
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, in this order. The views are filled, a new adapter is built and
		// the outlet fetch starts, and then the map fragment is replaced with one bound to that
		// new adapter.
		setMerchantDetail();
		setListAdapter();
		setupMap();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The marquee scrolls only while the fragment is started. onStop cancels it before calling
		// the superclass.
		scrollViewMarquee.startMarquee();
	}
	
	@Override
	public void onStop() {
		scrollViewMarquee.cancelMarquee();
		super.onStop();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in restoreMerchant. Only id, logo, name, sales time,
		// website and phone are written, so a restored merchant carries nothing else.
		outState.putString("merchantId", mMerchant.getMerchantID());
		outState.putString("logo", mMerchant.getLogo());
		outState.putString("merchantName", mMerchant.getMerchantName());
		outState.putString("salesTime", mMerchant.getSalesTime());
		outState.putString("webSite", mMerchant.getWebSite());
		outState.putString("phone", mMerchant.getPhone());
	}
	
	@UiThread
	void showProgress() {
		listviewOutlets.setVisibility(View.GONE);
		progressBarContainer.setVisibility(View.VISIBLE);
	}
	
	@UiThread
	void hideProgress() {
		progressBarContainer.setVisibility(View.GONE);
		listviewOutlets.setVisibility(View.VISIBLE);
	}
	
	
	@Click(R.id.btn_map_fullscreen)
	void btnFullScreen(){
		// The full-screen map activity receives only the merchant ID, under the "MerchantID"
		// extra.
		Intent i = new Intent(getActivity(), MerchantDetailMapFullScreen_.class);
		i.putExtra("MerchantID", mMerchant.getMerchantID());
		startActivity(i);
	}
}
