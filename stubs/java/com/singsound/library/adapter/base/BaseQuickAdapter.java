// Stand-in for the SingSound library's copy of BaseRecyclerViewAdapterHelper BaseQuickAdapter (same shape,
// including the inherited RequestLoadMoreListener and click listeners); rows get this package's BaseViewHolder.
package com.singsound.library.adapter.base;

import android.view.View;

import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends com.chad.library.adapter.base.BaseQuickAdapter<T, K> {
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseQuickAdapter(List<T> data) {
        super(data);
    }

    public BaseQuickAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // Always a plain BaseViewHolder, whatever K is. BaseRecyclerViewAdapterHelper builds K by
        // reflection.
        return (K) new BaseViewHolder(view);
    }
}
