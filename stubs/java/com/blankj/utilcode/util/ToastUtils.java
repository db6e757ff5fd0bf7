// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode.util) ToastUtils: short toasts, shown on the main thread.
package com.blankj.utilcode.util;

import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showShort(final CharSequence text) {
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the library, this never cancels earlier toasts.
                Toast.makeText(Utils.getApp(), text == null ? "null" : text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
