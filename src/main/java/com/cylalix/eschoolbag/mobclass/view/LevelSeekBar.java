/*
 * Draws a horizontal rounded track with a fill that ends under a round thumb, and lets the user
 * drag the thumb along it. The thumb's label shows a level counted from 1. Geometry starts from
 * fixed sizes in init and is refit to the measured size in onMeasure. It then follows the finger
 * in onTouchEvent and snaps to the nearest of the level stops on release. thumbCenterX is the
 * shared state: every path clamps it so the whole circle stays on the track, sets rectMask.right
 * to it, and lets getLevelInt turn it into a 0-based index. A registered listener gets the 1-based
 * level after each touch event.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class LevelSeekBar extends View{

    private final String TAG = LevelSeekBar.class.getSimpleName();
    private Paint bgPaint;//画背景的画笔
    private Paint maskPaint;//画mask的画笔
    private Paint thumbPaint;//画thumb的画笔
    private Paint txtPaint;//画文字的画笔
    /**
     * Read once, right after the text size is set, so these metrics match only that size; they
     * give the baseline offset that centres the label vertically.
     */
    private Paint.FontMetricsInt mFontMetricsInt;

    private int maskWidth;//矩形宽度
    private int maskHeight;//矩形高度
    private float rectRadius;//矩形的圆角半径
    private RectF rectBg;//背景矩形
    private RectF rectMask;//mask矩形
    private RectF rectThumb;//thumb矩形

    private float thumbCenterX;//圆心坐标
    private float thumbCenterY;//圆心坐标
    private int mRadius;//圆半径
    /**
     * Baseline y for the label, derived from the font metrics so the glyphs sit centred on the
     * thumb.
     */
    private float textY  = 0;

    private String text = "10";//显示的文字

    private int maxProgress = 100; //进度条的最大值
    private int mProgress = 0;//进度值

    /**
     * Called after every touch event, not only when the level changes; while null no callback is
     * made.
     */
    private OnLevelChangeListener mListener;

    /**
     * Set on ACTION_DOWN only when the press lands on the thumb; MOVE events are ignored while it
     * is false, so pressing the bare track does not move the thumb.
     */
    private boolean isThumbOnDragging = false;//isThumbOnDragging在拖动中

    private int level  = 4;//等级的数量


    public LevelSeekBar(Context context) {
        this(context,null);
    }

    public LevelSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LevelSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the paints and a first geometry from fixed sizes passed through ViewUtil.y; these
     * stand until onMeasure replaces the width, height and vertical placement.
     */
    private void init() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.color_ffffff));
        bgPaint.setStyle(Paint.Style.FILL);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.parseColor("#629b4c"));
        maskPaint.setStyle(Paint.Style.FILL);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(Color.parseColor("#67bc46"));
        thumbPaint.setStyle(Paint.Style.FILL);

        txtPaint = new Paint();
        txtPaint.setAntiAlias(true);
        txtPaint.setColor(Color.WHITE);
        txtPaint.setTextSize(ViewUtil.y(getContext(),34));
        txtPaint.setStyle(Paint.Style.FILL);
        txtPaint.setTextAlign(Paint.Align.CENTER);
        mFontMetricsInt = txtPaint.getFontMetricsInt();


        maskWidth = ViewUtil.y(getContext(),546);
        maskHeight = ViewUtil.y(getContext(),24);
        rectBg = new RectF(0,0,maskWidth,maskHeight);
        // Half the bar height, so each end of the rounded rectangle is a full semicircle.
        rectRadius = maskHeight/2;

        thumbCenterX = 0;
        thumbCenterY = maskHeight/2;
        mRadius = ViewUtil.y(getContext(),35);
        rectThumb = new RectF(thumbCenterX-mRadius, thumbCenterY - mRadius,thumbCenterX + mRadius,thumbCenterY +mRadius);

        // The fill starts with zero width because the thumb centre starts at x 0.
        rectMask = new RectF(0,0,thumbCenterX,maskHeight);


         // ascent is negative, so this centres the text box in the height; with height 24, ascent
         // -32 and descent 8 the baseline is (24 + 32 - 8) / 2 = 24.
         textY = (maskHeight - mFontMetricsInt.ascent - mFontMetricsInt.descent) / 2;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The draw order layers the shapes: track, then the fill over it, then the thumb over the
        // fill's end, then the label centred on the thumb.
        super.onDraw(canvas);
        canvas.drawRoundRect(rectBg,rectRadius,rectRadius,bgPaint);
        canvas.drawRoundRect(rectMask,rectRadius,rectRadius,maskPaint);
        canvas.drawCircle(thumbCenterX,thumbCenterY,mRadius,thumbPaint);
        canvas.drawText(text,thumbCenterX,textY,txtPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        maskWidth = width;
        // The bar height can shrink to fit the view but never grows past the size set in init.
        if (height < maskHeight) {
            maskHeight = height;
        }
        rectRadius = maskHeight/2;
        // The thumb and label are centred on the full view height, while the bar occupies a band
        // of maskHeight centred by the rects below.
        thumbCenterY = height/2;
        textY = (height - mFontMetricsInt.ascent - mFontMetricsInt.descent) / 2;


        rectBg = new RectF(0,(height - maskHeight)/2,maskWidth,(maskHeight + height)/2);
        rectMask = new RectF(0,(height - maskHeight)/2,thumbCenterX,(maskHeight + height)/2);
        rectThumb = new RectF(thumbCenterX-mRadius, thumbCenterY - mRadius,thumbCenterX + mRadius,thumbCenterY +mRadius);

        // Keeps the whole circle on the track, so x stays within [mRadius, width - mRadius].
        if (thumbCenterX < mRadius) {
            thumbCenterX = mRadius;
        }
        if (thumbCenterX > rectBg.width() - mRadius) {
            thumbCenterX = rectBg.width() - mRadius;
        }
        rectThumb = new RectF(thumbCenterX-mRadius, thumbCenterY - mRadius,thumbCenterX + mRadius,thumbCenterY +mRadius);

        rectMask.right = thumbCenterX;

        int curLevel = getLevelInt();
        // The label shows the index plus one, so the first stop reads "1".
        text = "" + (curLevel + 1);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "onTouchEvent: action="+event.getActionMasked() + " X=" + event.getX() + "  Y =" + event.getY());
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN://圆范围内的点击
                isThumbOnDragging = isThumbTouched(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isThumbOnDragging) {
                    // Only x follows the finger; y stays on the bar's centre line.
                    thumbCenterX = event.getX();
                    if (thumbCenterX < mRadius) {
                        thumbCenterX = mRadius;
                    }
                    if (thumbCenterX > rectBg.width() - mRadius) {
                        thumbCenterX = rectBg.width() - mRadius;
                    }
                    rectThumb = new RectF(thumbCenterX-mRadius, thumbCenterY - mRadius,thumbCenterX + mRadius,thumbCenterY +mRadius);

                    rectMask.right = thumbCenterX;

                    int curLevel = getLevelInt();
                    text = "" + (curLevel + 1);

                    Log.d(TAG, "onTouchEvent:curLevel= " + curLevel);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isThumbOnDragging = false;
                int levelInt = getLevelInt();
                // Snaps to the stop for the current index: with level 4 and a 546 px track, index
                // 2 gives 2 / 3 * 546 = 364, while indexes 0 and 3 land at 0 and 546 and are then
                // pulled in by the clamp.
                thumbCenterX = levelInt / (float)(level - 1) * rectBg.width();
                if (thumbCenterX < mRadius) {
                    thumbCenterX = mRadius;
                }
                if (thumbCenterX > rectBg.width() - mRadius) {
                    thumbCenterX = rectBg.width() - mRadius;
                }
                rectThumb = new RectF(thumbCenterX-mRadius, thumbCenterY - mRadius,thumbCenterX + mRadius,thumbCenterY +mRadius);

                rectMask.right = thumbCenterX;
                invalidate();
                break;
            default:
                break;

        }
        // Runs after every action, including DOWN and moves that leave the level unchanged, and
        // passes the level counted from 1.
        if (mListener!= null) {
            mListener.onLevelChange(getLevelInt() + 1);
        }
        return true;
    }

    //判断是否点击在thumb上
    private boolean isThumbTouched(MotionEvent event) {
        // A disabled view never starts a drag.
        if (!isEnabled()) {
            return false;
        }
        Log.d(TAG, "isThumbTouched: " + rectThumb.toString());
        Log.d(TAG, "isThumbTouched: "+ event.getX() + "--" + event.getY());
        Log.d(TAG, "isThumbTouched: "+ rectThumb.contains(event.getX(),event.getY()));
        // Tests the square around the circle, so presses in its corners count as well.
        return rectThumb.contains(event.getX(),event.getY());
    }

    /**
     * Splits the track into level ranges, each centred on i / (level - 1) of the width and
     * reaching half a gap to either side. With level 4 and width 546 the borders are 91, 273 and
     * 455, so x 300 gives index 2. The tests are strict, so an x exactly on a border matches no
     * range and falls through to 0.
     */
    private int getLevelInt() {
        for (int i = 0; i < level; i++) {
            float startX = ((i/(float)(level - 1) - (1/2f)/(level - 1)) * rectBg.width());
            float endX = (i/(float)(level - 1) + (1/2f)/(level - 1)) * rectBg.width();
            Log.d(TAG, "getLevelInt: i=" + i + "  startX=" + startX + " endX=" + endX);
            if (thumbCenterX > startX && thumbCenterX < endX) {
                return i;
            }
        }

        return 0;
    }

    public void setOnLevelChangeListener(OnLevelChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * Takes a level counted from 1 and places the thumb on that level's stop, clamped like the
     * other paths; for example, 1 puts the centre at mRadius. Before the first measure the stop
     * comes from the width set in init. Only the geometry and a redraw change here: the label text
     * and the listener are left alone.
     */
    public void setLevel(int number){
        thumbCenterX = (number - 1) / (float)(level - 1) * rectBg.width();
        if (thumbCenterX < mRadius) {
            thumbCenterX = mRadius;
        }
        if (thumbCenterX > rectBg.width() - mRadius) {
            thumbCenterX = rectBg.width() - mRadius;
        }
        rectThumb = new RectF(thumbCenterX-mRadius, thumbCenterY - mRadius,thumbCenterX + mRadius,thumbCenterY +mRadius);

        rectMask.right = thumbCenterX;

        invalidate();
    }


    /**
     * Receives the level counted from 1.
     */
    public interface OnLevelChangeListener{
        void onLevelChange(int newLevel);
    }
}
