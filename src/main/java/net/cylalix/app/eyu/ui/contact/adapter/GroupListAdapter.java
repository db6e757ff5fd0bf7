package net.cylalix.app.eyu.ui.contact.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.cylalix.app.eyu.databinding.AdapterGroupItemBinding;
import net.cylalix.app.eyu.tim.timApp.adapters.JBaseDataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.JDataBindingViewHolder;
import net.cylalix.app.eyu.ui.contact.GroupActivity;

/**
 * Binds items of the inherited list into RecyclerView rows through data binding. Each bind hands
 * the layout the row's position, its item and the GroupActivity as presenter. Layout expressions
 * can therefore call back into the activity.
 */
public class GroupListAdapter extends JBaseDataBindingAdapter<Object, AdapterGroupItemBinding> {

    private GroupActivity activity;

    public GroupListAdapter(GroupActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public JDataBindingViewHolder<AdapterGroupItemBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row view itself.
        return new JDataBindingViewHolder<>(AdapterGroupItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<AdapterGroupItemBinding> holder, int position) {
        // The position is passed so the layout can use the row index, alongside the item from the
        // inherited list.
        holder.getBinding().setCurrent(position);
        holder.getBinding().setData(list.get(position));
        holder.getBinding().setPresenter(activity);
    }

}
