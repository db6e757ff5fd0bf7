/*
 * Maps GroupAltBean objects to rows of the GROUP_ALT_BEAN SQLite table for greenDAO's AbstractDao.
 * Unlike the string-keyed tables, the key is a nullable Long _id on an INTEGER PRIMARY KEY column,
 * so SQLite assigns it on insert when it is left NULL, and updateKeyAfterInsert copies that rowId
 * back into the entity. Each field's ordinal is shared by Properties, the CREATE TABLE order, the
 * statement parameters (ordinal plus one) and the cursor columns (offset plus ordinal). The
 * boolean isRead is stored as the integer 0 or 1.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.GroupAltBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GROUP_ALT_BEAN".
*/
public class GroupAltBeanDao extends AbstractDao<GroupAltBean, Long> {

    public static final String TABLENAME = "GROUP_ALT_BEAN";

    /**
     * Properties of entity GroupAltBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The column name _id is kept exactly as written, and the type is a boxed Long, so null
         * means the bean has not been saved yet.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property GroupName = new Property(2, String.class, "groupName", false, "GROUP_NAME");
        public final static Property FromName = new Property(3, String.class, "fromName", false, "FROM_NAME");
        public final static Property MessageContent = new Property(4, String.class, "messageContent", false, "MESSAGE_CONTENT");
        public final static Property Stat = new Property(5, String.class, "stat", false, "STAT");
        /**
         * SQLite has no boolean type, so this Java boolean is kept in an INTEGER column as 0 or 1.
         */
        public final static Property IsRead = new Property(6, boolean.class, "isRead", false, "IS_READ");
    }

    public GroupAltBeanDao(DaoConfig config) {
        super(config);
    }
    
    public GroupAltBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id an alias for SQLite's rowid, so inserting NULL there gets
        // a new id, usually one more than the largest already in use.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_ALT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"GROUP_NAME\" TEXT," + // 2: groupName
                "\"FROM_NAME\" TEXT," + // 3: fromName
                "\"MESSAGE_CONTENT\" TEXT," + // 4: messageContent
                "\"STAT\" TEXT," + // 5: stat
                "\"IS_READ\" INTEGER NOT NULL );"); // 6: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_ALT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupAltBean entity) {
        stmt.clearBindings();
 
        // A null _id leaves parameter 1 NULL after clearBindings, which lets SQLite pick the key;
        // an _id that is already set is inserted as given, and a duplicate one conflicts with the
        // primary key.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
 
        String fromName = entity.getFromName();
        if (fromName != null) {
            stmt.bindString(4, fromName);
        }
 
        String messageContent = entity.getMessageContent();
        if (messageContent != null) {
            stmt.bindString(5, messageContent);
        }
 
        String stat = entity.getStat();
        if (stat != null) {
            stmt.bindString(6, stat);
        }
        // true is stored as 1 and false as 0, and the value is always bound because the column is
        // NOT NULL.
        stmt.bindLong(7, entity.getIsRead() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupAltBean entity) {
        stmt.clearBindings();
 
        // Same binding as the DatabaseStatement overload, for the raw Android statement type, so
        // both must keep the same indexes.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
 
        String fromName = entity.getFromName();
        if (fromName != null) {
            stmt.bindString(4, fromName);
        }
 
        String messageContent = entity.getMessageContent();
        if (messageContent != null) {
            stmt.bindString(5, messageContent);
        }
 
        String stat = entity.getStat();
        if (stat != null) {
            stmt.bindString(6, stat);
        }
        stmt.bindLong(7, entity.getIsRead() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column comes back as a boxed null, which keeps "no key" distinct from an id
        // of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GroupAltBean readEntity(Cursor cursor, int offset) {
        // Builds an empty bean and fills it through the setter-based overload below.
        GroupAltBean entity = new GroupAltBean();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupAltBean entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMessageContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStat(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any nonzero stored value reads as true, so 1 and also a value such as 2 map to true,
        // while only 0 maps to false.
        entity.setIsRead(cursor.getShort(offset + 6) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GroupAltBean entity, long rowId) {
        // Writes the SQLite-assigned rowId back into the bean and returns it as the key; for
        // example, rowId 7 sets _id to 7, so later updates and deletes address row 7.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GroupAltBean entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupAltBean entity) {
        // False for an unsaved bean whose _id is still null.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks beans of this type as refillable in place through the
        // three-argument readEntity.
        return true;
    }
    
}
