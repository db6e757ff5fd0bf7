/*
 * Binds each EduChildListInfo list item to one row, setting only item_name to the org name. The
 * adapter keeps no state and registers no clicks, so choosing a grade is handled by whoever owns
 * the adapter.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduChildListInfo;

public class SelectGradeListAdapter extends BaseQuickAdapter<EduChildListInfo.ResultBean.ListBean, BaseViewHolder>{

    public SelectGradeListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, EduChildListInfo.ResultBean.ListBean item) {
        helper.setText(R.id.item_name, item.getOrg_name());
    }
}
