/*
 * Filters repeated taps by comparing the current time with one static last-click time that all
 * three checks share, so a tap checked by one method shifts the window for the others.
 */
package com.cylalix.eschoolbag.mobclass.util;

public class ButtonClickutil {

    private static long lastBtnClickTime = 0;

    /**
     * Returns true for a tap within 300 ms of the last accepted tap. A rejected tap leaves the
     * stored time alone, so the window runs from the accepted tap. A gap of zero or less counts as
     * not fast.
     */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        long diff = now - lastBtnClickTime;
        boolean flag = false;
        if (diff > 0 && diff < 300) {
            flag = true;
        } else {
            lastBtnClickTime = now;
            CCLog.d("最后点击按钮时间" + lastBtnClickTime);
        }
        return flag;
    }

    public static boolean isFastDoubleClick2() {
        boolean flag = false;

        long now = System.currentTimeMillis();
        CCLog.d("当前系统时间" + now);
        long diff = now - lastBtnClickTime;
        CCLog.d("点击时间差" + diff);
        // Storing the time before the test means every tap, rejected or not, restarts the 500 ms
        // window.
        lastBtnClickTime = now;
        if (diff > 0 && diff < 500) {
            flag = true;
            CCLog.d("频繁点击按钮！！");
        } else {
            CCLog.d("最后点击按钮时间" + lastBtnClickTime);
        }
        return flag;
    }

    /**
     * Follows the same rule as isFastDoubleClick, with a 2000 ms window.
     */
    public static boolean isCameraOnClick() {
        boolean flag = false;

        long now = System.currentTimeMillis();
        CCLog.d("当前系统时间" + now);
        long diff = now - lastBtnClickTime;
        CCLog.d("点击时间差" + diff);
        if (diff > 0 && diff < 2000) {
            flag = true;
            CCLog.d("照相按钮频繁点击了");
        } else {
            lastBtnClickTime = now;
            CCLog.d("最后点击按钮时间" + lastBtnClickTime);
        }
        return flag;
    }
}
