/*
 * Adds refresh handling to a quick adapter. refreshUIAccordingToTheCorrectState and
 * refreshUIAccordingToTheErrorState take the STATE_ value of the request that produced the data.
 * Load-more results are appended or end or fail the load-more footer. Any other state value
 * replaces the whole list, then shows the empty or error view through hooks that do nothing here.
 */
package com.example.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.ui.widget.networkview.BaseNetWorkView;
import com.singsound.library.adapter.base.BaseQuickAdapter;
import com.singsound.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the practice screens. A page of data is shown by the refresh state it answers:
 * 1 first load and 2 pull-to-refresh replace the list, 3 load-more appends to it; an empty first
 * page shows the subclass's empty view, a failed first page its error view.
 */
public abstract class BaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    public static final int STATE_FIRST_LOAD = 1;
    public static final int STATE_REFRESH = 2;
    public static final int STATE_LOAD_MORE = 3;

    protected Context mBaseContext;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public BaseAdapter(Context context, int layoutResId, List<T> data) {
        super(layoutResId, data);
        mBaseContext = context;
    }

    /** Puts the empty-list view in place; the subclass builds it. */
    public void setEmptyDataView() {
    }

    /** Puts the load-failed view in place; the subclass builds it. */
    public void setErrorDataView() {
    }

    public void setEmptyView(BaseNetWorkView view) {
        setEmptyView(view.getView());
    }

    public void setOnRecyclerViewItemClickListener(final OnRecyclerViewItemClickListener listener) {
        // Adapts the library's three-argument click callback to the two-argument
        // OnRecyclerViewItemClickListener.
        setOnItemClickListener((adapter, view, position) -> listener.onItemClick(view, position));
    }

    public void openLoadMore(boolean open) {
        setEnableLoadMore(open);
    }

    public void refreshUIAccordingToTheCorrectState(int refreshState, List<T> data, RecyclerView recyclerView) {
        // A null page is handled as an empty one.
        if (data == null) data = new ArrayList<>();
        if (refreshState == STATE_LOAD_MORE) {
            if (data.isEmpty()) {
                // An empty load-more page marks the end, so the footer stops asking for more
                // pages.
                loadMoreEnd();
            } else {
                addData(data);
                loadMoreComplete();
            }
            return;
        }
        // Every state other than STATE_LOAD_MORE, including unknown values, replaces the rows.
        setNewData(data);
        if (data.isEmpty()) setEmptyDataView();
        // Attaches this adapter only when the list is not already showing it, so repeated
        // refreshes do not reset the RecyclerView.
        if (recyclerView != null && recyclerView.getAdapter() != this) recyclerView.setAdapter(this);
    }

    public void refreshUIAccordingToTheErrorState(int refreshState) {
        if (refreshState == STATE_LOAD_MORE) {
            // A failed load-more keeps the rows already shown and only marks the footer as failed.
            loadMoreFail();
            return;
        }
        // A failed first load or refresh clears the list before the error view is shown.
        setNewData(new ArrayList<T>());
        setErrorDataView();
    }
}
