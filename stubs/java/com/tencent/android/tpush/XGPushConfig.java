// Stand-in for Xinge push's XGPushConfig (no Xinge service here): the settings are accepted and have no effect.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static void enableDebug(Context context, boolean enable) {
    }

    public static void setHuaweiDebug(boolean enable) {
    }

    public static void setMiPushAppId(Context context, String appId) {
    }

    public static void setMiPushAppKey(Context context, String appKey) {
    }

    public static void enableOtherPush(Context context, boolean enable) {
    }
}
