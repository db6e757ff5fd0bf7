/*
 * Draws a horizontal progress bar as two round-ended rectangles: a full-size background and a fill
 * whose width is the progress percent of the view width. The starting progress and both colours
 * come from the MyCircleProgress styleable attributes, falling back to the default fields.
 * onMeasure sizes both rectangles, and setProgress afterwards scales the fill from the measured
 * width. Progress survives view state save and restore through SavedState.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cylalix.eschoolbag.mobclass.R;

/**
 * @Description: 横向的进度条
 */

public class LineProgress extends View {
    private final String TAG = "CircleProgress";

    private Paint bgPaint;
    private Paint maskPaint;

    private RectF bgRectF;
    private RectF maskRectF;

    private int mProgress;
    private int bgColor;
    private int maskColor;
    /**
     * Used when the layout sets no progress; the value is a percent of the width.
     */
    private final int default_progress = 80;
    private final int default_bg_color = 0xffffffff;
    private final int default_mask_color = 0xff00bcd4;

    public LineProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        bgPaint = new Paint();
        maskPaint = new Paint();
        bgRectF = new RectF();
        maskRectF = new RectF();

        // All three values come from the MyCircleProgress attribute set, so layouts set this bar
        // through its circle_ attributes; the TypedArray is recycled right after the reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyCircleProgress);
        mProgress = typedArray.getInt(R.styleable.MyCircleProgress_circle_progress, default_progress);
        bgColor = typedArray.getColor(R.styleable.MyCircleProgress_circle_bg_color, default_bg_color);
        maskColor = typedArray.getColor(R.styleable.MyCircleProgress_circle_mask_color, default_mask_color);

        typedArray.recycle();
        initPaint();
        // bgRectF is still empty here, so the fill width comes out as 0; the value takes effect in
        // onMeasure, which recomputes the fill from mProgress.
        setProgress(mProgress);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the view height (integer division) gives fully rounded ends; the
        // fill is drawn second so it covers the background.
        canvas.drawRoundRect(bgRectF, (getMeasuredHeight() / 2),(getMeasuredHeight() / 2) , bgPaint);
        canvas.drawRoundRect(maskRectF, (getMeasuredHeight() / 2),(getMeasuredHeight() / 2) , maskPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        Log.d(TAG, "onMeasure: width=" + width + " -- height=" + height);
        bgRectF.set(0, 0, width, height);
        // The fill width is the percent of the width, cut to an int: 300 px at 80 gives 240.
        int right = (int) ((float) width * mProgress / 100f);
        maskRectF.set(0, 0, right, height);
        Log.i(TAG, "onMeasure :bgRectF " + bgRectF.toString());
        Log.i(TAG, "onMeasure :maskRectF " + maskRectF.toString());
    }

    private void initPaint() {
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);

        maskPaint.setColor(maskColor);
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
    }

    public void setBgColor(int color) {
        this.bgColor = color;
        bgPaint.setColor(bgColor);
        invalidate();
    }

    public void setMaskColor(int color) {
        this.maskColor = color;
        maskPaint.setColor(maskColor);
        invalidate();
    }

    public void setProgress(int progress) {

        // Values above 100 become 100; zero and negative values are kept as given.
        mProgress = (progress) <= 100 ? progress : 100;
        Log.i(TAG, "onMeasure : " + bgRectF.toString());
        // Scales from the last measured width, so before the first measure this yields 0.
        int right = (int) (bgRectF.right * mProgress/100f);
        maskRectF.right = right;
        Log.d(TAG, "setProgress: progress=" + progress + " right=" + right);
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.progress = this.mProgress;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state built by onSaveInstanceState; the progress is reapplied
        // through setProgress so it gets the same clamp and fill update.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setProgress(ss.progress);
    }

    /**
     * Parcelable carrier for the progress, written after the parent state and read back in the
     * same order.
     */
    static class SavedState extends BaseSavedState {
        int progress;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            progress = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(progress);
        }

        /**
         * Android uses this creator to rebuild SavedState from a Parcel, and also to make
         * SavedState arrays.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
