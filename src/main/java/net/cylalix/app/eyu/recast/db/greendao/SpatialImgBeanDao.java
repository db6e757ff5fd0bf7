/*
 * Stores SpatialImgBean objects in the SPATIAL_IMG_BEAN table through greenDAO's AbstractDao,
 * keyed by a primitive long _id that sits at column position 1, after tabId. Binding, readKey and
 * both readEntity forms all follow that layout: tabId at 0, _id at 1, then src, bigSrc and the two
 * int dimensions. Because _id is primitive it is always bound, so an insert writes the bean's own
 * value as the key instead of letting SQLite pick one, and two beans with the same _id conflict as
 * primary keys. updateKeyAfterInsert then copies the resulting row id back into the bean.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialImgBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SPATIAL_IMG_BEAN".
*/
public class SpatialImgBeanDao extends AbstractDao<SpatialImgBean, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SPATIAL_IMG_BEAN";

    /**
     * Properties of entity SpatialImgBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property TabId = new Property(0, String.class, "tabId", false, "TAB_ID");
        /**
         * The primary-key property sits at ordinal 1, so it binds at index 2 and is read from
         * offset + 1, not from the first column.
         */
        public final static Property _id = new Property(1, long.class, "_id", true, "_id");
        public final static Property Src = new Property(2, String.class, "src", false, "SRC");
        public final static Property BigSrc = new Property(3, String.class, "bigSrc", false, "BIG_SRC");
        public final static Property Src_w = new Property(4, int.class, "src_w", false, "SRC_W");
        public final static Property Src_h = new Property(5, int.class, "src_h", false, "SRC_H");
    }

    public SpatialImgBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SpatialImgBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY NOT NULL, so it is SQLite's rowid; the width and height
        // columns are NOT NULL because they hold primitive ints.
        db.execSQL("CREATE TABLE " + constraint + "\"SPATIAL_IMG_BEAN\" (" + //
                "\"TAB_ID\" TEXT," + // 0: tabId
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 1: _id
                "\"SRC\" TEXT," + // 2: src
                "\"BIG_SRC\" TEXT," + // 3: bigSrc
                "\"SRC_W\" INTEGER NOT NULL ," + // 4: src_w
                "\"SRC_H\" INTEGER NOT NULL );"); // 5: src_h
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPATIAL_IMG_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpatialImgBean entity) {
        // Null strings are left unbound, so clearing first is what stores them as NULL instead of
        // a value left over from a previous bean.
        stmt.clearBindings();
 
        String tabId = entity.getTabId();
        if (tabId != null) {
            stmt.bindString(1, tabId);
        }
        // Always bound because the key is a primitive, so the bean's value, not SQLite, decides
        // the row's key.
        stmt.bindLong(2, entity.get_id());
 
        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(3, src);
        }
 
        String bigSrc = entity.getBigSrc();
        if (bigSrc != null) {
            stmt.bindString(4, bigSrc);
        }
        // The int dimensions are widened to long for binding and read back with getInt.
        stmt.bindLong(5, entity.getSrc_w());
        stmt.bindLong(6, entity.getSrc_h());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SpatialImgBean entity) {
        stmt.clearBindings();
 
        String tabId = entity.getTabId();
        if (tabId != null) {
            stmt.bindString(1, tabId);
        }
        stmt.bindLong(2, entity.get_id());
 
        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(3, src);
        }
 
        String bigSrc = entity.getBigSrc();
        if (bigSrc != null) {
            stmt.bindString(4, bigSrc);
        }
        stmt.bindLong(5, entity.getSrc_w());
        stmt.bindLong(6, entity.getSrc_h());
    }

    /**
     * Reads the key from the second column without an isNull check, which relies on the NOT NULL
     * constraint on "_id".
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 1);
    }    

    @Override
    public SpatialImgBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the bean's constructor parameter order, which must match the column
        // ordinals, with _id second.
        SpatialImgBean entity = new SpatialImgBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // tabId
            cursor.getLong(offset + 1), // _id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // src
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bigSrc
            cursor.getInt(offset + 4), // src_w
            cursor.getInt(offset + 5) // src_h
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SpatialImgBean entity, int offset) {
        entity.setTabId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.set_id(cursor.getLong(offset + 1));
        entity.setSrc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBigSrc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSrc_w(cursor.getInt(offset + 4));
        entity.setSrc_h(cursor.getInt(offset + 5));
     }
    
    /**
     * Since "_id" is the rowid, rowId equals the _id that was bound, so this writes the same value
     * back into the bean.
     */
    @Override
    protected final Long updateKeyAfterInsert(SpatialImgBean entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * The primitive _id is boxed, so any non-null bean yields a non-null key.
     */
    @Override
    public Long getKey(SpatialImgBean entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Always throws, so any caller that reaches hasKey for this entity fails with
     * UnsupportedOperationException.
     */
    @Override
    public boolean hasKey(SpatialImgBean entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Tells AbstractDao that values may be written into existing beans, as the setter-based
     * readEntity and updateKeyAfterInsert do.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
