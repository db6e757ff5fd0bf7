/*
 * Writes a byte command to one characteristic of a connected pen and sends the outcome to one
 * listener. writeData first hands that listener to the BLEGattCallback, which reports the finished
 * write, then looks the characteristic up with find and starts an asynchronous write. Anything
 * that stops the write from starting goes to onWriteDataFailure through fail. This covers an
 * unknown service or characteristic, and writeCharacteristic returning false.
 */
package com.midera.mobile;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import com.midera.mobile.listener.OnBLEWriteDataListener;

import java.util.UUID;

/**
 * Writes a command to a characteristic of the pen; the result comes back through the callback's
 * onCharacteristicWrite, a failure to start the write through onWriteDataFailure.
 */
public class BLEWriteData {
    private OnBLEWriteDataListener listener;

    public BLEWriteData(OnBLEWriteDataListener listener) {
        this.listener = listener;
    }

    public void setOnBLEWriteDataListener(OnBLEWriteDataListener listener) {
        this.listener = listener;
    }

    public void writeData(BluetoothGatt gatt, BLEGattCallback callback, String uuidService,
                          String uuidCharacteristic, byte[] data) {
        // This is set before the write starts, so the callback already knows whom to tell when the
        // write completes.
        if (callback != null) callback.setOnBLEWriteDataListener(listener);
        BluetoothGattCharacteristic characteristic = find(gatt, uuidService, uuidCharacteristic);
        if (characteristic == null) {
            fail("characteristic not found: " + uuidService + "/" + uuidCharacteristic);
            return;
        }
        characteristic.setValue(data);
        if (!gatt.writeCharacteristic(characteristic)) fail("write not started");
    }

    static BluetoothGattCharacteristic find(BluetoothGatt gatt, String uuidService, String uuidCharacteristic) {
        // A null gatt or an empty UUID string gives null instead of an exception, which callers
        // treat as "not found".
        if (gatt == null || TextUtils.isEmpty(uuidService) || TextUtils.isEmpty(uuidCharacteristic)) {
            return null;
        }
        BluetoothGattService service = gatt.getService(UUID.fromString(uuidService));
        return service == null ? null : service.getCharacteristic(UUID.fromString(uuidCharacteristic));
    }

    private void fail(String message) {
        if (listener != null) listener.onWriteDataFailure(new BLEException(message));
    }
}
