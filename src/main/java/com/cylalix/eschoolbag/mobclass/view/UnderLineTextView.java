/*
 * Draws the text as usual, then, while the view is selected, a filled bar along the bottom edge
 * between the paddings. The bar's paint starts with the text colour, and setColor replaces it.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tab text that draws a line under itself while selected, in the colour set.
 */
public class UnderLineTextView extends TextView {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UnderLineTextView(Context context) {
        this(context, null);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text colour is read once at construction, so later text colour changes do not
        // recolour the bar.
        linePaint.setColor(getCurrentTextColor());
    }

    public void setColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            // The bar is 1/16 of the view height but at least 2 px: a 48 px view gets 3 px and a
            // 24 px view gets 2 px.
            float h = Math.max(2, getHeight() / 16f);
            canvas.drawRect(getPaddingLeft(), getHeight() - h, getWidth() - getPaddingRight(), getHeight(), linePaint);
        }
    }
}
