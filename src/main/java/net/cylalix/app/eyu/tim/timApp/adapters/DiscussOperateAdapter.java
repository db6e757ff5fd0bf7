/*
 * Shows a list of strings with data binding and hands row clicks to an optional listener. Each
 * bound row receives its string, this adapter (so the layout can call onItemClick) and a flag
 * telling whether it is the final row.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.cylalix.app.eyu.databinding.DiscussOperateItemBinding;

public class DiscussOperateAdapter extends JBaseDataBindingAdapter<String, DiscussOperateItemBinding> {
    private onClickListener clickListener;

    public void setClickListener(onClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public JDataBindingViewHolder<DiscussOperateItemBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new JDataBindingViewHolder<>(DiscussOperateItemBinding
                .inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<DiscussOperateItemBinding> holder, int position) {
        holder.getBinding().setItem(list.get(position));
        holder.getBinding().setAdapter(this);
        // True only for the last position; in a list of 3 rows only position 2 gets true.
        holder.getBinding().setLastIndex(position == list.size() - 1);
    }

    public void onItemClick(String item) {
        if (clickListener != null) {
            clickListener.doClick(item);
        }
    }

    public interface onClickListener {
        void doClick(String item);
    }
}
