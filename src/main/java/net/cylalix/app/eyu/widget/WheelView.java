/*
 * Scrolling picker showing three 40dp rows, where the middle row is the selection. setItems builds
 * the rows between one blank row above and one below, scrolling to index*itemHeight centres that
 * item, and onScrollChanged tracks the nearest row while onTouchEvent snaps and notifies after
 * release.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: a short vertical list whose middle row is the selection; scrolling snaps to a
 * row and tells the listener.
 */
public class WheelView extends ScrollView {

    /** Told of the row that ends up in the middle. */
    public static class OnWheelViewListener {
        /**
         * Called only after a touch ends, not for setSeletion or for scroll changes in between.
         */
        public void onSelected(int selectedIndex, String item) {
        }
    }

    /**
     * Number of blank rows above and below the items, which lets the first and last item reach the
     * middle row.
     */
    private static final int OFFSET = 1;

    private final LinearLayout container;
    private final List<String> items = new ArrayList<>();
    private final int itemHeight;
    /**
     * Index into items, not into the container's children; child index is selectedIndex + OFFSET.
     */
    private int selectedIndex;
    private OnWheelViewListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    public void setItems(List<String> list) {
        // The given list is copied, so later changes to it are not seen until setItems is called
        // again.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        container.removeAllViews();
        for (int i = 0; i < OFFSET; i++) {
            container.addView(row(""));
        }
        for (String item : items) {
            container.addView(row(item));
        }
        for (int i = 0; i < OFFSET; i++) {
            container.addView(row(""));
        }
        // A non-empty list always starts at the first item, while an empty one leaves
        // selectedIndex unchanged.
        setSeletion(0);
    }

    private TextView row(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(17);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        return tv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is exactly 2*OFFSET+1 rows: 3 rows of 40dp, 240px at density 3.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    public void setSeletion(int position) {
        // Without items the call does nothing, and the old index is kept.
        if (items.isEmpty()) {
            return;
        }
        // The position is clamped, so 99 in a 10-item list selects 9.
        selectedIndex = Math.max(0, Math.min(items.size() - 1, position));
        // The scroll is posted because before layout the content has no height to scroll to.
        post(() -> scrollTo(0, selectedIndex * itemHeight));
        refreshColors();
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public String getSeletedItem() {
        // An empty list gives "" rather than failing on the index.
        return items.isEmpty() ? "" : items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    private void refreshColors() {
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == selectedIndex + OFFSET ? 0xFF333333 : 0xFFBBBBBB);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Offset t maps to the nearest row: with 80px rows, t=130 gives round(1.625)=2.
        int index = Math.round(t / (float) itemHeight);
        if (!items.isEmpty()) {
            index = Math.max(0, Math.min(items.size() - 1, index));
            // Colours are redrawn only when the middle row changes, and no listener is told here.
            if (index != selectedIndex) {
                selectedIndex = index;
                refreshColors();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        // After any finger lift the snap is posted, whether or not the scroll moved.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Snap to the row nearest the middle once the finger is lifted.
            postDelayed(() -> {
                // The 150ms delay lets the offset settle before the snap; the listener then gets
                // the current index, even if unchanged.
                smoothScrollTo(0, selectedIndex * itemHeight);
                if (listener != null && !items.isEmpty()) {
                    listener.onSelected(selectedIndex, items.get(selectedIndex));
                }
            }, 150);
        }
        return handled;
    }
}
