/*
 * Shows the signed-in member's card number and barcode and, when the fragment was opened for a
 * promotion, a promotion code fetched from a SOAP service. onResume fills in the card number and
 * barcode on every resume. After the views are injected, LoadCode starts the background promotion
 * lookup. newInstance sets promotionId, and both a finished lookup and onBackPressed set it back
 * to 0, so a later load hides the promotion section.
 */
package com.obsavel.smilescard.fragments;

import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obsavel.smilescard.R;
import com.obsavel.smilescard.SCTabsBaseActivity;
import com.obsavel.smilescard.barcode.EAN13Generator;
import com.obsavel.smilescard.helpers.AccountHelper;
import com.obsavel.smilescard.helpers.PromotionHelper;
import com.obsavel.smilescard.models.Promotion;
import com.obsavel.smilescard.webservices.SoapMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker;

@EFragment(R.layout.sc_fragment_generate_barcode)
public class GenerateBarcodeFragment extends SherlockFragment implements OnBackPressedListener {

	@ViewById(R.id.sc_fragment_barcode_generator_textView)
	TextView textBarcode;
	@ViewById(R.id.sc_fragment_barcode_cardno)
	TextView textCardNo;
	@ViewById(R.id.sc_fragment_barcode_promoCode)
	TextView textpromoCode;
	@ViewById(R.id.sc_fragment_barcode_header_two)
	TextView textBarCodeTitle;
	@ViewById(R.id.sc_fragment_barcode_header_three)
	TextView textpromoCodeTitle;

	/**
	 * Zero means there is no promotion to look up.
	 */
	protected long promotionId = 0;

	public static GenerateBarcodeFragment_ newInstance(long id) {
		GenerateBarcodeFragment_ detail = new GenerateBarcodeFragment_();
		// promotionId is protected, so it can be assigned on the generated subclass before the
		// fragment is attached.
		detail.promotionId = id;
		return detail;
	}

	@Override
	public void onResume() {
		if (AccountHelper.isLogined()) {
			String code = AccountHelper.getLoginAccount().getCardNo();
			String codeGen = AccountHelper.getLoginAccount().getCardNoGen();
			String codeProces ="";
			// group the card number in blocks of four digits
			for(int iIndex=0; iIndex<code.length();iIndex++)
			{
					// For example, "1234567890123456" becomes "1234 5678 9012 3456". No space is
					// added after index 16, so a 21-character number ends with one five-character
					// group.
					if (iIndex == 4 || iIndex == 8 || iIndex == 12 || iIndex == 16){
						codeProces = codeProces + " ";
					}
					codeProces = codeProces + code.charAt(iIndex);
			}
			textCardNo.setText(codeProces);
			// An empty generated number blanks the barcode and hides its heading; otherwise the
			// barcode font is applied and the number is drawn.
			if (codeGen.equals("")) {
				textBarcode.setText("");
				textBarCodeTitle.setVisibility(View.GONE);
			} else {
				EAN13Generator.generateToTextView(textBarcode, codeGen);
			}
		} else {
			textBarcode.setText("");
		}
		super.onResume();
	}

	/**
	 * Runs on a background thread because the SOAP call blocks. The result goes back to the UI
	 * thread through displayCode, or hidePromoCode when there is no promotion.
	 */
	@Background
	void LoadPromotionCode(){
		String promotionCode ="";
		if(promotionId != 0 ){
			String code = AccountHelper.getLoginAccount().getCardNo();
	        SCTabsBaseActivity activity = (SCTabsBaseActivity) getActivity();
	        PromotionHelper prmHelper = new PromotionHelper(activity.getApplicationContext());
	        WebServiceInvoker.SoapResult result = prmHelper.getPromotionCodeByCardNo(code, promotionId);

	        // If the call does not return SUCCESSFULL, promotionCode stays empty, so displayCode
	        // blanks the promotion text.
	        if (result.getMessage() == SoapMessage.SUCCESSFULL) {
	        	Promotion promotion = result.toSCParser().parse(Promotion.class);
			    promotionCode = promotion.getCode();

	        }
			displayCode(promotionCode);
			// Clearing the id after displaying means the lookup runs once per newInstance; a later
			// run, for example after the view is recreated, goes to hidePromoCode instead.
			promotionId = 0 ;
		}else{
			hidePromoCode();
		}
	}

	@AfterViews
	void LoadCode(){
		LoadPromotionCode();
	}

	@UiThread
	void displayCode(String sCode){
		textpromoCode.setText(sCode);
	}

	@UiThread
	void hidePromoCode(){
		textpromoCodeTitle.setVisibility(View.GONE);
		textpromoCode.setVisibility(View.GONE);
	}

	@Override
	public boolean onBackPressed() {
		promotionId = 0 ;
		return false;
	}
}
