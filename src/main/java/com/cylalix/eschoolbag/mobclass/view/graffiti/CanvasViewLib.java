/*
 * Shows a bitmap fitted to the view, lets one finger draw strokes on it, and lets two fingers
 * pinch-zoom and pan. Touches are mapped into bitmap coordinates by toX/toY using the fit scale
 * initScale, the zoom totalScale, the centering offsets mCentreTranX/Y and the pan mTransX/Y, and
 * drawBitmap applies the same transform in reverse. Finished strokes are stored as CanvasPath
 * objects in mPathStack and drawn onto markBitmap, a mutable copy of the source; rotating or
 * undoing rebuilds markBitmap and replays the stack. setLayoutParams must run before setBitmap,
 * because fitting divides by the width and height it stores.
 */
package com.cylalix.eschoolbag.mobclass.view.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CanvasViewLib extends View implements CanvasTouchZoom.onTouchZoom, CanvasTouchPen.onTouchPen {
    private static final String TAG = CanvasViewLib.class.getSimpleName();
    /**
     * Pan offset in view pixels, added on top of the centering offset. initScreenRect resets it to
     * 0, and judgePosition clamps it.
     */
    private float mTransX = 0;
    /**
     * Midpoint between the two fingers in view coordinates, moved along while panning.
     */
    private float mTouchCentreX;
    private float mTransY = 0;
    private float mTouchCentreY;
    /**
     * Kept in 0..270 in steps of 90, and passed as an int to the pen helper and to each stroke
     * replay.
     */
    private float mRotateDegree = 0;
    private float mOriginalPivotX; // 图片中心点X
    private float mOriginalPivotY; // 图片中心点Y
    private CanvasModel model = CanvasModel.PEN;
    private Canvas mosaicsCanvas;
    private Path mCurrPath;
    /**
     * Finished strokes in drawing order. Undo removes the last one, and every rebuild of
     * markBitmap replays the rest.
     */
    private List<CanvasPath> mPathStack = new ArrayList<>();
    private OnCanvasCallback mCallback;
    /**
     * Bitmap-space point that lay under the pinch midpoint, held fixed while zooming so the image
     * scales around the fingers.
     */
    private float mToucheCentreXOnGraffiti;
    private float mToucheCentreYOnGraffiti;
    private float mTouchX;
    private float mTouchY;
    private float mLastTouchX;
    private float mLastTouchY;
    private float mTouchDownX;
    private float mTouchDownY;
    /**
     * Set to 1 on down, raised for each extra pointer and lowered on pointer up; a value of 2 or
     * more makes MOVE zoom or pan instead of draw.
     */
    private int mTouchMode; //记录手指的数量
    private int mStrokeWidth = 8;  //画笔宽度
    private Paint mPaint;
    private int mPaintColor;
    private Paint screenRectPaint; //屏幕矩形画笔
    private Paint maskPaint; //蒙版画笔
    private Rect screenRect = new Rect(); //屏幕矩形
    private CanvasBitmap sourceBitmap;
    private CanvasTouchPen touchPen;
    private CanvasTouchZoom touchZoom;
    private float mWidth;
    private float mHeight;
    private float centerPointX;
    private float centerPointY;

    /**
     * Offset that centers the fitted image in the view when there is no pan.
     */
    private float mCentreTranX;
    private float mCentreTranY;
    /**
     * Factor that maps bitmap pixels to view pixels at zoom 1; initWidth and initHeight are the
     * fitted size in view pixels.
     */
    private float initScale;
    private float initWidth;
    private float initHeight;

    private Path mTmpPath;
    /**
     * User zoom applied on top of initScale; the pinch code clamps it to 1..4.
     */
    private float totalScale;
    private float totalWidth;
    private float totalHeight;

    private float mOldDist;
    private float mNewDist;
    private float mOldScale;

    /**
     * Mutable copy of the source holding committed strokes; markCanvas draws into it and is
     * replaced whenever it is rebuilt.
     */
    private Bitmap markBitmap;
    private Canvas markCanvas;
    /**
     * True while a stroke is in progress, so drawBitmap overlays mCurrPath.
     */
    private boolean mIsPainting;


    public CanvasViewLib(Context context) {
        this(context, null);
    }

    public CanvasViewLib(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Width and height are taken straight from params, so they must be pixel sizes; setBitmap and
     * initScreenRect use them to fit the image.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        mWidth = params.width;
        mHeight = params.height;
        centerPointX = mWidth / 2f;
        centerPointY = mHeight / 2f;
    }

    public CanvasViewLib(Context context, @Nullable AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        // Zoom bounds; the pinch handling clamps to the same range with literal values.
        mMaxScale = 4.0f;
        mMinScale = 1.0f;
        initBase();
        // Every touch goes through this detector first, and onTouchEvent returns early whenever it
        // reports the event handled; a confirmed single tap is forwarded to the callback.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.v(TAG, "onSingleTapConfirmed()");
                if (mCallback != null) {
                    mCallback.onSingleTap();
                }
                return true;
            }
        });
    }


    /**
     * Builds the paints and the two touch helpers, registering this view as listener of both and
     * giving the pen helper the initial color, width and rotation.
     */
    private void initBase() {
        screenRectPaint = new Paint();
        screenRectPaint.setAntiAlias(true);
        screenRectPaint.setColor(Color.parseColor("#6FA24E"));
        screenRectPaint.setStyle(Paint.Style.STROKE);
        screenRectPaint.setStrokeWidth(1);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.parseColor("#50000000"));
        maskPaint.setStyle(Paint.Style.FILL);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setDither(true);
        mPaintColor = Color.BLACK;

        touchZoom = new CanvasTouchZoom();
        touchZoom.setListener(this);

        touchPen = new CanvasTouchPen();
        touchPen.setListener(this);
        touchPen.setmPaintColor(mPaintColor);
        touchPen.setmPaintSize(mStrokeWidth);
        touchPen.setmRotateDegree((int) mRotateDegree);

    }

    public void setOnCallback(OnCanvasCallback callback) {
        mCallback = callback;
    }

    /**
     * Steps the rotation by 90 modulo 360, e.g. 270 + 90 = 360 becomes 0, then refits the image,
     * which resets zoom and pan and redraws every stroke; a bitmap must already be set.
     */
    public void addDegree() {
        mRotateDegree += 90;
        mRotateDegree = (mRotateDegree + 360) % 360;
        initScreenRect();
    }

    public void subDegree() {
        mRotateDegree -= 90;
        // Adding 360 first keeps the result non-negative: 0 - 90 = -90 becomes 270.
        mRotateDegree = (mRotateDegree + 360) % 360;
        initScreenRect();
    }

    /**
     * Both the local paint and the pen helper are updated. Stroke replays change mPaint's color,
     * so mPaintColor is the value restored afterwards.
     */
    public void setPaintColor(int color) {
        mPaintColor = color;
        mPaint.setColor(mPaintColor);
        touchPen.setmPaintColor(mPaintColor);
    }

    /**
     * Recycles the wrapped source; onDraw then returns early because sourceBitmap is null.
     */
    public void release() {
        if (sourceBitmap != null) {
            if (!sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
            sourceBitmap = null;
        }
    }

    /**
     * Builds the mosaic from the raw bitmap, wraps it with the view size, hands the image center
     * to the pen helper as the rotation pivot, then refits.
     */
    public void setBitmap(Bitmap bitmap) {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        initbitmap(bitmap);
        sourceBitmap = new CanvasBitmap(bitmap, mWidth, mHeight);
        mOriginalWidth = sourceBitmap.getWidth();
        mOriginalHeight = sourceBitmap.getHeight();
        Log.v(TAG, "mWidth = " + mWidth + ",mHeight = " + ",mOriginalWidth = " + mOriginalWidth + ",mOriginalHeight = " + mOriginalHeight);
        // Integer halves of the int dimensions, e.g. width 1001 gives pivot 500.
        mOriginalPivotX = mOriginalWidth / 2;
        mOriginalPivotY = mOriginalHeight / 2;
        touchPen.setmOriginalPivotX(mOriginalPivotX);
        touchPen.setmOriginalPivotY(mOriginalPivotY);
        initScreenRect();
    }

    public void setModel(CanvasModel model) {
        this.model = model;
    }

    /**
     * Fits the image by its larger ratio to the view and centers it. Example: view 1000x800 and
     * bitmap 2000x1000 give nw 2.0 and nh 1.25, so initScale 0.5, fitted size 1000x500,
     * mCentreTranX 0 and mCentreTranY 150.
     */
    private void initScreenRect() {
        this.totalScale = 1;

        Log.d(TAG, "initScreenRect:mRotateDegree= " + mRotateDegree);
        sourceBitmap.setDegree(mRotateDegree);
        touchPen.setmRotateDegree((int) mRotateDegree);
        // Dimensions are read after setDegree, so the fit uses the size the wrapper reports for
        // the new angle.
        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();

        float nw = w * 1.0f / mWidth;
        float nh = h * 1.0f / mHeight;

        if (nw > nh) {
            this.initScale = 1 / nw;
            this.initWidth = mWidth;
            this.initHeight = h * this.initScale;
        } else {
            this.initScale = 1 / nh;
            this.initWidth = w * this.initScale;
            this.initHeight = mHeight;
        }
        Log.d(TAG, "initScreenRect: initScale=" + this.initScale + " totalScale=" + this.totalScale);
        this.mCentreTranX = (mWidth - this.initWidth) / 2;
        this.mCentreTranY = (mHeight - this.initHeight) / 2;
        this.mTransX = 0;
        this.mTransY = 0;

        // Rebuilds the mark layer from a fresh copy of the source and replays each stored stroke
        // at the current rotation.
        initMarkCanvas();
        if (mPathStack.size() > 0) {
            for (CanvasPath path : mPathStack) {
                mPaint.setColor(path.mColor);
                markCanvas.drawPath(path.getPath((int) mRotateDegree), mPaint);
            }
        }

        // Covers the fitted image area; judgePosition uses its edges as the pan limits.
        screenRect.left = (int) (mWidth - initWidth) / 2;
        screenRect.top = (int) (mHeight - initHeight) / 2;
        screenRect.right = (int) (screenRect.left + initWidth);
        screenRect.bottom = (int) (screenRect.top + initHeight);

        invalidate();
    }

    public Bitmap getMarkBitmap() {
        return markBitmap;
    }

    /**
     * Recycles the previous mark layer before making a mutable RGB_565 copy of the source.
     */
    private void initMarkCanvas() {
        if (markBitmap != null) {
            if (!markBitmap.isRecycled()) {
                markBitmap.recycle();
            }
            markBitmap = null;
        }
        markBitmap = this.sourceBitmap.getBitmap().copy(Bitmap.Config.RGB_565, true);
        markCanvas = new Canvas(markBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setBitmap has run; markBitmap exists whenever sourceBitmap does,
        // because initScreenRect creates it.
        if (this.sourceBitmap == null || this.sourceBitmap.isRecycled() || this.markBitmap.isRecycled()) {
            Log.d(TAG, "onDraw: sourceBitmap=null");
            return;
        }
        Log.d(TAG, "onDraw.....");
        canvas.save();
        drawBitmap(canvas);
        canvas.restore();
    }

    /**
     * The canvas is scaled by s = initScale*totalScale and then translated by the offsets divided
     * by s, so bitmap point p lands at p*s + mCentreTran + mTrans, the inverse of toX/toY.
     * Example: s 0.5, mCentreTranY 150, mTransY 0 puts bitmap y 100 at view y 200, and toY(200)
     * gives (200-150)/0.5 = 100.
     */
    private void drawBitmap(Canvas canvas) {
        float left = (mCentreTranX + mTransX) / (initScale * totalScale);
        float top = (mCentreTranY + mTransY) / (initScale * totalScale);
        canvas.scale(initScale * totalScale, initScale * totalScale);
        canvas.translate(left, top);

        canvas.save();
        // Layers from bottom up: mosaic stretched over the source bounds, source, committed
        // strokes, then the stroke in progress, all in bitmap coordinates.
        canvas.drawBitmap(mMosaicImage, null, mFrame, mMosaicPaint);
        canvas.drawBitmap(sourceBitmap.getBitmap(), 0, 0, null);
        canvas.drawBitmap(markBitmap, 0, 0, null);
        if (mIsPainting) {
            if (mCurrPath != null) {
                canvas.drawPath(mCurrPath, mPaint);
            }
        }

        canvas.restore();
    }

    private void drawMask(Canvas canvas) {
        canvas.drawRect(screenRect, screenRectPaint);
        canvas.drawRect(0, 0, screenRect.left, mHeight, maskPaint);
        canvas.drawRect(screenRect.left, 0, screenRect.right, screenRect.top, maskPaint);
        canvas.drawRect(screenRect.right, 0, mWidth, mHeight, maskPaint);
        canvas.drawRect(screenRect.left, screenRect.bottom, screenRect.right, mHeight, maskPaint);
    }

    private GestureDetector mGestureDetector;
    private int mOriginalWidth;
    private int mOriginalHeight;
    boolean mIsBusy = false;
    private final float mMaxScale;
    private final float mMinScale;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v("fortest", "pointer count:" + event.getPointerCount() + "，action:" + (event.getAction() & MotionEvent.ACTION_MASK));
        // Without a bitmap the view takes no touches, because toX/toY and the paths need a fitted
        // image.
        if (sourceBitmap == null) return false;
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Starts a new path in bitmap coordinates at the touch point and shows it as the
            // current stroke.
            case MotionEvent.ACTION_DOWN: {
                // 第一个手指按下
                mTouchMode = 1;
                mLastTouchX = mTouchX = mTouchDownX = event.getX();
                mLastTouchY = mTouchY = mTouchDownY = event.getY();
                mTmpPath = new Path();
                mTmpPath.moveTo(this.toX(mTouchDownX), this.toY(mTouchDownY));
                mIsPainting = true;
                setIsPainting(mIsPainting);
                setCurrPath(mTmpPath);
                invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 手指在屏幕上滑动
                if (mTouchMode < 2) {
                    // Set by a second finger: the first single-finger move after a pinch starts a
                    // fresh path here instead of joining the old stroke.
                    if (mIsBusy) {
                        mIsBusy = false;
                        // 缩放结束后重新开始一条路径
                        mLastTouchX = mTouchX = mTouchDownX = event.getX();
                        mLastTouchY = mTouchY = mTouchDownY = event.getY();
                        mTmpPath.reset();
                        mTmpPath.moveTo(this.toX(mTouchDownX), this.toY(mTouchDownY));
                        mIsPainting = true;
                        setIsPainting(mIsPainting);
                        setCurrPath(mTmpPath);
                    } else {
                        mLastTouchX = mTouchX;
                        mLastTouchY = mTouchY;
                        mTouchX = event.getX();
                        mTouchY = event.getY();
                        // Smooths the stroke with the previous point as control and the midpoint
                        // as end, e.g. previous (100,100) and current (120,110) end the segment at
                        // (110,105).
                        mTmpPath.quadTo(this.toX(mLastTouchX), this.toY(mLastTouchY), this.toX((mTouchX + mLastTouchX) / 2), this.toY((mTouchY + mLastTouchY) / 2));
                        invalidate();
                    }

                } else {
                    // Two or more fingers: a spacing change above 20 px zooms, anything smaller
                    // pans. Example: mOldDist 200 and mNewDist 300 at mOldScale 1 give 1.5, while
                    // 900 would give 4.5, clamped to 4.
                    mNewDist = spacing(event);
                    if (Math.abs(mNewDist - mOldDist) > 20f) {
                        float sclae = mNewDist / mOldDist;
                        float newscale = mOldScale * sclae;
                        if (newscale > 4)
                            newscale = 4;
                        if (newscale < 1)
                            newscale = 1;
                        this.setScale(newscale);
                        // Chooses the pan that keeps the recorded bitmap point under the pinch
                        // midpoint after the new scale.
                        float tranx = toTransX(mTouchCentreX, mToucheCentreXOnGraffiti);
                        float trany = toTransY(mTouchCentreY, mToucheCentreYOnGraffiti);
                        setTrans(tranx, trany);
                    } else {

                        float newTouchCentreX = (event.getX(0) + event.getX(1)) / 2;
                        float newTouchCentreY = (event.getY(0) + event.getY(1)) / 2;
                        float np = newTouchCentreX - mTouchCentreX;
                        float nq = newTouchCentreY - mTouchCentreY;
                        // Pans by how far the finger midpoint moved since the last event.
                        this.setTrans(this.getTransX() + np, this.getTransY() + nq);
                        mTouchCentreX = newTouchCentreX;
                        mTouchCentreY = newTouchCentreY;
                        // Resets the zoom baseline distance and anchor point after a pan;
                        // mOldScale keeps the scale from pointer down, so zoom stays relative to
                        // that.
                        mOldDist = spacing(event);
                        mToucheCentreXOnGraffiti = toX(mTouchCentreX);
                        mToucheCentreYOnGraffiti = toY(mTouchCentreY);
                    }


                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // 手机屏幕上有两个点被按下
                mTouchMode += 1;
                mOldScale = this.getScale();
                mOldDist = spacing(event);
                mTouchCentreX = (event.getX(0) + event.getX(1)) / 2;
                mTouchCentreY = (event.getY(0) + event.getY(1)) / 2;
                mToucheCentreXOnGraffiti = toX(mTouchCentreX);
                mToucheCentreYOnGraffiti = toY(mTouchCentreY);
                mIsBusy = true;
                mIsPainting = false;
                setIsPainting(mIsPainting);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // 屏幕上的任意一个手指松开
                mTouchMode -= 1;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mTouchMode = 0;
                // Any pinch during the gesture leaves mIsBusy set, so the stroke is dropped here.
                if (mTouchMode >= 2 || mIsBusy) {
                    break;
                }

                mLastTouchX = mTouchX;
                mLastTouchY = mTouchY;
                mTouchX = event.getX();
                mTouchY = event.getY();
                // A tap where the down, previous and current points all match adds no stroke.
                if (((mTouchDownX == mTouchX) & (mTouchDownY == mTouchY)) & (mTouchDownX == mLastTouchX) & (mTouchDownY == mLastTouchY)) {
                    break;
                }
                if (mIsPainting) {
                    // Adds the last segment, converts the path with width, color, rotation and
                    // pivot, pushes it (signalling undo is possible) and draws it into markBitmap.
                    mTmpPath.quadTo(toX(mLastTouchX), toY(mLastTouchY), toX((mTouchX + mLastTouchX) / 2), toY((mTouchY + mLastTouchY) / 2));
                    CanvasPath redoDrawPath = CanvasPath.toPath(mStrokeWidth,
                            mPaintColor, mTmpPath, (int) mRotateDegree , mOriginalPivotX, mOriginalPivotY);
                    addPath(redoDrawPath);
                    draw(redoDrawPath);
                    mIsPainting = false;
                    setIsPainting(mIsPainting);
                }
                invalidate();
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50; needs two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Undo drops the last stroke and rebuilds the mark layer from the rest, then restores the
     * paint color that the replays changed. The callback hears false once the stack is empty, even
     * if it already was.
     */
    public void clearOnce() {
        if (mPathStack != null && mPathStack.size() > 0) {
            mPathStack.remove(mPathStack.size() - 1);
            initMarkCanvas();
            if (mPathStack.size() > 0) {
                for (CanvasPath path : mPathStack) {
                    mPaint.setColor(path.mColor);
                    markCanvas.drawPath(path.getPath((int) mRotateDegree), mPaint);
                }
            }
            invalidate();
        }
        mPaint.setColor(mPaintColor);
        if (mPathStack.size() <= 0) {
            if (mCallback != null) {
                mCallback.onUndoStateChanged(false);
            }
        }
    }

    /**
     * Clears every stroke and rebuilds a blank mark layer; the callback is told there is nothing
     * to undo.
     */
    public void clearAll() {
        if (mPathStack != null && mPathStack.size() > 0) {
            mPathStack.clear();
            initMarkCanvas();
            invalidate();
        }
        if (mCallback != null) {
            mCallback.onUndoStateChanged(false);
        }
    }

    /**
     * Clamps pan per axis. A scaled image that fits inside screenRect is centered (pan 0);
     * otherwise a left edge past screenRect.left snaps back, and a right edge short of
     * screenRect.right is pulled out to it. Example: initWidth 1000, zoom 2, mCentreTranX 0,
     * screenRect 0..1000 and mTransX -1500 give a right edge at 500, so mTransX becomes -1000.
     */
    private void judgePosition() {
        if (initWidth * totalScale <= screenRect.width()) {
            mTransX = 0;
        } else {
            if ((mTransX + mCentreTranX) > (screenRect.left)) {
                mTransX = 0;
            } else if ((mTransX + mCentreTranX + initWidth * totalScale) < screenRect.right) {
                mTransX = screenRect.right - mCentreTranX - initWidth * totalScale;
            }
        }

        if (initHeight * totalScale <= screenRect.height()) {
            mTransY = 0;
        } else {
            if ((mTransY + mCentreTranY) > (screenRect.top)) {
                mTransY = 0;
            } else if ((mTransY + mCentreTranY + initHeight * totalScale) < screenRect.bottom) {
                mTransY = screenRect.bottom - mCentreTranY - initHeight * totalScale;
            }
        }

    }

    @Override
    public void setScale(float scale) {
        this.totalScale = scale;
        judgePosition();
        totalWidth = initWidth * totalScale;
        totalHeight = initHeight * totalScale;
        invalidate();
    }

    @Override
    public void setTrans(float x, float y) {
        this.mTransX = x;
        this.mTransY = y;
        judgePosition();
        totalWidth = initWidth * totalScale;
        totalHeight = initHeight * totalScale;
        invalidate();
    }

    @Override
    public float getScale() {
        return totalScale;
    }

    @Override
    public float getTransX() {
        return mTransX;
    }

    @Override
    public float getTransY() {
        return mTransY;
    }

    @Override
    public float toTransX(float touchX, float graffitiX) {
        return -graffitiX * (initScale * totalScale) + touchX - mCentreTranX;
    }

    @Override
    public float toTransY(float touchY, float graffitiY) {
        return -graffitiY * (initScale * totalScale) + touchY - mCentreTranY;
    }

    @Override
    public final float toX(float touchX) {
        return (touchX - mCentreTranX - mTransX) / (initScale * totalScale);
    }

    @Override
    public final float toY(float touchY) {
        return (touchY - mCentreTranY - mTransY) / (initScale * totalScale);
    }

    @Override
    public void onFlingLeft() {
        Log.d(TAG, "onFlingLeft: ");
    }

    @Override
    public void onFlingRight() {
        Log.d(TAG, "onFlingRight: ");
    }

    @Override
    public void setCurrPath(Path path) {
        mCurrPath = path;
    }

    @Override
    public void setIsPainting(boolean isPainting) {
        mIsPainting = isPainting;
    }

    @Override
    public void addPath(CanvasPath drawPath) {
        mPathStack.add(drawPath);

        if (mCallback != null) {
            mCallback.onUndoStateChanged(true);
        }
    }

    @Override
    public void draw(CanvasPath drawPath) {
        Log.e(TAG, "draw  CanvasPath path..............");
        mPaint.setStrokeWidth(drawPath.mStrokeWidth);
        mPaint.setColor(drawPath.mColor);
        markCanvas.drawPath(drawPath.getPath((int) mRotateDegree), mPaint);
    }

    /**
     * mImage is the last raw bitmap given; mMosaicImage is its tiny copy, stretched back up to
     * look blocky.
     */
    Bitmap mImage = null;
    Bitmap mMosaicImage = null;
    private RectF mFrame = new RectF();
    private Paint mMosaicPaint;

    private void initbitmap(Bitmap bitmap) {
        this.mImage = bitmap;
        makeMosaicBitmap();
        mFrame.set(0, 0, mImage.getWidth(), mImage.getHeight());
    }

    /**
     * Builds the mosaic once, while mMosaicImage is null: about 1/64 of each side with at least 8
     * pixels, e.g. 2000x1000 gives 31x16 and 300x200 gives 8x8. Unfiltered scaling keeps the
     * blocks sharp.
     */
    private void makeMosaicBitmap() {

        mFrame.set(0, 0, mImage.getWidth(), mImage.getHeight());
        if (mMosaicImage == null && mImage != null) {

            int w = Math.round(mImage.getWidth() / 64f);
            int h = Math.round(mImage.getHeight() / 64f);
            if (w < 8) {
                w = 8;
            }

            if (h < 8) {
                h = 8;
            }
            if (null == mMosaicPaint) {
                mMosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mMosaicPaint.setFilterBitmap(false);
                mMosaicPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            }

            mMosaicImage = Bitmap.createScaledBitmap(mImage, w, h,
                    false);
        }
    }


}
