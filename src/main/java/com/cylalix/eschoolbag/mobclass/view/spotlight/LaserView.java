/*
 * Full-screen overlay that captures touches and forwards them through LaserHandler as
 * laser-pointer positions. Before sending, each point is mapped back by subtracting offX/offY and
 * dividing by totalScale, values the host sets with setOffX, setOffY and setScale to match its
 * current zoom and pan. setOpearteSize resizes the view to the board's aspect ratio so positions
 * keep the board's proportions. The close button hides the whole overlay and starts hidden.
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

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class LaserView extends RelativeLayout {
    private static final String TAG = LaserView.class.getSimpleName();

    private View rootView;
    private Context mContext;
    private LaserHandler laserHandler;

    private View viewClose;
    private TextView tvMoveTips;

    private float moveStartX;
    private float moveStartY;

    /**
     * Zoom and pan supplied by the host; the defaults 1 and 0 pass coordinates through unchanged.
     */
    private float totalScale = 1;
    private float offX = 0;
    private float offY = 0;

    private float scaleX = 1.0f;
    private float scaleY = 1.0f;

    public LaserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public LaserView(Context context) {
        this(context, null);
    }

    public LaserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Inflated with a null parent, so the XML root's own layout params are not applied; they
        // are set explicitly below.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_laser,
                null);
        addView(rootView);

        laserHandler = new LaserHandler();

        viewClose = (View) rootView.findViewById(R.id.view_close);
        tvMoveTips = (TextView) rootView.findViewById(R.id.tv_move_tips);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        rootView.setLayoutParams(layoutParams);

        ViewUtil.size(mContext, 60, 60, viewClose);
        ViewUtil.padding_y(mContext, 20, 20, 20, 20,viewClose);
        ViewUtil.font(mContext, 32, tvMoveTips);

        // Closing only hides the overlay; it stays attached and keeps its handler and state.
        viewClose.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        viewClose.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops parent containers from intercepting, so an enclosing scrolling view cannot take
        // over the drag.
        getParent().requestDisallowInterceptTouchEvent(true);

        // Status codes sent: 0 on down, 2 on each move, 1 on up; cancel sends nothing, so a
        // cancelled gesture gets no closing status 1.
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "onTouchEvent: ACTION_DOWN");
                moveStartX = event.getX();
                moveStartY = event.getY();

                //send down
                onTouchDown();

                //send move
                onMove(moveStartX, moveStartY, 0);
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "onTouchEvent: ACTION_UP");
                // The final position goes out with status 1 before the handler's onTouchUp.
                float xMove = event.getX();
                float yMove = event.getY();

                //send up
                onMove(xMove, yMove, 1);
                onTouchUp();
                break;

            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "onTouchEvent: ACTION_MOVE");
                xMove = event.getX();
                yMove = event.getY();
                //send move
                onMove(xMove, yMove, 2);
                break;

            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Returning true keeps the view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }

    /********************************* ↓ handler ↓ *********************************/
    public void onTouchDown() {
        Log.d(TAG, "onTouchDown");
        if (laserHandler != null) {
            laserHandler.onTouchDown();
        }
    }

    public void onTouchUp() {
        Log.d(TAG, "onTouchUp");
        if (laserHandler != null) {
            laserHandler.onTouchUp();
        }
    }

    public void onMove(float x, float y, int status) {
        Log.d(TAG, "onMove: x=" + x + " y=" + y + " status = " + status);

        // Example: with offX 100 and totalScale 2, a touch at x 300 is sent as (300 - 100) / 2 =
        // 100, the position in unzoomed content coordinates.
        if (laserHandler != null) {
            //将具体的缩放信息返回给服务端
            laserHandler.onMove((x - offX) / totalScale, (y - offY) / totalScale, status);
        }
    }
    /********************************* ↑ handler ↑ *********************************/

    public void setOpearteSize(int boardWidth, int boardHeight) {
        // Board-to-screen ratios, for example a 1920 wide board on a 1080 wide screen gives scaleX
        // of about 1.78.
        scaleX = (float) boardWidth / ViewUtil.screen_w(mContext);
        scaleY = (float) boardHeight / ViewUtil.screen_h(mContext);

        int screenwidth = ViewUtil.screen_w(getContext());
        int screenheight = ViewUtil.screen_h(getContext());
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();

        // Fits the board's aspect inside the screen: a relatively wider board fills the width and
        // scales the height. For example, 1600x900 on a 1080x1920 screen gives 1080 by
        // 1080*900/1600 = 607 after integer division.
        if (((float) boardWidth / boardHeight) > ((float) screenwidth / screenheight)) {
            layoutParams.width = screenwidth;
            layoutParams.height = screenwidth * boardHeight / boardWidth;
        } else {
            // Otherwise the height fills the screen and the width scales; multiplying before
            // dividing keeps integer precision but rounds down.
            layoutParams.width = screenheight * boardWidth / boardHeight;
            layoutParams.height = screenheight;
        }
        setLayoutParams(layoutParams);
    }

    /**
     * 设置当前放大倍数
     *
     * @param scale
     */
    public void setScale(float scale) {
        Log.d(TAG, "setScale: " + scale);
        // Must not be 0, since onMove divides every coordinate by totalScale.
        totalScale = scale;
    }

    /**
     * 设置当前偏移消息
     *
     * @param x
     */
    public void setOffX(float x) {
        Log.d(TAG, "setOffX: " + x);
        // Offsets are in view pixels and are subtracted before the division by totalScale.
        offX = x;
    }

    /**
     * 设置当前偏移消息
     *
     * @param y
     */
    public void setOffY(float y) {
        Log.d(TAG, "setOffY: " + y);
        offY = y;
    }
}
