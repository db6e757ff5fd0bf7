/*
 * Thin wrapper over getRemoteDevice and connectGatt that checks the address first.
 */
package com.midera.mobile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

/**
 * Opens a GATT connection to the pen with the given MAC address.
 */
public class BLEConnect {

    /** Returns null when Bluetooth is missing or the address is not a valid MAC. */
    public BluetoothGatt connect(Context context, String mac, BLEGattCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress accepts only six colon-separated upper-case hex pairs, and
        // getRemoteDevice throws on anything else; this check returns null instead.
        if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return null;
        }
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        // autoConnect false asks for a direct connection; all events go to callback.
        return device.connectGatt(context, false, callback);
    }
}
