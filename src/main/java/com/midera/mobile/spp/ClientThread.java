/*
 * A Runnable for a background thread that opens an RFCOMM socket to the device on the serial-port
 * service UUID and forwards what it reads to a Handler. Each read becomes one message whose obj is
 * a new byte[] holding exactly the bytes read, so the receiver never sees the reused buffer. The
 * loop ends when the stream ends or an IOException occurs, including a failed connect, and the
 * socket is always closed on the way out.
 */
package com.midera.mobile.spp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Serial-port (SPP) link to a classic-Bluetooth pen: connects an RFCOMM socket and hands every
 * block read to the handler as a byte[] message.
 */
public class ClientThread implements Runnable {
    private static final String TAG = "ClientThread";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Handler handler;

    public ClientThread(BluetoothAdapter adapter, BluetoothDevice device, Handler handler) {
        this.adapter = adapter;
        this.device = device;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (device == null) return;
        // Discovery is cancelled first because a running device scan slows down or disturbs an
        // RFCOMM connect.
        adapter.cancelDiscovery();
        BluetoothSocket socket = null;
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // connect and read both block, so run must not be called on the main thread.
            socket.connect();
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                Message msg = handler.obtainMessage();
                msg.obj = Arrays.copyOf(buffer, n);
                handler.sendMessage(msg);
            }
        } catch (IOException e) {
            Log.e(TAG, "spp link closed: " + e);
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
