/*
 * Adds or clears FLAG_TRANSLUCENT_STATUS on the given window. With it set, content draws under the
 * status bar and needs a StatusBarView spacer to stay clear of it.
 */
package com.example.ui.utils.statusbar;

import android.view.Window;
import android.view.WindowManager;

/**
 * Lets the content draw under a translucent status bar.
 */
public class StatusBarCompat {

    public static void setTranslucent(Window window, boolean translucent) {
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
