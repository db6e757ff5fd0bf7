/*
 * Turns sizes from the design canvas into pixels for the current screen. Width-like values scale
 * with x and height-like values with y. The _x and _y variants scale every value along one axis,
 * so their shapes keep their proportions. The size setters pass values through scaleX and scaleY
 * and then setSize or setListSize; the margin and padding helpers scale every value directly.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * 屏幕适配: sizes are given in design units of a 720 x 1280 portrait screen and scaled to this
 * screen, x by its width, y by its height. In the size setters 0 keeps the current value and a
 * negative value (MATCH_PARENT, WRAP_CONTENT) is set as it is.
 */
public class ViewUtil {
    private static final float DESIGN_W = 720f;
    private static final float DESIGN_H = 1280f;
    /** Height of the title bars, in y design units. */
    private static final int TITLE_HEIGHT = 96;

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int screen_w(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screen_h(Context context) {
        return metrics(context).heightPixels;
    }

    /** Design width units to pixels. */
    public static int x(Context context, int value) {
        // For example, 100 units on a screen 1080 pixels wide gives 100 * 1080 / 720 = 150 pixels.
        // The product is taken in int before the float division, then rounded.
        return Math.round(value * screen_w(context) / DESIGN_W);
    }

    /** Design height units to pixels. */
    public static int y(Context context, int value) {
        return Math.round(value * screen_h(context) / DESIGN_H);
    }

    /** Design height units to dp. */
    public static int y_dp(Context context, int value) {
        // For example, on a screen 1920 pixels high at density 3, 100 units gives 150 pixels,
        // which is 50 dp.
        return Math.round(y(context, value) / metrics(context).density);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive results; for example, 3 dp at density 1.5
        // gives 4.5 + 0.5, so 5.
        return (int) (dp * metrics(context).density + 0.5f);
    }

    /** A text size in design units, as sp for TextView.setTextSize(float). */
    public static int font(Context context, int size) {
        // The scaled pixel size is divided by scaledDensity, so passing the result to
        // setTextSize(float) gives back about x pixels. For example, at 1080 wide and
        // scaledDensity 3, size 30 gives 45 pixels, which is 15 sp.
        return Math.round(x(context, size) / metrics(context).scaledDensity);
    }

    public static void font(Context context, int size, TextView view) {
        // Set in raw pixels, so the user's font scale setting does not change the size.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, x(context, size));
    }

    public static int titleHeight(Context context) {
        return y(context, TITLE_HEIGHT);
    }

    public static void titleHeight(Context context, View view) {
        // A width of 0 keeps the view's current width and sets only the height.
        setSize(view, 0, titleHeight(context));
    }

    public static void match(Context context, View view) {
        setSize(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Width by x, height by y. */
    public static void size(Context context, int w, int h, View view) {
        setSize(view, scaleX(context, w), scaleY(context, h));
    }

    public static void size_x(Context context, int w, int h, View view) {
        // Both values scale with width, so a design square stays square on any screen proportions.
        setSize(view, scaleX(context, w), scaleX(context, h));
    }

    public static void size_y(Context context, int w, int h, View view) {
        setSize(view, scaleY(context, w), scaleY(context, h));
    }

    /** Like size, for list item views, which need AbsListView params. */
    public static void list_size(Context context, int w, int h, View view) {
        setListSize(view, scaleX(context, w), scaleY(context, h));
    }

    public static void list_size_y(Context context, int w, int h, View view) {
        setListSize(view, scaleY(context, w), scaleY(context, h));
    }

    /** Left and right by x, top and bottom by y. */
    public static void margins(Context context, int l, int t, int r, int b, View view) {
        // Unlike the size setters, a 0 here sets a zero margin. Negative values are scaled like
        // any other.
        setMargins(view, x(context, l), y(context, t), x(context, r), y(context, b));
    }

    public static void margins_x(Context context, int l, int t, int r, int b, View view) {
        setMargins(view, x(context, l), x(context, t), x(context, r), x(context, b));
    }

    public static void margins_y(Context context, int l, int t, int r, int b, View view) {
        setMargins(view, y(context, l), y(context, t), y(context, r), y(context, b));
    }

    public static void padding(Context context, int l, int t, int r, int b, View view) {
        // All four sides are replaced; a 0 clears that side's padding.
        view.setPadding(x(context, l), y(context, t), x(context, r), y(context, b));
    }

    public static void padding_x(Context context, int l, int t, int r, int b, View view) {
        view.setPadding(x(context, l), x(context, t), x(context, r), x(context, b));
    }

    public static void padding_y(Context context, int l, int t, int r, int b, View view) {
        view.setPadding(y(context, l), y(context, t), y(context, r), y(context, b));
    }

    private static int scaleX(Context context, int v) {
        // Zero and negative values pass unchanged, so MATCH_PARENT, WRAP_CONTENT and the
        // keep-current 0 survive the scaling.
        return v > 0 ? x(context, v) : v;
    }

    private static int scaleY(Context context, int v) {
        return v > 0 ? y(context, v) : v;
    }

    private static void setSize(View view, int w, int h) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view that has not been added to a parent may have no params yet; it starts from wrap
        // content on both sides.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (w != 0) lp.width = w;
        if (h != 0) lp.height = h;
        view.setLayoutParams(lp);
    }

    private static void setListSize(View view, int w, int h) {
        ViewGroup.LayoutParams old = view.getLayoutParams();
        // Existing list params are changed in place. Other params are converted while keeping
        // their width and height, and a view with none starts from match width and wrap height.
        AbsListView.LayoutParams lp = old instanceof AbsListView.LayoutParams ? (AbsListView.LayoutParams) old
                : new AbsListView.LayoutParams(old != null ? old.width : ViewGroup.LayoutParams.MATCH_PARENT,
                old != null ? old.height : ViewGroup.LayoutParams.WRAP_CONTENT);
        if (w != 0) lp.width = w;
        if (h != 0) lp.height = h;
        view.setLayoutParams(lp);
    }

    private static void setMargins(View view, int l, int t, int r, int b) {
        ViewGroup.LayoutParams old = view.getLayoutParams();
        ViewGroup.MarginLayoutParams lp;
        if (old instanceof ViewGroup.MarginLayoutParams) {
            lp = (ViewGroup.MarginLayoutParams) old;
        } else if (old != null) {
            // Copies width and height from params that cannot hold margins. Any extra fields of
            // the old subclass are not carried over.
            lp = new ViewGroup.MarginLayoutParams(old);
        } else {
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.setMargins(l, t, r, b);
        view.setLayoutParams(lp);
    }
}
