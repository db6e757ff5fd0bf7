/*
 * Maps AddressListBean objects to and from rows of a four-column SQLite table for greenDAO, keyed
 * by a numeric row id. Property ordinals, cursor offsets and statement bind indexes all follow the
 * same column order, with bind indexes one higher: type is ordinal 2, is read at offset + 2 and is
 * bound at index 3. Writing goes through bindValues and reading through readEntity and readKey.
 * After an insert, updateKeyAfterInsert copies the new row id back into the entity.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.AddressListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ADDRESS_LIST_BEAN".
*/
public class AddressListBeanDao extends AbstractDao<AddressListBean, Long> {

    public static final String TABLENAME = "ADDRESS_LIST_BEAN";

    /**
     * Properties of entity AddressListBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property CollectTime = new Property(3, long.class, "collectTime", false, "COLLECT_TIME");
    }

    public AddressListBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AddressListBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's row id, so a row inserted without
        // an _id gets one assigned. type and collectTime are NOT NULL because the entity keeps
        // them as primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"ADDRESS_LIST_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" TEXT," + // 1: id
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"COLLECT_TIME\" INTEGER NOT NULL );"); // 3: collectTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADDRESS_LIST_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AddressListBean entity) {
        // Clearing first matters because the statement is reused: a null _id or id is left unbound
        // and so goes in as NULL rather than as the previous entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        // Primitive fields are always bound, which matches their NOT NULL columns.
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getCollectTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AddressListBean entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getCollectTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AddressListBean readEntity(Cursor cursor, int offset) {
        // Uses the entity's all-fields constructor. A NULL _id or id comes back as null, while
        // type and collectTime are read directly because their columns cannot be NULL.
        AddressListBean entity = new AddressListBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.getInt(offset + 2), // type
            cursor.getLong(offset + 3) // collectTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AddressListBean entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setCollectTime(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AddressListBean entity, long rowId) {
        // Example: an entity is inserted with a null _id and SQLite assigns row id 7. The 7 is
        // stored here, so later updates and deletes by key find that row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AddressListBean entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AddressListBean entity) {
        // Unlike getKey, this dereferences the entity, so a null entity throws
        // NullPointerException.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
