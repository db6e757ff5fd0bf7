/*
 * Draws a ring progress indicator with round-capped stroke paints. A full 360-degree background
 * arc sits underneath, and on top a mask arc sweeps the progress share of 360 degrees; both start
 * at -90 degrees, the top of the circle. The constructor reads colors and progress from the
 * MyCircleProgress styleable, fixes the stroke width, builds both paints and then applies the
 * progress. onMeasure forces a square view and sizes the arc rectangle from its width. Progress
 * alone is saved and restored across instance-state changes through SavedState.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class CircleProgress extends View {
    private final String TAG = "CircleProgress";

    /**
     * Serves only as the fallback for the attribute read; the constructor then replaces the result
     * with ViewUtil.x(context, 36) in every case.
     */
    private final int default_stokewidth = 50;
    private final int default_progress = 80;
    private final int default_bg_color = Color.WHITE;
    private final int default_mask_color = Color.parseColor("#00bcd4");

    private Paint bgPaint = new Paint();
    private Paint maskPaint = new Paint();
    private RectF mRectF = new RectF();

    private float arcAngle = 360f;      // 绘制角度
    private float startAngle = -90f;    // 起始角度
    private float sweepAngle = 0f;      // 扇形角度

    private float mStrokeWidth;
    private int mProgress;
    private int bgColor;
    private int maskColor;

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.MyCircleProgress);
        mStrokeWidth = typedArray.getDimension(R.styleable.MyCircleProgress_circle_stokewidth,
                default_stokewidth);
        mProgress = typedArray.getInt(R.styleable.MyCircleProgress_circle_progress, default_progress);
        bgColor = typedArray.getColor(R.styleable.MyCircleProgress_circle_bg_color,
                default_bg_color);
        maskColor = typedArray.getColor(R.styleable.MyCircleProgress_circle_mask_color,
                default_mask_color);

        typedArray.recycle();
        // Replaces the value read from circle_stokewidth; after this, only setStrokeWidth changes
        // the width.
        mStrokeWidth = ViewUtil.x(context, 36);

        // The paints copy mStrokeWidth, so they must be built after its final value is set.
        initPaint();
        setProgress(mProgress);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(mRectF, startAngle, arcAngle, false, bgPaint);
        canvas.drawArc(mRectF, startAngle, sweepAngle, false, maskPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first call records the default sizes. The super call then forces an exact square
        // that uses the measured width for both sides, so the height spec is discarded.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY));

        int width = getMeasuredWidth();
        Log.d(TAG, "onMeasure: width=" + width + " -- " + getMeasuredWidth());
        // The rectangle is inset by half the stroke because strokes are centered on the path. For
        // example, width 200 and stroke 36 give (18,18)-(182,182), which puts the ring's outer
        // edge on the view bounds.
        mRectF.set(mStrokeWidth / 2,
                mStrokeWidth / 2, width - mStrokeWidth / 2,
                width - mStrokeWidth / 2);
        Log.i(TAG, "onMeasure : " + mRectF.toString());
    }

    private void initPaint() {
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(mStrokeWidth);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);

        maskPaint.setColor(maskColor);
        maskPaint.setAntiAlias(true);
        maskPaint.setStrokeWidth(mStrokeWidth);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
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
        // Values above 100 are clamped to 100. For example, 45 gives 45/100*360 = 162 degrees of
        // sweep, and 150 becomes 100, a full 360.
        mProgress = progress <= 100 ? progress : 100;
        sweepAngle = (float) mProgress / 100f * arcAngle;
        Log.d(TAG, "setProgress: progress=" + progress + " sweepAngle=" + sweepAngle);
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * This updates the paints but not mRectF, which is only recomputed on the next measure pass.
     */
    public void setStrokeWidth(int width) {
        mStrokeWidth = width;
        bgPaint.setStrokeWidth(mStrokeWidth);
        maskPaint.setStrokeWidth(mStrokeWidth);
        invalidate();
    }

    /**
     * Parcelable state that adds just the progress to the superclass state. createFromParcel reads
     * the int in the same order writeToParcel wrote it.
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

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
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

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.progress = mProgress;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast has no check, so the state passed in must be the SavedState this view produced.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // setProgress recomputes sweepAngle from the restored value and redraws.
        setProgress(ss.progress);
    }
}
