// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary): lays the activity out under a coloured (by default
// transparent) status bar, with dark or light status bar icons.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {
    private static final Map<Activity, ImmersionBar> BARS = new WeakHashMap<>();

    private final Activity mActivity;
    private int mStatusBarColor = Color.TRANSPARENT;
    private float mStatusBarAlpha;
    private boolean mDarkFont;
    private boolean mFits;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        ImmersionBar bar = BARS.get(activity);
        if (bar == null) {
            bar = new ImmersionBar(activity);
            BARS.put(activity, bar);
        }
        return bar;
    }

    public ImmersionBar statusBarColor(int statusBarColorRes) {
        return statusBarColor(statusBarColorRes, 0f);
    }

    /** Colour resource, darkened towards black by alpha (0 keeps the colour). */
    public ImmersionBar statusBarColor(int statusBarColorRes, float alpha) {
        mStatusBarColor = ContextCompat.getColor(mActivity, statusBarColorRes);
        mStatusBarAlpha = alpha;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        mDarkFont = isDarkFont;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFits = fits;
        return this;
    }

    public void init() {
        Window window = mActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(blend(mStatusBarColor, mStatusBarAlpha));
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // Below Android M this stub leaves the status bar icons as they are, while the library
        // also tries the MIUI and Flyme specific calls to get dark icons there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = mDarkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        if (mFits && content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(true);
            content.getChildAt(0).requestApplyInsets();
        }
    }

    private static int blend(int color, float alpha) {
        float keep = 1 - alpha;
        return Color.argb(Color.alpha(color) + (int) ((255 - Color.alpha(color)) * alpha),
                (int) (Color.red(color) * keep), (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
    }

    public void destroy() {
        BARS.remove(mActivity);
    }
}
