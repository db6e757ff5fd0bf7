/*
 * Reads the SSID of the current Wi-Fi connection from the system WifiManager and returns it
 * without quotes, or an empty string when there is no connection info.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The wifi the phone is on.
 */
public class WifiUtil {

    /** The SSID without quotes, or "" when there is no wifi connection. */
    public static String getConnectionWifiName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // The platform reports "<unknown ssid>" when the name is not available, so it is treated
        // the same as no connection.
        if (info == null || info.getSSID() == null || "<unknown ssid>".equals(info.getSSID())) {
            return "";
        }
        // The platform wraps readable SSIDs in double quotes; every quote is removed, including
        // any inside the name itself.
        return info.getSSID().replace("\"", "");
    }
}
