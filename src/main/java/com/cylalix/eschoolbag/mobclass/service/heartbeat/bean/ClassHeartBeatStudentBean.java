/*
 * Holds one student's ids and names. The constructor sets the student and group fields, while tId
 * stays null, section 0 and installedService false, and only section has a setter here. The class
 * is Serializable, so every field must stay serializable.
 */
package com.cylalix.eschoolbag.mobclass.service.heartbeat.bean;

import java.io.Serializable;

/**
 * A student of the current class: id, name, group id and name, the group's section number, the id of a submitted work and whether the student service is installed.
 */
public class ClassHeartBeatStudentBean implements Serializable {
    private String sId;
    private String sName;
    private String gId;
    private String gName;
    private String tId;
    /**
     * Stored as given by setSection, with no range check.
     */
    private long section;
    private boolean installedService;

    public ClassHeartBeatStudentBean(String sId, String sName, String gId, String gName) {
        this.sId = sId;
        this.sName = sName;
        this.gId = gId;
        this.gName = gName;
    }

    public String getsId() {
        return sId;
    }

    public String getsName() {
        return sName;
    }

    public String getgId() {
        return gId;
    }

    public String getgName() {
        return gName;
    }

    public String gettId() {
        return tId;
    }

    public long getSection() {
        return section;
    }

    public void setSection(long section) {
        this.section = section;
    }

    public boolean isInstalledService() {
        return installedService;
    }
}
