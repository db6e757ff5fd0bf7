package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MESSAGE_DISTURB".
*/
public class MessageDisturbDao extends AbstractDao<MessageDisturb, Long> {

    public static final String TABLENAME = "MESSAGE_DISTURB";

    /**
     * Properties of entity MessageDisturb.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property CreateTime = new Property(3, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Disturb = new Property(4, boolean.class, "disturb", false, "DISTURB");
        public final static Property OperateType = new Property(5, int.class, "operateType", false, "OPERATE_TYPE");
    }

    public MessageDisturbDao(DaoConfig config) {
        super(config);
    }
    
    public MessageDisturbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_DISTURB\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"IDENTIFIER\" TEXT," + // 1: identifier
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 3: createTime
                "\"DISTURB\" INTEGER NOT NULL ," + // 4: disturb
                "\"OPERATE_TYPE\" INTEGER NOT NULL );"); // 5: operateType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_DISTURB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageDisturb entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getCreateTime());
        stmt.bindLong(5, entity.getDisturb() ? 1L: 0L);
        stmt.bindLong(6, entity.getOperateType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageDisturb entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getCreateTime());
        stmt.bindLong(5, entity.getDisturb() ? 1L: 0L);
        stmt.bindLong(6, entity.getOperateType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MessageDisturb readEntity(Cursor cursor, int offset) {
        MessageDisturb entity = new MessageDisturb( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.getInt(offset + 2), // type
            cursor.getLong(offset + 3), // createTime
            cursor.getShort(offset + 4) != 0, // disturb
            cursor.getInt(offset + 5) // operateType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MessageDisturb entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setCreateTime(cursor.getLong(offset + 3));
        entity.setDisturb(cursor.getShort(offset + 4) != 0);
        entity.setOperateType(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MessageDisturb entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MessageDisturb entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageDisturb entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
