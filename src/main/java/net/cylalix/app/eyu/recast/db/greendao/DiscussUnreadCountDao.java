package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.DiscussUnreadCount;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DISCUSS_UNREAD_COUNT".
*/
public class DiscussUnreadCountDao extends AbstractDao<DiscussUnreadCount, String> {

    public static final String TABLENAME = "DISCUSS_UNREAD_COUNT";

    /**
     * Properties of entity DiscussUnreadCount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property GroupId = new Property(0, String.class, "groupId", true, "GROUP_ID");
        public final static Property UnreadCount = new Property(1, long.class, "unreadCount", false, "UNREAD_COUNT");
    }

    public DiscussUnreadCountDao(DaoConfig config) {
        super(config);
    }
    
    public DiscussUnreadCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DISCUSS_UNREAD_COUNT\" (" + //
                "\"GROUP_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: groupId
                "\"UNREAD_COUNT\" INTEGER NOT NULL );"); // 1: unreadCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISCUSS_UNREAD_COUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DiscussUnreadCount entity) {
        stmt.clearBindings();
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
        stmt.bindLong(2, entity.getUnreadCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DiscussUnreadCount entity) {
        stmt.clearBindings();
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
        stmt.bindLong(2, entity.getUnreadCount());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public DiscussUnreadCount readEntity(Cursor cursor, int offset) {
        DiscussUnreadCount entity = new DiscussUnreadCount();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DiscussUnreadCount entity, int offset) {
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUnreadCount(cursor.getLong(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(DiscussUnreadCount entity, long rowId) {
        return entity.getGroupId();
    }
    
    @Override
    public String getKey(DiscussUnreadCount entity) {
        if(entity != null) {
            return entity.getGroupId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DiscussUnreadCount entity) {
        return entity.getGroupId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
