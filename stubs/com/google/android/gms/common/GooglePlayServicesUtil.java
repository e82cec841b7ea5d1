// Stand-in for Google Play services' GooglePlayServicesUtil: the local map stand-in is always there.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS, with the context ignored; the real method reports the device's actual
		// Play services state.
		return ConnectionResult.SUCCESS;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Map services unavailable (" + errorCode + ")").create();
	}

	public static String getOpenSourceSoftwareLicenseInfo(Context context) {
		return "Maps are drawn by a local stand-in renderer; it carries no third-party licences.";
	}
}
