/*
 * Lists SelectCheckListInfo items, binding only each item's name into the item_name text view; no
 * click targets are registered here.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.SelectCheckListInfo;

public class SelectCheckVisibleRangeListAdapter extends BaseQuickAdapter<SelectCheckListInfo, BaseViewHolder> {


    public SelectCheckVisibleRangeListAdapter(int layoutResId, @Nullable List<SelectCheckListInfo> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, SelectCheckListInfo item) {

        // Only the name is bound, so any other view in the layout keeps its inflated state.
        helper.setText(R.id.item_name, item.getName());
    }
}
