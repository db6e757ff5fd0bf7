/*
 * Tracks open rows by adapter position and syncs each recycled SwipeLayout to that state in bind.
 * Each bind swaps out the listener attached to the layout last time, so a reused view reports
 * opens and closes only for its current position. shownLayouts keeps every layout bound so far,
 * which lets Single mode and closeAllItems close visible rows directly.
 */
package net.cylalix.app.eyu.widget.swipe.implments;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

import net.cylalix.app.eyu.widget.swipe.SimpleSwipeListener;
import net.cylalix.app.eyu.widget.swipe.SwipeLayout;

/**
 * Remembers which rows of a list are swiped open, so that recycled row views show the right
 * state; in Single mode opening one row closes the others.
 */
public class SwipeItemMangerImpl {

    public enum Mode {
        Single, Multiple
    }

    private Mode mode = Mode.Single;
    private final Set<Integer> openPositions = new HashSet<>();
    /**
     * Holds row views, not positions; recycled views are the same objects, and only setMode clears
     * it.
     */
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        openPositions.clear();
        shownLayouts.clear();
    }

    /** Ties the row's swipe layout to its position. */
    public void bind(View row, int swipeLayoutId, final int position) {
        View view = row.findViewById(swipeLayoutId);
        if (!(view instanceof SwipeLayout)) {
            return;
        }
        final SwipeLayout layout = (SwipeLayout) view;
        // The listener is stored as a tag keyed by the layout id, so the next bind of this view
        // can find and remove it.
        Object old = layout.getTag(swipeLayoutId);
        if (old instanceof SimpleSwipeListener) {
            layout.removeSwipeListener((SimpleSwipeListener) old);
        }
        SimpleSwipeListener listener = new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout l) {
                // Closing another row fires its onClose, which removes its position. The set is
                // cleared anyway, so only this position remains.
                if (mode == Mode.Single) {
                    for (SwipeLayout other : new HashSet<>(shownLayouts)) {
                        if (other != l && other.isOpen()) {
                            other.close();
                        }
                    }
                    openPositions.clear();
                }
                openPositions.add(position);
            }

            @Override
            public void onClose(SwipeLayout l) {
                openPositions.remove(position);
            }
        };
        layout.setTag(swipeLayoutId, listener);
        shownLayouts.add(layout);
        boolean shouldOpen = openPositions.contains(position);
        // The old listener is already removed and the new one not yet added, so this programmatic
        // open or close does not write back into openPositions.
        if (shouldOpen != layout.isOpen()) {
            if (shouldOpen) {
                layout.open();
            } else {
                layout.close();
            }
        }
        layout.addSwipeListener(listener);
    }

    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    public void openItem(int position) {
        if (mode == Mode.Single) {
            // Only the stored state changes; visible layouts follow on their next bind.
            openPositions.clear();
        }
        openPositions.add(position);
    }

    public void closeItem(int position) {
        openPositions.remove(position);
    }

    public void closeAllItems() {
        openPositions.clear();
        // Each close fires the row's listener, whose removals find the set already empty.
        for (SwipeLayout layout : shownLayouts) {
            layout.close();
        }
    }
}
