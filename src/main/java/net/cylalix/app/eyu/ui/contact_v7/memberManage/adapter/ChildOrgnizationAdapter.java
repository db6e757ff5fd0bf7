/*
 * Binds a list of ChildMenuTree.ResultBean entries to rows built from one layout, showing each
 * entry's name and a divider line between rows.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ChildMenuTree;

public class ChildOrgnizationAdapter extends BaseQuickAdapter<ChildMenuTree.ResultBean, BaseViewHolder> {
    public ChildOrgnizationAdapter(@LayoutRes int layoutResId, List<ChildMenuTree.ResultBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, ChildMenuTree.ResultBean item) {
        helper.setText(R.id.tv_name,item.getName());
        // The divider is hidden only at the last adapter position. With 5 items, positions 0 to 3
        // show the line and position 4 hides it.
        helper.setVisible(R.id.v_line,helper.getAdapterPosition()!=getItemCount()-1);
    }
}
