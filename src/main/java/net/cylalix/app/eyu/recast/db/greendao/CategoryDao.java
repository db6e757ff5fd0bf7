/*
 * Maps Category objects to the CATEGORY table for greenDAO's AbstractDao, keyed by a nullable Long
 * _id that SQLite fills in on insert. The CREATE TABLE columns, the bind indexes in both
 * bindValues overloads and the cursor offsets in readEntity all follow the Properties ordinals. A
 * column that is added or moved must therefore be changed in every one of these places. After an
 * insert, updateKeyAfterInsert stores the new row id in the entity, which getKey and hasKey then
 * report.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.article.moudle.Category;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CATEGORY".
*/
public class CategoryDao extends AbstractDao<Category, Long> {

    public static final String TABLENAME = "CATEGORY";

    /**
     * Properties of entity Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the INTEGER PRIMARY KEY, bound at index 1 and read at offset + 0.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * Type is a primitive int, so TYPE is declared NOT NULL and is bound and read without null
         * checks. Ordinal 3 means bind index 4 and cursor offset + 3.
         */
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Logourl_small = new Property(4, String.class, "logourl_small", false, "LOGOURL_SMALL");
    }

    public CategoryDao(DaoConfig config) {
        super(config);
    }
    
    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The optional IF NOT EXISTS lets this run against a database that may already hold the
        // table without raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" TEXT," + // 1: id
                "\"NAME\" TEXT," + // 2: name
                "\"TYPE\" INTEGER NOT NULL," + // 3: type
                "\"LOGOURL_SMALL\" TEXT);"); // 4: logourl_small
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Category entity) {
        // Clearing makes fields skipped for being null bind as NULL rather than as a value left
        // from an earlier binding.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // An unbound _id stays NULL, so SQLite assigns a new row id on insert.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        stmt.bindLong(4, entity.getType());
 
        String logourl_small = entity.getLogourl_small();
        if (logourl_small != null) {
            stmt.bindString(5, logourl_small);
        }
    }

    /**
     * Uses the same mapping as the DatabaseStatement overload, for Android's SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Category entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        stmt.bindLong(4, entity.getType());
 
        String logourl_small = entity.getLogourl_small();
        if (logourl_small != null) {
            stmt.bindString(5, logourl_small);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // Creates a blank Category and fills it through the three-argument readEntity, so both
        // paths share one column mapping.
        Category entity = new Category();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setLogourl_small(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Category entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity and returns it as the key. For
        // example, an insert that receives row 3 leaves get_id() equal to 3.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Category entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Category entity) {
        // An entity counts as keyed only once _id is set, either by the caller or by
        // updateKeyAfterInsert, and a null entity is not accepted here.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
