/*
 * Holds a student id, name and an int updateStatus with getters only, so the fields are read-only
 * to callers once set.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * A student who corrected or handed in late (updateStatus 2: corrected).
 */
public class HomeWorReviseOrLaterCommitBean implements Serializable {
    private String sid;
    private String sName;
    private int updateStatus;

    public String getSid() {
        return sid;
    }

    public String getsName() {
        return sName;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

}
