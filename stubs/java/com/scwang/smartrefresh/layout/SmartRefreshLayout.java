// Stand-in for SmartRefreshLayout 1.x: a layout around one content view; pulling down at the content's top
// reports a refresh, pulling up (or scrolling) at its bottom reports load-more, and finish* ends them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private ScrollBoundaryDecider mDecider = new ScrollBoundaryDeciderAdapter();
    private RefreshState mState = RefreshState.None;
    private boolean mEnableLoadMore = true;
    private boolean mEnableAutoLoadMore = true;
    private boolean mNoMoreData;
    private View mContent;
    private ClassicsFooter mFooter;
    private final int mTouchSlop;
    private final float mTriggerDistance;
    private float mDownX;
    private float mDownY;
    private int mPulling;

    private static final ScrollBoundaryDecider EDGES = new ScrollBoundaryDeciderAdapter();
    private boolean mUserScrolled;

    /** Auto load-more: after the user scrolls, the content reaching its load-more edge starts loading (not for
     * content too short to scroll). */
    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = () -> {
        if (mUserScrolled && mEnableAutoLoadMore && canLoadMore()
                && !(EDGES.canRefresh(mContent) && EDGES.canLoadMore(mContent))) {
            startLoadMore();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsFooter) {
                mFooter = (ClassicsFooter) child;
                ((LayoutParams) child.getLayoutParams()).gravity = Gravity.BOTTOM;
            } else if (mContent == null) {
                mContent = child;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    private View content() {
        if (mContent == null && getChildCount() > 0) mContent = getChildAt(0);
        return mContent;
    }

    private boolean canRefresh() {
        return mState == RefreshState.None && mRefreshListener != null && content() != null && mDecider.canRefresh(mContent);
    }

    private boolean canLoadMore() {
        return mState == RefreshState.None && mEnableLoadMore && !mNoMoreData && mLoadMoreListener != null
                && content() != null && mDecider.canLoadMore(mContent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                mUserScrolled = true;
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) <= Math.abs(ev.getX() - mDownX)) break;
                if (dy > mTouchSlop && canRefresh()) mPulling = 1;
                else if (dy < -mTouchSlop && canLoadMore()) mPulling = -1;
                break;
        }
        return mPulling != 0;
    }

    /** The content asks this when it starts scrolling; the layout keeps watching for pulls at its edges. */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPulling == 0) return super.onTouchEvent(ev);
        // Halving the drag matches the library's default drag rate of 0.5, but only the content
        // moves here; the library also shows a header or footer in the gap.
        float offset = (ev.getY() - mDownY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mContent.setTranslationY(mPulling > 0 ? Math.max(0, offset) : Math.min(0, offset));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mContent.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) >= mTriggerDistance) {
                    if (mPulling > 0) startRefresh();
                    else startLoadMore();
                }
                mPulling = 0;
                break;
        }
        return true;
    }

    private void startRefresh() {
        mState = RefreshState.Refreshing;
        mNoMoreData = false;
        if (mFooter != null) mFooter.show(false, false);
        mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        mUserScrolled = false;
        mState = RefreshState.Loading;
        if (mFooter != null) mFooter.show(true, false);
        mLoadMoreListener.onLoadMore(this);
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider boundary) {
        mDecider = boundary;
        return this;
    }

    /** Starts a refresh as if pulled down; the listener is called on the next pass of the main loop. */
    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || mRefreshListener == null) return false;
        mState = RefreshState.Refreshing;
        post(() -> {
            mState = RefreshState.None;
            startRefresh();
        });
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // The state drops to None at once, whereas the library waits a short delay and animates
        // the header closed before it is idle again.
        if (mState == RefreshState.Refreshing) mState = RefreshState.None;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        // The state is freed at once, whereas the library animates the footer back before it is
        // idle again.
        if (mState == RefreshState.Loading) mState = RefreshState.None;
        if (mFooter != null) mFooter.show(false, mNoMoreData);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        mNoMoreData = true;
        return finishLoadMore();
    }

    @Override
    public RefreshState getState() {
        return mState;
    }
}
