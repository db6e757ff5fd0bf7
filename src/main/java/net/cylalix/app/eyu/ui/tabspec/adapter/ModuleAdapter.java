/*
 * Binds menu entries from ModuleBean: a name, an icon, a badge that is either a notice dot or a
 * number, up to three avatar images, and two dividers. Every optional view is reset on each bind,
 * so recycled holders carry nothing over from earlier items.
 */
package net.cylalix.app.eyu.ui.tabspec.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.tabspec.bean.ModuleBean;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class ModuleAdapter extends BaseQuickAdapter<ModuleBean, BaseViewHolder> {
    private Context context;

    public ModuleAdapter(Context context, @LayoutRes int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ModuleBean item) {
        // The dot shows only when notice is set and count is zero or less, and a positive count
        // replaces it with the number. With count 3 the text reads "3" and the dot is hidden.
        helper.setText(R.id.name, item.name)
                .setImageResource(R.id.icon, item.resId)
                .setVisible(R.id.notice, item.notice && item.count <= 0)
                .setText(R.id.num, item.count > 0 ? String.valueOf(item.count) : "");
        // All three avatars start gone and are re-shown one by one below. setGone(id, true) makes
        // a view visible.
        helper.setGone(R.id.iv_photo1, false)
                .setGone(R.id.iv_photo2, false)
                .setGone(R.id.iv_photo3, false);
        // 如果返回的是空list，显示“未关联孩子”
        if (item.getAvatarList() != null){
            // Each extra avatar needs a larger list: one entry shows photo 1, two show photos 1
            // and 2, and three or more show all three.
            if (item.getAvatarList().size() > 0) {
                helper.setGone(R.id.iv_photo1, true);
                GlideLoader.with(context)
                        .load(item.getAvatarList().get(0))
                        .placeholder(R.drawable.ic_user_default_avatar)
                        .diskCacheStrategy(CacheStrategy.ALL)
                        .into(helper.<ImageView>getView(R.id.iv_photo1));
            }else{
                // An empty list overwrites the number text with a label. A null list leaves the
                // avatars hidden and the number as set above.
                helper.setText(R.id.num, "未关联孩子");
            }
            if (item.getAvatarList().size() > 1) {
                helper.setGone(R.id.iv_photo2, true);
                GlideLoader.with(context)
                        .load(item.getAvatarList().get(1))
                        .placeholder(R.drawable.ic_user_default_avatar)
                        .diskCacheStrategy(CacheStrategy.ALL)
                        .into(helper.<ImageView>getView(R.id.iv_photo2));
            }
            if (item.getAvatarList().size() > 2) {
                helper.setGone(R.id.iv_photo3, true);
                GlideLoader.with(context)
                        .load(item.getAvatarList().get(2))
                        .placeholder(R.drawable.ic_user_default_avatar)
                        .diskCacheStrategy(CacheStrategy.ALL)
                        .into(helper.<ImageView>getView(R.id.iv_photo3));
            }

        }
        // The top divider is shown or removed from layout, while the bottom divider is only shown
        // or hidden in place.
        helper.setGone(R.id.top_divider,item.isShowTopDivider)
                .setVisible(R.id.divider,item.isShowDivider);
    }
}
