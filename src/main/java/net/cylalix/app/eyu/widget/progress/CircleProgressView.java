/*
 * Draws a grey full ring and, over it, a green arc that runs clockwise from the top with a sweep
 * equal to the progress percentage, plus a text centred inside. The setters store their value and
 * redraw.
 */
package net.cylalix.app.eyu.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring showing a progress (0-100) with a text, e.g. a score, in its centre.
 */
public class CircleProgressView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private String text = "";

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * d);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF333333);
    }

    public void setProgress(float progress) {
        // Keeps progress within 0..100: -5 becomes 0 and 130 becomes 100.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setText(String text) {
        // Null is stored as an empty string, so onDraw always has a string.
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring uses the largest centred square, inset by half the stroke so the stroke stays
        // inside it: for 200 by 100 px and an 8 px stroke, the oval spans 54..146 by 4..96.
        float size = Math.min(getWidth(), getHeight());
        float half = ringPaint.getStrokeWidth() / 2;
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        ringPaint.setColor(0xFFE5E5E5);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(0xFF4CC486);
        // Starts at -90 degrees, the top, and sweeps clockwise: progress 25 gives a 90 degree arc.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, ringPaint);
        // Text size follows the ring: a 100 px ring gives text about 28.6 px high.
        textPaint.setTextSize(size / 3.5f);
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
