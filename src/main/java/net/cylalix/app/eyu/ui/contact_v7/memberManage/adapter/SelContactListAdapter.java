/*
 * Renders contacts with a non-clickable check mark bound to each bean's checked flag, the name, a
 * remotely loaded avatar and an admin label. The right-hand view is always hidden.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class SelContactListAdapter extends BaseQuickAdapter<ContactBean, BaseViewHolder> {

    private Context context;

    public SelContactListAdapter(Context context, @LayoutRes int layoutResId) {
        // Starts with no data, so the list has to be supplied later through the base adapter.
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactBean item) {
        helper.getView(R.id.iv_choose).setClickable(false);
        helper.setGone(R.id.iv_choose, true);
        helper.setChecked(R.id.iv_choose, item.isChecked());
        helper.setText(R.id.tv_name, item.getName());
        // The avatar comes from the bean's avatar value, with the default avatar as placeholder
        // and full disk caching. No id-based fallback URL is built here.
        GlideLoader.with(context).load(item.getAvatar().get_$1()).placeholder(R.drawable.ic_user_default_avatar).diskCacheStrategy(CacheStrategy.ALL).into((ImageView) helper.getView(R.id.iv_icon));
        helper.setGone(R.id.view_right, false);
        // The label shows only for admins.
        helper.setGone(R.id.tv_label, item.isAdmin());
    }
}
