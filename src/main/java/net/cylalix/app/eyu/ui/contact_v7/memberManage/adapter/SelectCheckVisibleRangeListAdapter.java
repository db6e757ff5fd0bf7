/*
 * Renders visible-range entries read-only. Each row shows a name and an avatar chosen by the
 * entry's type string: "0" is a person whose avatar is fetched by id, and "1" is a department with
 * a fixed icon. There is no count, delete button or click handling here.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.GroupChatInfo;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.imageloader.GlideLoader;

public class SelectCheckVisibleRangeListAdapter extends BaseQuickAdapter<GroupChatInfo.DataBean.MemberListBean, BaseViewHolder> {
    private Context context;

    public SelectCheckVisibleRangeListAdapter(Context context, int layoutResId, @Nullable List<GroupChatInfo.DataBean.MemberListBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupChatInfo.DataBean.MemberListBean item) {
        helper.setText(R.id.item_name, item.getName());
        // The person avatar URL is HttpActions.QUERYHEADBYID followed by the person id. The memory
        // cache is skipped, animation is off, and the default avatar covers both loading and load
        // errors.
        if ("0".equals(item.getType())) {
            GlideLoader.with(context).asBitmap().load(HttpActions.QUERYHEADBYID + item.getPersonId())
                    .error(R.drawable.ic_user_default_avatar)
                    .placeholder(R.drawable.ic_user_default_avatar)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .into((ImageView) helper.getView(R.id.item_avatar));
        } else if ("1".equals(item.getType())) {
            // Department entries get the fixed department icon through the same image loader.
            GlideLoader.with(context).load(R.drawable.ic_department_avatar).into((ImageView) helper.getView(R.id.item_avatar));
        }
    }
}
