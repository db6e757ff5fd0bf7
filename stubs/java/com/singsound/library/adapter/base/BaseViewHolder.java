// Stand-in for the SingSound library's copy of BaseRecyclerViewAdapterHelper BaseViewHolder (same shape).
package com.singsound.library.adapter.base;

import android.view.View;

public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }
}
