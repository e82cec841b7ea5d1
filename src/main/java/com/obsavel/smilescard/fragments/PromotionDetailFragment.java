package com.obsavel.smilescard.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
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
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.SCTabsBaseActivity;
import com.obsavel.smilescard.helpers.PromotionHelper;
import com.obsavel.smilescard.models.PromotionDetail;
import com.obsavel.smilescard.webservices.SoapMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker;

import java.text.SimpleDateFormat;

/**
 * Dates are formatted with a fixed dd/MM/yyyy pattern rather than a locale pattern, and the
 * annotation silences the lint warning about that.
 */
@SuppressLint("SimpleDateFormat")
@EFragment(R.layout.sc_fragment_promotion_detail)
public class PromotionDetailFragment extends SherlockFragment implements
		OnBackPressedListener {

	private final String LOG_MESSAGE = "Value = ";

	@ViewById(R.id.sc_fragment_promotions_detail_progressBar)
	public ProgressBar progressBar;

	@ViewById(R.id.sc_fragment_promotion_detail_subject)
	TextView promotionSubject;
	
	@ViewById(R.id.sc_fragment_promotion_detail_date)
	TextView promotionDate;

	@ViewById(R.id.sc_fragment_promotion_detail_content)
	TextView promotionContent;

	@ViewById(R.id.sc_fragment_promotion_detail_image)
	ImageView promotionImage;
	
	@ViewById(R.id.sc_fragment_promotion_detail_scrollViewContent)
	ScrollView scrollView;
	
	@ViewById(R.id.sc_fragment_promotion_detail_pnlPromocode)
	LinearLayout promoPanel;
	
	/**
	 * 1 forces the promo-code panel visible whatever the promotion says. Any other value defers to
	 * the promotion's isShowCode. Back press resets it to 0. Kept in the saved state under
	 * "isPromoCode".
	 */
	protected int isPromoCode;
	/**
	 * Set by newInstance, then restored from the saved state under the key "promotionId".
	 */
	protected long promotionId;
	

	/**
	 * Get instance of promotion detail fragment
	 * 
	 * @param idPromotion
	 * @param iPromo 1 to always show the promo code panel
	 * @return the new fragment
	 */
	public static PromotionDetailFragment_ newInstance(long idPromotion, int iPromo) {
		// Both values are set as fields, not arguments, and both are written to the saved state.
		PromotionDetailFragment_ fragment = new PromotionDetailFragment_();
		fragment.promotionId = idPromotion;
		fragment.isPromoCode=iPromo;
		return fragment;
	}

	/**
	 * After view injected
	 */
	@AfterViews
	void setPromotionDetail() {
		// get data news
		loadPromotionDetail();
	}

	/**
	 * Load promotion detail
	 */
	@Background
	void loadPromotionDetail() {
		// Runs on a background thread. Views are touched only through renderResult and
		// showMessage, which post to the main thread.
		PromotionHelper prmHelper = new PromotionHelper(PromotionDetailFragment.this.getActivity());
		WebServiceInvoker.SoapResult result = prmHelper.getPromotionDetails(promotionId);
		// Check result
		if (result.getMessage() == SoapMessage.SUCCESSFULL) {
			// Parse and show data
			PromotionDetail result2Obj = result.toSCParser().parse(PromotionDetail.class);
			renderResult(result2Obj);
		} else  if (result.getMessage() == SoapMessage.CONNECT_FAILED) {
			showMessage(getString(R.string.tqs_global_networkConnectionFailed));
		}else  if (result.getMessage() == SoapMessage.PARAMETER_INVALID) {
			showMessage(getString(R.string.tqs_global_parameterWsInvalid));
		}else  if (result.getMessage() == SoapMessage.RESULT_PARSE_ERROR) {
			// A message other than these four shows nothing and leaves the progress bar as it is.
			showMessage(getString(R.string.tqs_global_parseWsResultFailed));
		}
	}

	/**
	 * Render the result
	 * 
	 * @param result
	 */
	@UiThread
	void renderResult(PromotionDetail result) {
		// render data
		ImageLoader.getInstance().displayImage(result.getImage(),
				promotionImage);
		promotionSubject.setText(result.getSubject());
		
		// Date format
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		// Day and month are zero-padded and the year has four digits; the result fills the
		// resource's format placeholder.
		String date = String.format(getActivity().getString(R.string.sc_activity_promotionDetail_date), sdf.format(result.getDate()));
		promotionDate.setText(date);
		
		// The panel shows when isPromoCode is 1 or isShowCode is 1. Then the content gets four
		// trailing line breaks; otherwise the panel is GONE and the text is unpadded.
		if (isPromoCode==1){
			promotionContent.setText(result.getContent() + "\n\n\n\n");
			promoPanel.setVisibility(View.VISIBLE);
		}
		else{
			if (result.getIsShowCode()==1){
				promotionContent.setText(result.getContent() + "\n\n\n\n");
				promoPanel.setVisibility(View.VISIBLE);
			}
			else
			{
				promotionContent.setText(result.getContent());
				promoPanel.setVisibility(View.GONE);
			}
		}
		
		// The content is revealed only after every field above is filled.
		hideLoading();
		
		showScrollViewContent();
		
	}

	/**
	 * Hide progress bar
	 */
	void hideLoading() {
		if (progressBar.getVisibility() != View.GONE) {
			progressBar.setVisibility(View.GONE);
		}
	}
	
	void showScrollViewContent(){
		if(scrollView.getVisibility() == View.GONE){
			scrollView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Show message
	 * 
	 * @param message
	 */
	@UiThread
	void showMessage(String message) {
		// A failed load also stops the progress bar, so it does not keep spinning behind the
		// toast.
		if (progressBar.getVisibility() != View.GONE) {
			progressBar.setVisibility(View.GONE);
		}
		Toast.makeText(getActivity(),
				message, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public boolean onBackPressed() {
		// Clears the forced panel flag; false is returned in every case.
		isPromoCode=0;
		return false;
	}

	/**
	 * Restore promotion id, before the views, whose afterViews starts the load, are made
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// restore the last value
		if (savedInstanceState != null) {
			this.promotionId = savedInstanceState.getLong("promotionId");
			this.isPromoCode = savedInstanceState.getInt("isPromoCode");
			Log.d(LOG_MESSAGE, String.valueOf(this.promotionId));
		}
	}

	/**
	 * Save promotion id
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.d(LOG_MESSAGE, String.valueOf(this.promotionId));

		// The keys must match the ones read in onCreate.
		outState.putLong("promotionId", this.promotionId);
		outState.putInt("isPromoCode", this.isPromoCode);
	}
	
	@Click(R.id.sc_fragment_promotion_detail_btnPromocode)
	void btnPromocodeClicked() {

		SCTabsBaseActivity activity = (SCTabsBaseActivity) getActivity();

		if (!activity.equals(null)) {
			// Opens the barcode screen in the "qrcode" tab for this promotion's id.
			activity.GoToTab("qrcode",GenerateBarcodeFragment_.newInstance(promotionId));
		}
	}
	
}
