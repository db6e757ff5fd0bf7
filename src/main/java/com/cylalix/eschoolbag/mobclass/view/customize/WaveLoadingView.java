/*
 * Each draw builds a circle path and a sine-wave path whose level rises with progress, fills the
 * wave clipped to the circle, then strokes the circle. While progress is strictly between 0 and
 * 100, the draw advances the phase and schedules another draw 40 ms later, which animates the
 * wave. The animation therefore runs only as long as the view keeps being drawn.
 */
package com.cylalix.eschoolbag.mobclass.view.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress that fills with a wave up to the progress value (0 to 100).
 */
public class WaveLoadingView extends View {
    private int progress;
    private float phase;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wave = new Path();
    private final Path circle = new Path();

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.parseColor("#36cdff"));
        borderPaint.setColor(Color.parseColor("#36cdff"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
    }

    public void setProgressValue(int progress) {
        // Values are clamped, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is 2 px less than half the view, so the 4 px stroke, which is centred on the
        // path, fits inside the view.
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2f - 2;
        circle.reset();
        circle.addCircle(w / 2f, h / 2f, r, Path.Direction.CW);
        // The level runs from the circle's bottom at 0 to its top at 100: with h = 200 and r = 98,
        // progress 50 gives 100 (the centre) and progress 25 gives 149.
        float level = h / 2f + r - 2 * r * progress / 100f;
        // At 0 and 100 the wave is flat, and the redraw loop below stops.
        float amp = progress == 0 || progress == 100 ? 0 : r / 12f;
        wave.reset();
        wave.moveTo(0, h);
        // One sine period spans the width, sampled every 4 px, and the path is closed down to the
        // bottom corners.
        for (float x = 0; x <= w; x += 4) {
            wave.lineTo(x, level + amp * (float) Math.sin(2 * Math.PI * x / w + phase));
        }
        wave.lineTo(w, h);
        wave.close();
        canvas.save();
        canvas.clipPath(circle);
        canvas.drawPath(wave, wavePaint);
        canvas.restore();
        canvas.drawPath(circle, borderPaint);
        if (amp > 0) {
            phase += 0.2f;
            postInvalidateDelayed(40);
        }
    }
}
