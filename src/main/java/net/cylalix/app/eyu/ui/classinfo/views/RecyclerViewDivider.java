/*
 * Draws a solid line below each visible child of a vertical RecyclerView. getItemOffsets reserves
 * mHeight pixels under every item. onDraw paints a rectangle into that gap, running from the left
 * padding plus the indent to the right padding. The Builder converts dp and other units to pixels
 * with the context's display metrics, then creates the divider, whose settings never change
 * afterwards.
 */
package net.cylalix.app.eyu.ui.classinfo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * A line under every item of a vertical list, in a colour, of a height, indented on the left;
 * made with {@link Builder}.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mHeight;
    private final int mMarginLeft;

    private RecyclerViewDivider(int color, int height, int marginLeft) {
        mPaint.setColor(color);
        mHeight = height;
        mMarginLeft = marginLeft;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space is reserved under every item, the last one included, and onDraw paints all
        // children, so the list also ends with a line.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mMarginLeft;
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The line starts below the child's bottom margin, so it falls inside the reserved
            // offset rather than over the margin.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }

    public static class Builder {
        private final Context mContext;
        /**
         * The default colour and a 1 px height are used when the setters are not called.
         */
        private int mColor = 0xffe2e2e2;
        private int mHeight = 1;
        private int mMarginLeft;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setColorRes(int colorRes) {
            mColor = ContextCompat.getColor(mContext, colorRes);
            return this;
        }

        /** Left indent in dp. */
        public Builder setMarginLeft(float dp) {
            // The cast truncates: 7.5 dp gives 15 px at density 2, and 11.25 px at density 1.5,
            // which is stored as 11.
            mMarginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
            return this;
        }

        /** Line height in the given TypedValue unit (0 = px, 1 = dp). */
        public Builder setSize(int unit, float size) {
            // Math.max keeps at least 1 px: 0.3 dp at density 1.5 gives 0.45, the cast makes it 0,
            // and the result is 1.
            mHeight = Math.max(1, (int) TypedValue.applyDimension(unit, size, mContext.getResources().getDisplayMetrics()));
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(mColor, mHeight, mMarginLeft);
        }
    }
}
