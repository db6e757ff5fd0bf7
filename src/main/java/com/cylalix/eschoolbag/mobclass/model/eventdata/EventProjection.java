/*
 * Carries a connection flag; ScreenBroadcastService posts an instance with true on EventBus once
 * screen streaming starts successfully.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

public class EventProjection {
    private boolean isConnected = false;

    public EventProjection(boolean isConnected) {
        setConnected(isConnected);
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }
}
