/*
 * Reports network availability from the active NetworkInfo and caches the last answer in
 * sNetAvailable. isNetAvailable queries the system and refreshes the cache. isNetAvailableFast
 * returns the cache without a query, and changeNetAvailable lets a caller overwrite it.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.Nullable;

import com.singsound.mrouter.core.BuildConfigs;

public class XSNetUtils {
    /**
     * Filled at class load by a real query, so BuildConfigs must already hold the Application when
     * this class is first touched.
     */
    private static boolean sNetAvailable = isNetAvailable();

    public static boolean isNetAvailable() {
        NetworkInfo networkInfo = getNetworkInfo();
        sNetAvailable = networkInfo != null && networkInfo.isAvailable();
        return sNetAvailable;
    }

    public static boolean isNetAvailableFast() {
        return sNetAvailable;
    }

    @Nullable
    private static NetworkInfo getNetworkInfo() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    @Nullable
    private static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) BuildConfigs.getInstance().getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * An instance method, so a caller needs an XSNetUtils object to set the shared static value.
     */
    public void changeNetAvailable(boolean netAvailable) {
        sNetAvailable = netAvailable;
    }
}
