/*
 * Immutable payload holding one connection flag that is fixed at construction; every call to
 * isConnected also writes a debug log line.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

import android.util.Log;

public class EventConnectStatus {
    private boolean isConnected = false;

    public EventConnectStatus(boolean isConnected){
        this.isConnected = isConnected;
    }

    public boolean isConnected() {
        Log.d("EventConnectStatus","isConnected: " + isConnected);
        return isConnected;
    }

}
