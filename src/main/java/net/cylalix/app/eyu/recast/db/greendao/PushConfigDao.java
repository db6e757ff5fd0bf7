/*
 * Stores PushConfig objects in the PUSH_CONFIG table: an integer row key, a required integer TYPE,
 * and optional TAG, APP_NAME and IDENTIFIER text. The flow is the same as the other DAOs:
 * bindValues fills parameters 1 to 5 for inserts and updates, and readEntity reads columns offset
 * to offset+4. After an insert, updateKeyAfterInsert writes the new row id back. Type is a
 * primitive int, so unlike the other fields it is always written and read without a null check.
 * This relies on the NOT NULL constraint in createTable.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.getui.config.PushConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PUSH_CONFIG".
*/
public class PushConfigDao extends AbstractDao<PushConfig, Long> {

    public static final String TABLENAME = "PUSH_CONFIG";

    /**
     * Properties of entity PushConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Declared as primitive int, so the entity can never hold a null type; the column is
         * created NOT NULL to match.
         */
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Tag = new Property(2, String.class, "tag", false, "TAG");
        public final static Property AppName = new Property(3, String.class, "appName", false, "APP_NAME");
        public final static Property Identifier = new Property(4, String.class, "identifier", false, "IDENTIFIER");
    }

    public PushConfigDao(DaoConfig config) {
        super(config);
    }
    
    public PushConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only TYPE carries NOT NULL here; every other non-key column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_CONFIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"TAG\" TEXT," + // 2: tag
                "\"APP_NAME\" TEXT," + // 3: appName
                "\"IDENTIFIER\" TEXT);"); // 4: identifier
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_CONFIG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PushConfig entity) {
        // Without this clear, a null tag, appName or identifier would keep whatever was bound for
        // the previous entity on a reused statement.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Always bound, because an int has no null state. A PushConfig whose type was never set is
        // stored with type 0.
        stmt.bindLong(2, entity.getType());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(3, tag);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(4, appName);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(5, identifier);
        }
    }

    /**
     * Same five parameters in the same order as the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PushConfig entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getType());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(3, tag);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(4, appName);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(5, identifier);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PushConfig readEntity(Cursor cursor, int offset) {
        // Starts from the no-argument constructor and lets the setter-based readEntity fill every
        // field, so the mapping lives in one place.
        PushConfig entity = new PushConfig();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PushConfig entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No isNull check, because TYPE is NOT NULL. A row at offset 2 takes its type from column
        // 3.
        entity.setType(cursor.getInt(offset + 1));
        entity.setTag(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIdentifier(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PushConfig entity, long rowId) {
        // The row id chosen by SQLite becomes the entity's _id, so a following update binds that
        // id as parameter 1.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PushConfig entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PushConfig entity) {
        // The caller must pass a non-null entity. The result depends only on whether _id has been
        // set.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refresh existing PushConfig instances in place
        // through the three-argument readEntity.
        return true;
    }
    
}
