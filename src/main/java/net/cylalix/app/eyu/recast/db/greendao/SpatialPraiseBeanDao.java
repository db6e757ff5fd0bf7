/*
 * Maps SpatialPraiseBean objects to the SPATIAL_PRAISE_BEAN SQLite table for greenDAO's
 * AbstractDao. AbstractDao runs the generic insert, query, update and delete work and calls back
 * into this class for the table-specific steps. createTable and dropTable manage the schema. The
 * two bindValues overloads write an entity's fields into a prepared statement by parameter
 * position, and readKey and readEntity rebuild values from cursor columns at matching positions.
 * The column order in Properties, in the CREATE TABLE text, in the bind indexes and in the cursor
 * offsets must stay identical, because every step addresses columns by number, not by name.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialPraiseBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SPATIAL_PRAISE_BEAN".
*/
public class SpatialPraiseBeanDao extends AbstractDao<SpatialPraiseBean, Long> {

    public static final String TABLENAME = "SPATIAL_PRAISE_BEAN";

    /**
     * Properties of entity SpatialPraiseBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 fix each column's position: bind indexes are the ordinal plus one, and
         * cursor reads use offset plus ordinal. Reordering these entries without changing the
         * other methods would mix up fields.
         */
        public final static Property TabId = new Property(0, String.class, "tabId", false, "TAB_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property _id = new Property(2, long.class, "_id", true, "_id");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property PubDate = new Property(4, long.class, "pubDate", false, "PUB_DATE");
    }

    public SpatialPraiseBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SpatialPraiseBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY, so in SQLite it is the table's rowid. PUB_DATE is NOT
        // NULL, matching the primitive long it is read into.
        db.execSQL("CREATE TABLE " + constraint + "\"SPATIAL_PRAISE_BEAN\" (" + //
                "\"TAB_ID\" TEXT," + // 0: tabId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 2: _id
                "\"USER_NAME\" TEXT," + // 3: userName
                "\"PUB_DATE\" INTEGER NOT NULL );"); // 4: pubDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPATIAL_PRAISE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpatialPraiseBean entity) {
        // Statements are reused across entities. Clearing first resets every parameter to NULL, so
        // a null String field leaves NULL in its column rather than the previous entity's value.
        stmt.clearBindings();
 
        String tabId = entity.getTabId();
        if (tabId != null) {
            stmt.bindString(1, tabId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // The primitive _id is always bound, so an insert stores the entity's own value as the
        // rowid. If it is 0 the row gets key 0, because SQLite only picks a new rowid when the
        // parameter is NULL.
        stmt.bindLong(3, entity.get_id());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
        stmt.bindLong(5, entity.getPubDate());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SpatialPraiseBean entity) {
        // Binds the same indexes as the DatabaseStatement overload, for the platform
        // SQLiteStatement; both overloads must stay in step.
        stmt.clearBindings();
 
        String tabId = entity.getTabId();
        if (tabId != null) {
            stmt.bindString(1, tabId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.get_id());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
        stmt.bindLong(5, entity.getPubDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the third column. With offset 0 it is read from index 2; with offset 4 (four
        // columns of another table before it) it is read from index 6. No null check is needed
        // because the column is NOT NULL.
        return cursor.getLong(offset + 2);
    }    

    @Override
    public SpatialPraiseBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the SpatialPraiseBean constructor's parameter order, which here equals
        // column order. Nullable TEXT columns turn SQL NULL into null, while the two INTEGER
        // columns are read directly.
        SpatialPraiseBean entity = new SpatialPraiseBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // tabId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // _id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userName
            cursor.getLong(offset + 4) // pubDate
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SpatialPraiseBean entity, int offset) {
        // Refills an existing instance in place, field by field, using the same column mapping as
        // the constructor-based readEntity.
        entity.setTabId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.set_id(cursor.getLong(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPubDate(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SpatialPraiseBean entity, long rowId) {
        // rowId is the value SQLite stored for the INTEGER PRIMARY KEY. Copying it back keeps the
        // entity's key equal to its row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SpatialPraiseBean entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SpatialPraiseBean entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns a fixed true, so AbstractDao treats these entities as updateable rather than
        // read-only.
        return true;
    }
    
}
