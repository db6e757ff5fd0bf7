/*
 * Lets BaseAdapter subclasses send raw bytes over the connection returned by
 * MainSocket.getSocket().
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.widget.BaseAdapter;

import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;

public abstract class JAdapter extends BaseAdapter {
    protected void sendData(byte[] data) {
        MainSocket.getSocket().sendData(data);
    }

}
