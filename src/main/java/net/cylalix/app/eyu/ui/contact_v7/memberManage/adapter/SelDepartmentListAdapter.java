/*
 * Renders a given list of departments in one row layout and fills only the name view from each
 * bean. Checked state, member counts and icons held in DepartmentBean are not shown by this
 * adapter.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;

public class SelDepartmentListAdapter extends BaseQuickAdapter<DepartmentBean, BaseViewHolder> {

    private Context context;

    public SelDepartmentListAdapter(Context context, @LayoutRes int layoutResId, List<DepartmentBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DepartmentBean item) {
        helper.setText(R.id.tv_name, item.getOrg_name());
    }
}
