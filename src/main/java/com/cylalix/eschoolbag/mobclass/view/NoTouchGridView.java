/*
 * Refusing every touch at dispatch means neither the grid nor its items ever react; a refused down
 * event goes back to the parent.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that only shows: it takes no touches and does not scroll.
 */
public class NoTouchGridView extends GridView {

    public NoTouchGridView(Context context) {
        super(context);
    }

    public NoTouchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning before super means item clicks, selection and scrolling never run.
        return false;
    }
}
