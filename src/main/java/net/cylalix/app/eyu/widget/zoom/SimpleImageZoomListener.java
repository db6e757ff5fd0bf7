/*
 * Turns drags on a view into pan changes of an ImageZoomState, and turns a touch that barely moved
 * into a click. Each move shifts the pan by the travel since the last event, taken as a fraction
 * of the view's size and divided by the zoom, then clamped to 0..1.
 */
package net.cylalix.app.eyu.widget.zoom;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dragging on an ImageZoomView pans the zoomed picture; a touch without movement is passed on as
 * a click.
 */
public class SimpleImageZoomListener implements View.OnTouchListener {

    private ImageZoomState state;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;

    public void setZoomState(ImageZoomState state) {
        this.state = state;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (state == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once travel from the down point passes 10 pixels on either axis, the gesture
                // counts as a drag until the next down, so no click follows.
                if (Math.abs(x - downX) > 10 || Math.abs(y - downY) > 10) {
                    moved = true;
                }
                float dx = (x - lastX) / v.getWidth();
                float dy = (y - lastY) / v.getHeight();
                // Example: at zoom 2, a 100-pixel drag to the right on a 400-pixel-wide view gives
                // dx 0.25 and moves panX from 0.5 to 0.375, so the picture follows the finger.
                state.setPanX(Math.max(0f, Math.min(1f, state.getPanX() - dx / state.getmZoom())));
                state.setPanY(Math.max(0f, Math.min(1f, state.getPanY() - dy / state.getmZoom())));
                state.notifyObservers();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    v.performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
