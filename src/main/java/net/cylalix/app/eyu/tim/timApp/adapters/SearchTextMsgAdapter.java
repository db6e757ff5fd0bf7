/*
 * Shows text-message search results in a single data-binding row layout and opens the matching
 * chat when a row is tapped. Each row binding receives its bean and this adapter, so the layout
 * can call onItemClick. onItemClick hides the keyboard and navigates to the conversation
 * positioned at the message's sequence.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.app.Activity;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.KeyboardUtils;

import net.cylalix.app.eyu.databinding.ItemSearchChatMsgTextBinding;
import net.cylalix.app.eyu.tim.timApp.model.SearchMsgResultBean;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;

public class SearchTextMsgAdapter extends JBaseDataBindingAdapter<SearchMsgResultBean, ViewDataBinding> {

    Activity activity;

    public SearchTextMsgAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public JDataBindingViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new JDataBindingViewHolder<>(ItemSearchChatMsgTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<ViewDataBinding> holder, int position) {
        ViewDataBinding binding = holder.getBinding();
        binding.setVariable(16, list.get(position));
        binding.setVariable(38, this);
        // Applies the new bean immediately instead of on the next frame, so a recycled holder does
        // not briefly show the previous row's data.
        binding.executePendingBindings();
    }

    public void onItemClick(View v, SearchMsgResultBean bean) {
        // Hides the keyboard using the activity passed to the constructor, so it is not left open
        // over the chat screen.
        KeyboardUtils.hideSoftInput(activity);
        GroupChatActivity.navToChat(v.getContext(), bean.identifier, "", bean.seq);
    }

}
