/*
 * Serializable holder of one history record: a numeric otherKey plus an id and a name string, with
 * public fields and matching getters and setters, so it can be passed whole in an Intent or Bundle
 * extra.
 */
package net.cylalix.app.eyu.ui.app.choose;

import java.io.Serializable;

public class HistoryEntry implements Serializable {
    public long otherKey;
    public String historyId;
    public String historyName;

    public HistoryEntry() {
    }

    public long getOtherKey() {
        return otherKey;
    }

    public void setOtherKey(long otherKey) {
        this.otherKey = otherKey;
    }

    public String getHistoryId() {
        return historyId;
    }

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public String getHistoryName() {
        return historyName;
    }

    public void setHistoryName(String historyName) {
        this.historyName = historyName;
    }

}
