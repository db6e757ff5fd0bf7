/*
 * Renders members to be moved as rows with the name, a fixed default avatar and a visible check
 * mark showing each bean's checked flag. The right-hand view and the label are always hidden.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;

public class MoveMemberListAdapter extends BaseQuickAdapter<ContactBean, BaseViewHolder> {
    public MoveMemberListAdapter(@LayoutRes int layoutResId, List<ContactBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, ContactBean item) {
        helper.setText(R.id.tv_name,item.getName());
        helper.setImageResource(R.id.iv_icon,R.drawable.ic_user_default_avatar);
        helper.setGone(R.id.view_right,false);
        helper.setGone(R.id.iv_choose,true);
        // The mark is made non-clickable so it does not take taps itself. Its state changes only
        // when the bean's flag changes and the row is rebound.
        helper.getView(R.id.iv_choose).setClickable(false);
        helper.setChecked(R.id.iv_choose,item.isChecked());
        helper.setGone(R.id.tv_label, false);
    }
}
