/*
 * Maps MyRevokedMessage objects to rows of the MY_REVOKED_MESSAGE table, which has three nullable
 * columns: an integer row key, a message id and an identifier. The greenDAO base class drives the
 * flow. The static methods create and drop the table. bindValues copies an entity into a prepared
 * insert or update statement. readKey and readEntity turn a cursor row back into a key or an
 * object. The Properties ordinals, the CREATE TABLE column order, the bind indices and the cursor
 * offsets must all agree, or values land in the wrong columns.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.MyRevokedMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MY_REVOKED_MESSAGE".
*/
public class MyRevokedMessageDao extends AbstractDao<MyRevokedMessage, Long> {

    public static final String TABLENAME = "MY_REVOKED_MESSAGE";

    /**
     * Properties of entity MyRevokedMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public final static Property Identifier = new Property(2, String.class, "identifier", false, "IDENTIFIER");
    }

    public MyRevokedMessageDao(DaoConfig config) {
        super(config);
    }
    
    public MyRevokedMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the SQL becomes CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MY_REVOKED_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"MSG_ID\" TEXT," + // 1: msgId
                "\"IDENTIFIER\" TEXT);"); // 2: identifier
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_REVOKED_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyRevokedMessage entity) {
        // Clearing first matters because a statement can be reused for many entities. A null field
        // skips its bind, so without the clear it would keep the previous entity's value instead
        // of becoming NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null _id leaves parameter 1 NULL; because the column is INTEGER PRIMARY KEY, SQLite
        // then chooses the row id itself.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(3, identifier);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for the raw Android statement type, so
     * the two must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MyRevokedMessage entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(3, identifier);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of this entity's first column in the row; with offset 0 the key
        // is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MyRevokedMessage readEntity(Cursor cursor, int offset) {
        // Builds the object in one step through its all-arguments constructor. With offset 3, the
        // fields come from columns 3, 4 and 5.
        MyRevokedMessage entity = new MyRevokedMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msgId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // identifier
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MyRevokedMessage entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIdentifier(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MyRevokedMessage entity, long rowId) {
        // Stores the row id SQLite assigned back on the entity. For example, an entity inserted
        // with a null _id that received row 7 now returns 7 from get_id.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MyRevokedMessage entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MyRevokedMessage entity) {
        // Unlike getKey, this dereferences entity, so the caller must pass a non-null entity.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
