/*
 * A GridView measured to the height of every row, so it has nothing left to scroll.
 */
package net.cylalix.app.eyu.ui.archives;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid that does not scroll itself and shows all its cells.
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Measured to its full height, so it shows every row inside a scrolling page. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, so Integer.MAX_VALUE >> 2 is the
        // largest size left. With AT_MOST, GridView sums all its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
