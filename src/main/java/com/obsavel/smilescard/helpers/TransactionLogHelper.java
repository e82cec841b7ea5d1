/*
 * Requests the logged-in card's transaction log for a fixed window that ends today. The card
 * number comes from the current login account, and both ends of the window are formatted as
 * yyyy-MM-dd strings before the call.
 */
package com.obsavel.smilescard.helpers;

import android.content.Context;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.webservices.WebServiceInvoker;
import com.obsavel.smilescard.webservices.WebServiceInvoker.SoapResult;
import com.obsavel.smilescard.webservices.WebServiceParam;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TransactionLogHelper {
	private WebServiceInvoker invoker;
	private final String getTransactionsLogs = "getTransactionsLogs";
	/**
	 * Width of the window in days: FromDate is this many days before ToDate, so with 60 the
	 * request covers the 60 days up to today.
	 */
	private static final int NUMBER_OF_DAY_BEFORE = 60;
	
	public TransactionLogHelper(Context context)
	{
		String namespace = context.getString(R.string.tqs_webservices_systemNamespace); 
		String url = context.getString(R.string.tqs_webservices_systemUrl);
		this.invoker = new WebServiceInvoker(namespace,url);
	}
	
	public SoapResult getTransactionLogs() {
		WebServiceParam param = new WebServiceParam("xmlobj");
		param.addProperty("CardNo", AccountHelper.getLoginAccount().getCardNo()) ;
		// Locale.US keeps the digits ASCII whatever the device locale, so the server always gets
		// the yyyy-MM-dd form.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// One Date instance feeds both ends, so ToDate and FromDate are computed from the same
		// moment.
		Date d = new Date();
		param.addProperty("ToDate", sdf.format(d));
		param.addProperty("FromDate", sdf.format(DateHelper.getDateDaysBefore(d, NUMBER_OF_DAY_BEFORE)));
		
		return this.invoker.invokeMethod(getTransactionsLogs, param);
	}
}
