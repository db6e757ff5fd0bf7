/*
 * Draws a circular progress ring with the rounded percentage in its centre. setProgress clamps the
 * value and requests a redraw, and onDraw paints a grey full circle with a blue arc over it,
 * starting at the top and growing clockwise.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Upload progress ring: filled clockwise from the top, 0 to 100, with the percentage inside.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Always kept within 0..100 by setProgress.
     */
    private float progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        textPaint.setColor(0xFF4991E1);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(float progress) {
        // Out-of-range input is clamped, so -5 becomes 0 and 140 becomes 100.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke width so the stroke is not cut off at the view's
        // edges.
        float half = paint.getStrokeWidth() / 2;
        // The ring uses the smaller side and starts at the top-left corner, so in a non-square
        // view it sits at the left or top.
        float size = Math.min(getWidth(), getHeight());
        oval.set(half, half, size - half, size - half);
        paint.setColor(0xFFE5E5E5);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFF4991E1);
        // The start angle of -90 is twelve o'clock, and the sweep is proportional to progress: 25
        // gives 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
        textPaint.setTextSize(size / 4);
        // The baseline is moved down by half of (ascent plus descent) so the text is centred
        // vertically on size/2, and 37.6 shows as "38%".
        canvas.drawText(Math.round(progress) + "%", size / 2, size / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
