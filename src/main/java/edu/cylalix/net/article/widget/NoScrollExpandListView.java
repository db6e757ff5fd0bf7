/*
 * ExpandableListView whose height spec is replaced so that it lays out every group and child
 * instead of scrolling.
 */
package edu.cylalix.net.article.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that takes the height of all its rows, for lists nested inside scrolling
 * rows.
 */
public class NoScrollExpandListView extends ExpandableListView {

    public NoScrollExpandListView(Context context) {
        super(context);
    }

    public NoScrollExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is 536870911, which fits in the 30 size bits a MeasureSpec leaves beside
        // its mode. With AT_MOST, the list measures all rows and takes their total height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
