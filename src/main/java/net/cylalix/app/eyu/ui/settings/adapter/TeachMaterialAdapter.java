/*
 * Binds each textbook item's name into tv_name and shows the v_line divider on every row but the
 * last. With five items, rows 0 to 3 show it and row 4 hides it.
 */
package net.cylalix.app.eyu.ui.settings.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.settings.bean.TextbookListInfo;

public class TeachMaterialAdapter extends BaseQuickAdapter<TextbookListInfo.DataBean, BaseViewHolder> {

    public TeachMaterialAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, TextbookListInfo.DataBean item) {
        helper.setText(R.id.tv_name, item.getTextbookName());
        helper.setVisible(R.id.v_line, (helper.getAdapterPosition() != (getItemCount() - 1)));
    }
}
