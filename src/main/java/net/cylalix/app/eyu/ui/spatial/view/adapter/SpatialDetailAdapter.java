/*
 * Binds a list of comments to rows of a list widget; the list is held, not copied, so its owner
 * must call notifyDataSetChanged after changing it.
 */
package net.cylalix.app.eyu.ui.spatial.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;

import java.util.List;

/** The comments under a space post: who, to whom, what and when; deleted ones say so. */
public class SpatialDetailAdapter extends BaseAdapter {
    private final Context context;
    private final List<SpatialCommentBean> list;

    public SpatialDetailAdapter(Context context, List<SpatialCommentBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; all three texts are set again below, so no earlier comment
        // shows through.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spatial_detail_comment_item, parent, false);
        }
        SpatialCommentBean c = list.get(position);
        // With userName "Ann" and pIdUserName "Bo" the line reads "Ann 回复 Bo"; an empty or null
        // pIdUserName leaves just "Ann". A deleted comment keeps its names and time, but its text
        // is replaced by a fixed notice.
        String name = TextUtils.isEmpty(c.pIdUserName) ? c.userName : c.userName + " 回复 " + c.pIdUserName;
        ((TextView) convertView.findViewById(R.id.tv_comment_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.tv_comment_content)).setText(c.is_del ? "该评论已删除" : c.content);
        ((TextView) convertView.findViewById(R.id.tv_comment_time)).setText(c.pubDate);
        return convertView;
    }
}
