/*
 * Runs a time-limited Bluetooth LE scan and passes every advertisement to one listener. startScan
 * checks the default adapter, stops any scan already running, starts a new one with the shared
 * leScanCallback and posts stopOnTimeout so that stopScan runs after the timeout. stopScan removes
 * that pending runnable first, so a manual stop also cancels the timer. The scanning flag is the
 * state both methods share: it guards the stopLeScan call and makes a second startScan restart the
 * scan rather than add a second one.
 */
package com.midera.mobile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

/**
 * Scans for pens for a limited time and reports each advertisement.
 */
public class BLEScanner {

    public interface OnBLEScanListener {
        void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord);

        void onScanFailed(BLEException err);
    }

    /**
     * Bound to the main looper, so the timed stop runs on the main thread whichever thread called
     * startScan.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int timeout;
    private OnBLEScanListener listener;
    private boolean scanning;

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (listener != null) listener.onScanResult(device, rssi, scanRecord);
        }
    };

    private final Runnable stopOnTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    public BLEScanner(int timeout, OnBLEScanListener listener) {
        this.timeout = timeout;
        this.listener = listener;
    }

    public void setOnBLEScanListener(OnBLEScanListener listener) {
        this.listener = listener;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            if (listener != null) listener.onScanFailed(new BLEException("Bluetooth is not enabled"));
            return;
        }
        // Restarting stops the old scan and cancels its timer first, so only one timeout is ever
        // pending.
        if (scanning) stopScan();
        scanning = adapter.startLeScan(leScanCallback);
        if (!scanning) {
            if (listener != null) listener.onScanFailed(new BLEException("scan could not start"));
            return;
        }
        // postDelayed takes milliseconds, so a timeout of 10000 stops the scan ten seconds after
        // it started.
        handler.postDelayed(stopOnTimeout, timeout);
    }

    public void stopScan() {
        handler.removeCallbacks(stopOnTimeout);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (scanning && adapter != null) adapter.stopLeScan(leScanCallback);
        scanning = false;
    }

    /** A pen can be connected once it is bonded (paired) with this phone. */
    public boolean bCanConnect(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || mac == null) return false;
        // equalsIgnoreCase makes upper- and lower-case hex forms of the same address match.
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (mac.equalsIgnoreCase(device.getAddress())) return true;
        }
        return false;
    }
}
