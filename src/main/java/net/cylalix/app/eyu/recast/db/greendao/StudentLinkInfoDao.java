/*
 * Maps StudentLinkInfo objects to the STUDENT_LINK_INFO table for greenDAO's AbstractDao, keyed by
 * the text column _id. AbstractDao drives the generic persistence calls and calls back here for
 * the table-specific steps: creating or dropping the table, binding the entity's seven String
 * fields into a statement, and rebuilding an entity from a cursor row. Because the key is text,
 * SQLite never generates it. Each entity must carry its _id before insert, and that same value is
 * what getKey and readKey hand to AbstractDao for lookups.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "STUDENT_LINK_INFO".
*/
public class StudentLinkInfoDao extends AbstractDao<StudentLinkInfo, String> {

    public static final String TABLENAME = "STUDENT_LINK_INFO";

    /**
     * Properties of entity StudentLinkInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key. All seven properties are Strings, and each ordinal matches
         * the index used in bindValues (ordinal plus one) and in readEntity (offset plus ordinal).
         */
        public final static Property _id = new Property(0, String.class, "_id", true, "_id");
        public final static Property ClassId = new Property(1, String.class, "classId", false, "CLASS_ID");
        public final static Property Personid = new Property(2, String.class, "personid", false, "PERSONID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property UserType = new Property(5, String.class, "userType", false, "USER_TYPE");
        public final static Property Zimu = new Property(6, String.class, "zimu", false, "ZIMU");
    }

    public StudentLinkInfoDao(DaoConfig config) {
        super(config);
    }
    
    public StudentLinkInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is TEXT PRIMARY KEY NOT NULL, so unlike an INTEGER PRIMARY KEY it is not the rowid.
        // The other six columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"STUDENT_LINK_INFO\" (" + //
                "\"_id\" TEXT PRIMARY KEY NOT NULL ," + // 0: _id
                "\"CLASS_ID\" TEXT," + // 1: classId
                "\"PERSONID\" TEXT," + // 2: personid
                "\"USER_ID\" TEXT," + // 3: userId
                "\"NAME\" TEXT," + // 4: name
                "\"USER_TYPE\" TEXT," + // 5: userType
                "\"ZIMU\" TEXT);"); // 6: zimu
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDENT_LINK_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StudentLinkInfo entity) {
        // Clearing first leaves every unbound parameter NULL. Since each field is bound only when
        // it is non-null, a null field is stored as NULL rather than as a value left over from the
        // previous entity.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        // A null _id leaves parameter 1 NULL, which the NOT NULL primary key rejects, so callers
        // must set the id before inserting.
        if (_id != null) {
            stmt.bindString(1, _id);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(2, classId);
        }
 
        String personid = entity.getPersonid();
        if (personid != null) {
            stmt.bindString(3, personid);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(6, userType);
        }
 
        String zimu = entity.getZimu();
        if (zimu != null) {
            stmt.bindString(7, zimu);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StudentLinkInfo entity) {
        // Binds the same indexes as the DatabaseStatement overload, for the platform
        // SQLiteStatement; the two overloads must stay in step.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(2, classId);
        }
 
        String personid = entity.getPersonid();
        if (personid != null) {
            stmt.bindString(3, personid);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(4, userId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(6, userType);
        }
 
        String zimu = entity.getZimu();
        if (zimu != null) {
            stmt.bindString(7, zimu);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column, so with offset 0 it is read at index 0, and a NULL there
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public StudentLinkInfo readEntity(Cursor cursor, int offset) {
        // Creates the instance with the no-argument constructor and fills it through the
        // setter-based readEntity, so both read paths share one column mapping.
        StudentLinkInfo entity = new StudentLinkInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StudentLinkInfo entity, int offset) {
        // Each column is read at offset plus its ordinal. For example, with offset 3 the name
        // comes from index 7. SQL NULL becomes null for every field.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setClassId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPersonid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setZimu(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final String updateKeyAfterInsert(StudentLinkInfo entity, long rowId) {
        // rowId is ignored because a TEXT key is not the rowid. The entity already holds its key,
        // which is returned unchanged.
        return entity.get_id();
    }
    
    @Override
    public String getKey(StudentLinkInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StudentLinkInfo entity) {
        // An entity whose _id is null counts as having no key.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns a fixed true, so AbstractDao treats these entities as updateable rather than
        // read-only.
        return true;
    }
    
}
