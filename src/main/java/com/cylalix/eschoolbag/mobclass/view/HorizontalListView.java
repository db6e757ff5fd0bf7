/*
 * An AdapterView that creates one child per adapter item, lays the children side by side at full
 * height, and scrolls by shifting them rather than by View scrolling. scrollX holds the current
 * offset, and contentWidth holds the total row width from the last layout. The GestureDetector
 * receives every touch from dispatchTouchEvent and turns drags into scrollTo calls and taps into
 * item clicks. Adapter changes reach reset through the observer; reset drops all children and
 * requests a layout, so onLayout builds them again.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * List that lays its items out in one row and scrolls sideways by dragging; a tap on an item
 * reports an item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private int scrollX;
    private int contentWidth;
    private final GestureDetector detector;
    /**
     * The observer is registered only on the current adapter. A change and an invalidation both
     * restart from scroll position 0.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the detector following the gesture, so it can
                // report scrolls and taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is the distance since the last event and is positive when the finger moves
                // left, so scrollX grows and the content moves left.
                scrollTo(scrollX + (int) dx);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A child's index equals its adapter position because onLayout adds all items in
                // order. The tap is tested against x only, using children's lefts, which already
                // include the scroll shift.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first, so it no longer triggers reset on this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reset();
    }

    private void reset() {
        removeAllViewsInLayout();
        scrollX = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so that the item at position is first. */
    @Override
    public void setSelection(int position) {
        // Only positions that already have a child are handled, so nothing happens before the
        // first layout.
        if (position >= 0 && position < getChildCount()) {
            // A child's left is its content offset minus scrollX. For example, a child at content
            // offset 300 with scrollX 100 has left 200, and the target becomes 300.
            scrollTo(getChildAt(position).getLeft() + scrollX);
        }
    }

    private void scrollTo(int x) {
        // With content 1000 and width 400, max is 600, so x = -50 gives 0 and x = 700 gives 600;
        // content narrower than the view gives max 0 and no scrolling.
        int max = Math.max(0, contentWidth - getWidth());
        int target = Math.max(0, Math.min(max, x));
        // dx is how far the children move: going from scrollX 100 to 150 shifts them by -50.
        int dx = scrollX - target;
        scrollX = target;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (adapter == null) {
            return;
        }
        // reset empties the view, so after any data change the counts differ and every item is
        // built again; convertView is always null, so views are never recycled.
        if (getChildCount() != adapter.getCount()) {
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, lp, true);
            }
        }
        // Starting at -scrollX keeps the current scroll position across layouts.
        int left = -scrollX;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An unspecified width lets each item take its own width, while the height is forced
            // to the view's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(left, 0, left + child.getMeasuredWidth(), height);
            left += child.getMeasuredWidth();
        }
        // left ends at the content width minus scrollX, so adding scrollX back gives the full row
        // width that scrollTo clamps against.
        contentWidth = left + scrollX;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The non-short-circuit | makes both the detector and the children see every event; the
        // result is true if either one handled it.
        return detector.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
    }
}
