/*
 * Maps SchoolInfo objects to rows of the SCHOOL_INFO table for greenDAO's AbstractDao. A property
 * of ordinal n is statement parameter n + 1 in both bindValues overloads and cursor column offset
 * + n in readKey and both readEntity overloads, in the same order createTable declares the
 * columns. All eleven fields are nullable strings, bound only when non-null and read back as null
 * from a NULL column. The key is the caller-supplied orgaid string rather than a generated row id,
 * so it must be set before an insert, and updateKeyAfterInsert leaves it as it was.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.classinfo.bean.SchoolInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SCHOOL_INFO".
*/
public class SchoolInfoDao extends AbstractDao<SchoolInfo, String> {

    /**
     * Must match the quoted table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "SCHOOL_INFO";

    /**
     * Properties of entity SchoolInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Orgaid is ordinal 0 and the primary key. Unlike an INTEGER key it is never generated, so
         * entities with the same orgaid refer to the same row.
         */
        public final static Property Orgaid = new Property(0, String.class, "orgaid", true, "ORGAID");
        /**
         * Ordinals 0 to 10 must follow createTable's column order. For example, Email is ordinal
         * 9, is bound at parameter 10 and is read from offset + 9.
         */
        public final static Property Weburl = new Property(1, String.class, "weburl", false, "WEBURL");
        public final static Property Orgaddr = new Property(2, String.class, "orgaddr", false, "ORGADDR");
        public final static Property Zipcode = new Property(3, String.class, "zipcode", false, "ZIPCODE");
        public final static Property Areacode = new Property(4, String.class, "areacode", false, "AREACODE");
        public final static Property Orgapic = new Property(5, String.class, "orgapic", false, "ORGAPIC");
        public final static Property Createtime = new Property(6, String.class, "createtime", false, "CREATETIME");
        public final static Property Citycode = new Property(7, String.class, "citycode", false, "CITYCODE");
        public final static Property Organame = new Property(8, String.class, "organame", false, "ORGANAME");
        public final static Property Email = new Property(9, String.class, "email", false, "EMAIL");
        public final static Property Provincecode = new Property(10, String.class, "provincecode", false, "PROVINCECODE");
    }

    /**
     * Both constructors only forward to AbstractDao; the second one also passes the DaoSession on.
     */
    public SchoolInfoDao(DaoConfig config) {
        super(config);
    }
    
    public SchoolInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: true gives CREATE TABLE IF NOT EXISTS "SCHOOL_INFO" (...), which does nothing
        // when the table exists; false gives a plain CREATE TABLE.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ORGAID is TEXT PRIMARY KEY NOT NULL. An insert with orgaid null therefore fails the NOT
        // NULL constraint instead of receiving a generated key, and a plain insert of a second row
        // with the same ORGAID is rejected.
        db.execSQL("CREATE TABLE " + constraint + "\"SCHOOL_INFO\" (" + //
                "\"ORGAID\" TEXT PRIMARY KEY NOT NULL ," + // 0: orgaid
                "\"WEBURL\" TEXT," + // 1: weburl
                "\"ORGADDR\" TEXT," + // 2: orgaddr
                "\"ZIPCODE\" TEXT," + // 3: zipcode
                "\"AREACODE\" TEXT," + // 4: areacode
                "\"ORGAPIC\" TEXT," + // 5: orgapic
                "\"CREATETIME\" TEXT," + // 6: createtime
                "\"CITYCODE\" TEXT," + // 7: citycode
                "\"ORGANAME\" TEXT," + // 8: organame
                "\"EMAIL\" TEXT," + // 9: email
                "\"PROVINCECODE\" TEXT);"); // 10: provincecode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error; with false it is.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHOOL_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Clears the bindings, then binds the eleven strings in ordinal order, so null fields are
     * written as NULL. A null orgaid is not checked here and is left to the table's NOT NULL
     * constraint.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SchoolInfo entity) {
        stmt.clearBindings();
 
        String orgaid = entity.getOrgaid();
        if (orgaid != null) {
            stmt.bindString(1, orgaid);
        }
 
        String weburl = entity.getWeburl();
        if (weburl != null) {
            stmt.bindString(2, weburl);
        }
 
        String orgaddr = entity.getOrgaddr();
        if (orgaddr != null) {
            stmt.bindString(3, orgaddr);
        }
 
        String zipcode = entity.getZipcode();
        if (zipcode != null) {
            stmt.bindString(4, zipcode);
        }
 
        String areacode = entity.getAreacode();
        if (areacode != null) {
            stmt.bindString(5, areacode);
        }
 
        String orgapic = entity.getOrgapic();
        if (orgapic != null) {
            stmt.bindString(6, orgapic);
        }
 
        String createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindString(7, createtime);
        }
 
        String citycode = entity.getCitycode();
        if (citycode != null) {
            stmt.bindString(8, citycode);
        }
 
        String organame = entity.getOrganame();
        if (organame != null) {
            stmt.bindString(9, organame);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(10, email);
        }
 
        String provincecode = entity.getProvincecode();
        if (provincecode != null) {
            stmt.bindString(11, provincecode);
        }
    }

    /**
     * Identical mapping for Android's SQLiteStatement; parameter indices must stay in step with
     * the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SchoolInfo entity) {
        stmt.clearBindings();
 
        String orgaid = entity.getOrgaid();
        if (orgaid != null) {
            stmt.bindString(1, orgaid);
        }
 
        String weburl = entity.getWeburl();
        if (weburl != null) {
            stmt.bindString(2, weburl);
        }
 
        String orgaddr = entity.getOrgaddr();
        if (orgaddr != null) {
            stmt.bindString(3, orgaddr);
        }
 
        String zipcode = entity.getZipcode();
        if (zipcode != null) {
            stmt.bindString(4, zipcode);
        }
 
        String areacode = entity.getAreacode();
        if (areacode != null) {
            stmt.bindString(5, areacode);
        }
 
        String orgapic = entity.getOrgapic();
        if (orgapic != null) {
            stmt.bindString(6, orgapic);
        }
 
        String createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindString(7, createtime);
        }
 
        String citycode = entity.getCitycode();
        if (citycode != null) {
            stmt.bindString(8, citycode);
        }
 
        String organame = entity.getOrganame();
        if (organame != null) {
            stmt.bindString(9, organame);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(10, email);
        }
 
        String provincecode = entity.getProvincecode();
        if (provincecode != null) {
            stmt.bindString(11, provincecode);
        }
    }

    /**
     * Returns the ORGAID text from column offset + 0, or null if that column is NULL.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * Arguments go to the constructor in ordinal order, so the SchoolInfo constructor's parameter
     * order must match the Properties ordinals.
     */
    @Override
    public SchoolInfo readEntity(Cursor cursor, int offset) {
        SchoolInfo entity = new SchoolInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // orgaid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // weburl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // orgaddr
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // zipcode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // areacode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // orgapic
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // createtime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // citycode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // organame
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // email
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // provincecode
        );
        return entity;
    }
     
    /**
     * Refreshes an existing instance from the same columns and offsets as the constructor-based
     * overload; the two must stay in step.
     */
    @Override
    public void readEntity(Cursor cursor, SchoolInfo entity, int offset) {
        entity.setOrgaid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setWeburl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrgaddr(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setZipcode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAreacode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrgapic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreatetime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCitycode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOrganame(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEmail(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setProvincecode(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /**
     * The rowId SQLite reports is ignored, because the key is the orgaid string already on the
     * entity. Returning that string keeps the entity's key the same as it was before the insert.
     */
    @Override
    protected final String updateKeyAfterInsert(SchoolInfo entity, long rowId) {
        return entity.getOrgaid();
    }
    
    /**
     * Safe for a null argument, which yields a null key.
     */
    @Override
    public String getKey(SchoolInfo entity) {
        if(entity != null) {
            return entity.getOrgaid();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity. It is true whenever orgaid is set, even if no row with that key has
     * been stored.
     */
    @Override
    public boolean hasKey(SchoolInfo entity) {
        return entity.getOrgaid() != null;
    }

    /**
     * Returning true lets AbstractDao write updates for this entity type, matched on ORGAID.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
