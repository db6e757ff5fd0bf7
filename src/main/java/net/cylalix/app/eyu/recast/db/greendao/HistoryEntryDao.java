/*
 * Maps HistoryEntry objects to rows of the HISTORY_ENTRY table through the hooks that greenDAO's
 * AbstractDao calls. createTable and dropTable manage the schema. The two bindValues overloads
 * copy an entity's fields into a statement by position, and readKey and the readEntity overloads
 * decode a cursor row back into an entity. The key is the primitive long OTHER_KEY, which
 * updateKeyAfterInsert overwrites with the row id SQLite reports. The ordinals in Properties, the
 * CREATE TABLE column list, the bind indexes and the cursor offsets form one sequence and must
 * stay aligned.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.app.choose.HistoryEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "HISTORY_ENTRY".
*/
public class HistoryEntryDao extends AbstractDao<HistoryEntry, Long> {

    public static final String TABLENAME = "HISTORY_ENTRY";

    /**
     * Properties of entity HistoryEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column; the
         * ordinal is the cursor column relative to offset and one less than the bind index, so
         * OtherKey is read at offset + 0 and bound at 1.
         */
        public final static Property OtherKey = new Property(0, long.class, "otherKey", true, "OTHER_KEY");
        public final static Property HistoryId = new Property(1, String.class, "historyId", false, "HISTORY_ID");
        public final static Property HistoryName = new Property(2, String.class, "historyName", false, "HISTORY_NAME");
    }

    public HistoryEntryDao(DaoConfig config) {
        super(config);
    }
    
    public HistoryEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // OTHER_KEY is INTEGER PRIMARY KEY, so in SQLite it is the table's rowid and an inserted
        // row takes the bound value as its rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_ENTRY\" (" + //
                "\"OTHER_KEY\" INTEGER PRIMARY KEY NOT NULL ," + // 0: otherKey
                "\"HISTORY_ID\" TEXT," + // 1: historyId
                "\"HISTORY_NAME\" TEXT);"); // 2: historyName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryEntry entity) {
        // The statement is reused across entities, so clearing first makes a null historyId or
        // historyName go in as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        // otherKey is a primitive long bound on every call, so whatever it holds, including 0 on a
        // fresh object, becomes the row's key.
        stmt.bindLong(1, entity.getOtherKey());
 
        String historyId = entity.getHistoryId();
        if (historyId != null) {
            stmt.bindString(2, historyId);
        }
 
        String historyName = entity.getHistoryName();
        if (historyName != null) {
            stmt.bindString(3, historyName);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload step for step against Android's SQLiteStatement; both
     * bodies must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryEntry entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getOtherKey());
 
        String historyId = entity.getHistoryId();
        if (historyId != null) {
            stmt.bindString(2, historyId);
        }
 
        String historyName = entity.getHistoryName();
        if (historyName != null) {
            stmt.bindString(3, historyName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check because OTHER_KEY is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public HistoryEntry readEntity(Cursor cursor, int offset) {
        // Builds an empty HistoryEntry and fills it through the three-argument overload, so the
        // column decoding lives in one place.
        HistoryEntry entity = new HistoryEntry();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HistoryEntry entity, int offset) {
        entity.setOtherKey(cursor.getLong(offset + 0));
        // A NULL text column comes back as Java null, matching bindValues leaving null fields
        // unbound.
        entity.setHistoryId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHistoryName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HistoryEntry entity, long rowId) {
        // Writes the SQLite row id into otherKey; because OTHER_KEY is the rowid, the entity and
        // the stored row then agree.
        entity.setOtherKey(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HistoryEntry entity) {
        if(entity != null) {
            return entity.getOtherKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HistoryEntry entity) {
        // Always throws: a primitive long key has no unset state to test, so asking whether a
        // HistoryEntry has a key is not answered.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, declaring that HistoryEntry instances may be changed in place, as
        // updateKeyAfterInsert and the three-argument readEntity do.
        return true;
    }
    
}
