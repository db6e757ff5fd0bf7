/*
 * Pull-to-refresh container built on PtrFrameLayout with a custom header and fixed pull settings.
 * A caller registers an OnRefreshListener, which receives the layout itself and must call
 * refreshComplete when loading ends. The layout also records whether a child has asked it not to
 * intercept touches. While that request stands, touch dispatch skips the pull handling. An
 * ACTION_UP always clears the request.
 */
package net.cylalix.app.eyu.recast.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Jxb refreshLayout
 *
 */

public class SwipeRefreshLayout extends PtrFrameLayout {
    private OnRefreshListener mOnRefreshListener;
    private PtrJxbHeader mPtrClassicHeader;
    /**
     * Mirrors the last value passed to requestDisallowInterceptTouchEvent, and is read on every
     * touch dispatch.
     */
    private boolean disallowInterceptTouchEvent = false;


    public SwipeRefreshLayout(Context context) {
        super(context);
        initViews();
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // The header is registered both as the visible header view and as a UI handler, so it
        // receives pull, release and complete state changes.
        mPtrClassicHeader = new PtrJxbHeader(getContext());
        setHeaderView(mPtrClassicHeader);
        addPtrUIHandler(mPtrClassicHeader);
        //The resistance when moving, default 1.7
        setResistance(1.7f);
        //The ratio of the header height that must be pulled to trigger a refresh
        setRatioOfHeaderHeightToRefresh(1.2f);
        //Duration of scrolling back to the refresh position after release
        setDurationToClose(200);
        //Duration of closing the header after the refresh completes
        setDurationToCloseHeader(1000);
        //Refresh on release rather than while pulling
        setPullToRefresh(false);
        //When refreshed, whether to keep the header displayed
        setKeepHeaderWhenRefresh(true);
    }

    public PtrJxbHeader getHeader() {
        return mPtrClassicHeader;
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
        PtrHandler handler = new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no listener the refresh is completed at once, so the header does not stay
                // in the refreshing state.
                if (listener != null) {
                    // The frame passed in is this layout, so the cast succeeds.
                    listener.onRefresh((net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout) frame);
                } else {
                    frame.refreshComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the library helper reports that the content cannot
                // scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        };
        setPtrHandler(handler);
    }

    @Override
    public void autoRefresh() {
        final SwipeRefreshLayout mView = this;
        // The refresh runs 150 ms later on the UI thread. It calls the helper below, because
        // calling autoRefresh here would re-enter this override and post again.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.superAutoRefresh();
            }
        }, 150);
    }

    private void superAutoRefresh() {
        super.autoRefresh(true);
    }

    public void setPulldownString(String pulldownString) {
        mPtrClassicHeader.setPulldownString(pulldownString);
        // Unlike the other text setters, this one also starts the superclass auto-refresh at once,
        // without the 150 ms delay.
        super.autoRefresh();
    }

    public void setRefreshingString(String refreshingString) {
        mPtrClassicHeader.setRefreshingString(refreshingString);
    }

    public void setReleaseString(String releaseString) {
        mPtrClassicHeader.setReleaseString(releaseString);
    }

    public void setFinishString(String finishString) {
        mPtrClassicHeader.setFinishString(finishString);
    }


    //    RecyclerView 然后SwipeRefreshLayout拦截事件
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        disallowInterceptTouchEvent = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // The disallow flag is reset before the final dispatch, so the UP event itself
                // takes the full pull-to-refresh path. The next gesture also starts with
                // horizontal-move disabling on again.
                requestDisallowInterceptTouchEvent(false);
                SwipeRefreshLayout.this.disableWhenHorizontalMove(true);
                break;
        }
        // While a child holds the disallow request, events go through the base
        // dispatchTouchEventSupper path instead of the pull-tracking dispatch.
        return disallowInterceptTouchEvent ? dispatchTouchEventSupper(ev) : super.dispatchTouchEvent(ev);
    }
}
