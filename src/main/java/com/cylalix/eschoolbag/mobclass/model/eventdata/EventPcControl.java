/*
 * Carries one isPcControled flag, written by the constructor through setPcControled and readable
 * later with isPcControled.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

public class EventPcControl {
    private boolean isPcControled = false;

    public EventPcControl(boolean isPcControled) {
        setPcControled(isPcControled);
    }

    public boolean isPcControled() {
        return isPcControled;
    }

    public void setPcControled(boolean pcControled) {
        isPcControled = pcControled;
    }
}
