/*
 * Wraps one integer setting that is passed in at construction and replaceable with setSetting; the
 * class gives no meaning to its values.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

public class EventLiveSetting {
    private int setting = 0;

    public EventLiveSetting(int setting) {
        setSetting(setting);
    }

    public int getSetting() {
        return setting;
    }

    public void setSetting(int setting) {
        this.setting = setting;
    }
    
}
