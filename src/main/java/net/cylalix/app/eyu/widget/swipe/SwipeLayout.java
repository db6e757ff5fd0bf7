/*
 * Swipe-to-reveal row on a FrameLayout: the last child is the surface that slides left, and the
 * first child holds actions pinned to the right edge. onInterceptTouchEvent claims a mostly
 * horizontal move past the touch slop. onTouchEvent then moves the surface through setOffset,
 * clamped to dragRange, and on release settles open or closed by whether more than half the range
 * is uncovered. open, close and setOffset move views only through translationX and report each
 * step to the listeners. A layout with fewer than two children ignores swipes.
 */
package net.cylalix.app.eyu.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row that slides its top (last) child to the left to uncover the actions in its bottom (first)
 * child. LayDown keeps the actions still; PullOut slides them in with the top view.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown, PullOut
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    /**
     * Always iterated through a copy, so a listener may add or remove listeners during a callback
     * without breaking the loop.
     */
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    private boolean open;
    private boolean dragging;
    private float downX;
    private float downY;
    /**
     * Surface translationX at ACTION_DOWN; a drag continues from it, so an open row (offset
     * -range) can be dragged back closed.
     */
    private float startOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        // Reapplies the current state so the bottom view's translation matches the new mode at
        // once.
        setOffset(open ? -dragRange() : 0);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        // onStartOpen fires only on a real change of state, while setOffset and onOpen run on
        // every call, so re-opening an open row still re-sends onOpen.
        if (!open) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onStartOpen(this);
            }
        }
        setOffset(-dragRange());
        open = true;
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onOpen(this);
        }
    }

    public void close() {
        if (open) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onStartClose(this);
            }
        }
        setOffset(0);
        open = false;
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onClose(this);
        }
    }

    public void toggle() {
        if (open) {
            close();
        } else {
            open();
        }
    }

    /**
     * The last child is drawn on top, so it is the sliding surface; with one child it is the only
     * view and there is no bottom.
     */
    private View surface() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View bottom() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int dragRange() {
        View bottom = bottom();
        if (bottom == null) {
            return 0;
        }
        View actions = bottom;
        // The actions' width when it is positive and narrower than the row, otherwise a third of
        // the row; e.g. a 300 px row with 90 px actions gives 90, and with unmeasured (0 px)
        // actions gives 100.
        return actions.getWidth() > 0 && actions.getWidth() < getWidth() ? actions.getWidth() : getWidth() / 3;
    }

    private void setOffset(float offset) {
        View surface = surface();
        View bottom = bottom();
        if (surface == null || bottom == null) {
            return;
        }
        surface.setTranslationX(offset);
        // In PullOut the actions sit one range to the right and travel with the surface: at offset
        // -90 with range 90 they reach translation 0. In LayDown they never move.
        bottom.setTranslationX(showMode == ShowMode.PullOut ? offset + dragRange() : 0);
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onUpdate(this, (int) offset, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View actions = bottom();
        if (actions != null) {
            // The actions sit at the right edge, uncovered as the top view moves left.
            int w = actions.getMeasuredWidth();
            // super.onLayout placed the actions by FrameLayout gravity; this moves them so their
            // right edge meets the row's right edge, keeping their measured width and vertical
            // place.
            actions.layout(getWidth() - w, actions.getTop(), getWidth(), actions.getBottom());
        }
        // Widths can change on layout, so an open row's offset is recomputed from the current
        // dragRange.
        setOffset(open ? -dragRange() : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no actions there is nothing to reveal, so events reach the children untouched.
        if (!swipeEnabled || bottom() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // surface() is not null here, since a non-null bottom() means at least two
                // children.
                startOffset = surface().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Only a mostly horizontal move past the slop is taken; e.g. with slop 16, dx 20
                // and dy 5 starts a drag, while dx 20 and dy 25 leaves the gesture to the child or
                // a vertical scroller.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                // UP, CANCEL and other actions end any drag and stop interception.
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || bottom() == null) {
            return super.onTouchEvent(ev);
        }
        // Start offset plus finger travel, clamped to [-range, 0]; e.g. with range 90 and start 0,
        // moving -120 gives -90 and moving +30 gives 0.
        float offset = Math.max(-dragRange(), Math.min(0, startOffset + ev.getX() - downX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                // Reached when no child took the touch, so the interception slop check never ran;
                // only horizontal travel is tested here.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    setOffset(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    for (SwipeListener l : new ArrayList<>(listeners)) {
                        l.onHandRelease(this, 0, 0);
                    }
                    // Settles by position alone: past half the range opens, otherwise it closes;
                    // e.g. with range 90, -50 opens and -40 closes. A tap without a drag changes
                    // nothing.
                    if (-offset > dragRange() / 2f) {
                        open();
                    } else {
                        close();
                    }
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
