/*
 * Rebuilds pen strokes from incoming MarkMouseInfo messages and hands finished strokes to the
 * canvas through OnRecvPen. addPath drops messages with a low index, then posts the rest to the
 * Handler of the creating thread, so state changes and listener calls run there in arrival order.
 * Status 0 starts a CanvasPath, 2 extends it with a smoothed segment, and any other value closes
 * it and wraps it in a CanvasAction with the current colour, rotation, pivots and the sort number
 * taken at down. Coordinates are multiplied by initScale, and the setters must be called before
 * strokes arrive.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

import android.graphics.Path;
import android.os.Handler;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkMouseInfo;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.record.CanvasRecord;

/**
 * 类描述：笔模式
 * */
public class CanvasRecvPen {
    private String TAG = "CanvasRecvPen";
    /**
     * 手势情况
     */
    private boolean mIsPainting = false;

    /**
     * 笔工具
     */
    private int mPaintColor;  //画笔颜色

    private int mRotateDegree;  //旋转角度

    /**
     * 手指坐标
     */
    private float mTouchDownX, mTouchDownY;
    private float mTouchX, mTouchY;
    private float mLastTouchX, mLastTouchY;

    private float mOriginalPivotX, mOriginalPivotY;

    public void setmOriginalPivotX(float mOriginalPivotX) {
        this.mOriginalPivotX = mOriginalPivotX;
    }

    public void setmOriginalPivotY(float mOriginalPivotY) {
        this.mOriginalPivotY = mOriginalPivotY;
    }

    private CanvasPath mCurrPath;
    private long lastRectTime = 0;

    public void setmPaintSize(int mPaintSize) {
        this.mPaintSize = mPaintSize;
    }

    private int mPaintSize;//画笔大小

    public void setmPaintColor(int mPaintColor) {
        this.mPaintColor = mPaintColor;
    }

    public void setmRotateDegree(int mRotateDegree) {
        this.mRotateDegree = mRotateDegree;
    }

    private float initScale;

    public float getInitScale() {
        return initScale;
    }

    public void setInitScale(float initScale) {
        this.initScale = initScale;
    }

    public interface OnRecvPen {
        void setIsPainting(boolean mIsPainting);

        void setCurrPath(Path mPath);

        int getPathSort();

        void addPath(CanvasAction action);

        void draw(CanvasAction action);

        void invalidate();
    }

    private OnRecvPen listener;

    public void setListener(OnRecvPen listener) {
        this.listener = listener;
    }
    /**
     * A Handler built without a Looper argument binds to the current thread's Looper, so this
     * object must be created on a thread that has one, usually the main thread.
     */
    private Handler handler_post = new Handler();

    private int lastIndex=-1;
    private int pathSort=0;

    public void addPath(final MarkMouseInfo info) {
        // Checked on the caller's thread before posting.
        if(info.getIndex()<lastIndex){
            Log.d(TAG, "dealUDPReceiveData addPath: 丢包不处理");
            return;
        }
        handler_post.post(new Runnable() {
            @Override
            public void run() {

                if (info.getStatus() == 0) {//按下

                    // Setting down, current and last to one point makes the first move's control
                    // point the down point.
                    mTouchDownX = mTouchX = mLastTouchX = info.getPoint().getPointX();
                    mTouchDownY = mTouchY = mLastTouchY = info.getPoint().getPointY();

                    mCurrPath = new CanvasPath();
                    // If setInitScale was never called, initScale is 0 and every point maps to (0,
                    // 0).
                    float x = mTouchDownX * initScale;
                    float y = mTouchDownY * initScale;
                    mCurrPath.moveTo(x, y);

                    mIsPainting = true;
                    // Read at down so the finished action carries the sort number current when the
                    // stroke began.
                    pathSort = CanvasRecord.getRecord().getPathSort();
                    listener.setIsPainting(mIsPainting);
                    listener.setCurrPath(mCurrPath);
                    listener.invalidate();
                } else if (info.getStatus() == 2) {//移动
                    mLastTouchX = mTouchX;
                    mLastTouchY = mTouchY;
                    mTouchX = info.getPoint().getPointX();
                    mTouchY = info.getPoint().getPointY();
                    // Example: last (10, 20), current (30, 40) and initScale 2 give control (20,
                    // 40) and end (40, 60).
                    float x1 = mLastTouchX * initScale;
                    float y1 = mLastTouchY * initScale;
                    float x2 = ((mTouchX + mLastTouchX) / 2) * initScale;
                    float y2 = ((mTouchY + mLastTouchY) / 2) * initScale;
                    // A move without a matching down only triggers a redraw.
                    if (mIsPainting) {
                        mCurrPath.quadTo(x1, y1, x2, y2);
                    }
                    listener.invalidate();
                } else {//抬起
                    mLastTouchX = mTouchX;
                    mLastTouchY = mTouchY;
                    mTouchX = info.getPoint().getPointX();
                    mTouchY = info.getPoint().getPointY();
                    if (mIsPainting) {
                        float x1 = mLastTouchX * initScale;
                        float y1 = mLastTouchY * initScale;
                        float x2 = ((mTouchX + mLastTouchX) / 2) * initScale;
                        float y2 = ((mTouchY + mLastTouchY) / 2) * initScale;
                        mCurrPath.quadTo(x1, y1, x2, y2);

                        CanvasAction rule = CanvasAction.toPath(mPaintSize, mPaintColor, mCurrPath, mRotateDegree, mOriginalPivotX, mOriginalPivotY);
                        rule.setPathSort(pathSort);
                        listener.addPath(rule);
                        listener.draw(rule);
                        // Clearing the flag keeps later moves from extending the finished path
                        // until the next down.
                        mIsPainting = false;
                        listener.setIsPainting(mIsPainting);
                    }
                    // Redraws even when no stroke was open.
                    listener.invalidate();
                }
            }
        });
    }

}
