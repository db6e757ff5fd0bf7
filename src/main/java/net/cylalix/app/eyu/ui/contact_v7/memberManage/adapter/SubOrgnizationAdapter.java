/*
 * Binds sub-organization list entries to rows from one layout, showing each organization's name
 * and a divider line between rows.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.SubOrgListInfo;

public class SubOrgnizationAdapter extends BaseQuickAdapter<SubOrgListInfo.ResultBean.ListBean, BaseViewHolder> {
    public SubOrgnizationAdapter(@LayoutRes int layoutResId, List<SubOrgListInfo.ResultBean.ListBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, SubOrgListInfo.ResultBean.ListBean item) {
        helper.setText(R.id.tv_name,item.getOrg_name());
        // The divider is hidden only at the final adapter position. With 3 items, positions 0 and
        // 1 show the line and position 2 hides it.
        helper.setVisible(R.id.v_line,helper.getAdapterPosition()!=getItemCount()-1);
    }
}
