/*
 * Holds one chat user record with the same shape as ChatOtherUser: a personId key, a userInfo
 * string, and creation and update times.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;
import net.cylalix.app.eyu.recast.db.greendao.ChatUserDao;

public class ChatUser implements Serializable {
    public String personId;
    public String userInfo;
    public long createTime;
    public long updateTime;

    public ChatUser() {
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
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

    public static void deleteByUserId(String personId, ChatUserDao dao) {
        // Unlike ChatOtherUser, the caller passes the dao in, so this method needs no application
        // context and uses whatever session the caller holds.
        dao.deleteByKey(personId);
    }
}
