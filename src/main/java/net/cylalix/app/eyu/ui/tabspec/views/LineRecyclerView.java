/*
 * RecyclerView that draws grid divider lines over its children, laid out as if the items were
 * three columns of square cells. init sets up a light grey fill paint and a line width of 0.5dp in
 * pixels. onDrawForeground runs the line drawing after the children and foreground are drawn, so
 * the lines stay visible above the items.
 */
package net.cylalix.app.eyu.ui.tabspec.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import net.cylalix.app.eyu.utils.DisplayUtil;

public class LineRecyclerView extends RecyclerView {

    /**
     * Line thickness in pixels. init replaces this default of 1 with 0.5dp converted to pixels.
     */
    private int mDividerWidth = 1;
    private Paint mPaint;


    public LineRecyclerView(Context context) {
        super(context);
        init();
    }

    public LineRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
    }

    public void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(0xffededed);
        mPaint.setStyle(Paint.Style.FILL);
        mDividerWidth = DisplayUtil.dip2px(getContext(), 0.5f);
    }



    /**
     * The row count is the child count divided by three, rounded up, so seven children give 7 / 3
     * + 1 = 3 rows. Horizontal lines sit at multiples of width / 3 below the top padding, so a
     * width of 900 with three rows puts them at 300 and 600. The two vertical lines are placed at
     * one and two times the first child's right edge and run down all rows. Nothing is drawn when
     * there are no children.
     */
    private void draw(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        int rowCount;
        int spanCount = 3;
        View child = null;
        if (spanCount != 0) {
            if (childCount % spanCount == 0) {
                rowCount = childCount / spanCount;
            } else {
                rowCount = childCount / spanCount + 1;
            }
            int width = parent.getWidth();
            int itemWidth = width / spanCount;
            if (parent.getChildCount() > 0) {
                child = parent.getChildAt(0);
            }
            //画横线
            for (int i = 0; i < rowCount - 1 && child != null; i++) {
                canvas.drawRect(
                        0,
                        itemWidth * (i + 1) + parent.getPaddingTop(),
                        width,
                        itemWidth * (i + 1) + mDividerWidth + parent.getPaddingTop(), mPaint);
            }
            //画竖线
            for (int i = 0; i < 2 && child != null; i++) {
                canvas.drawRect(child.getRight() * (i + 1),
                        0,
                        child.getRight() * (i + 1) + mDividerWidth
                        , itemWidth * rowCount,
                        mPaint
                );
            }
        }
    }

    /**
     * Returns the column count of a GridLayoutManager or StaggeredGridLayoutManager, and -1 for
     * any other layout manager or none.
     */
    private int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }


    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);
        // Drawing after the parent's foreground pass puts the lines on top of the item views.
        draw(canvas,this);
    }
}
