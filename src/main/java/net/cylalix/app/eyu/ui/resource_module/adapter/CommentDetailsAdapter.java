/*
 * Binds each CommentBean in the list to one row built from the context_details_list_item layout,
 * showing the commenter's avatar, real name, comment time and comment text. The list passed to the
 * constructor is kept here and is also handed to the base auto-load adapter. getCount and getView
 * read rows from this kept list by position. The view-type and swipe-mode overrides only pass
 * through to the base class.
 */
package net.cylalix.app.eyu.ui.resource_module.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.resource_module.bean.CommentBean;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.SimpleViewHolder;
import net.cylalix.app.eyu.widget.swipe.implments.SwipeItemMangerImpl;
import net.cylalix.edu.common.imageloader.GlideLoader;

public class CommentDetailsAdapter extends ArchivesAutoLoadAdapter<CommentBean> {
    /**
     * The same reference given to the base constructor, so getCount and getView read the caller's
     * list directly rather than a copy held here.
     */
    List<CommentBean> list;
    Context context;

    public CommentDetailsAdapter(Context context, List<CommentBean> list) {
        super(context, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Returns 0 for every position, whatever the row.
        return 0;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the kept list, so it always agrees with the indexes
        // getView reads.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public void setMode(SwipeItemMangerImpl.Mode mode) {
        super.setMode(mode);
    }

    @Override
    public SwipeItemMangerImpl.Mode getMode() {
        return super.getMode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is keyed on convertView and the row layout, and getConvertView at the end
        // returns the row view this holder wraps.
        SimpleViewHolder viewHolder = SimpleViewHolder.get(context, convertView, parent, R.layout.context_details_list_item);

        RoundedImageView iv_photo = viewHolder.getView(R.id.iv_photo);
        TextView realName = viewHolder.getView(R.id.realName);
        TextView createTime = viewHolder.getView(R.id.createTime);
        TextView content = viewHolder.getView(R.id.content);

        // position must lie inside the list, or list.get throws. The avatar, name, time and
        // content are each read from the same bean at that position.
        GlideLoader.with(context).load(list.get(position).getUserAvatar()).into(iv_photo);
        realName.setText(list.get(position).getRealName());
        createTime.setText(list.get(position).getCommentTime());
        content.setText(list.get(position).getCommentContent());
        return viewHolder.getConvertView();
    }
}
