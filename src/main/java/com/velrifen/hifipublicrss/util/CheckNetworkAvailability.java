/*
 * Reports whether the device has an active network that is connected or connecting, and treats any
 * exception during the lookup as no network.
 */
package com.velrifen.hifipublicrss.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetworkAvailability {
	
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = null;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = connectivityManager.getActiveNetworkInfo();

		} catch (Exception e) {

		}

		return info != null && info.isConnectedOrConnecting();
	}
}
