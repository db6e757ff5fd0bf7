/*
 * Maps Banner objects to rows of the BANNER table for greenDAO's AbstractDao, keyed by a nullable
 * Long row id. The ordinal of each Property is also its bind index minus one and its cursor
 * offset, so createTable, bindValues and readEntity must keep the same column order. On insert,
 * bindValues fills a statement from the entity and leaves a null _id unbound so SQLite assigns a
 * row id. updateKeyAfterInsert then writes that row id back into the entity. Reads go through
 * readKey and readEntity, starting at a cursor offset the caller gives.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.tabspec.bean.Banner;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "BANNER".
*/
public class BannerDao extends AbstractDao<Banner, Long> {

    public static final String TABLENAME = "BANNER";

    /**
     * Properties of entity Banner.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column: bindValues binds it at index 1, and readKey and
         * readEntity read it at offset + 0.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Imgurl = new Property(3, String.class, "imgurl", false, "IMGURL");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        /**
         * Sort is a primitive int, so its column is declared NOT NULL and is always bound and read
         * without a null check. Ordinal 5 maps to bind index 6 and cursor offset + 5.
         */
        public final static Property Sort = new Property(5, int.class, "sort", false, "SORT");
        public final static Property Flag = new Property(6, String.class, "flag", false, "FLAG");
    }

    public BannerDao(DaoConfig config) {
        super(config);
    }
    
    public BannerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "BANNER", so running it
        // where the table already exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BANNER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" TEXT," + // 1: id
                "\"TITLE\" TEXT," + // 2: title
                "\"IMGURL\" TEXT," + // 3: imgurl
                "\"URL\" TEXT," + // 4: url
                "\"SORT\" INTEGER NOT NULL ," + // 5: sort
                "\"FLAG\" TEXT);"); // 6: flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BANNER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Banner entity) {
        // Clearing first makes any field skipped below for being null bind as NULL, rather than
        // keeping a value bound earlier on this statement.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null _id is left unbound, so the INTEGER PRIMARY KEY column receives NULL and SQLite
        // picks a new row id on insert.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String imgurl = entity.getImgurl();
        if (imgurl != null) {
            stmt.bindString(4, imgurl);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
        stmt.bindLong(6, entity.getSort());
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(7, flag);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but on Android's SQLiteStatement, so
     * the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Banner entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String imgurl = entity.getImgurl();
        if (imgurl != null) {
            stmt.bindString(4, imgurl);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
        stmt.bindLong(6, entity.getSort());
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(7, flag);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Banner readEntity(Cursor cursor, int offset) {
        // Builds an empty Banner with its no-argument constructor and fills it through the
        // three-argument readEntity, so both paths share one column mapping.
        Banner entity = new Banner();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Banner entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImgurl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // There is no isNull check because the SORT column is declared NOT NULL.
        entity.setSort(cursor.getInt(offset + 5));
        entity.setFlag(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Banner entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it as the key. For
        // example, a Banner inserted with a null _id that receives row 7 ends with get_id() equal
        // to 7.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Banner entity) {
        // Returns null for a null entity, whereas hasKey below dereferences its argument and so
        // expects a non-null entity.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Banner entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
