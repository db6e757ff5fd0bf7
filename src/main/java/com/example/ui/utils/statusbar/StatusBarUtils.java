/*
 * Sets the status bar colour and dark-icon mode. setStatusBarColorDefault picks a white bar only
 * when setLightBar succeeds, so white icons never sit on a white bar. sCanLight is public and not
 * final, so other code can turn the light bar off even from API 23 upward.
 */
package com.example.ui.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and light (dark-icon) mode. sCanLight is false where light mode is not
 * available, so a light bar is then not used.
 */
public class StatusBarUtils {
    public static boolean sCanLight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    /** Turns dark status-bar icons on or off; false when the platform can't. */
    public static boolean setLightBar(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status bit changes; the other system UI flags are kept.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        return true;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Translucency is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added so that the colour
        // set next is actually drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** White bar with dark icons where possible, else the platform's dark bar. */
    public static void setStatusBarColorDefault(Activity activity) {
        // When sCanLight is false, setLightBar is not called, so the icon mode is left as it was.
        if (sCanLight && setLightBar(activity, true)) {
            setStatusBarColor(activity, Color.WHITE);
        } else {
            setStatusBarColor(activity, Color.BLACK);
        }
    }
}
