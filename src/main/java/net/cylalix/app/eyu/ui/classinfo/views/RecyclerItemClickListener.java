/*
 * Turns raw touch events on a RecyclerView into callbacks for an item tap, an item long press, and
 * a tap on empty space, using a GestureDetector. onInterceptTouchEvent stores the RecyclerView and
 * feeds every event to the detector. The detector's callbacks then look up the child under the
 * finger and its adapter position. Events are never consumed, so scrolling and the items' own
 * handlers keep working.
 */
package net.cylalix.app.eyu.ui.classinfo.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Item taps and long presses of a RecyclerView, found under the finger; a tap on the list outside
 * every item is reported as onNOPositionClick.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongClick(View view, int posotion);

        void onNOPositionClick();
    }

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;
    /**
     * Stored on each intercepted event; the gesture callbacks read it, and they only run from that
     * same method, so it is set by then.
     */
    private RecyclerView mRecyclerView;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                // A child that is pending layout or being removed reports NO_POSITION, so such a
                // child is treated the same as no child and gives onNOPositionClick.
                int position = child == null ? RecyclerView.NO_POSITION : mRecyclerView.getChildAdapterPosition(child);
                if (position == RecyclerView.NO_POSITION) {
                    mListener.onNOPositionClick();
                } else {
                    mListener.onItemClick(child, position);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                // A long press outside any item is ignored; unlike taps, it has no no-position
                // callback.
                if (child != null && mRecyclerView.getChildAdapterPosition(child) != RecyclerView.NO_POSITION) {
                    mListener.onLongClick(child, mRecyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mRecyclerView = rv;
        mGestureDetector.onTouchEvent(e);
        // Returning false lets the event carry on to the RecyclerView and its children, so this
        // listener only watches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
