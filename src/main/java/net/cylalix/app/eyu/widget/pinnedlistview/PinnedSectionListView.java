/*
 * Each scroll recomputes which section header belongs at the top; the view then builds its own
 * copy of that header row from the adapter and draws it over the list after the children. The list
 * registers itself as the real scroll listener, forwards every callback to any listener set from
 * outside, and reports the first visible data position to an attached IndexBarView. Index-bar
 * touches arrive through filterList and become setSelection calls.
 */
package net.cylalix.app.eyu.widget.pinnedlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header row of the current section pinned at its top (pushed up by the
 * next section's header), and scrolls to the section picked on an IndexBarView.
 */
public class PinnedSectionListView extends ListView implements IIndexBarFilter, AbsListView.OnScrollListener {

    /** An adapter that says which row types are section headers. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * Receives a type from getItemViewType; true marks the header rows.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Outside listener; it gets each scroll callback before the pinned header is updated.
     */
    private OnScrollListener delegateScrollListener;
    private IndexBarView indexBarView;
    private View pinnedView;
    /**
     * Data position of the pinned row, not counting list header views; -1 when nothing is pinned.
     */
    private int pinnedPosition = -1;
    /**
     * Zero or negative: how far the pinned row is pushed up from the top padding.
     */
    private int pinnedOffset;
    private boolean shadowVisible = true;
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x40000000, 0x00000000});

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registered through super so that the overridden setOnScrollListener cannot replace this
        // view's own listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stored; this view stays the list's real listener and forwards to it.
        delegateScrollListener = l;
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    public void setIndexbarView(IndexBarView indexBarView) {
        this.indexBarView = indexBarView;
    }

    @Override
    public void filterList(float sideIndexY, int listSectionsValue, String zimu) {
        // The top arrow goes to row 0, which shows the list header views. A section value is a
        // data position, so the header count is added: with 2 header views, section value 10
        // selects row 12.
        if (listSectionsValue == IndexBarView.JIANTOU) {
            setSelection(0);
        } else {
            setSelection(listSectionsValue + getHeaderViewsCount());
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A cached header row belongs to the old adapter, so it is dropped before the switch.
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (delegateScrollListener != null) {
            delegateScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (delegateScrollListener != null) {
            delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Negative while list header views are at the top; the index bar is not updated then, and
        // updatePinned clears the pin.
        int dataPosition = firstVisibleItem - getHeaderViewsCount();
        if (indexBarView != null && dataPosition >= 0) {
            indexBarView.setCurrentSectionPosition(dataPosition);
        }
        updatePinned(dataPosition, visibleItemCount);
    }

    private PinnedSectionListAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        // addHeaderView wraps the adapter, so view types must be asked of the wrapped one.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
        return adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinned(int first, int visibleCount) {
        PinnedSectionListAdapter adapter = pinnedAdapter();
        // Nothing is pinned when there is no pinning adapter, when list header views are at the
        // top, when the position is past the data or when there are no children.
        if (adapter == null || first < 0 || first >= adapter.getCount() || getChildCount() == 0) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        int section = first;
        // Walks back to the nearest header row at or before the first visible row.
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        View firstChild = getChildAt(0);
        // When the first visible row is itself the header and has not yet scrolled under the top
        // padding, the real row is showing and no copy is drawn. With no header above, nothing
        // pins.
        if (section < 0 || (section == first && firstChild.getTop() >= getPaddingTop())) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        if (section != pinnedPosition || pinnedView == null) {
            // A new row is built only when the section changes, with no convertView so that list
            // recycling never shares it. It is measured at the list's inner width with a free
            // height and laid out at 0,0.
            pinnedView = adapter.getView(section, null, this);
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                    MeasureSpec.EXACTLY);
            pinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        // The next section's header pushes the pinned one up as it arrives.
        pinnedOffset = 0;
        // Looks through the visible rows after the first for the next header; only the first one
        // found counts.
        for (int i = 1; i < visibleCount && i < getChildCount(); i++) {
            int pos = first + i;
            if (pos < adapter.getCount() && isPinned(adapter, pos)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < pinnedView.getHeight()) {
                    // Example: a pinned row 40 high and a next header 25 px below the padding give
                    // an offset of -15, which draws the pinned row 15 px higher.
                    pinnedOffset = top - pinnedView.getHeight();
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop() + pinnedOffset;
            canvas.save();
            // Clips below the top padding so the pushed-up part of the row is hidden.
            canvas.clipRect(left, getPaddingTop(), left + pinnedView.getWidth(), getHeight());
            canvas.translate(left, top);
            // The pinned row is not a child of the list, so it is drawn by hand after the real
            // rows.
            drawChild(canvas, pinnedView, getDrawingTime());
            // A shadow strip 4 dp tall under the row, drawn only while the row is not being
            // pushed.
            if (shadowVisible && pinnedOffset == 0) {
                int h = (int) (4 * getResources().getDisplayMetrics().density);
                shadow.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(), pinnedView.getHeight() + h);
                shadow.draw(canvas);
            }
            canvas.restore();
        }
    }
}
