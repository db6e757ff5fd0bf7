/*
 * Holds a single flag set by the constructor; it has no getter.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * Posted when the PC sent its big-file port.
 */
public class EventLocalIP {
    private boolean isLocalIP;

    public EventLocalIP(boolean isLocalIP) {
        this.isLocalIP = isLocalIP;
    }
}
