/*
 * Renders members in one row layout with their name and an avatar. The avatar is loaded from the
 * bean's avatar value through GlideLoader.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class SelMemberListAdapter extends BaseQuickAdapter<ContactBean, BaseViewHolder> {

    private Context context;

    public SelMemberListAdapter(Context context, @LayoutRes int layoutResId, List<ContactBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactBean item) {
        helper.setText(R.id.tv_name, item.getName());
        // The default avatar is the placeholder while the image loads, and the image is
        // disk-cached with CacheStrategy.ALL. Unlike the person rows in ContactListAdapter, no
        // id-based URL is built when the value is empty.
        GlideLoader.with(context).load(item.getAvatar().get_$1()).placeholder(R.drawable.ic_user_default_avatar).diskCacheStrategy(CacheStrategy.ALL).into((ImageView) helper.getView(R.id.iv_icon));
    }
}
