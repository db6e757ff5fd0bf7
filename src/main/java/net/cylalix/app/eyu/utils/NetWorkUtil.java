/*
 * Reads the active network from ConnectivityManager and classifies it, as an int code in
 * networkType and as text in getNetworkTypeName. A network that is present but not connected
 * counts as none in both.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** Connection state: networkType -1 none, 0 mobile (or other non-wifi), 1 wifi. */
public class NetWorkUtil {

	private static NetworkInfo active(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isAvailable(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected();
	}

	public static int networkType(Context context) {
		NetworkInfo info = active(context);
		if (info == null || !info.isConnected()) {
			return -1;
		}
		// Any connected network that is not wifi maps to 0.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
	}

	/** "wifi", "2g"/"3g"/"4g" (detail) or "mobile", "none". */
	public static String getNetworkTypeName(Context context, boolean detail) {
		NetworkInfo info = active(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (!detail) {
			return "mobile";
		}
		// GPRS, EDGE, CDMA, 1xRTT and iDEN count as 2g and LTE as 4g. An unknown subtype stays
		// "mobile", and every other subtype falls to "3g" through the default branch.
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2g";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4g";
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				return "mobile";
			default:
				return "3g";
		}
	}
}
