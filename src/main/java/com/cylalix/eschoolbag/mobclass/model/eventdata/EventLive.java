/*
 * Holds a port and a pixel width and height as floats, read through getters; nothing here sets
 * them, so they stay 0.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * Where and at what size to stream the camera: the PC port and pixel size.
 */
public class EventLive {
    private int port;
    private float pixelWidth;
    private float pixelHeight;

    public int getPort() {
        return port;
    }

    public float getPixelWidth() {
        return pixelWidth;
    }

    public float getPixelHeight() {
        return pixelHeight;
    }
}
