/*
 * Wraps the promotion operations of the SOAP service. The constructor reads the service namespace
 * and URL from string resources once and builds one WebServiceInvoker, which every method shares.
 * Each method names a remote operation and returns the invoker's SoapResult unchanged, so callers
 * must check its message themselves. Arguments travel as named properties of a WebServiceParam
 * called "xmlobj"; getPromotions sends none.
 */
package com.obsavel.smilescard.helpers;

import android.content.Context;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.webservices.WebServiceInvoker;
import com.obsavel.smilescard.webservices.WebServiceInvoker.SoapResult;
import com.obsavel.smilescard.webservices.WebServiceParam;

public class PromotionHelper {

	/**
	 * These operation names are passed verbatim to invokeMethod, so each must match the server's
	 * operation name exactly.
	 */
	private static final String GET_PROMOTIONS_METHOD = "getListPromotions";
	private static final String GET_PROMOTION_BY_MERCHANT_METHOD = "getListPromotionsByMerchant";
	private static final String GET_PROMOTIONS_BY_CARD_METHOD = "getListPromotionByCard";
	private static final String GET_PROMOTION_DETAILS_METHOD = "getPromotionDetail";
	private static final String GET_PROMOTION_CODE_BY_CARD_NO_METHOD = "getPromotionCodeByCardNo";
	private WebServiceInvoker invoker;
	
	public PromotionHelper(Context context){
		String namespace = context.getString(R.string.tqs_webservices_systemNamespace); 
		String url = context.getString(R.string.tqs_webservices_systemUrl);
		this.invoker = new WebServiceInvoker(namespace,url);
	}
	
	/**
	 * With no arguments, this uses the invokeMethod overload that takes no WebServiceParam.
	 */
	public SoapResult getPromotions() {
		return this.invoker.invokeMethod(GET_PROMOTIONS_METHOD);
	}
	public SoapResult getPromotionsByCardNo(String cardNo) {
		WebServiceParam param = new WebServiceParam("xmlobj");
		param.addProperty("CardNo",cardNo);
		return this.invoker.invokeMethod(GET_PROMOTIONS_BY_CARD_METHOD,param);
	}
	
	/**
	 * The ID is sent as a long, unlike the string card and merchant identifiers in the other
	 * methods.
	 */
	public SoapResult getPromotionDetails(long promotionId){
		WebServiceParam param = new WebServiceParam("xmlobj");
		param.addProperty("ID", promotionId);
		return this.invoker.invokeMethod(GET_PROMOTION_DETAILS_METHOD,param);
	}
	
	public SoapResult getPromotionsByMerchant(String merchantId)
	{
		WebServiceParam param = new WebServiceParam("xmlobj");
		param.addProperty("MerchantID",merchantId);
		return this.invoker.invokeMethod(GET_PROMOTION_BY_MERCHANT_METHOD,param);
	}
	
	/**
	 * Both the card number and the promotion news id go into the same single parameter object.
	 */
	public SoapResult getPromotionCodeByCardNo(String cardNo, long promotionNewsId)
	{
		WebServiceParam param = new WebServiceParam("xmlobj");
		param.addProperty("CardNo",cardNo);
		param.addProperty("PromotionNewsId",promotionNewsId);
		return this.invoker.invokeMethod(GET_PROMOTION_CODE_BY_CARD_NO_METHOD,param);
	}
}
