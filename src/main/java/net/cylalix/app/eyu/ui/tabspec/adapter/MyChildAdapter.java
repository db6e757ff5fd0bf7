/*
 * Binds one row per ApplyInfo: the child's name with the account in brackets, the class name, an
 * avatar fetched by person id, and a separator on every row but the last.
 */
package net.cylalix.app.eyu.ui.tabspec.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.register.model.ApplyInfo;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.imageloader.GlideLoader;

public class MyChildAdapter extends BaseQuickAdapter<ApplyInfo, BaseViewHolder> {
    private Context context;
    public MyChildAdapter(Context context, @LayoutRes int layoutResId ) {
        super(layoutResId);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, ApplyInfo item) {
        helper.setText(R.id.tv_name, item.name+"("+item.account+")")
                .setText(R.id.tv_school,item.className);
        // The avatar URL is QUERYHEADBYID followed by personid. skipMemoryCache makes Glide bypass
        // its memory cache for this image.
        GlideLoader.with(context)
                .load(HttpActions.QUERYHEADBYID+item.personid)
                .placeholder(R.drawable.ic_user_default_avatar)
                .skipMemoryCache(true)
                .into(helper.getView(R.id.iv_icon));
        // Compared against getItemCount() - 1, so only the row at the final adapter position loses
        // its line.
        helper.setVisible(R.id.v_line, (helper.getAdapterPosition()!=getItemCount() - 1)?true:false);


    }
}
