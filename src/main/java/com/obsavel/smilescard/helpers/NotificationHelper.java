/*
 * Fetches notification counts and lists for a card from the system web service and flags the
 * newest entries. The static count call builds its own invoker from a Context, so it needs neither
 * an instance nor a logged-in account. getNotifications instead reads the card number of the
 * logged-in account.
 */
package com.obsavel.smilescard.helpers;

import android.content.Context;

import com.obsavel.smilescard.R;
import com.obsavel.smilescard.models.Notification;
import com.obsavel.smilescard.webservices.WebServiceInvoker;
import com.obsavel.smilescard.webservices.WebServiceInvoker.SoapResult;
import com.obsavel.smilescard.webservices.WebServiceParam;

import java.util.ArrayList;

public class NotificationHelper {

	private static final String GET_NOTIFICATION_COUNT_METHOD = "countNotifications";
	private static final String GET_NOTIFICATION_LIST_METHOD = "getNotifications";

	private WebServiceInvoker invoker;

	public NotificationHelper(Context context) {
		this.invoker = NotificationHelper.getCreateWebServiceInvoker(context);
	}

	private static WebServiceInvoker getCreateWebServiceInvoker(Context context) {
		String namespace = context.getString(R.string.tqs_webservices_systemNamespace);
		String url = context.getString(R.string.tqs_webservices_systemUrl);
		return new WebServiceInvoker(namespace, url);
	}

	public static SoapResult getNotificationCount(Context context, String cardNo) {
		WebServiceInvoker invoker = getCreateWebServiceInvoker(context);
		WebServiceParam params = new WebServiceParam("xmlobj");
		params.addProperty("CardNo", cardNo);
		return invoker.invokeMethod(GET_NOTIFICATION_COUNT_METHOD, params);
	}

	public SoapResult getNotifications() {
		// Needs a logged-in account, because its card number is read here.
		String cardNo = AccountHelper.getLoginAccount().getCardNo();
		WebServiceParam params = new WebServiceParam("xmlobj");
		params.addProperty("CardNo", cardNo);
		return this.invoker.invokeMethod(GET_NOTIFICATION_LIST_METHOD, params);
	}
	
	public void markNewNotifications(ArrayList<Notification> notifications, int countNew) {
		// A countNew of zero or less changes nothing; a value above the list size makes
		// ArrayList.get throw.
		for(int i = 0;i < countNew; i++) {
			notifications.get(i).setNew(true);
		}
	}

}
