/*
 * Serializable bean that carries a discussion group's id and type together with identifier, sig,
 * expireTime and initTime. It exposes them through plain getters and setters and has no logic of
 * its own.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;

public class DiscussionBean implements Serializable {
    public String groupId;
    public String groupType;
    public String identifier;
    public String sig;
    /**
     * expireTime is an int while initTime is a long; nothing here relates the two.
     */
    public int expireTime;
    public long initTime;

    public DiscussionBean() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

}
