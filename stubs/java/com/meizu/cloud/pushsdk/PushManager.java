// Stand-in for Meizu push's PushManager (no Meizu push service here, so it posts no notifications to clear).
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    public static void clearNotification(Context context) {
    }
}
