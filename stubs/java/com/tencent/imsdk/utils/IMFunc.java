// Stands in for Tencent IM SDK's IMFunc: the phone maker, for choosing a vendor push channel.
package com.tencent.imsdk.utils;

import android.os.Build;

public class IMFunc {
    private static boolean maker(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isBrandXiaoMi() {
        return maker("xiaomi");
    }

    public static boolean isBrandHuawei() {
        return maker("huawei");
    }

    public static boolean isBrandMeizu() {
        return maker("meizu");
    }

    public static boolean isBrandVivo() {
        return maker("vivo");
    }
}
