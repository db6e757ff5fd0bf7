/*
 * Carries a mutable offline flag; the constructor routes through setOffline, so both paths write
 * the same field.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

public class EventOffline {
    private boolean isOffline = false;

    public EventOffline(boolean isOffline) {
        setOffline(isOffline);
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }
}
