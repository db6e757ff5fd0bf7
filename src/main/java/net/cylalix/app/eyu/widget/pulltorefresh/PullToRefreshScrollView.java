/*
 * Wraps a ScrollView as the refreshable content of PullToRefreshBase and allows a pull only while
 * the scroll view sits at its top. The scroll view is an anonymous subclass that forwards every
 * scroll change to the optional MyScrollChangedListener. addView sends inflated children into the
 * scroll view, so a layout can list the content directly inside this view.
 */
package net.cylalix.app.eyu.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import net.cylalix.app.eyu.ui.work.MyScrollChangedListener;

/**
 * Pull-to-refresh around a ScrollView. The child views written inside it in a layout become the
 * scroll view's content; a listener can follow the scrolling.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    /**
     * Optional; while it is null, scroll changes are not reported.
     */
    private MyScrollChangedListener scrollChangedListener;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The listener gets no offsets, so it must read the scroll position itself if it
                // needs it.
                super.onScrollChanged(l, t, oldl, oldt);
                if (scrollChangedListener != null) {
                    scrollChangedListener.onScrollChanged();
                }
            }
        };
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Any offset above zero means the content is scrolled down, so a downward drag should
        // scroll back rather than refresh.
        return getRefreshableView().getScrollY() == 0;
    }

    public void setMyScrollChangedListener(MyScrollChangedListener listener) {
        scrollChangedListener = listener;
    }

    /** Children inflated from the layout go into the scroll view. */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        ScrollView scrollView = getRefreshableView();
        // While the scroll view is still null, children go into this layout as usual. The base's
        // own wrapper must also go here rather than into the scroll view it contains.
        if (scrollView != null && child != mRefreshableViewWrapper) {
            scrollView.addView(child, params);
        } else {
            super.addView(child, index, params);
        }
    }
}
