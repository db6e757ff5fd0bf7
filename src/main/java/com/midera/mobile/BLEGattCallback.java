/*
 * Per-connection GATT callback that turns platform events into calls on four optional listeners.
 * Connection changes set the volatile connected flag, which BLEBluetoothGattPool reads in
 * isConnect and clears in disconnectGatt. Failures reach listeners as BLEException objects that
 * carry the raw state and status, not as thrown exceptions.
 */
package com.midera.mobile;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.midera.mobile.listener.OnBLEConnectListener;
import com.midera.mobile.listener.OnBLEReceiveDataListener;
import com.midera.mobile.listener.OnBLEWriteDataListener;
import com.midera.mobile.listener.OnBLEWriteDescriptorListener;

/**
 * The GATT events of one pen connection, handed to the agent's listeners; remembers whether the
 * link is up.
 */
public class BLEGattCallback extends BluetoothGattCallback {
    private OnBLEConnectListener onBLEConnectListener;
    private OnBLEReceiveDataListener onBLEReceiveDataListener;
    private OnBLEWriteDataListener onBLEWriteDataListener;
    private OnBLEWriteDescriptorListener onBLEWriteDescriptorListener;
    /**
     * Volatile because GATT events may arrive on a different thread from the one that reads
     * isConnected.
     */
    private volatile boolean connected;

    public void setOnBLEConnectListener(OnBLEConnectListener listener) {
        onBLEConnectListener = listener;
    }

    public void setOnBLEReceiveDataListener(OnBLEReceiveDataListener listener) {
        onBLEReceiveDataListener = listener;
    }

    public void setOnBLEWriteDataListener(OnBLEWriteDataListener listener) {
        onBLEWriteDataListener = listener;
    }

    public void setOnBLEWriteDescriptorListener(OnBLEWriteDescriptorListener listener) {
        onBLEWriteDescriptorListener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Package-private, so only code in this package, such as the pool, can set the flag.
     */
    void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // The flag is up only when the call succeeded and the new state is CONNECTED; status
        // GATT_SUCCESS with STATE_DISCONNECTED, or any other status, gives false.
        connected = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
        // The flag is updated before the listener check, so isConnected stays correct even with no
        // listener set.
        if (onBLEConnectListener == null) return;
        if (connected) {
            onBLEConnectListener.onConnectSuccess(gatt, status, newState);
        } else {
            // Every other combination is reported as a failure, including an ordinary disconnect.
            onBLEConnectListener.onConnectFailure(gatt,
                    new BLEException("connection state " + newState + ", status " + status), newState);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (onBLEConnectListener != null) onBLEConnectListener.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (onBLEReceiveDataListener != null) onBLEReceiveDataListener.onReceiveData(characteristic);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // The status is forwarded as it is; this method does not separate success from failure, so
        // the listener has to check it.
        if (onBLEWriteDataListener != null) onBLEWriteDataListener.onWriteDataSuccess(gatt, characteristic, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (onBLEWriteDescriptorListener == null) return;
        // Unlike writes, descriptor results are split: only GATT_SUCCESS reaches the success
        // method.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            onBLEWriteDescriptorListener.onWriteDescriptorSuccess(gatt, descriptor, status);
        } else {
            onBLEWriteDescriptorListener.onWriteDescriptorFailure(new BLEException("descriptor write status " + status));
        }
    }
}
