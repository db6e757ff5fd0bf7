/*
 * Base activity that sees every touch before its views do and calls finish when a gesture starting
 * at the left edge ends well to the right. downX holds the start of such a gesture, or -1 when the
 * gesture did not start at the edge.
 */
package net.cylalix.app.eyu.widget.swipeback;

import android.view.MotionEvent;

import net.cylalix.app.eyu.recast.base.RxBaseActivity;

/**
 * Base screen that closes itself when the user swipes right from the left edge of the screen.
 */
public class SwipeBackActivity extends RxBaseActivity {

    private float downX = -1;
    private float downY;

    /** Set false to keep the screen from closing on an edge swipe. */
    protected boolean swipeBackEnable = true;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            int width = getWindow().getDecorView().getWidth();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a touch that starts in the left 5% of the screen can close it.
                    downX = ev.getX() < width * 0.05f ? ev.getX() : -1;
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Closes only if the finger moved right more than a third of the width, and
                    // further across than up or down; e.g. at width 1080, a swipe from 20 to 420
                    // with 100 px drift closes, but one ending at 350 does not (330 < 360).
                    if (downX >= 0 && width > 0 && ev.getX() - downX > width / 3f
                            && Math.abs(ev.getY() - downY) < ev.getX() - downX) {
                        downX = -1;
                        finish();
                        // Returning true keeps this UP from the views, so no click fires as the
                        // screen closes.
                        return true;
                    }
                    downX = -1;
                    break;
                default:
                    break;
            }
        }
        // Other events, and gestures that do not close the screen, pass on to the views unchanged.
        return super.dispatchTouchEvent(ev);
    }
}
