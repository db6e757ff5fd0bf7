/*
 * Thread-safe registry keyed by upper-cased MAC, so a lookup matches whatever case the address was
 * given in; every method synchronizes on the pool.
 */
package com.midera.mobile;

import android.bluetooth.BluetoothGatt;

import java.util.HashMap;
import java.util.Map;

/**
 * The open GATT connections and their callbacks, by pen MAC address.
 */
public class BLEBluetoothGattPool {
    private final Map<String, BluetoothGatt> gatts = new HashMap<>();
    private final Map<String, BLEGattCallback> callbacks = new HashMap<>();

    public synchronized BluetoothGatt getBluetoothGatt(String mac) {
        return mac == null ? null : gatts.get(mac.toUpperCase());
    }

    public synchronized BLEGattCallback getBluetoothGattCallback(String mac) {
        return mac == null ? null : callbacks.get(mac.toUpperCase());
    }

    /**
     * Stores the gatt and the callback together; a second call for the same MAC replaces both
     * entries.
     */
    public synchronized void setBluetoothGatt(String mac, BluetoothGatt gatt, BLEGattCallback callback) {
        gatts.put(mac.toUpperCase(), gatt);
        callbacks.put(mac.toUpperCase(), callback);
    }

    /**
     * A MAC counts as connected only when a callback is stored and its flag is set; a MAC never
     * stored gives false.
     */
    public synchronized boolean isConnect(String mac) {
        BLEGattCallback callback = getBluetoothGattCallback(mac);
        return callback != null && callback.isConnected();
    }

    /** Closes the connection and forgets it, so the next connect opens a new one. */
    public synchronized void disconnectGatt(String mac) {
        BluetoothGatt gatt = gatts.remove(mac.toUpperCase());
        BLEGattCallback callback = callbacks.remove(mac.toUpperCase());
        // Clears the flag before closing, so a callback still referenced elsewhere reports not
        // connected.
        if (callback != null) callback.setConnected(false);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }
}
