/*
 * Delegate for an empty placeholder row. It supplies its layout as the view type and binds
 * nothing, so the row shows only what that layout itself contains.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import com.example.ui.adapterv1.BaseRecyclerAdapter;
import com.example.ui.adapterv1.ItemDataDelegates;
import com.ixnevel.mockexam.R;

import java.util.List;

/**
 * Description:空
 */

public class SSTypeEmpty implements ItemDataDelegates<SSTypeEmptyEntity> {


    @Override
    public int getItemType(List list, int position) {
        return R.layout.view_test_pager_v1_empty;
    }

    @Override
    public void handlerWayForItem(SSTypeEmptyEntity data, BaseRecyclerAdapter.BaseViewHolder holder, int position) {

    }
}
