/*
 * Callbacks for one GATT link: connection made, connection failed or lost with its cause, and
 * service discovery finished with its status.
 */
package com.midera.mobile.listener;

import android.bluetooth.BluetoothGatt;

import com.midera.mobile.BLEException;

/**
 * Link state of one GATT connection.
 */
public interface OnBLEConnectListener {

    void onConnectSuccess(BluetoothGatt bluetoothGatt, int connectStatus, int serviceStatus);

    void onConnectFailure(BluetoothGatt bluetoothGatt, BLEException bleException, int bConnect);

    void onServicesDiscovered(BluetoothGatt bluetoothGatt, int nStatus);
}
