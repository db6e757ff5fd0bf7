/*
 * Shows a fitted source image with a stroke overlay and receives touches for zooming, drawing or
 * laser pointing, depending on the current model. onTouchEvent hands each event to the helper for
 * that model. The helpers call back through the implemented interfaces, and this view turns their
 * points into unrotated source-image pixels before passing them to the listener. Finished strokes
 * are kept in a list that is saved per board id, and that list is replayed onto a separate mark
 * bitmap after each rotation or undo. setLayoutParams must supply the view size before setBitmap
 * is called, because the fit calculation divides by that size.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkMouseInfo;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkPoint;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.SendService;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.record.CanvasRecord;

import java.util.ArrayList;
import java.util.List;

public class CanvasView extends View
        implements CanvasTouchZoom.OnTouchZoom
        , CanvasTouchPen.OnTouchPen
        , CanvasRecvPen.OnRecvPen
        , CanvasLaser.OnTouchLaser {
    private static final String TAG = CanvasView.class.getSimpleName();

    private Paint screenRectPaint;
    private Paint maskPaint;

    private float mWidth, mHeight;          //控件大小
    private float mTransX = 0, mTransY = 0;   //图片位移量
    private float mCentreTranX, mCentreTranY; //使图片居中的位移量
    private float mRotateDegree = 0;          //图片旋转角度

    private float initWidth, initHeight; //初始宽高
    private float totalWidth, totalHeight; //总宽高（占View）
    /**
     * Filled only by the first initScreenRect call and never changed after that. toRotatePoint
     * uses these values to mirror points for a rotated image.
     */
    private float lastTotalWidth, lastTotalHeight;
    private float totalScale; //总放大倍数
    private float initScale; //初始放大倍数

    private int mOriginalWidth, mOriginalHeight;
    private float mOriginalPivotX, mOriginalPivotY;
    /**
     * Picks which helper receives touch events and whether the laser is drawn.
     */
    private CanvasModel model = CanvasModel.ZOOM;

    private CanvasTouchZoom touchZoom;
    private CanvasTouchPen touchPen;
    private CanvasRecvPen recvPen;
    private CanvasLaser canvasLaser;
    private CanvasListener listener;

    private Paint mPaint;
    private int mPaintColor;
    private String mPaintColorStr;
    /**
     * Finished strokes in the order they were drawn. Undo removes the last one, and the list is
     * replayed in this order whenever the mark bitmap is recreated.
     */
    private List<CanvasAction> mPathStack = new ArrayList<>();
    private int mStrokeWidth = 4;
    private boolean mIsPainting;
    private Path mCurrPath;

    /**
     * The area of the view covered by the fitted image at scale 1. Everything outside it is
     * darkened, and panning is clamped to it.
     */
    private Rect screenRect = new Rect();

    private CanvasBitmap sourceBitmap;       //原始图
    private Bitmap markBitmap;            //笔迹图
    private Canvas markCanvas;            //笔迹图画布

    private String boardId;


    public CanvasView(Context context) {
        this(context, null);
    }

    public CanvasView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanvasView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBase();


    }

    public void setListener(CanvasListener l) {
        listener = l;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The view size comes from the layout params, not from measuring, so they must carry exact
        // pixel sizes. MATCH_PARENT or WRAP_CONTENT would give -1 or -2 here.
        mWidth = params.width;
        mHeight = params.height;

        centerPointX = mWidth / 2;
        centerPointY = mHeight / 2;

        // Safe only because the constructor has already created canvasLaser in initBase.
        canvasLaser.setSize(mWidth, mHeight);
    }

    private void initBase() {
        setDrawingCacheEnabled(true);
        screenRectPaint = new Paint();
        screenRectPaint.setAntiAlias(true);
        screenRectPaint.setColor(getResources().getColor(R.color.color_e60012));
        screenRectPaint.setStyle(Paint.Style.STROKE);
        screenRectPaint.setStrokeWidth(5f);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(getResources().getColor(R.color.color_7f000000));
        maskPaint.setStyle(Paint.Style.FILL);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFF000000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setDither(true);
        mPaintColor = mPaint.getColor();
        mPaintColorStr = "000000";


        touchZoom = new CanvasTouchZoom();
        touchZoom.setListener(this);

        touchPen = new CanvasTouchPen();
        touchPen.setListener(this);
        touchPen.setmPaintColor(mPaintColor);
        touchPen.setmRotateDegree((int) mRotateDegree);

        recvPen = new CanvasRecvPen();
        recvPen.setListener(this);
        recvPen.setmPaintColor(mPaintColor);
        recvPen.setmPaintSize(mStrokeWidth);
        recvPen.setmRotateDegree((int) mRotateDegree);

        canvasLaser = new CanvasLaser(getContext());
        canvasLaser.setListener(this);

    }

    private float centerPointX;             //控件中心点X坐标
    private float centerPointY;             //控件中心点Y坐标

    //调整角度
    public void addDegree() {
        mRotateDegree += 90;
        // Keeps the angle in the range 0 to 270. For example, subtracting 90 from 0 gives -90, and
        // (-90 + 360) % 360 = 270.
        mRotateDegree = (mRotateDegree + 360) % 360;
        // Rotating changes the fit, so the scale and pan are reset and the strokes are redrawn for
        // the new angle.
        initScreenRect();
    }

    public void setRotateDegree(int rotation) {
        mRotateDegree = rotation;
        mRotateDegree = (mRotateDegree + 360) % 360;
        initScreenRect();
    }

    public void subDegree() {
        mRotateDegree -= 90;
        mRotateDegree = (mRotateDegree + 360) % 360;
        initScreenRect();
    }

    //设置画笔颜色
    public void setPaintColor(String color) {
        // Expects six hex digits without "#". Color.parseColor throws IllegalArgumentException if
        // the string cannot be parsed.
        mPaintColor = Color.parseColor("#" + color);
        mPaintColorStr = color;
        mPaint.setColor(mPaintColor);
        // Both pen helpers get the new colour, so local and received strokes use the same colour
        // from now on.
        touchPen.setmPaintColor(mPaintColor);
        recvPen.setmPaintColor(mPaintColor);
    }

    //释放图片
    public void release() {
        // Recycles only the source image. Once sourceBitmap is null, onDraw draws nothing and
        // touches are not consumed.
        if (sourceBitmap != null) {
            if (!sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
            sourceBitmap = null;
        }
    }

    //设置原始图
    public void setBitmap(Bitmap bitmap) {

        SendService.getServices().initMessage();
        // The wrapper is built with the current view size, so setLayoutParams must have run before
        // this.
        sourceBitmap = new CanvasBitmap(bitmap, mWidth, mHeight);

        mOriginalWidth = sourceBitmap.getWidth();
        mOriginalHeight = sourceBitmap.getHeight();
        // The division is done on integers before the result is stored as a float. An odd width
        // such as 1001 gives a pivot of 500, not 500.5.
        mOriginalPivotX = mOriginalWidth / 2;
        mOriginalPivotY = mOriginalHeight / 2;

        touchPen.setmOriginalPivotX(mOriginalPivotX);
        touchPen.setmOriginalPivotY(mOriginalPivotY);

        recvPen.setmOriginalPivotX(mOriginalPivotX);
        recvPen.setmOriginalPivotY(mOriginalPivotY);

        initScreenRect();
    }

    public void setModel(CanvasModel model) {
        this.model = model;
        invalidate();
    }

    private void initScreenRect() {
        // Every fit starts again at zoom 1, and the pan is reset further down.
        totalScale = 1f;

        Log.d(TAG, "initScreenRect:mRotateDegree= " + mRotateDegree);
        sourceBitmap.setDegree(mRotateDegree);
        touchPen.setmRotateDegree((int) mRotateDegree);
        recvPen.setmRotateDegree((int) mRotateDegree);
        // Rotates the wrapped image first so that the width and height read below match the new
        // angle.
        recvPen.setInitScale(sourceBitmap.getInitScale());

        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();
        float nw = w * 1.0f / mWidth;
        float nh = h * 1.0f / mHeight;
        // Fits the image by its tighter side. For example, a 2000x1000 image in a 1000x800 view
        // gives nw=2 and nh=1.25. Width limits the fit, so initScale=0.5, initWidth=1000 and
        // initHeight=500.
        if (nw > nh) {
            initScale = 1.0f / nw;
            initWidth = mWidth;
            initHeight = h * initScale;
        } else {
            initScale = 1.0f / nh;
            initWidth = w * initScale;
            initHeight = mHeight;
        }

        totalWidth = initWidth * totalScale;
        totalHeight = initHeight * totalScale;

        if (lastTotalWidth == 0) {
            lastTotalWidth = totalWidth;
            lastTotalHeight = totalHeight;
        }

        Log.d(TAG, "initScreenRect: initScale=" + initScale
                + " totalScale=" + totalScale);


        // Centres the fitted image. With the numbers above, mCentreTranX=0 and mCentreTranY=150.
        mCentreTranX = (mWidth - initWidth) / 2;
        mCentreTranY = (mHeight - initHeight) / 2;

        mTransX = 0;
        mTransY = 0;

        // Recreating the mark bitmap wipes it, so every saved stroke is redrawn at the current
        // angle, each in its own colour.
        initMarkCanvas();

        Log.d(TAG, "initScreenRect: mPathStack.size=" + mPathStack.size());
        if (mPathStack.size() > 0) {
            for (CanvasAction path : mPathStack) {
                mPaint.setColor(path.getmColor());
                markCanvas.drawPath(path.getPath((int) mRotateDegree), mPaint);
            }
        }
        // Puts back the current pen colour after replaying strokes in their own colours.
        mPaint.setColor(mPaintColor);

        // With the example above, screenRect becomes left 0, top 150, right 1000, bottom 650.
        screenRect.left = (int) (mWidth - initWidth) / 2;
        screenRect.top = (int) (mHeight - initHeight) / 2;
        screenRect.right = (int) (screenRect.left + initWidth);
        screenRect.bottom = (int) (screenRect.top + initHeight);

        invalidate();
    }

    private void initMarkCanvas() {
        if (markBitmap != null) {
            if (!markBitmap.isRecycled()) {
                markBitmap.recycle();
            }
            markBitmap = null;
        }
        // Has the same size as the source image, so strokes are stored in image pixels and scale
        // together with the image when drawn.
        markBitmap = Bitmap.createBitmap(
                sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                Bitmap.Config.ARGB_4444);
        markCanvas = new Canvas(markBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing until an image is set, or if either bitmap has been recycled.
        if (sourceBitmap == null || sourceBitmap.isRecycled() || markBitmap.isRecycled()) {
            Log.d(TAG, "onDraw: sourceBitmap=null");
        } else {
            canvas.save();
            drawBitmap(canvas);
            canvas.restore();
            // The mask and laser are drawn after restore, so they stay in view coordinates and do
            // not zoom or pan with the image.
            drawMask(canvas);
            drawLaser(canvas);
        }
    }

    private void drawBitmap(Canvas canvas) {
        // The offset is divided by the scale because translate runs after scale, in the scaled
        // coordinate space. For example, a view offset of 150 at a combined scale of 0.5 becomes a
        // translate of 300.
        float left = (mCentreTranX + mTransX) / (initScale * totalScale);
        float top = (mCentreTranY + mTransY) / (initScale * totalScale);
        canvas.scale(initScale * totalScale, initScale * totalScale);
        canvas.translate(left, top);
        canvas.save();
        canvas.drawBitmap(sourceBitmap.getBitmap(), 0, 0, null);
        canvas.drawBitmap(markBitmap, 0, 0, null);
        // Draws the stroke still in progress on top of the finished strokes, without adding it to
        // the mark bitmap yet.
        if (mIsPainting && mCurrPath != null) {
            canvas.drawPath(mCurrPath, mPaint);
        }
        canvas.restore();
    }

    private void drawMask(Canvas canvas) {
        // Four bands cover the view outside screenRect. The left and right bands run the full
        // height, and the top and bottom bands fill the gaps between them.
        canvas.drawRect(0, 0, screenRect.left, mHeight, maskPaint);
        canvas.drawRect(screenRect.left, 0, screenRect.right, screenRect.top, maskPaint);
        canvas.drawRect(screenRect.right, 0, mWidth, mHeight, maskPaint);
        canvas.drawRect(screenRect.left, screenRect.bottom,
                screenRect.right, mHeight, maskPaint);
    }

    private void drawLaser(Canvas canvas) {
        if (model == CanvasModel.LASER) {
            canvasLaser.onDraw(canvas);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when there is no image lets the touch pass to the views behind this one.
        if (sourceBitmap == null) {
            return false;
        }
        if (model == CanvasModel.ZOOM) {
            touchZoom.onTouchEvent(event);
        } else if (model == CanvasModel.PEN) {
            touchPen.onTouchEvent(event);
        } else if (model == CanvasModel.LASER) {
            canvasLaser.onTouchEvent(event);
        }
        return true;
    }

    private void onZoom() {
        // Finds how far the image centre is from the view centre. This is then turned into source
        // pixels by dividing by the zoom, the fit scale and the wrapper's own scale.
        float offX = (mCentreTranX + mTransX)
                + totalWidth / 2 - mWidth / 2;
        float offY = (mCentreTranY + mTransY)
                + totalHeight / 2 - mHeight / 2;
        offX = offX / totalScale / initScale / sourceBitmap.getInitScale();
        offY = offY / totalScale / initScale / sourceBitmap.getInitScale();

        float tempX = offX;
        float tempY = offY;

        // Turns the offset back to the unrotated image's axes. For example, at 90 degrees an
        // offset of (10, 0) becomes (0, -10).
        if (mRotateDegree == 90) {
            offX = tempY;
            offY = -tempX;
        } else if (mRotateDegree == 180) {
            offX = -tempX;
            offY = -tempY;
        } else if (mRotateDegree == 270) {
            offX = -tempY;
            offY = tempX;
        }

        if (listener != null) {
            // The offset is sent with its sign flipped. The leading 2 is passed as a constant in
            // both this call and reset.
            listener.onZoom(2, totalScale, -offX, -offY,
                    totalWidth, totalHeight);
        }
    }

    @Override
    public void onPen(int status, MarkPoint point, List<MarkPoint> points, int pathSort) {
        // Changes the given point and list in place. Each point is first mirrored for rotation,
        // then divided into source-image pixels.
        toRotatePoint(point);
        point.setPointX(point.getPointX() / sourceBitmap.getInitScale());
        point.setPointY(point.getPointY() / sourceBitmap.getInitScale());
        int len = points.size();
        for (int i = 0; i < len; i++) {
            MarkPoint tempPoint = points.get(i);
            toRotatePoint(tempPoint);
            tempPoint.setPointX(tempPoint.getPointX()
                    / sourceBitmap.getInitScale());
            tempPoint.setPointY(tempPoint.getPointY()
                    / sourceBitmap.getInitScale());
        }

        if (listener != null) {
            listener.onPen(status, totalScale, totalWidth, totalHeight,
                    point, points, pathSort);
        }
    }

    private MarkPoint toRotatePoint(MarkPoint point) {
        float x = point.getPointX();
        float y = point.getPointY();

        // Maps a point from the rotated display back to the unrotated image, using the size saved
        // by the first fit. For example, at 90 degrees with lastTotalHeight 500, the point (40,
        // 100) becomes (100, 460).
        if (mRotateDegree % 360 == 90) {
            x = point.getPointY();
            y = lastTotalHeight - point.getPointX();
        } else if (mRotateDegree % 360 == 180) {
            x = lastTotalWidth - point.getPointX();
            y = lastTotalHeight - point.getPointY();
        } else if (mRotateDegree % 360 == 270) {
            x = lastTotalWidth - point.getPointY();
            y = point.getPointX();
        }
        point.setPointX(x);
        point.setPointY(y);
        return point;
    }

    public void clearOnce() {
        if (mPathStack != null) {
            if (mPathStack.size() > 0) {
                // Removes only the newest stroke, then rebuilds the mark bitmap from the strokes
                // that are left, because drawn pixels cannot be taken out one by one.
                mPathStack.remove(mPathStack.size() - 1);
                initMarkCanvas();
                if (mPathStack.size() > 0) {
                    for (CanvasAction path : mPathStack) {
                        mPaint.setColor(path.getmColor());
                        markCanvas.drawPath(path.getPath((int) mRotateDegree), mPaint);
                    }
                }
                invalidate();
            }
        }
        mPaint.setColor(mPaintColor);
        // The record is updated even when nothing was removed.
        CanvasRecord.getRecord().setPathStack(boardId, mPathStack);
    }

    public void clearAll() {
        if (mPathStack != null) {
            if (mPathStack.size() > 0) {
                mPathStack.clear();
                initMarkCanvas();
                invalidate();
            }
        }
        CanvasRecord.getRecord().setPathStack(boardId, mPathStack);
    }

    private void judgePosition() {
        // Horizontal clamp: an image that fits is centred, a left edge moved past screenRect.left
        // snaps back, and a right edge short of screenRect.right is aligned to it. For example,
        // initWidth=1000, scale 2 and mTransX=-1500 leave the right edge at 500, so mTransX
        // becomes 1000-0-2000=-1000.
        if (initWidth * totalScale <= screenRect.width()) {
            mTransX = 0;
        } else if (mTransX + mCentreTranX > screenRect.left) {
            mTransX = 0;
        } else if (mTransX + mCentreTranX + initWidth * totalScale
                < screenRect.right) {
            mTransX = screenRect.right - mCentreTranX - initWidth * totalScale;
        }

        // Same clamp on the vertical axis, using the top and bottom of screenRect.
        if (initHeight * totalScale <= screenRect.height()) {
            mTransY = 0;
        } else if (mTransY + mCentreTranY > screenRect.top) {
            mTransY = 0;
        } else if (mTransY + mCentreTranY + initHeight * totalScale
                < screenRect.bottom) {
            mTransY = screenRect.bottom - mCentreTranY - initHeight * totalScale;
        }
    }

    @Override
    public void setScale(float scale) {
        totalScale = scale;
        // Clamping uses the new scale, so a zoom-out that makes the image fit brings it back to
        // the centre.
        judgePosition();
        totalWidth = initWidth * totalScale;
        totalHeight = initHeight * totalScale;
        invalidate();
    }

    @Override
    public void setTrans(float transX, float transY) {
        mTransX = transX;
        mTransY = transY;
        judgePosition();
        totalWidth = initWidth * totalScale;
        totalHeight = initHeight * totalScale;
        invalidate();
        // Only a pan reports the new view to the listener. A scale change alone does not call
        // onZoom.
        onZoom();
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
        // The inverse of toX. It returns the pan that places image point graffitiX under touchX,
        // since toX(touchX) equals graffitiX when trans is touchX - centre - graffitiX * scale.
        return -graffitiX * (initScale * totalScale)
                + touchX - mCentreTranX;
    }

    @Override
    public float toTransY(float touchY, float graffitiY) {
        return -graffitiY * (initScale * totalScale)
                + touchY - mCentreTranY;
    }

    @Override
    public final float toX(float touchX) {
        // Converts a view coordinate into image-pixel space by removing the centring, the pan and
        // the combined scale.
        return (touchX - mCentreTranX - mTransX)
                / (initScale * totalScale);
    }

    @Override
    public final float toY(float touchY) {
        return (touchY - mCentreTranY - mTransY)
                / (initScale * totalScale);
    }

    @Override
    public void onLaser(int status, MarkPoint point) {
        // Converts the point the same way onPen does before sending only its coordinates.
        toRotatePoint(point);
        point.setPointX(point.getPointX() / sourceBitmap.getInitScale());
        point.setPointY(point.getPointY() / sourceBitmap.getInitScale());
        if (listener != null) {
            listener.onLaser(status, point.getPointX(), point.getPointY());
        }
    }

    @Override
    public void onFlingLeft() {
        Log.d(TAG, "onFlingLeft: ");
        if (listener != null) {
            // A left fling is reported as a request for the previous page, and a right fling as a
            // request for the next page.
            listener.onLastPage();
        }
    }

    @Override
    public void onFlingRight() {
        Log.d(TAG, "onFlingRight: ");
        if (listener != null) {
            listener.onNextPage();
        }
    }

    @Override
    public void onTouchDown() {
        if (listener != null) {
            listener.onTouchDown();
        }
    }

    @Override
    public void onTouchUp(boolean delayFlag) {
        if (listener != null) {
            listener.onTouchUp(delayFlag);
        }
    }

    @Override
    public int getPathSort() {
        // The stack size is the index the next stroke will get.
        return mPathStack.size();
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
    public void addPath(CanvasAction path) {
        mPathStack.add(path);

        // Every new stroke is saved under the current board id, so setBoardId can restore it
        // later.
        CanvasRecord.getRecord().setPathStack(boardId, mPathStack);
    }

    @Override
    public void draw(CanvasAction path) {
        // Draws straight onto the mark bitmap at the current angle. mPaint keeps the stroke's
        // colour after this call.
        mPaint.setColor(path.getmColor());
        markCanvas.drawPath(path.getPath((int) mRotateDegree), mPaint);
    }

    public String getmPaintColorStr() {
        return mPaintColorStr;
    }

    public void recvPen(MarkMouseInfo info) {
        recvPen.addPath(info);
    }


    public int getRotateDegree() {
        return (int) mRotateDegree;
    }

    /**
     * Changes only the mode and tells the listener about an unzoomed, centred view. The local
     * scale and pan are left as they are.
     */
    public void reset() {
        model = CanvasModel.ZOOM;
        if (listener != null) {
            listener.onZoom(2, 1.0f, 0,
                    0, totalWidth, totalHeight);
        }
    }

    /**
     * 为画板标记添加ID
     *
     * @param boardId
     */
    public void setBoardId(String boardId) {
        // The list is replaced only when the record has saved strokes. The restored strokes reach
        // the mark bitmap on the next initScreenRect, for example from setBitmap or a rotation.
        this.boardId = boardId;
        List<CanvasAction> oldList = CanvasRecord.getRecord()
                .getPathStack(this.boardId);
        if (oldList != null && !oldList.isEmpty()) {
            mPathStack.clear();
            mPathStack.addAll(oldList);
        }
    }
}
