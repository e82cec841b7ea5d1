/*
 * Handles broadcasts by starting the Parse push service if it is needed, but only when
 * ConnectionUtil reports a connection. A wake lock is taken before the check and released after it
 * on every path.
 */
package com.obsavel.smilescard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.parse.PushService;
import com.obsavel.smilescard.utilities.ConnectionUtil;
import com.obsavel.smilescard.utilities.WakeLocker;

public class ParseBroadcastReceiverCustom extends BroadcastReceiver {
  public static final String TAG = "com.parse.ParseBroadcastReceiver";

  @Override public void onReceive(Context context, Intent intent) {
	    Log.i("Push Receiver", "Before Check Run");
	    // Acquired before the connection check and released at the end of both branches, so the
	    // device stays awake while the service is started.
	    WakeLocker.acquire(context);
	    if(ConnectionUtil.isConnectionOn(context)) {
	    	if(context != null) {
			    PushService.startServiceIfRequired(context);
			    Log.i("Push Receiver", "Run");
	    	} else {
	    		Log.i("Cut not start Receiver", "Terminal");
	    	}
	    }
	    WakeLocker.release();
  }
}
