/*
 * Draws a horizontal row of dot indicators for a pager. setCount rebuilds the dots as 12-unit
 * views with the normal drawable, and none at all when the count is 1 or less. setIndex shrinks
 * the dot recorded in indicator back to normal, then enlarges the new one to 16 units with the
 * selected drawable. indicator carries the selection between calls, and setCount resets it to 0 so
 * it always points at an existing dot or the list is empty.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PointView extends LinearLayout {
    private final String TAG = "PointView";

    private List<View> childs = new ArrayList<>();

    /**
     * Position of the currently enlarged dot; only setIndex moves it, and setCount resets it to 0.
     */
    private int indicator = 0;


    public PointView(Context context) {
        this(context, null);
    }

    public PointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        childs.clear();
        // A count of 1 creates no dots, so the view starts empty and setIndex does nothing until
        // setCount receives a larger value.
        setCount(1);
    }

    public void setCount(int size) {
        Log.d(TAG, "setCount: " + size);
        // One LayoutParams object is shared by all new dots; setIndex gives a dot its own fresh
        // params, so resizing one never resizes the others.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = ViewUtil.x(getContext(), 12);
        params.height = ViewUtil.x(getContext(), 12);
        params.leftMargin = ViewUtil.x(getContext(), 12);

        childs.clear();
        indicator = 0;
        removeAllViews();
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                View child = new View(getContext());
                child.setLayoutParams(params);
                child.setBackgroundResource(R.drawable.drawable_point_normal);
                childs.add(child);
                addView(child);
            }
        }

        invalidate();
    }

    public void setIndex(int current) {

        try {
            Log.d(TAG, "setIndex: " + current + " childs.size()=" + childs.size());
            if (childs.isEmpty()) {
                return;
            }
            // High indexes clamp to the last dot, for example 7 with 5 dots selects index 4;
            // negative values are not clamped.
            if (current >= childs.size() - 1) {
                current = childs.size() - 1;
            }
            View child = childs.get(indicator);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.width = ViewUtil.x(getContext(), 12);
            params.height = ViewUtil.x(getContext(), 12);
            params.leftMargin = ViewUtil.x(getContext(), 12);
            child.setLayoutParams(params);
            child.setBackgroundResource(R.drawable.drawable_point_normal);


            child = childs.get(current);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.width = ViewUtil.x(getContext(), 16);
            params.height = ViewUtil.x(getContext(), 16);
            params.leftMargin = ViewUtil.x(getContext(), 12);
            child.setLayoutParams(params);
            child.setBackgroundResource(R.drawable.drawable_point_select);
            indicator = current;

            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
            setVisibility(INVISIBLE);
        }
    }
}
