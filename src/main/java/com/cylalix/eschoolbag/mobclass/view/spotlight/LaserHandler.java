/*
 * Turns laser-pointer positions into JSON MarkMouseInfo messages and passes them to SendService;
 * down and up only log. Each message carries a sequence number from index, which grows by one on
 * every onMove call, and its scale is fixed at 1.0.
 */
package com.cylalix.eschoolbag.mobclass.view.spotlight;

import android.util.Log;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkMouseInfo;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkPoint;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.SendService;

public class LaserHandler {

    private static final String TAG = "LaserHandler";

    private int index;

    public void onTouchDown() {
        Log.d(TAG, "LaserView onTouchDown");
    }

    public void onTouchUp() {
        Log.d(TAG, "LaserView onTouchUp");
    }

    public void onMove(float x, float y, int status) {
        Log.d(TAG, "LaserView onMove: x=" + x + " y=" + y + " status = " + status);

        // index++ gives each message the next number, starting at 0 for each new handler instance.
        MarkMouseInfo mouseInfo = new MarkMouseInfo(status, new MarkPoint(x, y), index++);
        mouseInfo.setScale(1.0f);
        Gson gson = new Gson();
        String mouseInfoStr = gson.toJson(mouseInfo);
        // getBytes() encodes with the platform default charset.
        SendService.getServices().send(mouseInfoStr.getBytes());
    }

    private void sendData(byte[] data) {
        MainSocket.getSocket().sendData(data);
    }
}
