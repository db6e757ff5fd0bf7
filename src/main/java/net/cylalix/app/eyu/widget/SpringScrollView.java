/*
 * A scroll view that allows vertical over-scroll of up to 80dp while the finger drags, none on
 * flings, and reports every scroll change with itself as the source. The over-scroll distance is
 * chosen in overScrollBy, and scroll reporting happens in onScrollChanged.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that bounces at its ends (over-scroll) and reports every scroll to a listener.
 */
public class SpringScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollListener;

    public SpringScrollView(Context context) {
        this(context, null);
    }

    public SpringScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without OVER_SCROLL_ALWAYS the view would not over-scroll at all when its content is
        // shorter than the view.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public void setScrollListener(ScrollViewListener listener) {
        scrollListener = listener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only touch drags may pass the ends, by 80dp (160px at density 2), while flings get 0 so
        // they stop at the edge.
        int spring = isTouchEvent ? (int) (80 * getResources().getDisplayMetrics().density) : 0;
        // The vertical limit passed in is replaced by spring, and the horizontal one is passed on
        // unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, spring, isTouchEvent);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after the view has moved, with this view as the source, so one listener can serve
        // several scroll views.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
