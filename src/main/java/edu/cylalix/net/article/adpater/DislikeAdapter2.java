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
        TextView textView = holder.getView(R.id.content);
        TextView textView2 = holder.getView(R.id.redo);
        ImageView imageView = holder.getView(R.id.next);

        if (bean.isChecked()) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.font_color_third));
            textView2.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.font_color_first));
            textView2.setVisibility(View.GONE);
        }

        // Only the last row shows the next arrow; every other row hides it.
        if (position == dataList.size()-1){
            imageView.setVisibility(View.VISIBLE);
        }else {
            imageView.setVisibility(View.GONE);
        }

        textView.setText(bean.getTitle());
    }
}
