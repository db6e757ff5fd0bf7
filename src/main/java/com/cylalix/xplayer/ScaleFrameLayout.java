/*
 * Pinch-zoom and pan container for a child SDLSurface with id surface. While isScale is true it
 * intercepts every touch, so onTouchEvent sees all events. Two-finger events scale the whole
 * layout around the finger midpoint, or scroll it once zoomed. Single-finger events go to the
 * OnFingerListener, plus a synthetic 0x403 after a 500 ms press that stays within 10 px. Gesture
 * state (scale, last distance, last midpoint, timestamps) is kept in fields shared across events.
 * onSizeChanged must run before release handling or panning, because it caches the size and finds
 * the surface; checkBounds then pulls the view back inside its edges, and on pads the surface's
 * layout size follows the scale.
 */
package com.cylalix.xplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.cylalix.eschoolbag.mobclass.R;

public class ScaleFrameLayout extends FrameLayout {
    private static final String TAG = "ScaleFrameLayout";
    private static String version = "2.1.1207";
    /**
     * These three fields are static, so init on a pad sets MAXSCALE to 3 and MOVEDISTANCE to 8 for
     * every instance in the process.
     */
    private static float MINSCALE = 0.8f;
    private static float MAXSCALE = 5f;
    private static int MOVEDISTANCE = 6;
    /**
     * Both come from the measured size in onSizeChanged and stay 0 until then. They are the
     * unscaled bounds that clamps and pad re-layouts multiply by scale.
     */
    private int screenWidth;// 屏幕宽度
    private int screenHeight;// 屏幕高度
    /**
     * Time of the last zoom step; two-finger drags are ignored for 200 ms after it.
     */
    private long lastMultiTouchScaleTime = System.currentTimeMillis();
    /**
     * Time of the last multi-touch event; single-finger events within 500 ms after it are not
     * forwarded by the generic call.
     */
    private long lastMultiTouchTime = System.currentTimeMillis();
    /**
     * Time of the last single-finger down, which starts the long-press timer.
     */
    private long lastTouchTime = System.currentTimeMillis();
    /**
     * Armed on a single-finger down. It is cleared by any multi-touch event, a move over 10 px, a
     * release, or once 0x403 has fired.
     */
    private boolean canRightFinger = false;
    public boolean isScale = true;
    /**
     * Zoom factor applied with setScaleX/setScaleY. Pinching keeps it within MINSCALE..MAXSCALE,
     * and release snaps values up to 1.000001 back to 1.
     */
    private float scale = 1;
    /**
     * Null until onSizeChanged finds the child.
     */
    private SDLSurface mSurface = null;
    private boolean mIsPad = false;
    OnFingerListener onTouchListener = null;

