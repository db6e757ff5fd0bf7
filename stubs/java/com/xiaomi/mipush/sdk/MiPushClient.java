// Stand-in for Xiaomi push's MiPushClient (no Xiaomi push service here, so it posts no notifications to clear).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    public static void clearNotification(Context context) {
    }
}
