/*
 * Serializes spotlight gestures to JSON MarkMouseInfo messages and hands them to SendService.
 * onMove sends a single point with scale 1.0; onScale sends a scale factor with no points. Both
 * draw from the same index counter, so moves and scales share one rising sequence. Down and up
 * only log.
 */
package com.cylalix.eschoolbag.mobclass.view.spotlight;

import android.util.Log;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkMouseInfo;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkPoint;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.SendService;

import java.util.ArrayList;
import java.util.List;

public class SpotLightHandler {

    private static final String TAG = "SpotLightHandler";

    private int index;

    public void onTouchDown() {
        Log.d(TAG, "SpotLight onTouchDown");
    }

    public void onTouchUp() {
        Log.d(TAG, "SpotLight onTouchUp");
    }

    public void onMove(float x, float y, int status) {
        Log.d(TAG, "SpotLight onMove: x=" + x + " y=" + y + " status = " + status);

        // Wrapped in a one-element list to fit the constructor that takes a list of points.
        List<MarkPoint> points = new ArrayList<>();
        points.add(new MarkPoint(x, y));
        MarkMouseInfo mouseInfo = new MarkMouseInfo(1.0f, status, points, index++);
        Gson gson = new Gson();
        String mouseInfoStr = gson.toJson(mouseInfo);
        SendService.getServices().send(mouseInfoStr.getBytes());
    }

    public void onScale(float scale, int status) {
        Log.d(TAG, "SpotLight onScale: scale=" + scale + " status = " + status);

        // Points are null here, and Gson skips null fields by default, so the JSON carries only
        // scale, status and index.
        MarkMouseInfo mouseInfo = new MarkMouseInfo(scale, status, null, index++);
        Gson gson = new Gson();
        String mouseInfoStr = gson.toJson(mouseInfo);
        SendService.getServices().send(mouseInfoStr.getBytes());
    }

    private void sendData(byte[] data) {
        MainSocket.getSocket().sendData(data);
    }
}
