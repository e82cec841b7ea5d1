/*
 * Reports whether a mobile or Wi-Fi network is connected or connecting, by reading the state of
 * each network type from the system connectivity service.
 */
package com.obsavel.smilescard.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtil 
{
	public static boolean isConnectionOn(Context contenxt)
	{
		boolean isOn = false;
		
		ConnectivityManager connec = (ConnectivityManager) contenxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without that radio, such as a Wi-Fi-only tablet, has no info for the type; its
		// state is then null.
		NetworkInfo.State mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null ? null : connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		NetworkInfo.State wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null ? null : connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		// Either network in a connected or connecting state is enough for true; every other state,
		// including a null state for an absent type, leaves the result false.
		if (mobile == NetworkInfo.State.CONNECTED || 
			mobile == NetworkInfo.State.CONNECTING || 
			wifi == NetworkInfo.State.CONNECTING  || 
			wifi == NetworkInfo.State.CONNECTED ) 
		{
			isOn = true;
		}
		else if (mobile == NetworkInfo.State.DISCONNECTED  || 
				 wifi == NetworkInfo.State.DISCONNECTED) 
		{
			isOn = false;
		}
		
		return isOn;
	}
}
