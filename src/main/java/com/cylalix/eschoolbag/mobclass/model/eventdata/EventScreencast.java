/*
 * Holds the type given at construction; isScreencast treats any non-zero value, negative ones too,
 * as on.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * Screencast state of the PC; 0 is off.
 */
public class EventScreencast {
    private int type;

    public EventScreencast(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isScreencast() {
        return type != 0;
    }
}
