/*
 * Fills each operation row with its item's title and an image taken from the item's resource id.
 */
package edu.cylalix.net.article.adpater;

import android.widget.ImageView;
import android.widget.TextView;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.OperateItem;
import edu.cylalix.net.article.tools.ViewHolder;

public class OperateListAdapter extends CommonAdapter<OperateItem> {

    @Override
    protected void fillData(ViewHolder holder, int position) {
        OperateItem item = dataList.get(position);

        TextView title = (TextView) holder.getView(R.id.title);
        ImageView image = (ImageView) holder.getView(R.id.image);

        title.setText(item.getTitle());
        image.setImageResource(item.getResoureId());
    }
}
