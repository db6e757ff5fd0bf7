/*
 * Draws a white 270-degree arc that turns by redrawing itself: each onDraw advances the start
 * angle and posts another redraw while the view is visible.
 */
package com.cylalix.eschoolbag.mobclass.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spinning arc shown while a picture loads.
 */
public class CircularProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float start;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke scales with the view, with a floor of 2 px. For example, a 96 px view gives
        // 8.
        float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 12f);
        paint.setStrokeWidth(stroke);
        // Insetting by the stroke width keeps the thick arc inside the view's bounds.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(oval, start, 270, false, paint);
        if (getVisibility() == VISIBLE) {
            // Moves 12 degrees every 30 ms, so one turn takes about 0.9 s. Once the view is not
            // VISIBLE no redraw is posted and the spinning stops.
            start = (start + 12) % 360;
            postInvalidateDelayed(30);
        }
    }
}
