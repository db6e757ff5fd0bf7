/*
 * Success reports the written descriptor with its GATT status. Failure carries a BLEException that
 * says why notifications could not be turned on.
 */
package com.midera.mobile.listener;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

import com.midera.mobile.BLEException;

/**
 * Result of enabling notifications on a characteristic.
 */
public interface OnBLEWriteDescriptorListener {

    void onWriteDescriptorSuccess(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);

    void onWriteDescriptorFailure(BLEException bleException);
}
