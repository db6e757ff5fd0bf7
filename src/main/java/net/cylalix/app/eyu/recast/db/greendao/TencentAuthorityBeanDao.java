/*
 * Maps TencentAuthorityBean objects to the TENCENT_AUTHORITY_BEAN table for greenDAO's
 * AbstractDao. The table is keyed by the text column PERSON_ID, which sits fourth in the column
 * order rather than first. Every key-related method therefore reads or returns personId: readKey
 * takes cursor index offset plus 3, and updateKeyAfterInsert ignores the rowid because a text key
 * is never generated. The two numeric columns, EXPIRE_TIME and INIT_TIME, are NOT NULL and map to
 * primitive fields, so they are always bound and read without null checks.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.TencentAuthorityBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TENCENT_AUTHORITY_BEAN".
*/
public class TencentAuthorityBeanDao extends AbstractDao<TencentAuthorityBean, String> {

    public static final String TABLENAME = "TENCENT_AUTHORITY_BEAN";

    /**
     * Properties of entity TencentAuthorityBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 3 is marked as the primary key. Each column's position in the bind and read
         * calls comes from the ordinals, not from the key flag.
         */
        public final static Property Sig = new Property(0, String.class, "sig", false, "SIG");
        public final static Property Identifier = new Property(1, String.class, "identifier", false, "IDENTIFIER");
        public final static Property ExpireTime = new Property(2, int.class, "expireTime", false, "EXPIRE_TIME");
        public final static Property PersonId = new Property(3, String.class, "personId", true, "PERSON_ID");
        public final static Property InitTime = new Property(4, long.class, "initTime", false, "INIT_TIME");
    }

    public TencentAuthorityBeanDao(DaoConfig config) {
        super(config);
    }
    
    public TencentAuthorityBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PERSON_ID is TEXT PRIMARY KEY NOT NULL, so it is not the rowid and each row needs a
        // value supplied by the caller.
        db.execSQL("CREATE TABLE " + constraint + "\"TENCENT_AUTHORITY_BEAN\" (" + //
                "\"SIG\" TEXT," + // 0: sig
                "\"IDENTIFIER\" TEXT," + // 1: identifier
                "\"EXPIRE_TIME\" INTEGER NOT NULL ," + // 2: expireTime
                "\"PERSON_ID\" TEXT PRIMARY KEY NOT NULL ," + // 3: personId
                "\"INIT_TIME\" INTEGER NOT NULL );"); // 4: initTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TENCENT_AUTHORITY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TencentAuthorityBean entity) {
        // Clearing first means a null sig or identifier is stored as NULL rather than the previous
        // entity's value.
        stmt.clearBindings();
 
        String sig = entity.getSig();
        if (sig != null) {
            stmt.bindString(1, sig);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
        // The int expireTime is widened to long for binding and read back with getInt. The stored
        // value comes from an int field, so it fits back into one.
        stmt.bindLong(3, entity.getExpireTime());
 
        String personId = entity.getPersonId();
        if (personId != null) {
            // A null personId leaves parameter 4 NULL, which the NOT NULL key constraint rejects
            // on insert.
            stmt.bindString(4, personId);
        }
        stmt.bindLong(5, entity.getInitTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TencentAuthorityBean entity) {
        // Binds the same indexes as the DatabaseStatement overload, for the platform
        // SQLiteStatement; the two overloads must stay in step.
        stmt.clearBindings();
 
        String sig = entity.getSig();
        if (sig != null) {
            stmt.bindString(1, sig);
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(2, identifier);
        }
        stmt.bindLong(3, entity.getExpireTime());
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(4, personId);
        }
        stmt.bindLong(5, entity.getInitTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the fourth column, so with offset 0 it is read at index 3 and with offset 2
        // at index 5.
        return cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }    

    @Override
    public TencentAuthorityBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches column order. Only the
        // two TEXT fields besides the key, and the key itself, are checked for NULL.
        TencentAuthorityBean entity = new TencentAuthorityBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // sig
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // identifier
            cursor.getInt(offset + 2), // expireTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // personId
            cursor.getLong(offset + 4) // initTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TencentAuthorityBean entity, int offset) {
        // Refills an existing instance with the same column mapping as the constructor-based
        // readEntity.
        entity.setSig(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIdentifier(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExpireTime(cursor.getInt(offset + 2));
        entity.setPersonId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInitTime(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final String updateKeyAfterInsert(TencentAuthorityBean entity, long rowId) {
        // rowId is not used, because the caller-supplied personId is already the key; it is
        // returned unchanged.
        return entity.getPersonId();
    }
    
    @Override
    public String getKey(TencentAuthorityBean entity) {
        if(entity != null) {
            return entity.getPersonId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TencentAuthorityBean entity) {
        // An entity whose personId is null counts as having no key.
        return entity.getPersonId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns a fixed true, so AbstractDao treats these entities as updateable rather than
        // read-only.
        return true;
    }
    
}
