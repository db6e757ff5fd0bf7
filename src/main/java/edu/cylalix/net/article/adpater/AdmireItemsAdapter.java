/*
 * Binds one amount option per row of a tip-amount picker. For each row, fillData reads the
 * OperateItem at that position from the inherited dataList. A checked item gets the selected
 * background and white text. Otherwise the row gets the normal background and red text. In both
 * cases the amount label shows the item's getResoureId value.
 */
package edu.cylalix.net.article.adpater;

import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.OperateItem;
import edu.cylalix.net.article.tools.ViewHolder;

/**
 * 赞赏
 */

public class AdmireItemsAdapter extends CommonAdapter<OperateItem> {
    @Override
    protected void fillData(ViewHolder holder, int position) {
        LinearLayout linearLayout = holder.getView(R.id.item_view);
        TextView unitView = holder.getView(R.id.unit);
        TextView amountView = holder.getView(R.id.item);
        // dataList and context come from CommonAdapter; position must be a valid index into
        // dataList.
        OperateItem item = dataList.get(position);

        // The unit label's text is never set here, only its color, so its wording comes from the
        // row layout.
        if (item.isChecked()) {
            linearLayout.setBackgroundResource(R.drawable.bg_admire_mony_selected);
            unitView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            amountView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        } else {
            linearLayout.setBackgroundResource(R.drawable.bg_admire_mony_normal);
            unitView.setTextColor(ContextCompat.getColor(context, R.color.admire_red_color));
            amountView.setTextColor(ContextCompat.getColor(context, R.color.admire_red_color));
        }
        // The integer is printed as plain digits, for example 5 becomes "5", with no formatting or
        // currency applied.
        amountView.setText(String.valueOf(item.getResoureId()));
    }

}
