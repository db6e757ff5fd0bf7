/*
 * Full-screen overlay that turns touch gestures into spotlight commands sent through
 * SpotLightHandler. One finger sends per-event movement deltas: status 0 on down, 2 while moving,
 * 1 on up. A second finger starts pinch mode, which sends a start code, then step-by-step scale
 * ratios on each move, then an end code. twoPointFlag is set when the second pointer lands and
 * cleared only on the final up, so once a pinch has begun, the remaining finger's moves are not
 * sent as drags.
 */
package com.cylalix.eschoolbag.mobclass.view.spotlight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class SpotLightView extends RelativeLayout {
    private static final String TAG = SpotLightView.class.getSimpleName();

    private View rootView;
    private Context mContext;

    private SpotLightHandler spotLightHandler;

    private TextView tvMoveTips;
    private TextView tvScaleTips;

    private float moveStartX;
    private float moveStartY;

    /**
     * Deltas since the previous event, not totals: each event moves moveStart to the current
     * point.
     */
    private float moveOffX, moveOffY;

    /**
     * Current finger distance divided by the previous one, so 1 means no change in that step.
     */
    private float scaledRatio;
    private double lastFingerDis;

    boolean twoPointFlag = false;
    boolean isMoved = false;

    public SpotLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public SpotLightView(Context context) {
        this(context, null);
    }

    public SpotLightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_spotlight,
                null);
        addView(rootView);

        spotLightHandler = new SpotLightHandler();

        tvMoveTips = (TextView) rootView.findViewById(R.id.tv_move_tips);
        tvScaleTips = (TextView) rootView.findViewById(R.id.tv_scale_tips);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        setLayoutParams(layoutParams);
        rootView.setLayoutParams(layoutParams);

        ViewUtil.font(mContext, 32, tvMoveTips);
        ViewUtil.font(mContext, 32, tvScaleTips);
        ViewUtil.margins_y(mContext, 0, 12, 0, 0, tvScaleTips);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps parent containers from intercepting, so drags and pinches are not taken as
        // scrolls.
        getParent().requestDisallowInterceptTouchEvent(true);

        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "onTouchEvent: ACTION_DOWN");

                onTouchDown();
                moveStartX = event.getX();
                moveStartY = event.getY();
                // A zero delta with status 0 marks the start of a drag; only deltas are sent,
                // never absolute positions.
                onMove(0, 0, 0);
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "onTouchEvent: ACTION_UP");
                // 单指移动 & 单点结束
                if (!twoPointFlag) {
                    float xMove = event.getX();
                    float yMove = event.getY();
                    // Final delta since the last move event, sent with status 1 only if no pinch
                    // happened during the gesture.
                    moveOffX = xMove - moveStartX;
                    moveOffY = yMove - moveStartY;
                    moveStartX = xMove;
                    moveStartY = yMove;

                    onMove(moveOffX, moveOffY, 1);
                    onTouchUp();
                }

                //恢复标志位
                twoPointFlag = false;
                // Resets for the next gesture; lastFingerDis is cleared separately on pointer up.
                scaledRatio = 1f;

                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "onTouchEvent: ACTION_MOVE");
                isMoved = true;
                // With one finger left after a pinch, moveStart is still updated but nothing is
                // sent, because twoPointFlag stays set.
                if (event.getPointerCount() == 1) {
                    float xMove = event.getX();
                    float yMove = event.getY();
                    moveOffX = xMove - moveStartX;
                    moveOffY = yMove - moveStartY;
                    moveStartX = xMove;
                    moveStartY = yMove;

                    if (!twoPointFlag) {
                        onMove(moveOffX, moveOffY, 2);
                    }
                } else if (event.getPointerCount() == 2) {
                    // 双指移动
                    double fingerDis = distanceBetweenFingers(event);
                    // Example: fingers 200 px apart on the last move and 220 px now give 1.1.
                    // Ratios compound step by step, so 1.1 and then 1.1 mean 1.21 overall.
                    scaledRatio = (float) (fingerDis / lastFingerDis); //缩放比例
                    lastFingerDis = fingerDis;

                    onScale(scaledRatio, 2);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "onTouchEvent: ACTION_CANCEL");
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.d(TAG, "onTouchEvent: ACTION_POINTER_DOWN  PointerCount=" + event.getPointerCount());
                //如果变成2个pointer，那么，用这两个点计算,触发双指操作
                if (event.getPointerCount() == 2) {
                    // Baseline distance for the first ratio; only the change to exactly two
                    // pointers starts a pinch, and a third finger does not.
                    lastFingerDis = distanceBetweenFingers(event);
                    twoPointFlag = true;
                    // Sent with neutral scale 1 and status 0x0105 when the pinch begins; 0x0106
                    // marks its end.
                    onScale(1f, 0x0105);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                Log.d(TAG, "onTouchEvent: ACTION_POINTER_UP");
                //双指操作结束了
                if (event.getPointerCount() == 2) {
                    lastFingerDis = 0;
                    onScale(1f, 0x0106);

                }
                break;
        }

        return true;
    }


    /********************************* ↓ handler ↓ *********************************/
    public void onTouchDown() {
        Log.d(TAG, "SpotLight onTouchDown");
        if (spotLightHandler != null) {
            spotLightHandler.onTouchDown();
        }
    }

    public void onTouchUp() {
        Log.d(TAG, "SpotLight onTouchUp");
        if (spotLightHandler != null) {
            spotLightHandler.onTouchUp();
        }
    }

    public void onMove(float x, float y, int status) {
        Log.d(TAG, "SpotLight onMove: x=" + x + " y=" + y + " status = " + status);

        if (spotLightHandler != null) {
            spotLightHandler.onMove(x, y, status);
        }
    }

    public void onScale(float scale, int status) {
        Log.d(TAG, "SpotLight onScale: scale=" + scale + " status = " + status);

        if (spotLightHandler != null) {
            spotLightHandler.onScale(scale, status);
        }
    }
    /********************************* ↑ handler ↑ *********************************/

    /**
     * 两点之间的距离
     * @param event
     * @return
     */
    public static double distanceBetweenFingers(MotionEvent event) {
        // Reads pointer indices 0 and 1, so it needs at least two pointers. Example: points (0,0)
        // and (30,40) give 50.
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }
}
