// Stand-in for Xinge push's XGPushConfig: keeps the push settings the app gives.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static boolean debug;
    static boolean huaweiDebug;
    static boolean otherPush;
    static String miPushAppId;
    static String miPushAppKey;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    public static void setHuaweiDebug(boolean enable) {
        huaweiDebug = enable;
    }

    public static void setMiPushAppId(Context context, String appId) {
        miPushAppId = appId;
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        miPushAppKey = appKey;
    }

    public static void enableOtherPush(Context context, boolean enable) {
        otherPush = enable;
    }
}
