/*
 * Holds a single needFinish flag that the constructor writes through its setter, so the field
 * default of false is always overwritten.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

public class EventFinish {
    private boolean needFinish = false;

    public EventFinish(boolean needFinish) {
        setNeedFinish(needFinish);
    }

    public boolean isNeedFinish() {
        return needFinish;
    }

    public void setNeedFinish(boolean needFinish) {
        this.needFinish = needFinish;
    }
}
