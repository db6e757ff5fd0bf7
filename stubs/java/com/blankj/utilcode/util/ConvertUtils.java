// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode.util) ConvertUtils: dp to px.
package com.blankj.utilcode.util;

public final class ConvertUtils {
    private ConvertUtils() {
    }

    public static int dp2px(float dpValue) {
        return SizeUtils.dp2px(dpValue);
    }
}
