/*
 * Shows one DatePickerModel per row, and each row holds its own nested RecyclerView of days in a
 * seven-column grid. Every nested DatePickerItemAdapter created here gets the single listener
 * passed to the constructor, so day taps and message loads from all rows reach one place.
 */
package net.cylalix.app.eyu.tim.timApp.search.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.cylalix.app.eyu.databinding.ItemSearchMsgDatePickerBinding;
import net.cylalix.app.eyu.tim.timApp.adapters.JBaseDataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.JDataBindingViewHolder;
import net.cylalix.app.eyu.tim.timApp.model.DatePickerModel;

public class DatePickerAdapter extends JBaseDataBindingAdapter<DatePickerModel, ItemSearchMsgDatePickerBinding> {
    DatePickerItemAdapter.OnItemListener itemListener;
    
    public DatePickerAdapter(DatePickerItemAdapter.OnItemListener itemListener) {
        this.itemListener = itemListener;
    }
    
    @NonNull
    @Override
    public JDataBindingViewHolder<ItemSearchMsgDatePickerBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new JDataBindingViewHolder<>(ItemSearchMsgDatePickerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }
    
    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<ItemSearchMsgDatePickerBinding> holder, int position) {
        ItemSearchMsgDatePickerBinding binding = holder.getBinding();
        DatePickerModel data = list.get(position);
        binding.setData(data);
        
        // A recycled row already has a nested adapter, so initData re-points it at the new model
        // instead of building another. Without the else branch, a recycled row would still show
        // the earlier model's days. The row position becomes the month position: at row 3, a day
        // tap reports 3.
        if (binding.recyclerView.getAdapter() == null) {
            binding.recyclerView.setLayoutManager(new GridLayoutManager(binding.recyclerView.getContext(), 7));
            binding.recyclerView.setAdapter(new DatePickerItemAdapter(itemListener).initData(data, position));
        } else {
            ((DatePickerItemAdapter) binding.recyclerView.getAdapter()).initData(data, position);
        }
    }
}
