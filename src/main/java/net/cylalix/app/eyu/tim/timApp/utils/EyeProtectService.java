/*
 * A started service that covers the whole screen with a translucent coloured overlay view while it
 * runs. onCreate adds the view through WindowManager; if that fails, it stops itself. onDestroy
 * removes the view again.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

/**
 * Eye protection: while it runs, a warm, half-transparent layer lies over the whole screen
 * (needs the draw-over-other-apps permission the settings screen asks for).
 */
public class EyeProtectService extends Service {

    /**
     * ARGB colour whose alpha of 0x33 (51 of 255, about 20 %) lets the screen show through.
     */
    private static final int FILTER_COLOR = 0x33FFB400;
    private View filter;

    @Override
    public void onCreate() {
        super.onCreate();
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        filter = new View(this);
        filter.setBackgroundColor(FILTER_COLOR);
        // Android O and later require the application-overlay window type for drawing over other
        // apps.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        try {
            wm.addView(filter, lp);
        } catch (RuntimeException noPermission) {
            filter = null;
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        if (filter != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(filter);
            filter = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
