/*
 * Shows new-message reminders in one discuss_remind_item layout, binding each item together with
 * its index and a listener whose onVoiceClick receives both.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.adapters.JBaseDataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.JDataBindingViewHolder;
import net.cylalix.app.eyu.tim.timApp.model.DiscussNewMessage;

public class DiscussRemindAdapter extends JBaseDataBindingAdapter<DiscussNewMessage, ViewDataBinding> {

    public interface OnClickListener {
        void onVoiceClick(View v, int position, DiscussNewMessage item);
    }

    OnClickListener listener;

    /**
     * Only the listener is set here; the item list comes from the inherited list field.
     */
    public DiscussRemindAdapter(OnClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public JDataBindingViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new JDataBindingViewHolder<>(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.discuss_remind_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<ViewDataBinding> holder, int position) {
        holder.getBinding().setVariable(32, list.get(position));
        // The index is bound so the layout can pass it back through onVoiceClick along with the
        // item.
        holder.getBinding().setVariable(47, position);
        holder.getBinding().setVariable(38, listener);
        // Applies the three variables immediately, so a recycled row shows the new item within
        // this bind.
        holder.getBinding().executePendingBindings();
    }
}
