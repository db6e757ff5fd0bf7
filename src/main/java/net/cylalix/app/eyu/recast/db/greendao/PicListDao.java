/*
 * Persists PicList objects in the PIC_LIST table, which has an integer row key plus nullable FID
 * and URL text columns. Writes go through bindValues, which fills statement parameters 1 to 3 in
 * column order. Reads go through readEntity, which maps cursor columns offset to offset+2 back
 * onto the object. After an insert, updateKeyAfterInsert copies the database-chosen row id onto
 * the entity, so later updates and deletes can find the row by key.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.tabspec.bean.PicList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PIC_LIST".
*/
public class PicListDao extends AbstractDao<PicList, Long> {

    public static final String TABLENAME = "PIC_LIST";

    /**
     * Properties of entity PicList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Fid = new Property(1, String.class, "fid", false, "FID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
    }

    public PicListDao(DaoConfig config) {
        super(config);
    }
    
    public PicListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite row id, so a row inserted with a NULL _id still
        // gets a unique number.
        db.execSQL("CREATE TABLE " + constraint + "\"PIC_LIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"FID\" TEXT," + // 1: fid
                "\"URL\" TEXT);"); // 2: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PIC_LIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PicList entity) {
        // Bindings are cleared so that a null fid or url ends up NULL instead of carrying over the
        // value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(2, fid);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload parameter for parameter; keep the two identical when
     * columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PicList entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String fid = entity.getFid();
        if (fid != null) {
            stmt.bindString(2, fid);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PicList readEntity(Cursor cursor, int offset) {
        // Creates an empty PicList and fills it through the three-argument readEntity, so both
        // read paths share one column mapping.
        PicList entity = new PicList();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PicList entity, int offset) {
        // Each column is checked with isNull first, because getLong on a NULL cell would return 0
        // rather than null.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PicList entity, long rowId) {
        // rowId comes from the insert. Returning it also makes it the key the base class uses for
        // this entity from then on.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PicList entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PicList entity) {
        // Requires a non-null entity. A null _id means the entity has not been inserted yet, or
        // was built without a key.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
