/*
 * Keeps its text on one line and refits the size whenever its width or text changes. Each refit
 * starts from the size captured at construction and steps down one pixel at a time until the text
 * fits or reaches 8sp.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * One-line TextView that shrinks its text (down to 8sp) until it fits its width.
 */
public class AutoScaleTextView extends AppCompatTextView {

    private float preferredSize;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // Captured only once, so refit always starts from this size and a later outside
        // setTextSize is overridden.
        preferredSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refit(w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit(getWidth());
    }

    private void refit(int width) {
        int available = width - getPaddingLeft() - getPaddingRight();
        // Skips while the view has no width, such as text set before the first layout;
        // onSizeChanged fits it later.
        if (available <= 0 || preferredSize <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = preferredSize;
        float min = 8 * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(size);
        // For example, with 48 px preferred and 300 px free, a 320 px-wide text shrinks until it
        // measures at most 300 px or hits the floor.
        while (size > min && paint.measureText(getText().toString()) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Applied in pixels, the same unit the loop measured in.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
