/*
 * Lists Info items as rows showing a title, an optional count and an arrow icon. Their colours
 * depend on the status given at construction and on each item's number.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.Info;

public class SelectPersonAdapter extends BaseQuickAdapter<Info, BaseViewHolder> {
    private int status ;

    public SelectPersonAdapter(int layoutResId, int status) {
        super(layoutResId);
        this.status = status;
    }

    @Override
    protected void convert(BaseViewHolder helper, Info item) {
        int blue = Color.parseColor("#4991E1");
        int gray = Color.parseColor("#888888");
        // The separator line is shown only from the second row on. Worked example: with status 0
        // and number 0, the count is blank, tv is gray and the icon is btn_lower_grey. With number
        // 3 the row shows "(3)" in blue with icon_lower. Any nonzero status always gives blue and
        // icon_lower.
        helper.setGone(R.id.line, helper.getAdapterPosition() != 0)
                .setText(R.id.title, item.title)
                .setText(R.id.number, item.number > 0 ? "(" + item.number + ")" : "")
                .setTextColor(R.id.tv, status == 0 && item.number <= 0 ? gray : blue)
                .setImageResource(R.id.image, status == 0 ? (item.number > 0 ? R.drawable.icon_lower : R.drawable.btn_lower_grey) : R.drawable.icon_lower);
    }
}
