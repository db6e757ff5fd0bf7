/*
 * Success carries the GATT status of the finished write. Failure carries a BLEException with the
 * reason, such as an unknown characteristic.
 */
package com.midera.mobile.listener;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.midera.mobile.BLEException;

/**
 * Result of writing a command to the pen.
 */
public interface OnBLEWriteDataListener {

    void onWriteDataSuccess(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status);

    void onWriteDataFailure(BLEException exception);
}
