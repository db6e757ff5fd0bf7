/*
 * Keeps RecentlySearchBean records in the RECENTLY_SEARCH_BEAN table, keyed by a text ID instead
 * of a row id. It stores a required integer TYPE, an optional NAME and a required long TIME.
 * bindValues fills parameters 1 to 4 for writes, and readEntity reads columns offset to offset+3.
 * Because the key is text, inserts never assign a key. The entity must carry its own id before it
 * is saved, and updateKeyAfterInsert simply returns it.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.RecentlySearchBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RECENTLY_SEARCH_BEAN".
*/
public class RecentlySearchBeanDao extends AbstractDao<RecentlySearchBean, String> {

    public static final String TABLENAME = "RECENTLY_SEARCH_BEAN";

    /**
     * Properties of entity RecentlySearchBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The primary key flag at ordinal 0 makes ID the key used by the base class for lookups,
         * updates and deletes. The DAO's key type is String to match.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
    }

    public RecentlySearchBeanDao(DaoConfig config) {
        super(config);
    }
    
    public RecentlySearchBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A TEXT primary key is not a row id alias, so SQLite never fills ID. The NOT NULL
        // constraint makes a missing ID fail the insert.
        db.execSQL("CREATE TABLE " + constraint + "\"RECENTLY_SEARCH_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"NAME\" TEXT," + // 2: name
                "\"TIME\" INTEGER NOT NULL );"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENTLY_SEARCH_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecentlySearchBean entity) {
        // Clearing ensures a null name becomes NULL instead of repeating the name bound for an
        // earlier entity on the same statement.
        stmt.clearBindings();
 
        String id = entity.getId();
        // Skipping a null id leaves parameter 1 NULL. The ID column's NOT NULL constraint then
        // rejects the row.
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // time is a primitive long and is always bound; an unset time is stored as 0.
        stmt.bindLong(4, entity.getTime());
    }

    /**
     * Binds the same four parameters as the DatabaseStatement overload, for the raw Android
     * statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecentlySearchBean entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as text, so with offset 0 readKey returns the ID string from column 0,
        // or null if that cell is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public RecentlySearchBean readEntity(Cursor cursor, int offset) {
        // Fills every field through the constructor. TYPE and TIME are read without isNull checks,
        // because their columns are NOT NULL.
        RecentlySearchBean entity = new RecentlySearchBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getLong(offset + 3) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RecentlySearchBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
     }
    
    /**
     * The row id SQLite reports is ignored here, because the key was already present on the entity
     * before the insert.
     */
    @Override
    protected final String updateKeyAfterInsert(RecentlySearchBean entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(RecentlySearchBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecentlySearchBean entity) {
        // This dereferences entity, so it must be non-null. An entity with a null id cannot be
        // inserted.
        return entity.getId() != null;
    }

    /**
     * Returning true allows the three-argument readEntity to overwrite an existing instance's
     * fields in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
