/*
 * Lets every child of this frame be dragged with a finger. Touch events go to a ViewDragHelper,
 * whose callback captures any child and keeps it inside the layout's bounds. On release it turns
 * the child's position into top-start gravity with margins, so later layouts keep it there.
 */
package net.cylalix.app.eyu.ui.review;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Layer over a reviewed picture whose children (labels) can be dragged anywhere inside it; a
 * label stays where it is dropped.
 */
public class DragViewLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;

    public DragViewLayout(Context context) {
        this(context, null);
    }

    public DragViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A sensitivity of 1f keeps the helper's normal touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Any child can be captured, whichever pointer touches it.
                return true;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Clamps left to the range 0 to width minus child width. For a 1000 px layout and
                // a 200 px label that is 0 to 800, so a drag to 950 stops at 800.
                return Math.max(0, Math.min(getWidth() - child.getWidth(), left));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Same clamp vertically: top stays between 0 and height minus child height.
                return Math.max(0, Math.min(getHeight() - child.getHeight(), top));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper start a drag even on children that handle
                // clicks.
                return getWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getHeight();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // Keep the dropped place through later layouts.
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // Margins count from the top-start corner only under this gravity, so gravity is
                // set before the margins.
                lp.gravity = android.view.Gravity.TOP | android.view.Gravity.START;
                lp.leftMargin = child.getLeft();
                lp.topMargin = child.getTop();
                child.setLayoutParams(lp);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Turns true once a drag starts on a child, and the layout then takes the rest of the
        // gesture from that child.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Consumes the event while a child is captured; otherwise the frame's normal handling
        // decides.
        return dragHelper.getCapturedView() != null || super.onTouchEvent(event);
    }
}
