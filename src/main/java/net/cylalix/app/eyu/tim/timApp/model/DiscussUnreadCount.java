/*
 * Pairs a discussion group id with its unread message count as a serializable value with getters
 * and setters.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;

public class DiscussUnreadCount implements Serializable {
    public String groupId;
    public long unreadCount;

    public DiscussUnreadCount() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

}
