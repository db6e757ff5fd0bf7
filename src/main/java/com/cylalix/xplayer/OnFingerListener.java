/*
 * Callback for forwarded single-finger events and for pinch scale changes.
 */
package com.cylalix.xplayer;

public interface OnFingerListener {
    void onFingerEvent(int actionMode, float rawx, float rawy, float x, float y);
    void onScaleEvent(float Scale, int action);
}
