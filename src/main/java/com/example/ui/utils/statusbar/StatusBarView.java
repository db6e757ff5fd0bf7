/*
 * A view whose height is always the framework's status_bar_height dimension and whose width is the
 * size in the width spec, used as a spacer.
 */
package com.example.ui.utils.statusbar;

import android.content.Context;
import android.view.View;

/**
 * A blank view as tall as the status bar, placed above content drawn under a translucent status
 * bar.
 */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, and the height is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored, so the spacer is never stretched or squeezed.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getStatusBarHeight(getContext()));
    }
}
