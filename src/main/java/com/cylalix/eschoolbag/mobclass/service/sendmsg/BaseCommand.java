/*
 * Gives subclasses sendData, which hands bytes to the MainSocket instance and returns its boolean,
 * and log, which writes a debug line tagged BaseCommand.
 */
package com.cylalix.eschoolbag.mobclass.service.sendmsg;

import android.util.Log;

import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;

public class BaseCommand {
    protected boolean sendData(byte[] data) {
        return MainSocket.getSocket().sendData(data);
    }

    protected void log(String msg) {
        Log.d("BaseCommand", msg);
    }

}
