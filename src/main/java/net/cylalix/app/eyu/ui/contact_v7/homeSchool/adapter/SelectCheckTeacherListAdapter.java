/*
 * Renders each SelectCheckTeacherListInfo as one row whose item_name shows the entry's name.
 * Nothing else is bound, and any click handling is attached to the adapter from outside.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.SelectCheckTeacherListInfo;

public class SelectCheckTeacherListAdapter extends BaseQuickAdapter<SelectCheckTeacherListInfo, BaseViewHolder>{

    public SelectCheckTeacherListAdapter(int layoutResId) {
        super(layoutResId);
    }
    @Override
    protected void convert(BaseViewHolder helper, SelectCheckTeacherListInfo item) {
        helper.setText(R.id.item_name, item.getName());
    }
}
