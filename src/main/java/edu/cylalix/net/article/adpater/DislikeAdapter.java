/*
 * Renders the list of "not interested" reasons. A checked reason turns its text grey and shows the
 * redo label. An unchecked one keeps its text dark and hides the redo label. Only the last row
 * shows the next arrow and drops the divider; every other row shows the divider.
 */
package edu.cylalix.net.article.adpater;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.OperateItem;

import java.util.List;

public class DislikeAdapter extends BaseQuickAdapter<OperateItem, BaseViewHolder> {

    public DislikeAdapter(@LayoutRes int layoutResId, @Nullable List<OperateItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, OperateItem item) {
        helper.setText(R.id.content, item.getTitle());
        if (item.isChecked()) {
            helper.setTextColor(R.id.content, Color.argb(0xFF, 0x88, 0x88, 0x88));
            // The redo label's color is only set in the checked branch, because the unchecked
            // branch removes the label anyway.
            helper.setTextColor(R.id.redo, Color.argb(0xFF, 0x00, 0x9f, 0x89));
            helper.setGone(R.id.redo, true);
        } else {
            helper.setTextColor(R.id.content, Color.argb(0xFF, 0x22, 0x22, 0x22));
            helper.setGone(R.id.redo, false);
        }
        // getAdapterPosition is compared against getItemCount() - 1 to find the last row. With 4
        // items, only position 3 gets the arrow and no divider.
        if (helper.getAdapterPosition() == getItemCount() - 1) {
            helper.setGone(R.id.next, true);
            helper.setGone(R.id.line, false);
        } else {
            helper.setGone(R.id.next, false);
            helper.setGone(R.id.line, true);
        }
    }
}
