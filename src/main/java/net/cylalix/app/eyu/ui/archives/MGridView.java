/*
 * A GridView that always measures to the height of all its rows.
 */
package net.cylalix.app.eyu.ui.archives;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of a nine-picture block, shown at full height.
 */
public class MGridView extends GridView {

    public MGridView(Context context) {
        super(context);
    }

    public MGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Measured to its full height, so it shows every row inside a scrolling page. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, so Integer.MAX_VALUE >> 2 is the
        // largest size that still fits. With AT_MOST, GridView then measures every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
