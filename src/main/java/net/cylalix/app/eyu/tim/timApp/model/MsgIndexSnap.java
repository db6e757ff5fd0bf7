/*
 * A greenDAO entity that stores one snapshot row of paged message data: a string key, a data
 * string that must be unique across rows, and an index. saveEntity writes rows in one
 * insert-or-replace transaction, but only when they are for the logged-in user; the single-row
 * overload wraps its argument in a list and delegates.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * desc :msg 分页存储快照
 */


@Entity
public class MsgIndexSnap {
    /**
     * when insert to db ,add prefix on gen the key
     */
    public static final String PREFIX_DISCUSS = "discuss_";
    public static final String PREFIX_MSG = "msg_";

    @Id
    private String id;
    @Unique
    private String data;
    private int index;

    public MsgIndexSnap(String id, String data, int index) {
        this.id = id;
        this.data = data;
        this.index = index;
    }

    public MsgIndexSnap() {
    }

    public String getId() {
        return this.id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getData() {
        return this.data;
    }
    public void setData(String data) {
        this.data = data;
    }
    public int getIndex() {
        return this.index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    /**
     * 保存实体
     *
     * @param snap 快照数据
     */
    public static boolean saveEntity(MsgIndexSnap snap,String toUserId) {
        // A null snapshot returns false without touching the database.
        if (snap == null)
            return false;
        List<MsgIndexSnap> snaps=new ArrayList<>();
        snaps.add(snap);
        return saveEntity(snaps,toUserId);
    }

    /**
     * 保存快照实体列表，仅当目标用户为当前登录用户时保存
     *
     * @param snapList 快照数据
     */
    public static boolean saveEntity(List<MsgIndexSnap> snapList,String toUserId) {
        // Rows are written only when the list is non-empty and toUserId equals the current user's
        // IM identifier; otherwise false is returned. toUserId must be non-null because equals is
        // called on it. A row with the same id is replaced.
        if (EmptyUtils.isNotEmpty(snapList)&&(toUserId.equals(EyuApplication
                .I.getJyUser().getImIdentifier()))) {
            DaoSession daoSession = DbManager.getDaoSession();
            daoSession.getMsgIndexSnapDao().insertOrReplaceInTx(snapList);
            return true;
        }
        return false;
    }
}
