/*
 * Binds "not interested" reasons in a CommonAdapter row. It reads the OperateItem at the given
 * position from dataList. It colors the title by checked state, shows the redo label only when
 * checked, and shows the next arrow only on the last row. This is the CommonAdapter counterpart of
 * the BaseQuickAdapter-based dislike list.
 */
package edu.cylalix.net.article.adpater;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.OperateItem;
import edu.cylalix.net.article.tools.ViewHolder;

/**
 * 不喜欢适配器
 */
public class DislikeAdapter2 extends CommonAdapter<OperateItem> {

    @Override
    protected void fillData(ViewHolder holder, int position) {
        OperateItem bean = dataList.get(position);
        TextView contentView = holder.getView(R.id.content);
        TextView redoView = holder.getView(R.id.redo);
        ImageView nextArrow = holder.getView(R.id.next);

        // Checked rows get the third-level font color and a visible redo label; unchecked rows get
        // the first-level color and the label is removed.
        if (bean.isChecked()) {
            contentView.setTextColor(ContextCompat.getColor(context, R.color.font_color_third));
            redoView.setVisibility(View.VISIBLE);
        } else {
            contentView.setTextColor(ContextCompat.getColor(context, R.color.font_color_first));
            redoView.setVisibility(View.GONE);
        }

        // The last row is found with dataList.size() - 1, so with 3 reasons only position 2 shows
        // the arrow.
        if (position == dataList.size()-1){
            nextArrow.setVisibility(View.VISIBLE);
        }else {
            nextArrow.setVisibility(View.GONE);
        }

        contentView.setText(bean.getTitle());
    }
}
