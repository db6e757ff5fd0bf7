// Stand-in for BaseRecyclerViewAdapterHelper 2.x MultiTypeDelegate: maps items to view types and types to layouts.
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

import java.util.List;

public abstract class MultiTypeDelegate<T> {
    private final SparseIntArray layouts;

    public MultiTypeDelegate() {
        this(new SparseIntArray());
    }

    public MultiTypeDelegate(SparseIntArray layouts) {
        this.layouts = layouts;
    }

    public final int getDefItemViewType(List<T> data, int position) {
        T item = data.get(position);
        return item != null ? getItemType(item) : -255;
    }

    protected abstract int getItemType(T t);

    public final int getLayoutId(int viewType) {
        // An unregistered view type gives 0 in this stub, while the library's MultiTypeDelegate
        // returns its TYPE_NOT_FOUND value, -404.
        return layouts.get(viewType, 0);
    }

    public MultiTypeDelegate<T> registerItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }
}
