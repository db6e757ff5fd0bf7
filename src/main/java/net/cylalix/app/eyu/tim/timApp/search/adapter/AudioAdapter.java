/*
 * Lists audio messages as rows of StickyHeadEntity<ChatMessage>, with section header rows mixed
 * in. getItemViewType takes each entity's own type. onCreateViewHolder inflates a header for type
 * 2 and an audio row for any other type. onBindViewHolder then branches on the binding class the
 * holder holds. Clicks are not handled here: the OnItemListener is passed to each audio row's
 * binding.
 */
package net.cylalix.app.eyu.tim.timApp.search.adapter;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.cylalix.app.eyu.databinding.ItemSearchImageHeadBinding;
import net.cylalix.app.eyu.databinding.ItemSearchMsgAudioBinding;
import net.cylalix.app.eyu.tim.timApp.adapters.JBaseDataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.JDataBindingViewHolder;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.StickyHeadEntity;

public class AudioAdapter extends JBaseDataBindingAdapter<StickyHeadEntity<ChatMessage>, ViewDataBinding> {
    
    public interface OnItemListener {
        void onItemClick(ChatMessage entity);
        boolean onItemLongClick(ChatMessage entity);
    }
    
    OnItemListener onItemListener;
    
    /**
     * Only rows bound after this call get the new listener. Rows already bound keep the one they
     * were given until they are bound again.
     */
    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }
    
    @NonNull
    @Override
    public JDataBindingViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 2 is the sticky section header
        return viewType == 2
                ? new JDataBindingViewHolder<>(ItemSearchImageHeadBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false))
                : new JDataBindingViewHolder<>(ItemSearchMsgAudioBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }
    
    @Override
    public int getItemViewType(int position) {
        // A header entity must report 2 here. Otherwise it gets an audio row and is bound as a
        // message.
        return list.get(position).getItemType();
    }
    
    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<ViewDataBinding> holder, int position) {
        // Branching on the binding class always matches the layout that onCreateViewHolder
        // inflated for this holder.
        if (holder.getBinding() instanceof ItemSearchImageHeadBinding) {
            ItemSearchImageHeadBinding binding = (ItemSearchImageHeadBinding) holder.getBinding();
            binding.setMessage(list.get(position).getStickyHeadName());
        } else {
            ItemSearchMsgAudioBinding binding = (ItemSearchMsgAudioBinding) holder.getBinding();
            binding.setEntity(list.get(position));
            binding.setListener(onItemListener);
        }
    }
}
