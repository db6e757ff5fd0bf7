package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.MsgUnreadBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MSG_UNREAD_BEAN".
*/
public class MsgUnreadBeanDao extends AbstractDao<MsgUnreadBean, String> {

    public static final String TABLENAME = "MSG_UNREAD_BEAN";

    /**
     * Properties of entity MsgUnreadBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property MsgPusher = new Property(0, String.class, "msgPusher", true, "MSG_PUSHER");
        public final static Property UnReadCount = new Property(1, long.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(3, long.class, "updateTime", false, "UPDATE_TIME");
    }

    public MsgUnreadBeanDao(DaoConfig config) {
        super(config);
    }
    
    public MsgUnreadBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MSG_UNREAD_BEAN\" (" + //
                "\"MSG_PUSHER\" TEXT PRIMARY KEY NOT NULL ," + // 0: msgPusher
                "\"UN_READ_COUNT\" INTEGER NOT NULL ," + // 1: unReadCount
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 2: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 3: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG_UNREAD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MsgUnreadBean entity) {
        stmt.clearBindings();
 
        String msgPusher = entity.getMsgPusher();
        if (msgPusher != null) {
            stmt.bindString(1, msgPusher);
        }
        stmt.bindLong(2, entity.getUnReadCount());
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getUpdateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MsgUnreadBean entity) {
        stmt.clearBindings();
 
        String msgPusher = entity.getMsgPusher();
        if (msgPusher != null) {
            stmt.bindString(1, msgPusher);
        }
        stmt.bindLong(2, entity.getUnReadCount());
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getUpdateTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public MsgUnreadBean readEntity(Cursor cursor, int offset) {
        MsgUnreadBean entity = new MsgUnreadBean();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MsgUnreadBean entity, int offset) {
        entity.setMsgPusher(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUnReadCount(cursor.getLong(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setUpdateTime(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(MsgUnreadBean entity, long rowId) {
        return entity.getMsgPusher();
    }
    
    @Override
    public String getKey(MsgUnreadBean entity) {
        if(entity != null) {
            return entity.getMsgPusher();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MsgUnreadBean entity) {
        return entity.getMsgPusher() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
