/*
 * Maps ColumnData objects to and from the SQLite table COLUMN_DATA. Unlike the text-keyed tables,
 * its key is a nullable Long backed by an INTEGER PRIMARY KEY column named _id, so SQLite assigns
 * it when it is left null and updateKeyAfterInsert copies the new row id back into the entity. Two
 * int fields and one boolean are always written. The boolean is stored as 1 or 0 and read back as
 * nonzero or zero. Property ordinals fix the column order, the bind indexes (ordinal + 1) and the
 * cursor positions (offset + ordinal).
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.tabspec.bean.ColumnData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COLUMN_DATA".
*/
public class ColumnDataDao extends AbstractDao<ColumnData, Long> {

    public static final String TABLENAME = "COLUMN_DATA";

    /**
     * Properties of entity ColumnData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Long id maps to column _id. A null id lets SQLite pick the row id on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Categoryname = new Property(2, String.class, "categoryname", false, "CATEGORYNAME");
        public final static Property Fixed = new Property(3, int.class, "fixed", false, "FIXED");
        public final static Property ChannelType = new Property(4, int.class, "channelType", false, "CHANNEL_TYPE");
        public final static Property ChannelFrom = new Property(5, boolean.class, "channelFrom", false, "CHANNEL_FROM");
    }

    public ColumnDataDao(DaoConfig config) {
        super(config);
    }
    
    public ColumnDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY without NOT NULL makes _id the row id column, so an insert with NULL
        // there receives the next row id. FIXED, CHANNEL_TYPE and CHANNEL_FROM are NOT NULL and
        // are always bound below.
        db.execSQL("CREATE TABLE " + constraint + "\"COLUMN_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"CATEGORYNAME\" TEXT," + // 2: categoryname
                "\"FIXED\" INTEGER NOT NULL ," + // 3: fixed
                "\"CHANNEL_TYPE\" INTEGER NOT NULL ," + // 4: channelType
                "\"CHANNEL_FROM\" INTEGER NOT NULL );"); // 5: channelFrom
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLUMN_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ColumnData entity) {
        // Clearing first leaves id, userId or categoryname as NULL when they are null, instead of
        // keeping the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String categoryname = entity.getCategoryname();
        if (categoryname != null) {
            stmt.bindString(3, categoryname);
        }
        // fixed and channelType are primitives, so they are always bound and satisfy the NOT NULL
        // columns.
        stmt.bindLong(4, entity.getFixed());
        stmt.bindLong(5, entity.getChannelType());
        // The boolean is stored as 1L for true and 0L for false.
        stmt.bindLong(6, entity.getChannelFrom() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ColumnData entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String categoryname = entity.getCategoryname();
        if (categoryname != null) {
            stmt.bindString(3, categoryname);
        }
        stmt.bindLong(4, entity.getFixed());
        stmt.bindLong(5, entity.getChannelType());
        stmt.bindLong(6, entity.getChannelFrom() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id, otherwise the long at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ColumnData readEntity(Cursor cursor, int offset) {
        ColumnData entity = new ColumnData();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ColumnData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategoryname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFixed(cursor.getInt(offset + 3));
        entity.setChannelType(cursor.getInt(offset + 4));
        // Any nonzero stored value reads back as true; for example 1 gives true and 0 gives false.
        entity.setChannelFrom(cursor.getShort(offset + 5) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ColumnData entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity; for example, inserting with id
        // null and getting row id 7 leaves the entity's id at 7 and returns 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ColumnData entity) {
        if(entity != null) {
            // A null entity yields null. A non-null entity yields its id, which stays null until
            // it is inserted.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ColumnData entity) {
        // The entity must be non-null; returns false while id is null, as it is before an
        // auto-assigned insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
