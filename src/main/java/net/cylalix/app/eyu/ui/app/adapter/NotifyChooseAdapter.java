/*
 * Renders a list of chosen contacts with three kinds of row, and each bean's own itemType picks
 * the layout: 0 is a group row with an optional top spacer and bottom line, 1 is a header, and 2
 * is a count line.
 */
package net.cylalix.app.eyu.ui.app.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ContactSelectedBean;

public class NotifyChooseAdapter extends BaseMultiItemQuickAdapter<ContactSelectedBean, BaseViewHolder> {
    Activity activity;

    public NotifyChooseAdapter(Activity activity, @Nullable List<ContactSelectedBean> data) {
        super(data);
        this.activity = activity;
        addItemType(0, R.layout.item_notify_top);//部门显示
        addItemType(1, R.layout.item_notify_head);//顶部标识
        addItemType(2, R.layout.item_notify_bottom);
    }

    @Override
    protected int getDefItemViewType(int position) {
        ContactSelectedBean organize = getItem(position);
        // The bean decides its own type, so itemType must be 0, 1 or 2 to match a registered
        // layout.
        return organize.itemType;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ContactSelectedBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_group, item.name);
                // Hiding uses GONE, so a hidden spacer or line takes no space.
                if (item.showTop) {
                    helper.getView(R.id.v_top).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.v_top).setVisibility(View.GONE);
                }
                if (item.showBottom) {
                    helper.getView(R.id.line_done).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.line_done).setVisibility(View.GONE);
                }
                break;
            case 1:
                helper.setText(R.id.tv_group, item.name);
                break;
            case 2:
                // Wraps the name in parentheses, so a name of 12 shows as (12).
                helper.setText(R.id.tv_count, "(" + item.name + ")");
                break;
        }

    }

}
