/*
 * Lays out adapter items left to right, all at one width taken from item 0, and keeps only the
 * items that overlap the view as children. Scrolling only changes scrollX and requests a layout.
 * onLayout then clamps scrollX, works out the first visible position, and adds, measures and
 * places the visible views. Views are cached per position and built by the adapter without
 * recycling; the cache is cleared when the adapter changes or reports new data. All touches go to
 * a gesture detector, which scrolls on drag and turns a tap into an item click.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * One-row list scrolled sideways (e.g. a strip of thumbnails). Only the visible items are its
 * children, so getChildAt(i) is the i-th visible item; a tap on an item calls the item click
 * listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Cache from position to view; it keeps every position ever shown and is emptied only by
     * setAdapter or the data observer.
     */
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Pixels of the strip scrolled past the left edge; it may be out of range until the next
     * onLayout clamps it.
     */
    private int scrollX;
    /**
     * Width of every item, taken from item 0's measured width; it is 0 before the first layout, so
     * setSelection called then scrolls to 0.
     */
    private int itemWidth;
    private int firstVisible;
    private final GestureDetector gestureDetector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Cached views belong to the old data, so they are dropped and rebuilt on the next
            // layout.
            views.clear();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            views.clear();
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The detector reports the following scroll and tap only when down returns true.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The detector's distance is the previous x minus the new x, so dragging the
                // finger left increases scrollX.
                scrollOffset((int) dx);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children are in position order starting at firstVisible, so the i-th child under
                // the tap x is position firstVisible + i.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = firstVisible + i;
                        performItemClick(child, position, adapter.getItemId(position));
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
        // The observer moves from the old adapter to the new one, so later changes in the old data
        // no longer trigger layouts.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        views.clear();
        scrollX = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Puts the item's left edge at the view's left edge; onLayout clamps this when it would
        // scroll past the end of the strip.
        scrollTo(position * itemWidth);
    }

    @Override
    public int getFirstVisiblePosition() {
        // Returns -1 when nothing is laid out, as with an empty or missing adapter.
        return getChildCount() == 0 ? -1 : firstVisible;
    }

    @Override
    public int getLastVisiblePosition() {
        return getChildCount() == 0 ? -1 : firstVisible + getChildCount() - 1;
    }

    /** Scrolls so that x pixels of the strip are left of the view. */
    public void scrollTo(int x) {
        scrollX = x;
        requestLayout();
    }

    /** Scrolls by dx pixels (negative to the left). */
    public void scrollOffset(int dx) {
        scrollTo(scrollX + dx);
    }

    private View itemView(int position) {
        View v = views.get(position);
        if (v == null) {
            // No convertView is passed, so each position is built once and then reused from the
            // cache.
            v = adapter.getView(position, null, this);
            views.put(position, v);
        }
        return v;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are rebuilt on every layout; removing them in layout avoids requesting another
        // layout.
        removeAllViewsInLayout();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int width = right - left;
        int height = bottom - top;
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        View first = itemView(0);
        first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
        // Kept at least 1, so the division below never divides by zero when item 0 measures to
        // zero width.
        itemWidth = Math.max(1, first.getMeasuredWidth());
        // Example: 10 items of 100 px in a 350 px view give maxScroll 650. scrollX 170 then gives
        // firstVisible 1, items 1 to 5 go at x -70, 30, 130, 230 and 330, and item 6 at 430 ends
        // the loop.
        int maxScroll = Math.max(0, itemWidth * adapter.getCount() - width);
        scrollX = Math.max(0, Math.min(maxScroll, scrollX));
        firstVisible = scrollX / itemWidth;
        for (int pos = firstVisible; pos < adapter.getCount(); pos++) {
            int x = pos * itemWidth - scrollX;
            if (x >= width) {
                break;
            }
            View child = itemView(pos);
            LayoutParams lp = child.getLayoutParams();
            // The true argument stops this add from requesting another layout.
            addViewInLayout(child, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
            // Every item is forced to item 0's width, so items that are naturally wider or
            // narrower are stretched or squeezed.
            child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), heightSpec);
            child.layout(x, 0, x + itemWidth, child.getMeasuredHeight());
        }
        invalidate();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches go only to the detector and never reach the children, so widgets inside items do
        // not react; item taps arrive through onSingleTapUp instead.
        gestureDetector.onTouchEvent(ev);
        return true;
    }
}
