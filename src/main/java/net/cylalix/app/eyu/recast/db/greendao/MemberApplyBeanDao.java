/*
 * Maps MemberApplyBean objects to rows of MEMBER_APPLY_BEAN for greenDAO's AbstractDao, keyed by
 * the text column ID rather than by a row id. bindValues writes fields by 1-based position, and
 * the readEntity overloads read them back at offset plus ordinal. getKey, hasKey and
 * updateKeyAfterInsert all return or test the entity's own id. The positions in Properties, the
 * CREATE TABLE text, the binds and the cursor reads must stay in the same order.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.MemberApplyBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MEMBER_APPLY_BEAN".
*/
public class MemberApplyBeanDao extends AbstractDao<MemberApplyBean, String> {

    public static final String TABLENAME = "MEMBER_APPLY_BEAN";

    /**
     * Properties of entity MemberApplyBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes the string id this DAO's key; it is bound at
         * index 1 and read at offset + 0.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property ApplyId = new Property(1, String.class, "applyId", false, "APPLY_ID");
        /**
         * eduType is a primitive int, so it is bound on every write and its column is declared NOT
         * NULL.
         */
        public final static Property EduType = new Property(2, int.class, "eduType", false, "EDU_TYPE");
        public final static Property PersonId = new Property(3, String.class, "personId", false, "PERSON_ID");
    }

    public MemberApplyBeanDao(DaoConfig config) {
        super(config);
    }
    
    public MemberApplyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEMBER_APPLY_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"APPLY_ID\" TEXT," + // 1: applyId
                "\"EDU_TYPE\" INTEGER NOT NULL ," + // 2: eduType
                "\"PERSON_ID\" TEXT);"); // 3: personId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMBER_APPLY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MemberApplyBean entity) {
        // Clears earlier bindings of the reused statement so any null string field is written as
        // NULL rather than a previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        // A null id leaves index 1 as NULL, which the NOT NULL constraint on ID rejects when the
        // statement executes.
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String applyId = entity.getApplyId();
        if (applyId != null) {
            stmt.bindString(2, applyId);
        }
        // Bound without a null check because a primitive int always has a value.
        stmt.bindLong(3, entity.getEduType());
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(4, personId);
        }
    }

    /**
     * Same sequence as the overload above, for Android's SQLiteStatement; keep the two bodies
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MemberApplyBean entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String applyId = entity.getApplyId();
        if (applyId != null) {
            stmt.bindString(2, applyId);
        }
        stmt.bindLong(3, entity.getEduType());
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(4, personId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key from the first column, without building an entity; a NULL cell gives
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public MemberApplyBean readEntity(Cursor cursor, int offset) {
        // Passes the four columns to the constructor in ordinal order, which must match its
        // parameter order; EDU_TYPE is read with getInt and no null check, relying on its NOT NULL
        // constraint.
        MemberApplyBean entity = new MemberApplyBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // applyId
            cursor.getInt(offset + 2), // eduType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // personId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MemberApplyBean entity, int offset) {
        // Overwrites an existing instance with the same column-by-column decoding as the
        // constructor path, so a NULL text column resets its field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setApplyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEduType(cursor.getInt(offset + 2));
        entity.setPersonId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(MemberApplyBean entity, long rowId) {
        // rowId is ignored because the key is the text id, so the entity's own id is returned
        // unchanged.
        return entity.getId();
    }
    
    @Override
    public String getKey(MemberApplyBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MemberApplyBean entity) {
        // An entity counts as keyed whenever its id is non-null; a null argument makes this throw
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, declaring that MemberApplyBean instances may be changed in place, as the
        // three-argument readEntity does.
        return true;
    }
    
}
