/*
 * RecyclerView adapter that shows each Bluetooth device as a row labelled with its address.
 * setData keeps the caller's list itself and refreshes every row. Tapping a row passes the view
 * and its position to the OnItemClickListener given at construction, then reports the click to the
 * Sensors Data tracking helper.
 */
package com.cylalix.bluetoothpen.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.bluetoothpen.R;

import java.util.ArrayList;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {
    private ArrayList<BluetoothDevice> mLeDevices = null;
    Context mContext;


    OnItemClickListener itemClickListener = null;

    public DeviceAdapter(Context context, OnItemClickListener l) {
        mContext = context;
        itemClickListener = l;
    }

    public void setData(ArrayList<BluetoothDevice> arrayList) {
        // The list is not copied, so any later change to it needs another setData or notify call
        // before the rows match it.
        mLeDevices = arrayList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false so that RecyclerView attaches the row itself, while the parent
        // still supplies its layout params.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_deviceitem, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        BluetoothDevice bluetoothDevice = mLeDevices.get(position);
        holder.textView.setText(bluetoothDevice.getAddress());

    }

    @Override
    public int getItemCount() {

        // Reports zero rows while no list is set, so onBindViewHolder is never reached with a null
        // list.
        return mLeDevices == null ? 0 : mLeDevices.size();
    }

        public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener{

        public TextView textView;

        public ViewHolder(View  itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.tvtitle);

            itemView.setOnClickListener(this);

        }

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                // The click is still tracked when no listener was given.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, getPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }

    public interface  OnItemClickListener{

        void onItemClick(View view,  int itemPosition);
    }

}
