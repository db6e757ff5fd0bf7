/*
 * Maps ColumnGoods objects to rows of the COLUMN_GOODS SQLite table for greenDAO's AbstractDao,
 * which drives every method here. createTable and dropTable manage the schema. bindValues copies
 * an entity's eleven fields into a prepared statement for insert or update, and readKey and
 * readEntity copy a cursor row back into an entity. All of them share one column order, the
 * Property ordinals 0 to 10: the property at ordinal n is bound at statement index n+1 and read
 * from cursor column offset+n. The row key is the nullable Long _id, which SQLite fills on insert
 * and updateKeyAfterInsert writes back into the entity.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.tabspec.bean.ColumnGoods;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COLUMN_GOODS".
*/
public class ColumnGoodsDao extends AbstractDao<ColumnGoods, Long> {

    public static final String TABLENAME = "COLUMN_GOODS";

    /**
     * Properties of entity ColumnGoods.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is the only property marked as primary key (the fourth argument is true). It is
         * separate from the String Id property at ordinal 1, which is stored as plain text in the
         * ID column.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property ColumnUrl = new Property(2, String.class, "columnUrl", false, "COLUMN_URL");
        public final static Property PersonId = new Property(3, String.class, "personId", false, "PERSON_ID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Istop = new Property(5, String.class, "istop", false, "ISTOP");
        public final static Property Ofromid = new Property(6, String.class, "ofromid", false, "OFROMID");
        public final static Property Publishdate = new Property(7, String.class, "publishdate", false, "PUBLISHDATE");
        public final static Property Userid = new Property(8, String.class, "userid", false, "USERID");
        public final static Property Username = new Property(9, String.class, "username", false, "USERNAME");
        public final static Property View_count = new Property(10, String.class, "view_count", false, "VIEW_COUNT");
    }

    public ColumnGoodsDao(DaoConfig config) {
        super(config);
    }
    
    public ColumnGoodsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of the rowid. A
        // row inserted with _id left NULL gets the next rowid, for example 8 when the largest
        // existing one is 7. Every other column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"COLUMN_GOODS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"ID\" TEXT," + // 1: id
                "\"COLUMN_URL\" TEXT," + // 2: columnUrl
                "\"PERSON_ID\" TEXT," + // 3: personId
                "\"TITLE\" TEXT," + // 4: title
                "\"ISTOP\" TEXT," + // 5: istop
                "\"OFROMID\" TEXT," + // 6: ofromid
                "\"PUBLISHDATE\" TEXT," + // 7: publishdate
                "\"USERID\" TEXT," + // 8: userid
                "\"USERNAME\" TEXT," + // 9: username
                "\"VIEW_COUNT\" TEXT);"); // 10: view_count
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLUMN_GOODS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ColumnGoods entity) {
        // Statements are reused between entities, and null fields below are skipped rather than
        // bound. Clearing first is what leaves those parameters NULL instead of carrying over the
        // previous entity's values.
        stmt.clearBindings();
 
        // A null _id stays unbound, so the insert lets SQLite choose the rowid. A set _id inserts
        // or targets that exact row.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String columnUrl = entity.getColumnUrl();
        if (columnUrl != null) {
            stmt.bindString(3, columnUrl);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(4, personId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String istop = entity.getIstop();
        if (istop != null) {
            stmt.bindString(6, istop);
        }
 
        String ofromid = entity.getOfromid();
        if (ofromid != null) {
            stmt.bindString(7, ofromid);
        }
 
        String publishdate = entity.getPublishdate();
        if (publishdate != null) {
            stmt.bindString(8, publishdate);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(9, userid);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(10, username);
        }
 
        String view_count = entity.getView_count();
        if (view_count != null) {
            stmt.bindString(11, view_count);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but for a raw Android SQLiteStatement.
     * The two must be changed together, or the two statement paths would write different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ColumnGoods entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String columnUrl = entity.getColumnUrl();
        if (columnUrl != null) {
            stmt.bindString(3, columnUrl);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(4, personId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String istop = entity.getIstop();
        if (istop != null) {
            stmt.bindString(6, istop);
        }
 
        String ofromid = entity.getOfromid();
        if (ofromid != null) {
            stmt.bindString(7, ofromid);
        }
 
        String publishdate = entity.getPublishdate();
        if (publishdate != null) {
            stmt.bindString(8, publishdate);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(9, userid);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(10, username);
        }
 
        String view_count = entity.getView_count();
        if (view_count != null) {
            stmt.bindString(11, view_count);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, which is the first of this entity's columns. offset is
        // nonzero when those columns follow other columns in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ColumnGoods readEntity(Cursor cursor, int offset) {
        // Creates an empty entity with the no-argument constructor and fills it through the
        // setter-based readEntity below, so both read paths read the same columns.
        ColumnGoods entity = new ColumnGoods();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ColumnGoods entity, int offset) {
        // Each column is checked with isNull first so that SQL NULL becomes Java null. Column
        // offset+k feeds the property with ordinal k; for example, with offset 3 the title comes
        // from cursor column 7.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColumnUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPersonId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIstop(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOfromid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPublishdate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUsername(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setView_count(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ColumnGoods entity, long rowId) {
        // Copies the rowid that SQLite assigned during insert into the entity. A ColumnGoods
        // inserted with a null _id therefore carries its new key afterwards, and later updates or
        // deletes can find its row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ColumnGoods entity) {
        // Tolerates null: a null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ColumnGoods entity) {
        // Unlike getKey, this expects a non-null entity. A null _id reports the entity as keyless,
        // which greenDAO's save treats as a row to insert.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh operations for this entity type; refresh
        // refills the entity through the setter-based readEntity.
        return true;
    }
    
}
