/*
 * Starts a pen scan as soon as the screen is created and lists each device it reports, once per
 * address. Picking a row stops the scan and finishes with RESULT_OK and the device's address
 * string. Leaving any other way stops the scan in onDestroy and returns no result data.
 */
package com.cylalix.bluetoothpen.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.bluetoothpen.adapter.DeviceAdapter;
import com.midera.mobile.BLEException;
import com.midera.mobile.BLEScanner;
import com.midera.mobile.PenCommAgent;

import java.util.ArrayList;

/**
 * Pairs a pen: scans, lists each pen found once, and returns the chosen pen's MAC address as
 * the string extra BluetoothDevice.EXTRA_DEVICE.
 */
public class PenPairActivity extends AppCompatActivity {
    private final ArrayList<BluetoothDevice> mDevices = new ArrayList<>();
    private DeviceAdapter mAdapter;
    private TextView mTip;
    private PenCommAgent mAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTip = new TextView(this);
        mTip.setText("正在搜索智能笔…");
        root.addView(mTip);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The clicked position indexes mDevices, the list that was given to the adapter.
        mAdapter = new DeviceAdapter(this, (view, position) -> choose(mDevices.get(position)));
        mAdapter.setData(mDevices);
        list.setAdapter(mAdapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        mAgent = PenCommAgent.GetInstance(getApplication());
        mAgent.FindAllDevices(new BLEScanner.OnBLEScanListener() {
            @Override
            public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
                // Scan results and failures are moved to the UI thread because they change views
                // and the device list.
                runOnUiThread(() -> addDevice(device));
            }

            @Override
            public void onScanFailed(BLEException err) {
                runOnUiThread(() -> mTip.setText("搜索失败：" + err.getMessage()));
            }
        });
    }

    private void addDevice(BluetoothDevice device) {
        for (BluetoothDevice d : mDevices) {
            // Addresses are compared ignoring case, so a pen that is reported again, in any letter
            // case, is skipped.
            if (d.getAddress().equalsIgnoreCase(device.getAddress())) return;
        }
        mDevices.add(device);
        // Once the first pen is listed, the tip changes from the searching text to the choosing
        // text.
        mTip.setText("请选择要连接的智能笔");
        mAdapter.notifyDataSetChanged();
    }

    private void choose(BluetoothDevice device) {
        mAgent.stopFindAllDevices();
        Intent data = new Intent();
        // Only the address is returned, as a String under EXTRA_DEVICE, not the BluetoothDevice
        // itself.
        data.putExtra(BluetoothDevice.EXTRA_DEVICE, device.getAddress());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        mAgent.stopFindAllDevices();
        super.onDestroy();
    }
}
