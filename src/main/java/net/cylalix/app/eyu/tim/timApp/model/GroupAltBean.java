/*
 * Holds one @-mention record of a group chat, stored through greenDAO's GroupAltBeanDao, and adds
 * two static helpers over that table. isAltMsgExist counts the group's unread rows. setAltMsgRead
 * loads all of the group's rows, flips them to read and writes them back in one transaction.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;
import java.util.List;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.GroupAltBeanDao;

public class GroupAltBean implements Serializable {
    public Long _id;
    public String groupId;
    public String groupName;
    public String fromName;
    public String messageContent;
    public String stat;
    /**
     * Starts false. isAltMsgExist counts only rows where it is still false, and setAltMsgRead is
     * the path that turns it true.
     */
    public boolean isRead;

    public GroupAltBean() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    /** Whether the group has an @-mention not yet read. */
    public static boolean isAltMsgExist(String groupId, GroupAltBeanDao dao) {
        // The two where conditions are ANDed, and count() asks the database for a number without
        // loading rows. A group with no rows, or only read ones, gives false.
        return dao.queryBuilder().where(GroupAltBeanDao.Properties.GroupId.eq(groupId),
                GroupAltBeanDao.Properties.IsRead.eq(false)).count() > 0;
    }

    /** Marks every @-mention of the group as read; a null dao means the user's session. */
    public static void setAltMsgRead(GroupAltBeanDao dao, String groupId) {
        if (dao == null) {
            dao = DbManager.getDaoSession(EyuApplication.I).getGroupAltBeanDao();
        }
        // Loads every row of the group, read or not. An empty list makes the write below a no-op.
        List<GroupAltBean> list = dao.queryBuilder().where(GroupAltBeanDao.Properties.GroupId.eq(groupId)).list();
        for (GroupAltBean bean : list) {
            bean.setIsRead(true);
        }
        // Writes all rows back in one transaction, replacing each stored row, so either every row
        // changes or none does.
        dao.insertOrReplaceInTx(list);
    }
}
