/*
 * Fetches the notification count for the logged-in card over SOAP and passes it to
 * SCBaseActivity.pushNotificationCount. onHandleIntent does this on the IntentService worker
 * thread and retries when the connection fails. runGetNotify makes a single attempt on the
 * caller's thread. A static reference to the latest instance lets a new instance, or runGetNotify,
 * stop the service that is already running.
 */
package com.obsavel.smilescard;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obsavel.smilescard.helpers.AccountHelper;
import com.obsavel.smilescard.helpers.NotificationHelper;
import com.obsavel.smilescard.models.Account;
import com.obsavel.smilescard.webservices.SoapMessage;
import com.obsavel.smilescard.webservices.WebServiceInvoker;

public class AppNotificationService extends IntentService {

	/**
	 * Used with RETRY_TIME in milliseconds: on a fresh instance, three connection failures in a
	 * row give three 5-second waits and four attempts before the service stops.
	 */
	private static final int RETRY_COUNT = 3;
	private static final int RETRY_TIME = 5000;
	/**
	 * Set by the constructor and cleared only by destroyInstance.
	 */
	private static AppNotificationService instance;

	private int retryIndex = 0;

	public AppNotificationService() {
		super("AppNotificationService");

		// Stops any earlier instance before this one registers itself, so the static field never
		// refers to more than one service.
		destroyInstance();
		instance = this;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Account login = AccountHelper.getLoginAccount();

		// Without a logged-in account there is no card number to query, so the service stops at
		// once.
		if (login != null) {
			String cardNo = login.getCardNo();

			WebServiceInvoker.SoapResult result = NotificationHelper.getNotificationCount(
					getApplicationContext(), cardNo);
			if (result.getMessage() == SoapMessage.SUCCESSFULL) {
				int count = result.toInt();
				Log.i("AppNotificationService", "Push notification count: "
						+ count);
				SCBaseActivity.pushNotificationCount(count);
				stopSelf();
			} else if (result.getMessage() == SoapMessage.CONNECT_FAILED) {
				Log.e("AppNotificationService",
						"Invoke message: CONNECT_FAILED");
				if (retryIndex < RETRY_COUNT) {
					Log.e("AppNotificationService", "Try to refresh: "
							+ (retryIndex + 1));
					try {
						// The sleep blocks only the worker thread; the retry then calls this
						// method again recursively with the same intent.
						Thread.sleep(RETRY_TIME);
						retryIndex++;
						onHandleIntent(intent);
					} catch (InterruptedException e) {
						Log.e("AppNotificationService", "Cancel delay");
						stopSelf();
					}
				} else {
					Log.e("AppNotificationService", "Try to refresh stoped");
					stopSelf();
				}
			} else if (result.getMessage() == SoapMessage.RESULT_PARSE_ERROR) {
				Log.e("AppNotificationService",
						"Invoke message: RESULT_PARSE_ERROR");
				stopSelf();
			} else {
				Log.e("AppNotificationService",
						"Invoke message: PARAMETER_INVALID");
				stopSelf();
			}
			retryIndex++;
		} else {
			stopSelf();
		}
	}

	public static void destroyInstance() {
		if (instance != null) {
			instance.stopSelf();
			instance = null;
		}
	}

	/**
	 * Makes no retry and acts only on success; any other result is dropped and the running
	 * instance keeps going.
	 */
	public static void runGetNotify(Context ct) {
		Account login = AccountHelper.getLoginAccount();
		if (login != null) {
			String cardNo = login.getCardNo();
			WebServiceInvoker.SoapResult result = NotificationHelper.getNotificationCount(ct,
					cardNo);
			if (result.getMessage() == SoapMessage.SUCCESSFULL) {
				int count = result.toInt();
				Log.i("AppNotificationService", "Push notification count: "
						+ count);
				SCBaseActivity.pushNotificationCount(count);
				if (instance != null) {
					instance.stopSelf();
				}
			}
		}
	}
}
