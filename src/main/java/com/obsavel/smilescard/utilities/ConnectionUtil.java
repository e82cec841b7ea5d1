package com.obsavel.smilescard.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtil 
{
	public static boolean isConnectionOn(Context contenxt)
	{
		boolean isOn = false;
		
		// Counts network types 0 and 1 (mobile and Wi-Fi in ConnectivityManager). A connection
		// that is only connecting already counts as on.
		ConnectivityManager connec = (ConnectivityManager) contenxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED || 
			connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTING || 
			connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTING  || 
			connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED ) 
		{
			isOn = true;
		}
		else if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.DISCONNECTED  || 
				 connec.getNetworkInfo(1).getState() == NetworkInfo.State.DISCONNECTED) 
		{
			isOn = false;
		}
		
		return isOn;
	}
}
