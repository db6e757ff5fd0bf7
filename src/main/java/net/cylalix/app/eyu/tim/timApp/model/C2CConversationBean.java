/*
 * Holds one chat conversation row stored through greenDAO, with static helpers that work on the
 * stored rows. Lookups go through getC2CBeanById, which detaches cached entities before querying
 * by identifier, so callers read the row as it is in the database. Writes go through the list form
 * of saveEntity, which writes only when the given imId equals the logged-in user's IM identifier.
 * setMessageUnreadNum chains the lookup and the save, and posts a refresh event only when the
 * write happened.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.C2CConversationBeanDao;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.intefac.INeed;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 会话用户实体
 */
public class C2CConversationBean implements INeed, Cloneable {
    /**
     * The value getC2CBeanById filters on, and the value getMsgIdentifier returns.
     */
    private String identifier; //标识符（必须唯一）(群id )
    private String personId; //聊天人标识符 (必须唯一)
    public String name;//聊天人姓名
    private long lastMsgTime;//最后一条消息发送时间
    private long lastMsgId;//最后一条消息ID
    /**
     * setMessageUnreadNum resets this to 0.
     */
    private long count;//未读条数(0为没有未读)
    public boolean disturb;//是否免打扰
    public boolean top;//是否置顶
    public long opTopTime;//置顶操作时间
    private String lastMsg;//最后一条消息内容

    //会话在服务器端的排序号
    public int sort;

    public C2CConversationBean(String identifier, String personId, long lastMsgTime, long lastMsgId, long count, String lastMsg, int sort) {
        this.identifier = identifier;
        this.personId = personId;
        this.lastMsgTime = lastMsgTime;
        this.lastMsgId = lastMsgId;
        this.count = count;
        this.lastMsg = lastMsg;
        this.sort = sort;
    }

    public C2CConversationBean() {
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public long getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(long lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public boolean getDisturb() {
        return disturb;
    }

    public void setDisturb(boolean disturb) {
        this.disturb = disturb;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int dataType() {
        return 3;
    }

    @Override
    public String getMsgIdentifier() {
        return identifier;
    }

    @Override
    public C2CConversationBean clone() {
        // Object.clone gives a shallow copy; the fields are primitives or immutable Strings, so
        // the copy shares nothing that can change. The class implements Cloneable, so the catch
        // branch is not expected to run; if it did, null would be returned.
        C2CConversationBean bean = null;
        try {
            bean = (C2CConversationBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bean;
    }


    /**
     * True when a row with this identifier is stored; a null DAO is allowed and is resolved inside
     * getC2CBeanById.
     */
    public static boolean isC2CBeanExist(String identifier, C2CConversationBeanDao conversationBeanDao) {
        C2CConversationBean chatUser = C2CConversationBean.getC2CBeanById(identifier, conversationBeanDao);
        return !EmptyUtils.isEmpty(chatUser);

    }


    /**
     * A null DAO falls back to the application session's DAO. greenDAO's unique() returns null
     * when no row matches and throws if more than one row matches.
     */
    public static C2CConversationBean getC2CBeanById(String imId, C2CConversationBeanDao chatUserDao) {
        if(chatUserDao == null){
            chatUserDao  = DbManager.getDaoSession(EyuApplication.I).getC2CConversationBeanDao();
        }
        // Detaching clears the DAO's identity scope, so the query builds fresh entities from the
        // database instead of returning previously loaded instances that may hold stale values.
        chatUserDao.detachAll();//把dao中的数据清空

        QueryBuilder<C2CConversationBean> builder = chatUserDao.queryBuilder();
        builder.where(C2CConversationBeanDao.Properties.Identifier.eq(imId));
        return builder.unique();
    }


    /**
     * 把未读数设置为0
     */

    public static void setMessageUnreadNum(String identifier, String imId) {
        // identifier selects the row, while imId is only passed on to the save check.
        C2CConversationBean chatUserLoadFailed = getC2CBeanById(identifier,null);
        if (chatUserLoadFailed != null) {
            chatUserLoadFailed.setCount(0);
            boolean save = saveEntity(chatUserLoadFailed,imId);
            if(save){
                // The event is posted only when saveEntity actually wrote, that is, when a row
                // exists and imId belongs to the current user.
                EventBus.getDefault().post(new EventMsg(3, "refresh_unread_count"));
            }
        }
    }

    public static boolean saveEntity(List<C2CConversationBean> entities,String imId) {
        boolean save = false;
        // Nothing is written, and false is returned, unless the list is non-empty and imId matches
        // the current user's IM identifier; imId must be non-null because equals is called on it.
        if (EmptyUtils.isNotEmpty(entities)&& imId.equals(EyuApplication.I.getJyUser().getImIdentifier())) {
            // All entities are inserted or replaced in one transaction.
            DbManager.getDaoSession().getC2CConversationBeanDao().insertOrReplaceInTx(entities);
            save = true;
        }
        return save;
    }

    /**
     * Wraps a single entity in a one-element list; a null entity returns false without touching
     * the database.
     */
    public static boolean saveEntity(C2CConversationBean entity,String imId) {
        boolean save = false;
        if (entity != null) {
            List<C2CConversationBean> list = new ArrayList<>();
            list.add(entity);
            save = saveEntity(list,imId);
        }
        return save;
    }

    /**
     * 根据id删除掉会话
     */
    public static void deleteById(String identifier) {
        // Loads by primary key and deletes only when a row is found; an unknown identifier is a
        // no-op.
        C2CConversationBean load = DbManager.getDaoSession().getC2CConversationBeanDao().load(identifier);
        if (load != null) {
            DbManager.getDaoSession().getC2CConversationBeanDao().delete(load);
        }

    }



}
