/*
 * Maps department rows, keyed by a text organisation id, to DepartmentBean objects and back.
 * createTable and dropTable manage the four-column table. The bindValues overloads copy an
 * entity's fields into statement parameters, and the readEntity methods rebuild or refill an
 * entity from a cursor row. Every method uses the same positions: property ordinal n is cursor
 * column offset + n and statement parameter n + 1. The key comes from the entity rather than from
 * SQLite, so an insert never changes it.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DEPARTMENT_BEAN".
*/
public class DepartmentBeanDao extends AbstractDao<DepartmentBean, String> {

    /**
     * The SQL below quotes this same name, so a rename has to change both.
     */
    public static final String TABLENAME = "DEPARTMENT_BEAN";

    /**
     * Properties of entity DepartmentBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make org_id the key that readKey, getKey and hasKey
         * work with. The other three properties are plain nullable text.
         */
        public final static Property Org_id = new Property(0, String.class, "org_id", true, "ORG_ID");
        public final static Property Org_name = new Property(1, String.class, "org_name", false, "ORG_NAME");
        public final static Property Org_type = new Property(2, String.class, "org_type", false, "ORG_TYPE");
        public final static Property Parent_id = new Property(3, String.class, "parent_id", false, "PARENT_ID");
    }

    public DepartmentBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DepartmentBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // This is an empty string when ifNotExists is false, so creating a table that already
        // exists then fails instead of being skipped.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ORG_ID is TEXT PRIMARY KEY NOT NULL. An entity whose org_id is null leaves parameter 1
        // unbound, and SQLite rejects the insert through that constraint instead of supplying a
        // key.
        db.execSQL("CREATE TABLE " + constraint + "\"DEPARTMENT_BEAN\" (" + //
                "\"ORG_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: org_id
                "\"ORG_NAME\" TEXT," + // 1: org_name
                "\"ORG_TYPE\" TEXT," + // 2: org_type
                "\"PARENT_ID\" TEXT);"); // 3: parent_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEPARTMENT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DepartmentBean entity) {
        // The statement is reused from one entity to the next. Clearing it first makes a null
        // field bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String org_id = entity.getOrg_id();
        if (org_id != null) {
            // Statement parameters are 1-based, so ordinal 0 (org_id) goes to index 1 and ordinal
            // 3 (parent_id) goes to index 4.
            stmt.bindString(1, org_id);
        }
 
        String org_name = entity.getOrg_name();
        if (org_name != null) {
            stmt.bindString(2, org_name);
        }
 
        String org_type = entity.getOrg_type();
        if (org_type != null) {
            stmt.bindString(3, org_type);
        }
 
        String parent_id = entity.getParent_id();
        if (parent_id != null) {
            stmt.bindString(4, parent_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DepartmentBean entity) {
        // This binds the same values as the DatabaseStatement overload, but on the platform
        // SQLiteStatement. A column change has to be made in both overloads.
        stmt.clearBindings();
 
        String org_id = entity.getOrg_id();
        if (org_id != null) {
            stmt.bindString(1, org_id);
        }
 
        String org_name = entity.getOrg_name();
        if (org_name != null) {
            stmt.bindString(2, org_name);
        }
 
        String org_type = entity.getOrg_type();
        if (org_type != null) {
            stmt.bindString(3, org_type);
        }
 
        String parent_id = entity.getParent_id();
        if (parent_id != null) {
            stmt.bindString(4, parent_id);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Only the key column is read, and it is the first of this entity's columns at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public DepartmentBean readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order. With offset 0, the row ("A1", "Sales",
        // NULL, "A0") yields org_type null, because isNull is checked before getString.
        DepartmentBean entity = new DepartmentBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // org_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // org_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // org_type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // parent_id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DepartmentBean entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the constructor
        // path.
        entity.setOrg_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOrg_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrg_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParent_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(DepartmentBean entity, long rowId) {
        // rowId is ignored because the text key is not a rowid alias. The entity already holds its
        // key, so that key is returned unchanged.
        return entity.getOrg_id();
    }
    
    @Override
    public String getKey(DepartmentBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getOrg_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DepartmentBean entity) {
        return entity.getOrg_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
