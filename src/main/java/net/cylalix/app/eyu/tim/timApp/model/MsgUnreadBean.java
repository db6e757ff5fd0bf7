/*
 * Serializable holder of one unread counter: the pusher it belongs to, how many messages are
 * unread, and its creation and update times as longs, with plain getters and setters.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;

public class MsgUnreadBean implements Serializable {
    public String msgPusher;
    /**
     * A long, so the count is not capped at int range. Nothing here keeps it non-negative.
     */
    public long unReadCount;
    public long createTime;
    public long updateTime;

    public MsgUnreadBean() {
    }

    public String getMsgPusher() {
        return msgPusher;
    }

    public void setMsgPusher(String msgPusher) {
        this.msgPusher = msgPusher;
    }

    public long getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(long unReadCount) {
        this.unReadCount = unReadCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

}
