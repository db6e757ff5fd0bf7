/*
 * Lists the comment choices, each shown as a vertical stack of picture, title and signed score.
 * Rows are built in code once and reused through a ViewHolder tag, and setData copies the list and
 * then refreshes.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.ui.honor.utils.CommentInfo;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments to pick from in the honor dialog: picture, title and the score it gives (+n or -n).
 */
public class HonorCommentAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CommentInfo> mData = new ArrayList<>();

    public HonorCommentAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<CommentInfo> data) {
        mData.clear();
        // Copies the caller's list, so later changes to it show only after setData is called
        // again.
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CommentInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is built only when there is no view to recycle; its children are kept in the
        // holder stored as the tag, so reused rows skip lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.ivHead = new ImageView(mContext);
            holder.tvTitle = new TextView(mContext);
            holder.tvScore = new TextView(mContext);
            root.addView(holder.ivHead);
            root.addView(holder.tvTitle);
            root.addView(holder.tvScore);
            ViewUtil.size_x(mContext, 140, 140, holder.ivHead);
            ViewUtil.font(mContext, 26, holder.tvTitle);
            ViewUtil.font(mContext, 24, holder.tvScore);
            root.setTag(holder);
            convertView = root;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentInfo info = getItem(position);
        holder.ivHead.setImageResource(info.getHeadId());
        // A non-empty titleStr wins; otherwise the string resource id is used when it is not 0;
        // otherwise the title is empty.
        holder.tvTitle.setText(!TextUtils.isEmpty(info.getTitleStr()) ? info.getTitleStr()
                : info.getTitle() != 0 ? mContext.getString(info.getTitle()) : "");
        // Positive scores get a plus sign, so 5 shows as "+5"; 0 and negatives are shown as they
        // are, so -3 shows as "-3".
        holder.tvScore.setText(info.getScore() > 0 ? "+" + info.getScore() : String.valueOf(info.getScore()));
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivHead;
        TextView tvTitle;
        TextView tvScore;
    }
}
