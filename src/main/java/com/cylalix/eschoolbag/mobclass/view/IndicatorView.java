/*
 * Shows a row of short bars, one per page, with one bar marked as current. setCount rebuilds the
 * bars and points the mark at the first slot without highlighting it; setIndex moves the highlight
 * by resetting the old bar's drawable and setting the new one. childs mirrors the added child
 * views and indicator holds the highlighted slot, so both must change together with the children.
 */
package com.cylalix.eschoolbag.mobclass.view;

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

public class IndicatorView extends LinearLayout {
    private final String TAG = "IndicatorView";
    private List<View> childs = new ArrayList<>();
    private int indicator = 0;

    public IndicatorView(Context context) {
        this(context, null);

    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        childs.clear();
        // setCount(1) adds no bars, so the row starts empty.
        setCount(1);
    }

    public void setCount(int size) {
        Log.d(TAG, "setCount: " + size);

        // One LayoutParams instance is shared by every bar, so changing it later changes them all.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.width = ViewUtil.x(getContext(), 30);
        layoutParams.height = ViewUtil.x(getContext(), 4);
        layoutParams.leftMargin = ViewUtil.x(getContext(), 20);


        childs.clear();
        indicator = 0;
        removeAllViews();
        // Zero or one page gives no bars at all; setCount(4) adds four bars in the normal drawable
        // and highlights none.
        if (size > 1) {
            for (int i = 0; i < size; i++) {

                View view = new View(getContext());
                view.setLayoutParams(layoutParams);
                view.setBackgroundResource(R.drawable.drawable_vpmain_line_normal);
                childs.add(view);
                addView(view);
            }
        }

        invalidate();
    }

    public void setIndex(int index) {

        // A negative index makes get throw; the catch logs it and hides the whole row, and nothing
        // in this class shows it again.
        try {
            Log.d(TAG, "setIndex: " + index + " childs.size()=" + childs.size());
            if (childs.isEmpty()) {
                return;
            }

            // Indices past the end clamp to the last bar: with 4 bars, setIndex(9) highlights bar
            // 3.
            if (index >= childs.size() - 1) {
                index = childs.size() - 1;
            }


            // The old indicator is reset before the new one is marked; setCount rebuilds the marks
            // and moves the stored indicator back to the first one.
            childs.get(indicator).setBackgroundResource(R.drawable.drawable_vpmain_line_normal);
            childs.get(index).setBackgroundResource(R.drawable.drawable_vpmain_line_selected);
            indicator = index;
            invalidate();

        } catch (Exception e) {
            e.printStackTrace();
            setVisibility(INVISIBLE);
        }
    }
}