    public ScaleFrameLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ScaleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScaleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        Log.i(TAG, version);
        // Pads get a lower zoom ceiling and a larger pinch threshold.
        mIsPad = isPad(getContext());
        if (mIsPad) {
            MAXSCALE = 3f;
            MOVEDISTANCE = 8;
        }
    }

    public void setOnFingerListener(OnFingerListener listener) {
        onTouchListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The surface lookup is repeated on every size change, so layout changes that replace the
        // child are picked up.
        screenWidth = this.getMeasuredWidth();
        screenHeight  = this.getMeasuredHeight();
        mSurface = (SDLSurface) findViewById(R.id.surface);
        Log.i(TAG, screenWidth + "x" + screenHeight + ":" + mIsPad);
    }

    // 缩放模式下拦截所有触摸事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass result is discarded. Returning isScale makes this view take every event
        // from its children, including the first down.
        super.onInterceptTouchEvent(ev);
        return this.isScale;
    }

    /**
     * 触碰两点间距离
     *
     * @param event
     */
    private float spacing(MotionEvent event) {
        int count = event.getPointerCount();//获得这个事件内手指触碰点的数量,也就是滑动点的数量,如果这个数量为1,说明没有多手指滑动.
        float x = 0f, y = 0f;
        // Only pointers 0 and 1 count: points (0,0) and (3,4) give 5. A lone pointer gives 0,
        // which callers treat as having no baseline.
        if (count > 1) {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } else {
            return 0;
        }
    }

    /**
     * Baselines kept between events: oldDist marks the first move after a single-finger release,
     * and lastDist is the distance at the previous two-finger move. lastcenterX/Y is the midpoint
     * of the last applied pan, and lastx/lasty is the single-finger down point.
     */
    float oldDist = 0f;
    float lastDist = 0f;
    float lastcenterX = 0f;
    float lastcenterY = 0f;
    float lastx = 0f;
    float lasty = 0f;

    // scale
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every event is consumed. The branch is chosen by how many pointers the current event
        // carries, not by how the gesture started.
        int pointerCount = event.getPointerCount();
        float x = 0f, y = 0f;
        if (pointerCount > 1) {    // 多点触摸
            canRightFinger = false;
            // Compares the raw action, including pointer-index bits, so ACTION_POINTER_2_UP
            // matches only the pointer at index 1 lifting.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    float dist = spacing(event);
                    Log.i(TAG, "ACTION_DOWN:" + dist);
                    // 记录初始两点距离
                    if (dist > 0f) {
                        lastDist = dist;
                    }
                    lastcenterX = (event.getX(0) + event.getX(1)) / 2f;
                    lastcenterY = (event.getY(0) + event.getY(1)) / 2f;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_2_UP:
                case MotionEvent.ACTION_CANCEL:
                    Log.i(TAG, "ACTION_UP");
                    // Examples: 0.9 becomes 1 with scroll reset to 0,0. A scale of 1.5 skips this
                    // whole block, checkBounds included.
                    if (this.scale <= 1.000001 || this.scale > MAXSCALE) {    // 缩放超出范围时修正
                        if (this.scale > MAXSCALE) {
                            this.scale = MAXSCALE;
                        }
                        if (this.scale <= 1.000001) {
                            this.scale = 1;
                            setScrollX(0);
                            setScrollY(0);
                        }
                        setScaleX(this.scale);
                        setScaleY(this.scale);
                        // On pads the surface is resized to screen size times scale, so 1280x800
                        // at 1.5 gives 1920x1200. The listener gets action 1 here for the settled
                        // scale, and action 0 during the pinch.
                        if (mIsPad) {
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                    (int) (this.screenWidth * scale),
                                    (int) (this.screenHeight * scale));
                            mSurface.setLayoutParams(lp);
                            if (onTouchListener != null) {
                                onTouchListener.onScaleEvent(scale, 1);
                            }
                            mSurface.invalidate();
                        }
                        checkBounds();
                    }
                    // With these cleared, the next move has no distance baseline, so it cannot
                    // zoom.
                    lastDist = 0f;
                    lastcenterX = 0f;
                    lastcenterY = 0f;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float newDist = spacing(event);
                    // Only records the midpoint on the first move after a single-finger release;
                    // oldDist is otherwise unused.
                    if (oldDist == 0f) {
                        oldDist = newDist;
                        lastcenterX = (event.getX(0) + event.getX(1)) / 2f;
                        lastcenterY = (event.getY(0) + event.getY(1)) / 2f;
                    }

                    float diff = 0f;
                    // Without a previous distance, diff stays 0 and the event is handled as a
                    // drag.
                    if (lastDist != 0f) {
                        diff = Math.abs(newDist - lastDist);
                    }
                    float centerx = (event.getX(0) + event.getX(1)) / 2f;
                    float centery = (event.getY(0) + event.getY(1)) / 2f;
                    if (diff >= MOVEDISTANCE) {    // ZOOM
                        // Scale is measured against the distance at the last event, e.g.
                        // 1.5 * 300/200 gives 2.25.
                        scale = scale * newDist / lastDist;
                        // Clamps to 0.8..5 (0.8..3 on pads). Values below 1 are allowed during the
                        // pinch and snapped back on release.
                        if (scale < MINSCALE) {
                            scale = MINSCALE;
                        }
                        if (scale > MAXSCALE) {
                            scale = MAXSCALE;
                        }
                        // Pivoting at the finger midpoint keeps the zoom centred under the
                        // fingers.
                        setPivotX(centerx);
                        setPivotY(centery);
                        setScaleX(scale);
                        setScaleY(scale);
                        if (mIsPad) {
                            // Below 1 the pad surface keeps its last size until release re-lays it
                            // out.
                            if (scale >= 1){
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                        (int) (this.screenWidth * scale),
                                        (int) (this.screenHeight * scale));
                                mSurface.setLayoutParams(lp);
                                if (onTouchListener != null) {
                                    onTouchListener.onScaleEvent(scale, 0);
                                }
                                mSurface.postInvalidate();
                            }
                        }
                        lastMultiTouchScaleTime = System.currentTimeMillis();
                    } else {    // move

                        // Midpoint movement is reversed: fingers moving 30 px right give diffx
                        // -30, and scrollBy(-30, 0) shifts the content right with them. The last
                        // midpoint is updated only when a scroll is applied, so movement made
                        // while panning is blocked accumulates.
                        int diffx = (int) (lastcenterX - centerx);
                        int diffy = (int) (lastcenterY - centery);

                        long currentTimeMillis = System.currentTimeMillis();
                        // Panning needs a zoom above 1 and at least 200 ms since the last zoom
                        // step.
                        if (scale > 1.00001 && (currentTimeMillis - lastMultiTouchScaleTime > 200)) {
                            Rect surfaceRect = new Rect();
                            if (mIsPad) {
                                // Pad case: the surface's locally visible rect is compared with
                                // the scaled size, and a direction already at an edge is zeroed.
                                mSurface.getLocalVisibleRect(surfaceRect);
                                if (diffx < 0 && surfaceRect.left <= 0) {
                                    diffx = 0;
                                }
                                if (diffx > 0 && surfaceRect.right > this.screenWidth * scale) {
                                    diffx = 0;
                                }
                                if (diffy < 0 && surfaceRect.top <= 0) {
                                    diffy = 0;
                                }
                                if (diffy > 0 && surfaceRect.bottom >= this.screenHeight * scale) {
                                    diffy = 0;
                                }
                            } else {
                                // Phone case: the surface's on-screen rect is compared with the
                                // cached, unscaled screen bounds.
                                mSurface.getGlobalVisibleRect(surfaceRect);
                                int leftborder = 0;
                                int rightborder = this.screenWidth;
                                int topborder = 0;
                                int bottomborder = this.screenHeight;
                                Log.i(TAG, "l:" + surfaceRect.left + ",t:" + surfaceRect.top + ",r:" + surfaceRect.right + ",b:" + surfaceRect.bottom);
                                // 到达边界则停止该方向移动
                                if (surfaceRect.left > leftborder && diffx < 0) {
                                    diffx = 0;
                                }
                                if (surfaceRect.right < rightborder && diffx > 0) {
                                    diffx = 0;
                                }
                                if (surfaceRect.top > topborder && diffy < 0) {
                                    diffy = 0;
                                }
                                if (surfaceRect.bottom < bottomborder && diffy > 0) {
                                    diffy = 0;
                                }
                            }
                            scrollBy(diffx, diffy);
                            lastcenterX = centerx;
                            lastcenterY = centery;
                        }
                    }
                    // Updated on every move, so zoom reacts to change per event. Steps of 200, 204
                    // and 208 px (4 px each) never reach the threshold of 6, so a slow pinch pans
                    // instead.
                    lastDist = newDist;
                    break;
            }
            // Starts the 500 ms window in which single-finger events are not forwarded.
            lastMultiTouchTime = System.currentTimeMillis();
        } else {    // 单点触摸
            long currentTimeMillis = System.currentTimeMillis();
            float rawx = event.getRawX();
            float rawy = event.getRawY();
            // Content coordinates add the scroll offset but are not divided by scale.
            x = event.getX() + getScrollX();
            y = event.getY() + getScrollY();
            if (onTouchListener != null) {
                // Forwards the raw action unless a multi-touch event happened within 500 ms, which
                // filters out the lone pointer left after a pinch.
                if (currentTimeMillis - this.lastMultiTouchTime >= 500) {
                    onTouchListener.onFingerEvent(event.getAction(), rawx, rawy, x, y);    // for others
                }
                // Long press is checked only when an event arrives, at least 500 ms after the down
                // while still armed. It fires 0x403 once, before the switch below re-arms or
                // disarms it.
                if (canRightFinger && currentTimeMillis - lastTouchTime >= 500) {    // for right finger
                    onTouchListener.onFingerEvent(0x403, rawx, rawy, x, y);
                    canRightFinger = false;
                }
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new down restarts the timer and records the start point for the 10 px move
                    // limit.
                    lastTouchTime = System.currentTimeMillis();
                    canRightFinger = true;
                    lastx = x;
                    lasty = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_2_UP:
                case MotionEvent.ACTION_CANCEL:
                    Log.i(TAG, "ACTION_UP: (" + x + "," + y + ")");
                    // Snaps a zoom at or below 1.000001 back to 1 and resets the scroll; a larger
                    // zoom is kept.
                    if (this.scale <= 1.000001) {
                        this.scale = 1;
                        setScaleX(this.scale);
                        setScaleY(this.scale);
                        setScrollX(0);
                        setScrollY(0);
                    }
                    if (mIsPad) {
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                (int) (this.screenWidth * scale),
                                (int) (this.screenHeight * scale));
                        mSurface.setLayoutParams(lp);
                        if (onTouchListener != null) {
                            onTouchListener.onScaleEvent(scale, 1);
                        }
                        mSurface.invalidate();
                    }
                    checkBounds();
                    // ACTION_UP is sent here regardless of the 500 ms window used above.
                    if (onTouchListener != null) {
                        onTouchListener.onFingerEvent(MotionEvent.ACTION_UP, rawx, rawy, x, y);
                    }
                    canRightFinger = false;
                    // Resets both baselines so the next pinch starts fresh.
                    lastDist = 0f;
                    oldDist = 0f;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moving more than 10 px on either axis from the down point cancels the long
                    // press.
                    if (Math.abs(lastx - x) > 10 || Math.abs(lasty - y) > 10) {
                        canRightFinger = false;
                    }
                    break;
            }
        }

        return true;
    }

    private void checkBounds() {
        // Runs only when zoomed. It posts to the surface's queue so the rect is read after the new
        // scale and layout apply, and dividing by scale turns on-screen pixels into unscaled
        // scroll units.
        if (this.scale > 1.000001) {
            mSurface.post(new Runnable() {
                @Override
                public void run() {
                    Rect surfaceRect = new Rect();
                    int diffx = 0;
                    int diffy = 0;
                    if (mIsPad) {
                        // Pad example: left at 0, right 1500, screenWidth 1280 and scale 2 give
                        // diffx (1280-1500)/2 = -110.
                        mSurface.getLocalVisibleRect(surfaceRect);
                        Log.i(TAG, "checkBounds:(" + screenWidth * scale + "," + screenHeight * scale + ")");
                        Log.i(TAG, "2-l:" + surfaceRect.left + ",t:" + surfaceRect.top + ",r:" + surfaceRect.right + ",b:" + surfaceRect.bottom);
                        if (surfaceRect.left <= 0) {    // 左边越界
                            diffx = (int) ((screenWidth - surfaceRect.right) / scale);    // 右边拉
                        } else {
                            if (surfaceRect.right > screenWidth * scale) {    // 右边越界
                                diffx = (int) ((screenWidth * scale - surfaceRect.right) / scale);    // 左边拉
                            }
                        }
                        if (surfaceRect.top <= 0) {    // 上边越界
                            diffy = (int) ((screenHeight - surfaceRect.bottom) / scale);    // 下边拉
                        } else {
                            if (surfaceRect.bottom > screenHeight * scale) {    // 下边越界
                                diffy = (int) ((screenHeight * scale - surfaceRect.bottom) / scale);    // 上边拉
                            }
                        }
                        scrollBy(diffx, diffy);
                    } else {
                        // Phone case allows 5 px of slack. Left 40 at scale 2 gives diffx 20;
                        // otherwise, right 1000 on a 1080 screen gives (1000-1080)/2 = -40.
                        mSurface.getGlobalVisibleRect(surfaceRect);
                        Log.i(TAG, "1-l:" + surfaceRect.left + ",t:" + surfaceRect.top + ",r:" + surfaceRect.right + ",b:" + surfaceRect.bottom);
                        if (surfaceRect.left > 5) {    // 左边越界
                            diffx = (int) (surfaceRect.left / scale);
                        } else {
                            if (surfaceRect.right < screenWidth - 5) {    // 右边越界
                                diffx = (int) ((surfaceRect.right - screenWidth) / scale);
                            }
                        }
                        if (surfaceRect.top > 5) {    // 上边越界
                            diffy = (int) (surfaceRect.top / scale);
                        } else {
                            if (surfaceRect.bottom < screenHeight - 5) {    // 下边越界
                                diffy = (int) ((surfaceRect.bottom - screenHeight) / scale);
                            }
                        }
                        scrollBy(diffx, diffy);
                    }
                }
            });
        }
    }

    public static boolean isPad(Context context) {
        // A pad needs a screen size class of at least LARGE and a density of no more than 2, so a
        // large screen at density 3 counts as a phone.
        boolean isPad = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isPad){
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float x = dm.density;
            Log.i(TAG, "density:" + x);
            if (x > 2) {
                isPad = false;
            }
        }
        return isPad;
    }
}
