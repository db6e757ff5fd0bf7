/*
 * Single callback for each notified characteristic; the value is read from the characteristic
 * itself.
 */
package com.midera.mobile.listener;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * A notified characteristic: its UUID says which channel the value came on.
 */
public interface OnBLEReceiveDataListener {

    void onReceiveData(BluetoothGattCharacteristic characteristic);
}
