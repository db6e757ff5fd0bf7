/*
 * Maps ClassSubject objects to and from the SQLite table CLASS_SUBJECT, which has seven TEXT
 * columns keyed by a non-null string _id. Each property's ordinal gives its column position, its
 * bind index (ordinal + 1) and its cursor position (offset + ordinal), so all four mappings change
 * together. Writes go through bindValues and reads through readKey or readEntity, both called by
 * the greenDAO base class. Missing values are stored and returned as null.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CLASS_SUBJECT".
*/
public class ClassSubjectDao extends AbstractDao<ClassSubject, String> {

    public static final String TABLENAME = "CLASS_SUBJECT";

    /**
     * Properties of entity ClassSubject.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A TEXT key named _id, supplied by the entity rather than generated by SQLite; ordinal 0
         * puts it at bind index 1.
         */
        public final static Property _id = new Property(0, String.class, "_id", true, "_id");
        public final static Property ClassId = new Property(1, String.class, "classId", false, "CLASS_ID");
        public final static Property ClassName = new Property(2, String.class, "className", false, "CLASS_NAME");
        public final static Property PersonId = new Property(3, String.class, "personId", false, "PERSON_ID");
        public final static Property PersonName = new Property(4, String.class, "personName", false, "PERSON_NAME");
        public final static Property SubjectId = new Property(5, String.class, "subjectId", false, "SUBJECT_ID");
        public final static Property SubjectName = new Property(6, String.class, "subjectName", false, "SUBJECT_NAME");
    }

    public ClassSubjectDao(DaoConfig config) {
        super(config);
    }
    
    public ClassSubjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The NOT NULL primary key means an entity with a null _id is rejected on insert. IF NOT
        // EXISTS is used only when ifNotExists is true.
        db.execSQL("CREATE TABLE " + constraint + "\"CLASS_SUBJECT\" (" + //
                "\"_id\" TEXT PRIMARY KEY NOT NULL ," + // 0: _id
                "\"CLASS_ID\" TEXT," + // 1: classId
                "\"CLASS_NAME\" TEXT," + // 2: className
                "\"PERSON_ID\" TEXT," + // 3: personId
                "\"PERSON_NAME\" TEXT," + // 4: personName
                "\"SUBJECT_ID\" TEXT," + // 5: subjectId
                "\"SUBJECT_NAME\" TEXT);"); // 6: subjectName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLASS_SUBJECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassSubject entity) {
        // Clearing first ensures that fields skipped for being null are bound as NULL, not as
        // leftovers from the last entity written with this statement.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(2, classId);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(3, className);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(4, personId);
        }
 
        String personName = entity.getPersonName();
        if (personName != null) {
            stmt.bindString(5, personName);
        }
 
        String subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindString(6, subjectId);
        }
 
        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            // subjectName has ordinal 6 and takes index 7, the final placeholder.
            stmt.bindString(7, subjectName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassSubject entity) {
        // Same mapping as the DatabaseStatement overload, for SQLiteStatement; any change must be
        // made in both.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(2, classId);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(3, className);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(4, personId);
        }
 
        String personName = entity.getPersonName();
        if (personName != null) {
            stmt.bindString(5, personName);
        }
 
        String subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindString(6, subjectId);
        }
 
        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(7, subjectName);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key column is at offset + 0; with offset 0 that is the first column of the row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ClassSubject readEntity(Cursor cursor, int offset) {
        // An empty object is filled by the three-argument overload, so both read paths share one
        // mapping.
        ClassSubject entity = new ClassSubject();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ClassSubject entity, int offset) {
        // Assigns all seven fields, writing null for NULL columns, so a reused object carries
        // nothing over.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setClassId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClassName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPersonId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPersonName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubjectId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSubjectName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ClassSubject entity, long rowId) {
        // Returns the existing _id unchanged; the SQLite row id is not used as the key.
        return entity.get_id();
    }
    
    @Override
    public String getKey(ClassSubject entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClassSubject entity) {
        // A non-null entity is required; the result is false only when _id is null.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
