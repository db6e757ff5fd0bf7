/*
 * Binds attachments through data binding. Each row's binding gets its attachment, a fixed count of
 * 3 and a "+N" label for how many items exceed three.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.cylalix.app.eyu.databinding.AdapterAttachmentItemBinding;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;

public class AttachmentAdapter2 extends JBaseDataBindingAdapter<MsgAttachmentBean, AdapterAttachmentItemBinding> {
    @NonNull
    @Override
    public JDataBindingViewHolder<AdapterAttachmentItemBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new JDataBindingViewHolder<>(AdapterAttachmentItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<AdapterAttachmentItemBinding> holder, int position) {
        holder.getBinding().setAttachment(list.get(position));
        holder.getBinding().setCount(3);
        // For example, five attachments give "+2", while three or fewer give an empty label.
        int plusCount = list.size() - 3;
        holder.getBinding().setPlus(plusCount <=0 ? "": "+" + plusCount);
    }

    public void onItemClick(MsgAttachmentBean attachment) {

    }
}
