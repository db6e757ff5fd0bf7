package net.cylalix.app.eyu.ui.spatial.callback;

import android.widget.AbsListView;

/** Scroll listener of a list or grid: tells once per stop at the bottom that the next page is wanted. */
public class AutoLoadListener implements AbsListView.OnScrollListener {
    private final AutoLoadCallBack callBack;

    public interface AutoLoadCallBack {
        void onScrollBottom(boolean stop);
    }

    public AutoLoadListener(AutoLoadCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            callBack.onScrollBottom(true);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
