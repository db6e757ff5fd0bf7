/*
 * Holds one show flag, set at construction through setShow and read with isShow; it defaults to
 * false.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

public class EventPPTShow {
    private boolean isShow = false;

    public EventPPTShow(boolean isShow) {
        setShow(isShow);
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
