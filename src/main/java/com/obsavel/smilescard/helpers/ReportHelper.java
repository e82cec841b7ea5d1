/*
 * Reports a successful QR code scan to the server through the ScanQRCode operation, using a
 * WebServiceInvoker built from the namespace and URL string resources.
 */
package com.obsavel.smilescard.helpers;

import android.content.Context;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.webservices.WebServiceInvoker;
import com.obsavel.smilescard.webservices.WebServiceInvoker.SoapResult;
import com.obsavel.smilescard.webservices.WebServiceParam;

public class ReportHelper {
	
	private WebServiceInvoker _invoker;
	private final String scanQRCode = "ScanQRCode";
	
	public ReportHelper(Context context)
	{
		String _namespace = context.getString(R.string.tqs_webservices_systemNamespace); 
		String _url = context.getString(R.string.tqs_webservices_systemUrl);
		_invoker = new WebServiceInvoker(_namespace,_url);
	}
	
	
	/**
	 * Gửi báo cáo quét mã vạch QR thành công
	 * 
	 * @param cardNo
	 * @param oultetCode
	 * @param latitude
	 * @param longtitude
	 * @param dateTransaction
	 * @return
	 */
	public SoapResult sendReportQRCode(String cardNo, String oultetCode, double latitude, double longtitude, String dateTransaction){
		// Card, outlet, coordinates and date are packed into one "xmlobj" parameter; the arguments
		// oultetCode and longtitude are sent under the property names OutletCode and Longitude.
		WebServiceParam param = new WebServiceParam("xmlobj");
		param.addProperty("CardNo",cardNo);
		param.addProperty("OutletCode", oultetCode);
		// Coordinates are sent as doubles, while the transaction date is whatever string the
		// caller formatted, passed through unchanged.
		param.addProperty("Latitude", latitude);
		param.addProperty("Longitude",longtitude);
		param.addProperty("DateTransaction", dateTransaction);
		return _invoker.invokeMethod(scanQRCode, param);
	}
}
