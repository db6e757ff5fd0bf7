/*
 * Carries one boolean flag, defaulting to false, which the constructor sets and setFlag can change
 * later.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

public class EventExit {
    private boolean flag = false;

    public EventExit(boolean flag) {
        setFlag(flag);
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
