/*
 * Measures the grid with an AT_MOST height so large that GridView lays out every row, so an
 * enclosing scrolling parent shows the whole grid.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView inside a list: it is as tall as all its rows, so it does not scroll by itself.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec, whose top two bits
        // hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
