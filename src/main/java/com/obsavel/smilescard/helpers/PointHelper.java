/*
 * Asks the system web service for the point status of the logged-in card and returns the raw
 * SoapResult for the caller to parse.
 */
package com.obsavel.smilescard.helpers;

import android.content.Context;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.webservices.WebServiceInvoker;
import com.obsavel.smilescard.webservices.WebServiceInvoker.SoapResult;
import com.obsavel.smilescard.webservices.WebServiceParam;

public class PointHelper {

	private static final String GET_POINT_STATUS_METHOD = "getPointStatus";

	private WebServiceInvoker invoker;

	public PointHelper(Context context) {
		String namespace = context.getString(R.string.tqs_webservices_systemNamespace);
		String url = context.getString(R.string.tqs_webservices_systemUrl);
		this.invoker = new WebServiceInvoker(namespace, url);
	}
	
	public SoapResult getPointStatus() {
		// Needs a logged-in account; its card number is the only parameter sent.
		String cardNo = AccountHelper.getLoginAccount().getCardNo();
		WebServiceParam params = new WebServiceParam("xmlobj");
		params.addProperty("CardNo", cardNo);
		return this.invoker.invokeMethod(GET_POINT_STATUS_METHOD, params);
	}

}
