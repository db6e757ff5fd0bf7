/*
 * Draws the scanner overlay: a translucent mask around a square scan box, corner brackets, a line
 * of prompt text and a laser line that sweeps down the box. init sets the box and sizes from
 * screen-relative units through ViewUtil, and most setters convert their arguments the same way.
 * With the laser on, each onDraw advances the laser and schedules a redraw of just the box area,
 * so the animation keeps itself going. It stops when showLaser becomes false. showLaserDelay turns
 * it back on later through a Handler on the creating thread.
 */
package com.zbar.core.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class FrameRectView extends View {


    private Context mContext;
    /**
     * 画笔对象
     */
    private Paint maskPaint;
    private Paint framePaint;
    private Paint textPaint;
    private Paint cornerPaint;
    private Paint laserPaint;

    /**
     * Extra pixels around the box in the partial invalidate, so edges drawn just outside the frame
     * are refreshed too.
     */
    private static final int POINT_SIZE = 6;

    /**
     * 扫描框
     */
    private Rect frame;

    /**
     * Current laser y in pixels; 0 means not started, and moveLaserSpeed then snaps it to the
     * frame top.
     */
    private int laserLineTop;


    public FrameRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public FrameRectView(Context context) {
        this(context, null);
    }

    public FrameRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 遮罩颜色
     */
    public static final int VIEWFINDER_MASK = 0x60000000;
    /**
     * 四个边角对应的长度
     */
    private int cornerLength = 60;
    /**
     * 四个边角对应的宽度
     */
    private int cornerWidth = 10;
    /**
     * 扫描框中的中间线的颜色
     */
    public static final int VIEWFINDER_LASER = 0xff4991e1;
    /**
     * 扫描线绘制颜色
     */
    private int laserColor = 0xff4991e1;
    /**
     * 扫描线高度
     */
    private int laserHeight = 5;
    /**
     * 扫描框颜色
     */
    private int frameStrokeColor = VIEWFINDER_LASER;
    /**
     * 扫描框宽度
     */
    private int frameStrokeWidth = 1;
    /**
     * 遮罩的颜色
     */
    private int maskColor = VIEWFINDER_MASK;
    /**
     * 扫描框四个角颜色
     */
    private int cornerColor = VIEWFINDER_LASER;

    /**
     * 激光线移动距离
     */
    private int laserMoveSpeed = 1;

    /**
     * 扫描线刷新间隔，为0时按移动距离计算
     */
    private int animationDelay = 0;

    /**
     * Default text drawn by drawText; setDrawText replaces it only with a non-empty string.
     */
    private String drawText = "\u5c06\u4e8c\u7ef4\u7801\u653e\u5165\u6846\u5185\uff0c\u5373\u53ef\u81ea\u52a8\u626b\u63cf";

    private int drawTextSize = 40;
    private int drawTextColor = Color.WHITE;
    /**
     * False puts the text baseline drawTextMargin above the frame top; true puts it drawTextMargin
     * below the frame bottom.
     */
    private boolean drawTextGravityBottom = false;
    private int drawTextMargin = 60;

    /**
     * Checked on every onDraw; while false, the laser is neither advanced nor drawn and no redraw
     * is scheduled, so the animation stops.
     */
    private boolean showLaser = true;

    /**
     * Bound to the constructing thread's looper; showLaserDelay is the only place that posts
     * runnable.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setShowLaser(true);
        }
    };

    /**
     * Sizes everything through ViewUtil from design units and centres a square box on the screen,
     * not on this view's bounds. Paints are built here from the fields, so colour setters must
     * update both the field and the paint.
     */
    private void init() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        int frameWidth = ViewUtil.y(mContext, 350);
        int frameHeight = frameWidth;
        // Example: on a 1080x1920 screen with frameWidth 500, top = 960 - 250 = 710 and left = 540
        // - 250 = 290.
        int top = ViewUtil.screen_h(mContext) / 2 - frameWidth / 2;
        int left = ViewUtil.screen_w(mContext) / 2 - frameWidth / 2;
        cornerLength = ViewUtil.x(mContext,32);
        cornerWidth = ViewUtil.x(mContext,4);
        laserHeight = ViewUtil.y(mContext,2);
        laserMoveSpeed = ViewUtil.y(mContext,5);
        drawTextSize = ViewUtil.y(mContext,26);
        drawTextMargin = ViewUtil.y(mContext,40);
        frame = new Rect(left, top, left + frameWidth, top + frameHeight);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(maskColor);

        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStrokeWidth(frameStrokeWidth);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(frameStrokeColor);

        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setColor(cornerColor);

        laserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        laserPaint.setStyle(Paint.Style.FILL);
        laserPaint.setColor(laserColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(drawTextColor);
        textPaint.setTextSize(drawTextSize);


        invalidate();
    }

    /**
     * The call order sets the layering: mask first, then corners and text, then the laser on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMask(canvas);
        drawFrameCorner(canvas);
        drawText(canvas);
        //控制是否需要画激光线
        if (showLaser) {
            moveLaserSpeed(frame);
            drawLaserLine(canvas, frame);
        }

    }

    /**
     * 绘制遮罩
     *
     * @param canvas
     */
    private void drawMask(Canvas canvas) {
        // Four strips cover everything outside the box: above, left, right and below. The +1
        // leaves the frame's right and bottom edge pixels unmasked.
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        //mark区域
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, maskPaint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, maskPaint);
        canvas.drawRect(0, frame.bottom + 1, width, height, maskPaint);
    }

    /**
     * 绘制扫描边框
     *
     * @param canvas
     */
    private void drawFrame(Canvas canvas) {
        canvas.drawRect(frame, framePaint);
    }

    /**
     * 绘制四角
     *
     * @param canvas
     */
    private void drawFrameCorner(Canvas canvas) {
        // Each corner is two filled bars, one along each edge, centred on the frame line. Each
        // starts cornerWidth/2 outside the frame and runs cornerLength along it. With cornerWidth
        // 4, cornerLength 32 and a frame at left 290, top 710, the top-left horizontal bar spans x
        // 288 to 320 and y 708 to 712.
        canvas.drawRect(frame.left - cornerWidth / 2, frame.top - cornerWidth / 2, frame.left - cornerWidth / 2 + cornerLength, frame.top - cornerWidth / 2 + cornerWidth, cornerPaint);
        canvas.drawRect(frame.left - cornerWidth / 2, frame.top - cornerWidth / 2, frame.left - cornerWidth / 2 + cornerWidth, frame.top - cornerWidth / 2 + cornerLength, cornerPaint);

        canvas.drawRect(frame.right + cornerWidth / 2 - cornerLength, frame.top - cornerWidth / 2, frame.right + cornerWidth / 2, frame.top - cornerWidth / 2 + cornerWidth, cornerPaint);
        canvas.drawRect(frame.right + cornerWidth / 2 - cornerWidth, frame.top - cornerWidth / 2, frame.right + cornerWidth / 2, frame.top + cornerLength - cornerWidth / 2, cornerPaint);

        canvas.drawRect(frame.left - cornerWidth / 2, frame.bottom + cornerWidth / 2 - cornerWidth, frame.left - cornerWidth / 2 + cornerLength, frame.bottom + cornerWidth / 2, cornerPaint);
        canvas.drawRect(frame.left - cornerWidth / 2, frame.bottom + cornerWidth / 2 - cornerLength, frame.left - cornerWidth / 2 + cornerWidth, frame.bottom + cornerWidth / 2, cornerPaint);

        canvas.drawRect(frame.right + cornerWidth / 2 - cornerWidth, frame.bottom + cornerWidth / 2 - cornerLength, frame.right + cornerWidth / 2, frame.bottom + cornerWidth / 2, cornerPaint);
        canvas.drawRect(frame.right + cornerWidth / 2 - cornerLength, frame.bottom + cornerWidth / 2 - cornerWidth, frame.right + cornerWidth / 2, frame.bottom + cornerWidth / 2, cornerPaint);
    }

    /**
     * 绘制扫描线
     *
     * @param canvas
     * @param frame
     */
    private void drawLaserLine(Canvas canvas, Rect frame) {
        canvas.drawRect(frame.left, laserLineTop, frame.right, laserLineTop + laserHeight, laserPaint);

    }

    /**
     * Moves the laser down by laserMoveSpeed each frame and wraps to the top at the bottom. The
     * delayed invalidate leads to another onDraw, which calls this again, so the calls form the
     * animation loop.
     */
    private void moveLaserSpeed(Rect frame) {

        if (laserLineTop == 0) {
            laserLineTop = frame.top;
        }
        laserLineTop += laserMoveSpeed;
        if (laserLineTop >= frame.bottom) {
            laserLineTop = frame.top;
        }

        if (animationDelay == 0) {
            // Computed once, as the per-step delay that makes a full sweep last about 2000 ms.
            // With speed 5 over a 500-pixel box: 2000*5/500 = 20 ms per step, over 100 steps.
            animationDelay = (int) ((2000f * laserMoveSpeed) / (frame.bottom - frame.top));
        }

        // 只刷新扫描框的内容，其他地方不刷新
        postInvalidateDelayed(animationDelay, frame.left - POINT_SIZE, frame.top - POINT_SIZE, frame.right + POINT_SIZE, frame.bottom + POINT_SIZE);
    }

    /**
     * 绘制文字
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        // Centres on the screen width, not the view width, using getTextWidth for the text's
        // length.
        float x = ViewUtil.screen_w(mContext) / 2 - getTextWidth(textPaint, drawText) / 2;
        float y = drawTextGravityBottom ? frame.bottom + drawTextMargin : frame.top - drawTextMargin;
        canvas.drawText(drawText, x, y, textPaint);
    }

    /**
     * 计算文字的宽度
     *
     * @param paint
     * @param text
     * @return
     */
    private int getTextWidth(Paint paint, String text) {

        // Adds each glyph's width rounded up, so the total can slightly exceed the unrounded
        // measure; null or empty text gives 0.
        int res = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                res += (int) Math.ceil(widths[j]);
            }
        }
        return res;

    }

    /**
     * 获取扫描框
     *
     * @return
     */
    public Rect getFrame() {
        // Returns the live Rect, so a caller's changes to it alter what is drawn.
        return frame;
    }

    /**
     * Builds a new box for the camera crop, ViewUtil.y(510) wide. It takes its top from the drawn
     * frame and is centred horizontally on the screen, so it follows setFrameTopMargin but not
     * setFrameWidth.
     */
    public Rect getFrame2() {
        int frameWidth = ViewUtil.y(mContext, 510);
        int frameHeight = frameWidth;
        int top = frame.top;
        int left = ViewUtil.screen_w(mContext) / 2 - frameWidth / 2;
        Rect frame = new Rect(left, top, left + frameWidth, top + frameHeight);
        return frame;
    }

    /**
     * 设置扫描边框的宽度,也就正方形扫描框的大小
     *
     * @param width
     */
    public void setFrameWidth(int width) {
        // Re-centres the box on both axes, so any top margin set earlier is lost; call
        // setFrameTopMargin after this.
        int frameWidth = ViewUtil.x(mContext, width);
        int frameHeight = frameWidth;
        int top = ViewUtil.screen_h(mContext) / 2 - frameWidth / 2;
        int left = ViewUtil.screen_w(mContext) / 2 - frameWidth / 2;

        frame = new Rect(left, top, left + frameWidth, top + frameHeight);
    }

    /**
     * 设置扫描边框距离屏幕顶部的距离
     *
     * @param laserFrameTopMargin
     */
    public void setFrameTopMargin(int laserFrameTopMargin) {
        // Moves the box vertically and keeps its height. It changes the existing Rect in place, so
        // it must follow setFrameWidth, which replaces that Rect.
        int top = ViewUtil.y(mContext, laserFrameTopMargin);
        int height = frame.bottom - frame.top;
        frame.top = top;
        frame.bottom = top + height;
    }

    /**
     * 设置扫描线颜色
     *
     * @param laserColor
     */
    public void setLaserColor(int laserColor) {
        this.laserColor = laserColor;
        laserPaint.setColor(laserColor);
    }

    /**
     * 设置扫描线的厚度
     *
     * @param laserLineHeight
     */
    public void setLaserLineHeight(int laserLineHeight) {
        // Like the other size setters here, it takes effect only on the next redraw, since it does
        // not call invalidate.
        this.laserHeight = ViewUtil.y(getContext(), laserLineHeight);
    }

    /**
     * 设置扫描边框四个边角的颜色
     *
     * @param laserFrameBoundColor
     */
    public void setCornerColor(int laserFrameBoundColor) {
        this.cornerColor = laserFrameBoundColor;
        cornerPaint.setColor(laserFrameBoundColor);
    }

    /**
     * 四角长度
     *
     * @param laserFrameCornerLength
     */
    public void setCornerLength(int laserFrameCornerLength) {
        this.cornerLength = ViewUtil.y(getContext(), laserFrameCornerLength);
    }

    /**
     * 四角宽度
     *
     * @param laserFrameCornerWidth
     */
    public void setCornerWidth(int laserFrameCornerWidth) {
        this.cornerWidth = ViewUtil.y(getContext(), laserFrameCornerWidth);
    }

    /**
     * 设置显示的文字
     *
     * @param text
     * @param textSize    字体大小
     * @param textColor   字体颜色
     * @param isBottom    提示文字在扫描框的位置，true表示在底部，false表示在上部
     * @param textMargin  提示文字距离扫描框的距离
     */
    public void setDrawText(String text, int textSize, int textColor, boolean isBottom, int textMargin) {
        // Empty text, a size of 0 or less, a colour of 0 and a margin of 0 or less each keep the
        // current value. CaptureView's shorter setDrawText overloads rely on this by passing 0;
        // isBottom is always applied.
        if (!TextUtils.isEmpty(text)) this.drawText = text;
        if (textSize > 0) {
            this.drawTextSize = ViewUtil.y(getContext(), textSize);
            textPaint.setTextSize(drawTextSize);
        }
        // Because 0 means unchanged, a fully transparent colour of 0 cannot be set through this
        // path.
        if (textColor != 0) {
            this.drawTextColor = textColor;
            textPaint.setColor(textColor);
        }
        this.drawTextGravityBottom = isBottom;
        if (textMargin > 0)
            this.drawTextMargin = ViewUtil.y(getContext(), textMargin);
    }

    /**
     * 设置显示字体的颜色
     *
     * @param textColor
     */
    public void setDrawTextColor(int textColor) {
        if (textColor != 0) {
            this.drawTextColor = textColor;
            textPaint.setColor(textColor);
        }
    }

    /**
     * 设置提示字体的大小
     *
     * @param textSize
     */
    public void setDrawTextSize(int textSize) {
        if (textSize > 0) {
            // Converted with ViewUtil.font here, whereas setDrawText converts the size with
            // ViewUtil.y.
            this.drawTextSize = ViewUtil.font(getContext(), textSize);
            textPaint.setTextSize(drawTextSize);
        }
    }


    /**
     * 控制扫描线显示隐藏
     * @param showLaser
     */
    public void setShowLaser(boolean showLaser) {
        // Turning the laser back on restarts the loop, because the invalidate leads to an onDraw
        // that schedules the next frame.
        this.showLaser = showLaser;
        invalidate();
    }

    /**
     * 延时显示扫描线
     * @param delayMS
     */
    public void showLaserDelay(long delayMS) {
        // Removing any pending run first means repeated calls keep only the latest delay instead
        // of queueing several.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, delayMS);
    }
}
