/*
 * After normal drawing, draws a light grey line over the bottom edge of every laid-out child.
 */
package net.cylalix.app.eyu.views.recyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that draws a thin line under each row.
 */
public class LineRecyclerView extends RecyclerView {

    private final Paint linePaint = new Paint();

    public LineRecyclerView(Context context) {
        this(context, null);
    }

    public LineRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFFE5E5E5);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        // The line is half a dp thick but never under one pixel. At density 3 it is 1.5 px; at
        // density 1 it is 1 px.
        float h = Math.max(1, getResources().getDisplayMetrics().density / 2);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The line is drawn inside the row's own bottom edge, so it takes no layout space and
            // covers the row's last pixels.
            c.drawRect(child.getLeft(), child.getBottom() - h, child.getRight(), child.getBottom(), linePaint);
        }
    }
}
