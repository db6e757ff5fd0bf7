/*
 * Plain GridView subclass that adds no behaviour; its two constructors pass straight through, so
 * code and layouts create it like any GridView.
 */
package net.cylalix.app.eyu.widget.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Photo grid of an album list; the adapter supplies the cells in date order.
 */
public class StickyGridHeadersGridView extends GridView {

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
