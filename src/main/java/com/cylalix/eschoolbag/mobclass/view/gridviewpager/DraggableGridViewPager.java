/*
 * Adds drag-to-rearrange on top of GridViewPager. The long-click wrapper stores the long-pressed
 * item's whole-list index in dragIndex. Each page grid's touch listener then waits for the finger
 * to lift. While dragIndex is set, onInterceptTouchEvent stops the pager from taking the gesture.
 * On ACTION_UP the grid position under the finger plus the page's start index becomes the target,
 * and dragIndex goes back to -1 on UP or CANCEL.
 */
package com.cylalix.eschoolbag.mobclass.view.gridviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridViewPager whose items can be moved once a long-click listener is set: long-press an item, drag it and let go over another
 * item of the page; the rearrange listener gets both positions in the whole list. The pager does
 * not swipe during a drag.
 */
public class DraggableGridViewPager extends GridViewPager {
    private OnRearrangeListener rearrangeListener;
    private AdapterView.OnItemLongClickListener userLongClickListener;
    /**
     * -1 means that no drag is in progress.
     */
    private int dragIndex = -1;

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public interface OnRearrangeListener {
        void onRearrange(int oldIndex, int newIndex);
    }

    public DraggableGridViewPager(Context context) {
        super(context);
    }

    public DraggableGridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        rearrangeListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        userLongClickListener = listener;
        // The wrapper is handed to GridViewPager, whose per-grid listener already adds the page
        // start, so position here is a whole-list index.
        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                dragIndex = position;
                // With no user listener, the long press is still consumed and the drag still
                // starts.
                return userLongClickListener == null || userLongClickListener.onItemLongClick(parent, view, position, id);
            }
        });
    }

    @Override
    protected void onPageGridCreated(final GridView grid, final int pageStart) {
        grid.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dragIndex < 0) {
                    return false;
                }
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP) {
                    int target = grid.pointToPosition((int) event.getX(), (int) event.getY());
                    int from = dragIndex;
                    dragIndex = -1;
                    // For example, on the second page of a 3x2 grid pageStart is 6, so a drop on
                    // grid position 1 gives 7. A drop outside any item, or on the dragged item
                    // itself, reports nothing.
                    if (target != AdapterView.INVALID_POSITION && pageStart + target != from && rearrangeListener != null) {
                        rearrangeListener.onRearrange(from, pageStart + target);
                    }
                    return true;
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    dragIndex = -1;
                }
                // MOVE is consumed during a drag so the grid does not scroll or press items. DOWN
                // passes through.
                return action == MotionEvent.ACTION_MOVE;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Swiping to another page is blocked only while a drag is pending.
        return dragIndex < 0 && super.onInterceptTouchEvent(ev);
    }
}
