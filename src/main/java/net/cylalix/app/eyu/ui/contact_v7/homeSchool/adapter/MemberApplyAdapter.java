/*
 * Holds member join-application items for a list but puts nothing into any row, because convert is
 * empty.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.MemberApplyJoinBean;

public class MemberApplyAdapter extends BaseQuickAdapter<MemberApplyJoinBean, BaseViewHolder> {
    public MemberApplyAdapter(@Nullable List<MemberApplyJoinBean> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberApplyJoinBean item) {

    }
}
