/*
 * Draws a column of index letters, each in an equal slice of the view's height, and maps the Y of
 * a touch to a slice. When the finger enters a new slice, its letter is reported once and drawn
 * bold. Lifting or cancelling clears the mark.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Letter index beside a name list: touching or sliding over a letter reports it.
 */
public class SideBar extends View {
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the touched letter, or -1 when none is touched.
     */
    private int choose = -1;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setA_Z(String[] letters) {
        this.letters = letters;
        invalidate();
    }

    /** The letter colour, as "#rrggbb". */
    public void setColor(String color) {
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.length == 0) {
            return;
        }
        // Example: a height of 540 with the 27 default letters gives slices of 20, and the text
        // size is 80 percent of the slice or of the width, whichever is smaller.
        float cell = getHeight() / (float) letters.length;
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < letters.length; i++) {
            paint.setFakeBoldText(i == choose);
            // Each baseline lies 80 percent of the way down its slice.
            canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0) {
            return false;
        }
        // Example: Y 250 in a height of 540 gives 250 / 540 * 27 = 12.5, which truncates to 12,
        // the letter M; indices outside the array are ignored below.
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
        } else if (index != choose && index >= 0 && index < letters.length) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(letters[index]);
            }
        }
        invalidate();
        // Always consumes the event, so the bar receives the whole gesture.
        return true;
    }
}
