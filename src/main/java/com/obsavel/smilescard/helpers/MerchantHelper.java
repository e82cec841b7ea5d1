/*
 * Sends merchant and outlet lookups to the same system web service the other helpers use, and
 * returns the raw SoapResult. Parsing and error handling are left to the caller. Each call packs
 * its inputs into an "xmlobj" parameter set, and only the category lookup reads the shared
 * logged-in account.
 */
package com.obsavel.smilescard.helpers;

import android.content.Context;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.utilities.StringUtilities;
import com.obsavel.smilescard.webservices.WebServiceInvoker;
import com.obsavel.smilescard.webservices.WebServiceInvoker.SoapResult;
import com.obsavel.smilescard.webservices.WebServiceParam;

public class MerchantHelper {
	
	private WebServiceInvoker invoker;
	
	public MerchantHelper(Context context) {
		String namespace = context.getString(R.string.tqs_webservices_systemNamespace);
		String url = context.getString(R.string.tqs_webservices_systemUrl);
		this.invoker = new WebServiceInvoker(namespace, url);
	}
	
	private final static String METHOD_GET_MERCHANT_BY_CATEGORY = "getMerchantsByCategory";
	public WebServiceInvoker.SoapResult getListMerchantByCategoryId(String categoryId) {
		WebServiceParam params = new WebServiceParam("xmlobj");
		params.addProperty("CategoryID", categoryId);
		// Anonymous users send an empty CardNo; when an account is logged in, its card number is
		// added under the same key.
		params.addProperty("CardNo", "");
		if(AccountHelper.getLoginAccount() != null) {
			String cardNo = AccountHelper.getLoginAccount().getCardNo();
			params.addProperty("CardNo", cardNo);
		}
		return this.invoker.invokeMethod(METHOD_GET_MERCHANT_BY_CATEGORY, params);
	}
	
	private static final String METHOD_SEARCH_MERCHANTS = "searchMerchants";
	/**
	 * KeyWord is always sent, while category, province and district are sent only when non-null
	 * and non-empty, so an empty filter leaves that field out of the request.
	 */
	public WebServiceInvoker.SoapResult searchMerchans(String key, String chooseCat, String chooseProvince, String chooseDistrict){
		WebServiceParam params = new WebServiceParam("xmlobj");
		params.addProperty("KeyWord", key);
		if(!StringUtilities.IsNullOrEmpty(chooseCat)){
			params.addProperty("MerchantCategory", chooseCat);			
		}
		if(!StringUtilities.IsNullOrEmpty(chooseProvince)){
			params.addProperty("City", chooseProvince);
		}
		if(!StringUtilities.IsNullOrEmpty(chooseDistrict)){
			params.addProperty("District", chooseDistrict);
		}
		return this.invoker.invokeMethod(METHOD_SEARCH_MERCHANTS, params);
	}
	
	private static final String METHOD_SEARCH_OUTLET_AROUNDS = "searchOutletsAround";	
	public WebServiceInvoker.SoapResult searchOutletsAround(double latitude, double longtidue, int radius) {
		WebServiceParam params = new WebServiceParam("xmlobj");
		// Latitude travels as XCoordinate and longitude as YCoordinate; the radius is passed
		// through unchanged.
		params.addProperty("XCoordinate", latitude);
		params.addProperty("YCoordinate", longtidue);
		params.addProperty("Radius", radius);
		return this.invoker.invokeMethod(METHOD_SEARCH_OUTLET_AROUNDS, params);
	}
	
	private static final String GET_OUTLETS_BY_MERCHANT_METHOD = "getOutletsByMerchant";
	public SoapResult getOutletsByMerchant(String merchantId) {
		WebServiceParam params = new WebServiceParam("xmlobj");
		params.addProperty("MerchantID", merchantId);
		return this.invoker.invokeMethod(GET_OUTLETS_BY_MERCHANT_METHOD, params);
	}
	
	private static final String GET_MERCHANT_CATEGORIES_METHOD = "getMerchantCategories";
	public SoapResult getMerchantCategories() {
		// Uses the invokeMethod overload without parameters, since this call takes no inputs.
		return invoker.invokeMethod(GET_MERCHANT_CATEGORIES_METHOD);
	}

}
