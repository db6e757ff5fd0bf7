/*
 * Enables notifications for one pen characteristic, both in the local GATT client and by writing
 * the enable value into the given descriptor. It uses BLEWriteData.find for the lookup. A true
 * result only means the descriptor write has started; its outcome arrives later through the GATT
 * callback.
 */
package com.midera.mobile;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Turns on notifications of a pen characteristic (locally and in its client configuration
 * descriptor). Returns false when the characteristic or descriptor is unknown or the write could
 * not start.
 */
public class BLEWriteDescriptor {

    public boolean writeDescriptor(BluetoothGatt gatt, String uuidService, String uuidCharacteristic,
                                   String uuidDescriptor) {
        BluetoothGattCharacteristic characteristic = BLEWriteData.find(gatt, uuidService, uuidCharacteristic);
        if (characteristic == null || TextUtils.isEmpty(uuidDescriptor)) return false;
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(uuidDescriptor));
        // If the local switch fails, the descriptor is left unwritten.
        if (descriptor == null || !gatt.setCharacteristicNotification(characteristic, true)) return false;
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }
}
