/*
 * Lists SelectCheckListInfo items by name, each with a delete view shown only while delete mode is
 * on; setDelete switches the mode and redraws every row.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.SelectCheckListInfo;

public class SetVisibleRangeListAdapter extends BaseQuickAdapter<SelectCheckListInfo, BaseViewHolder> {

    /**
     * Starts false, so delete views stay hidden until setDelete(true).
     */
    private boolean isDelete = false;

    public SetVisibleRangeListAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setDelete(boolean isDelete){
        this.isDelete = isDelete;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectCheckListInfo item) {

        // Delete taps go to the owner's child click listener. Visibility is set on every bind, so
        // recycled rows follow the current mode.
        helper.addOnClickListener(R.id.item_delete);
        helper.setText(R.id.item_name, item.getName());

        if (isDelete)
            helper.getView(R.id.item_delete).setVisibility(View.VISIBLE);
        else
            helper.getView(R.id.item_delete).setVisibility(View.GONE);
    }
}
