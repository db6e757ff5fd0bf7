/*
 * Defines how a wheel picker gets its content: a PickerConfig getter and setter, an item count, a
 * view for each index that may reuse convertView, a separate empty item view, and registration of
 * DataSetObserver callbacks for data changes.
 */
package com.cylalix.eschoolbag.mobclass.view.pickerview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.cylalix.eschoolbag.mobclass.view.pickerview.config.PickerConfig;

public interface WheelViewAdapter {

    public PickerConfig getConfig();

    public void setConfig(PickerConfig config);

    public int getItemsCount();

    public View getItem(int index, View convertView, ViewGroup parent);

    public View getEmptyItem(View convertView, ViewGroup parent);

    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);

}
