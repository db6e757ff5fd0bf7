/*
 * Holds a student's id, name and isCommit value, all as strings with setters, so a row can be
 * built or changed field by field. isCommit is kept as text, so any check on it compares strings
 * rather than numbers.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * A student of a work's class with whether he has handed in (isCommit \
 */
public class HomeWorUncommitkItem implements Serializable {
    private String sid;
    private String sName;
    private String isCommit;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getIsCommit() {
        return isCommit;
    }

    public void setIsCommit(String isCommit) {
        this.isCommit = isCommit;
    }

}
