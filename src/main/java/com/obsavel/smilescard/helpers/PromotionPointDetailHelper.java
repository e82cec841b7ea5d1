/*
 * Fetches promotion point details for the logged-in card through a WebServiceInvoker built from
 * the namespace and URL string resources.
 */
package com.obsavel.smilescard.helpers;

import android.content.Context;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.webservices.WebServiceInvoker;
import com.obsavel.smilescard.webservices.WebServiceInvoker.SoapResult;
import com.obsavel.smilescard.webservices.WebServiceParam;

public class PromotionPointDetailHelper {
	private WebServiceInvoker _invoker;
	private final String getPromotionPointDetail = "getPromotionPointDetail";
	
	public PromotionPointDetailHelper(Context context)
	{
		String _namespace = context.getString(R.string.tqs_webservices_systemNamespace); 
		String _url = context.getString(R.string.tqs_webservices_systemUrl);
		_invoker = new WebServiceInvoker(_namespace,_url);
	}
	
	public SoapResult getPromotionPointDetail() {
		WebServiceParam param = new WebServiceParam("xmlobj");
		// The card number is read from AccountHelper.getLoginAccount() at call time rather than
		// passed in, so this call depends on a login account being set.
		param.addProperty("CardNo", AccountHelper.getLoginAccount().getCardNo());
		return _invoker.invokeMethod(getPromotionPointDetail, param);
	}
}
