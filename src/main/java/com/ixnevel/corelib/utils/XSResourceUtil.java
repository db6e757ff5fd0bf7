/*
 * Resolves strings, colors and drawables through the Application held by BuildConfigs, so no
 * Context is passed in, and applies drawables to views and TextViews. On API 17 and above, the
 * int-based setTvDrawables uses the relative start/end setter. Below that it resolves each id with
 * getDrawableCompat and delegates to the Drawable-based overload. setDrawablesTint resolves its
 * color through getColor.
 */
package com.ixnevel.corelib.utils;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.TextView;

import com.singsound.mrouter.core.BuildConfigs;

public class XSResourceUtil {
    public static String getString(@StringRes int textId) {
        return BuildConfigs.getInstance().getApplication().getString(textId);
    }

    @ColorInt
    public static int getColor(@ColorRes int color) {
        // 0 is also the value of a fully transparent color, so a caller cannot tell a missing
        // resource from a transparent one.
        int colorValue = 0;
        try {
            Application application = BuildConfigs.getInstance().getApplication();
            colorValue = ContextCompat.getColor(application, color);
        } catch (Resources.NotFoundException ignore) {
            // 找不到资源时返回 0
        }
        return colorValue;
    }

    public static Drawable getDrawableCompat(@DrawableRes int drawableRes) {
        Application application = BuildConfigs.getInstance().getApplication();
        Drawable drawable = null;
        try {
            // If this lookup throws NotFoundException, the catch retries the same id as a vector
            // drawable.
            drawable = ContextCompat.getDrawable(application, drawableRes);
        } catch (Resources.NotFoundException ignore) {
            // 按矢量图重新加载
            drawable = VectorDrawableCompat.create(application.getResources(), drawableRes, null);
        }
        return drawable;
    }

    public static void setDrawableCompat(View view, Drawable drawable) {
        ViewCompat.setBackground(view, drawable);
    }

    public static void setTvDrawables(TextView tv, Drawable... drawables) {
        Drawable left = null, top = null, right = null, bottom = null;
        int length = drawables.length;
        // Cases fall through, filling slots from the highest given index down: two drawables set
        // top and left and leave right and bottom null. Zero or more than four arguments match no
        // case, so all four slots are cleared.
        switch (length) {
            case 4:
                bottom = drawables[3];
            case 3:
                right = drawables[2];
            case 2:
                top = drawables[1];
            case 1:
                left = drawables[0];
        }
        tv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public static void setTvDrawables(TextView tv, @DrawableRes int... drawables) {
        int length = drawables.length;
        // Here the first slot is the start side, which is the left only in left-to-right layouts;
        // an id of 0 means no drawable in that slot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int left = 0, top = 0, right = 0, bottom = 0;
            switch (length) {
                case 4:
                    bottom = drawables[3];
                case 3:
                    right = drawables[2];
                case 2:
                    top = drawables[1];
                case 1:
                    left = drawables[0];
            }
            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(left, top, right, bottom);
        } else {
            // Each id is loaded as a Drawable and passed on, so the same position rules apply with
            // absolute left and right.
            Drawable[] resolvedDrawables = new Drawable[length];
            Drawable drawable;
            for (int i = 0; i < length; i++) {
                drawable = getDrawableCompat(drawables[i]);
                resolvedDrawables[i] = drawable;
            }
            setTvDrawables(tv, resolvedDrawables);
        }
    }

    public static void setDrawablesTint(@NonNull Drawable drawable, @ColorRes int color) {
        drawable = DrawableCompat.wrap(drawable);
        // The color comes from getColor, so a missing color resource tints with 0.
        DrawableCompat.setTint(drawable, getColor(color));
    }
}
