/*
 * Draws a translucent black rectangle from the progress line down to the bottom, with the
 * percentage centered over the view. setProgress clamps the value to 0..100 and redraws; the float
 * setter first turns a fraction into a whole percent.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shade over an uploading picture: the part not yet sent stays darkened and the percentage is
 * shown in the middle.
 */
public class FillProgressBar extends View {

    private final Paint shadePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public FillProgressBar(Context context) {
        this(context, null);
    }

    public FillProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x88000000);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Scaled density makes the 14sp text follow the user's font size setting.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** 0 to 100. */
    public void setProgress(int progress) {
        // Out-of-range values are clamped: -5 becomes 0 and 130 becomes 100.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** A fraction from 0 to 1, as the upload reports it. */
    public void setProgress(float fraction) {
        // The value is rounded, so 0.426 becomes 43; fractions above 1 are then clamped by the int
        // setter.
        setProgress(Math.round(fraction * 100));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shade starts this far from the top. At 40% on a 200 px view it covers y 80 to 200,
        // so the cleared part grows downward as progress rises.
        float top = getHeight() * progress / 100f;
        canvas.drawRect(0, top, getWidth(), getHeight(), shadePaint);
        // Half of descent plus ascent (ascent is negative) is subtracted, which centers the glyphs
        // vertically on the middle line instead of placing their baseline there.
        canvas.drawText(progress + "%", getWidth() / 2f,
                getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
