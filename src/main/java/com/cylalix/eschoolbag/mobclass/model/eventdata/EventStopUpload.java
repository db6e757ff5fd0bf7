/*
 * Holds a stop flag, default false, which the constructor sets through setStop and isStop reports.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

public class EventStopUpload {
    private boolean isStop = false;

    public EventStopUpload(boolean stop) {
        setStop(stop);
    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }
}
