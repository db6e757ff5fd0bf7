/*
 * Binds each teacher's name into a row of the layout given to the constructor. It registers the
 * delete icon as a child click, so a tap on it goes to the adapter's item-child click listener
 * rather than the row click.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.SelectCheckTeacherListInfo;

public class TeacherListAdapter extends BaseQuickAdapter<SelectCheckTeacherListInfo, BaseViewHolder> {

    public TeacherListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectCheckTeacherListInfo item) {
        helper.setText(R.id.item_name,item.getName());
        helper.addOnClickListener(R.id.item_delete);
    }
}
