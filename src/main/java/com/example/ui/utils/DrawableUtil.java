/*
 * Builds solid rounded backgrounds and a pressed/normal selector for buttons and text views
 * through a lazily created shared instance. setButtonBackground makes two rounded fills from color
 * resources, joins them with getSelector and applies the result, then sets a fixed text color and
 * size.
 */
package com.example.ui.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.ui.R;

public class DrawableUtil {
    private static DrawableUtil mDrawableUtil;

    public static DrawableUtil getInstance() {
        if (mDrawableUtil == null) {
            mDrawableUtil = new DrawableUtil();
        }
        return mDrawableUtil;
    }

    /**
     * Fill and the 1 px stroke share one color, so the border blends into the fill; corneradius is
     * taken as pixels, unlike setButtonBackground, which converts from dp.
     */
    public GradientDrawable getDrawable(int rgb, int corneradius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(rgb);
        gradientDrawable.setCornerRadius(corneradius);
        gradientDrawable.setStroke(1, rgb);
        return gradientDrawable;
    }

    /**
     * corneradius is in dp and is converted to pixels for both states.
     */
    public void setButtonBackground(Context context, View v, int corneradius) {
        //normal - background
        GradientDrawable gdNormal = new GradientDrawable();
        gdNormal.setCornerRadius(DisplayUtil.dip2px(context, corneradius));
        gdNormal.setColor(ContextCompat.getColor(context, R.color.colorBtnNomalBackground));

        //press - background
        GradientDrawable gdPress = new GradientDrawable();
        gdPress.setCornerRadius(DisplayUtil.dip2px(context, corneradius));
        gdPress.setColor(ContextCompat.getColor(context, R.color.colorBtnPressBackground));
        // Both states share the same radius and differ only in color.
        ViewCompat.setBackground(v, getSelector(gdNormal, gdPress));
        //TextColor
        if (v instanceof Button) {
            ((Button) v).setTextColor(ContextCompat.getColor(context, R.color.colorBtnText));
            ((Button) v).setTextSize(16);
        } else if (v instanceof TextView) {
            ((TextView) v).setTextColor(ContextCompat.getColor(context, R.color.colorBtnText));
            ((TextView) v).setTextSize(16);
        }
    }

    public void setBackground(Context context, View v) {
        // Goes through the shared instance rather than this one, with a radius computed from 50
        // dp.
        getInstance().setButtonBackground(context, v, DisplayUtil.dip2px(context, 50));
    }


    /**
     * StateListDrawable uses the first matching entry, so the enabled-and-pressed entry must come
     * before the enabled-only one, or a pressed view would match the enabled entry and never show
     * pressDrawable.
     */
    public StateListDrawable getSelector(Drawable normalDrawable, Drawable pressDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, pressDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        // The empty state set matches any state, so disabled views also get normalDrawable.
        stateListDrawable.addState(new int[]{}, normalDrawable);

        return stateListDrawable;
    }

    public void setGayBackground(View v, int corneradius) {
        // Fill and stroke use the same color, and the radius is in pixels as given.
        ViewCompat.setBackground(v, getDrawable(Color.parseColor("#C0C0C0"), corneradius));
    }
}
