// Stand-in for the Parse SDK's Parse: keeps the application's keys for the local push stand-in.
package com.parse;

import android.content.Context;

public class Parse {

	static String applicationId;
	static String clientKey;

	public static void initialize(Context context, String appId, String key) {
		// Only stored; nothing is sent to a server.
		applicationId = appId;
		clientKey = key;
	}
}
