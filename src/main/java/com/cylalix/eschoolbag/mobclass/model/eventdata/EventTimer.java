/*
 * Holds one flag set by the constructor, with no getter.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * Posted when the PC timer ended.
 */
public class EventTimer {
    private boolean isTimer;

    public EventTimer(boolean isTimer) {
        this.isTimer = isTimer;
    }
}
