/*
 * Binds each string in the list to an AdapterOperateItemBinding row, giving every row its index,
 * the shared click listener and one shared payload object t. The titles come from the base
 * adapter's list; the presenter and t are fixed at construction and stay the same for every row.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.cylalix.app.eyu.databinding.AdapterOperateItemBinding;
import net.cylalix.app.eyu.tim.callback.OperateItemClickListener;

/**
 * 功能描述：聊天页面
 *          返回上级的适配器
 */

public class OperateListAdapter <T> extends JBaseDataBindingAdapter<String, AdapterOperateItemBinding> {

    /**
     * 事件回调
     */
    private OperateItemClickListener presenter;
    /**
     * 临时保存列表需要的数据
     */
    private T t;

    /**
     * Both arguments are stored once and handed unchanged to every bound row.
     */
    public OperateListAdapter(OperateItemClickListener presenter, T t) {
        this.presenter = presenter;
        this.t = t;
    }

    @NonNull
    @Override
    public JDataBindingViewHolder<AdapterOperateItemBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, because RecyclerView adds the row view itself.
        return new JDataBindingViewHolder<>(AdapterOperateItemBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<AdapterOperateItemBinding> holder, int position) {
        // The row index goes into the binding so the layout can tell the listener which entry was
        // pressed.
        holder.getBinding().setCurrent(position);
        holder.getBinding().setPresenter(presenter);
        holder.getBinding().setTitle(list.get(position));
        holder.getBinding().setData(t);
    }
}
