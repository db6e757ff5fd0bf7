/*
 * Shows topic links with data binding, using one DiscussTopicLinkItemBinding per row. The adapter
 * binds itself as the presenter, so a click in the item layout can call onItemClick, which opens
 * the link's URL in X5BrowserActivity. Use setData to replace the list and redraw.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.cylalix.app.eyu.databinding.DiscussTopicLinkItemBinding;
import net.cylalix.app.eyu.tim.timApp.adapters.JBaseDataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.JDataBindingViewHolder;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;

public class TopicLinkAdapter extends JBaseDataBindingAdapter<MsgAttachmentBean, DiscussTopicLinkItemBinding> {

    public TopicLinkAdapter(List<MsgAttachmentBean> linkList) {
        this.list = linkList;
    }
    /**
     * Replaces the reference and refreshes every row. The list is not copied, so later edits by
     * the caller show up on the next bind.
     */
    public void setData(List<MsgAttachmentBean> data) {
        this.list =  data;
        notifyDataSetChanged();
    }
    /**
     * Leaves the list field as the base adapter sets it until setData is called.
     */
    public TopicLinkAdapter() {
    }

    @NonNull
    @Override
    public JDataBindingViewHolder<DiscussTopicLinkItemBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new JDataBindingViewHolder<>(
                DiscussTopicLinkItemBinding.inflate(
                        LayoutInflater.from(parent.getContext()),
                        parent,
                        false)
        );

    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<DiscussTopicLinkItemBinding> holder, int position) {
        holder.getBinding().setLinkBean(list.get(position));
        // Exposes this adapter to the layout so that its click binding can call onItemClick with
        // the bound link.
        holder.getBinding().setPresenter(this);
    }

    public void onItemClick(View v, MsgAttachmentBean item) {
        // Launches the browser with the context of the clicked view and the link's URL.
        X5BrowserActivity.launchSelf(v.getContext(),item.getLinkUrl(), "", true, false, true);
    }
}
