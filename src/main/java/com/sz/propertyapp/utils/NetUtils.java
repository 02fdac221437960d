/*
 * Static helpers that query ConnectivityManager for the current network state. Each returns false
 * when the system reports no network info.
 */
package com.sz.propertyapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetUtils {

	/**
	 * 判断网络是否为Wifi
	 */
	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when a Wi-Fi network exists and is connected right now.
		NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetInfo != null &&wifiNetInfo.isConnected()) {
			return true;
		}
		return false;
	}

	public static boolean isConnected(Context context) {

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The active network must be both available and connected. The result is logged under the
		// "jnet" tag.
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		Log.i("jnet", "network = " + networkInfo);
		if (null != networkInfo && networkInfo.isAvailable() && networkInfo.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

}
