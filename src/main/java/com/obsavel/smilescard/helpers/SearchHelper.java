/*
 * Groups lookup calls to the system SOAP service: provinces, districts of a province, the
 * advertising banner, a version check and a registration code. The constructor builds one
 * WebServiceInvoker from the namespace and URL string resources, and every method uses it. Each
 * method names an operation, adds its arguments as properties of an "xmlobj" parameter where it
 * has any, and returns the SoapResult without reading it.
 */
package com.obsavel.smilescard.helpers;

import android.content.Context;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.webservices.WebServiceInvoker;
import com.obsavel.smilescard.webservices.WebServiceInvoker.SoapResult;
import com.obsavel.smilescard.webservices.WebServiceParam;

public class SearchHelper {
	
	private WebServiceInvoker invoker;
	
	/**
	 * Operation names go verbatim to invokeMethod, so they must match the server exactly, letter
	 * case included.
	 */
	private final String METHOD_GET_PROVINCES = "getProvinces";
	private final String METHOD_GET_DISTRICTS = "getDistricts";
	private final String METHOD_GET_BANNER = "getBanner";
	private final String METHOD_VALID_VERSION = "ValidVersion";
	private final String METHOD_GET_REGISTRATION_CODE = "getRegistrationCode";
	
	/**
	 * Construction
	 * @param context
	 */
	public SearchHelper(Context context)
	{
		String namespace = context.getString(R.string.tqs_webservices_systemNamespace); 
		String url = context.getString(R.string.tqs_webservices_systemUrl);
		this.invoker = new WebServiceInvoker(namespace,url);
	}
	
	/**
	 * Lấy danh sách thành phố
	 * @return
	 */
	public SoapResult getProvinces(){
		// No parameter object is built, so the invokeMethod overload without a WebServiceParam is
		// used.
		return this.invoker.invokeMethod(METHOD_GET_PROVINCES);
	}
	
	/**
	 * Lấy danh sách huyện/ Quận
	 * @param provinceId
	 * @return
	 */
	public SoapResult getDistricts(String provinceId){
		WebServiceParam param = new WebServiceParam("xmlobj");
		// The province id is sent as the string the caller gives; this method does no checking of
		// it.
		param.addProperty("ProvinceID", provinceId);
		return this.invoker.invokeMethod(METHOD_GET_DISTRICTS, param);
	}
	
	/**
	 * Lấy banner quảng cáo
	 * @return
	 */
	public SoapResult getBanner(){
		return this.invoker.invokeMethod(METHOD_GET_BANNER);
	}
	
	/**
	 * Kiem tra phien ban
	 * @param sServiceLink
	 * @return
	 */
	public SoapResult checkValid(String sServiceLink){
		// The link is sent as the property LinkService; this method does not decide validity, and
		// callers read the outcome from the returned result.
		WebServiceParam param = new WebServiceParam("xmlobj");
		param.addProperty("LinkService", sServiceLink);
		return this.invoker.invokeMethod(METHOD_VALID_VERSION, param);
	}
	
	/**
	 * Check ma kich hoat
	 * @param sZingID
	 * @param sInfo
	 * @return
	 */
	public SoapResult getRegistrationCode(String sZingID, String sInfo){
		WebServiceParam param = new WebServiceParam("xmlobj");
		param.addProperty("ZingID", sZingID);
		// sInfo is sent under the property name RegisterID, and sZingID under ZingID.
		param.addProperty("RegisterID", sInfo);
		return this.invoker.invokeMethod(METHOD_GET_REGISTRATION_CODE, param);
	}
}
