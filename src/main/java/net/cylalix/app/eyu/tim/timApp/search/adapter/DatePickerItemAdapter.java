/*
 * Shows the days of one DatePickerModel. Every bind asks the listener to load messages for that
 * day, and a tap on a day that has messages reports the day with the month position. initData must
 * run before any bind, because binding reads the stored model. A null listener throws on the first
 * bind, since onItemLoadMsg is called without a check.
 */
package net.cylalix.app.eyu.tim.timApp.search.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.databinding.ItemPickerDateDayItemBinding;
import net.cylalix.app.eyu.tim.timApp.adapters.JBaseDataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.JDataBindingViewHolder;
import net.cylalix.app.eyu.tim.timApp.model.DatePickerModel;

public class DatePickerItemAdapter extends JBaseDataBindingAdapter<DatePickerModel.Day, ItemPickerDateDayItemBinding> {
    OnItemListener listener;
    DatePickerModel data;
    int monthPosition;
    
    public DatePickerItemAdapter(OnItemListener listener) {
        this.listener = listener;
    }
    
    /**
     * The same adapter instance is reused for recycled month rows, so both the model and its
     * position are replaced here. It returns this so the call can chain after the constructor.
     */
    public DatePickerItemAdapter initData(DatePickerModel data, int monthPosition) {
        this.data = data;
        this.monthPosition = monthPosition;
        setNewData(data.dayList);
        return this;
    }
    
    @NonNull
    @Override
    public JDataBindingViewHolder<ItemPickerDateDayItemBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new JDataBindingViewHolder<>(ItemPickerDateDayItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }
    
    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<ItemPickerDateDayItemBinding> holder, int position) {
        ItemPickerDateDayItemBinding binding = holder.getBinding();
        DatePickerModel.Day dayModel = data.dayList.get(position);
        binding.setData(dayModel);
        // A new click listener is set on each bind, so a recycled cell reports the day it now
        // shows.
        binding.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (dayModel.isHasMsg()) {
                    listener.onItemClick(monthPosition, dayModel);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // This runs on every bind, so scrolling a day back into view calls onItemLoadMsg for it
        // again.
        listener.onItemLoadMsg(dayModel);
    }
    
    public interface OnItemListener {
        void onItemLoadMsg(DatePickerModel.Day day);
        void onItemClick(int monthPosition, DatePickerModel.Day day);
    }
}
