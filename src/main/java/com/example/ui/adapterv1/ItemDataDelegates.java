/*
 * Contract for one row kind: returns the layout id used as its view type, then binds that row's
 * data to the holder.
 */
package com.example.ui.adapterv1;

import android.support.annotation.LayoutRes;

import java.util.List;

public interface ItemDataDelegates<T> {
    @LayoutRes
    int getItemType(List data, int position);

    void handlerWayForItem(T data, BaseRecyclerAdapter.BaseViewHolder holder, int position);
}
