/*
 * Maps ClassInfo objects to and from rows of the SQLite table CLASS_INFO, which has 16 TEXT
 * columns keyed by the non-null CLASS_ID string. Each Property's ordinal fixes its column
 * position. The column order in createTable, the 1-based bind indexes in bindValues (ordinal + 1)
 * and the cursor positions in readEntity (offset + ordinal) must therefore all agree. The greenDAO
 * base class calls bindValues to fill its insert and update statements, and calls readKey and
 * readEntity to turn query rows back into objects. The key comes from the entity's own classId,
 * not from SQLite's row id, and a null field is written as SQL NULL and read back as null.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CLASS_INFO".
*/
public class ClassInfoDao extends AbstractDao<ClassInfo, String> {

    /**
     * Must match the quoted table name written into the CREATE TABLE and DROP TABLE statements
     * below.
     */
    public static final String TABLENAME = "CLASS_INFO";

    /**
     * Properties of entity ClassInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make CLASS_ID the key column: it is bound at index 1
         * and read at cursor position offset + 0. Reordering or inserting a property means
         * changing createTable, both bindValues methods and both readEntity methods together.
         */
        public final static Property ClassId = new Property(0, String.class, "classId", true, "CLASS_ID");
        public final static Property ClassCode = new Property(1, String.class, "classCode", false, "CLASS_CODE");
        public final static Property ClassName = new Property(2, String.class, "className", false, "CLASS_NAME");
        public final static Property HeadTeacherId = new Property(3, String.class, "headTeacherId", false, "HEAD_TEACHER_ID");
        public final static Property HeadTeacherName = new Property(4, String.class, "headTeacherName", false, "HEAD_TEACHER_NAME");
        public final static Property FlagPic = new Property(5, String.class, "flagPic", false, "FLAG_PIC");
        public final static Property OrgaId = new Property(6, String.class, "orgaId", false, "ORGA_ID");
        public final static Property OrgaName = new Property(7, String.class, "orgaName", false, "ORGA_NAME");
        public final static Property GradeClass = new Property(8, String.class, "gradeClass", false, "GRADE_CLASS");
        public final static Property ClassAlias = new Property(9, String.class, "classAlias", false, "CLASS_ALIAS");
        public final static Property Grade = new Property(10, String.class, "grade", false, "GRADE");
        public final static Property StudyPhase = new Property(11, String.class, "studyPhase", false, "STUDY_PHASE");
        public final static Property EduSysType = new Property(12, String.class, "eduSysType", false, "EDU_SYS_TYPE");
        public final static Property OrgaCategory = new Property(13, String.class, "orgaCategory", false, "ORGA_CATEGORY");
        /**
         * FOUND_TIME and GRADUATION_TIME are plain TEXT; no date parsing or formatting happens in
         * this class.
         */
        public final static Property FoundTime = new Property(14, String.class, "foundTime", false, "FOUND_TIME");
        public final static Property GraduationTime = new Property(15, String.class, "graduationTime", false, "GRADUATION_TIME");
    }

    /**
     * Builds the DAO from configuration alone, with no session attached.
     */
    public ClassInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument constructor, but also attaches the session passed in to the base
     * class.
     */
    public ClassInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing; with false it raises an SQL
        // error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CLASS_ID is TEXT PRIMARY KEY NOT NULL, so inserting an entity whose classId is null
        // fails: bindValues leaves index 1 unbound, which SQLite treats as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CLASS_INFO\" (" + //
                "\"CLASS_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: classId
                "\"CLASS_CODE\" TEXT," + // 1: classCode
                "\"CLASS_NAME\" TEXT," + // 2: className
                "\"HEAD_TEACHER_ID\" TEXT," + // 3: headTeacherId
                "\"HEAD_TEACHER_NAME\" TEXT," + // 4: headTeacherName
                "\"FLAG_PIC\" TEXT," + // 5: flagPic
                "\"ORGA_ID\" TEXT," + // 6: orgaId
                "\"ORGA_NAME\" TEXT," + // 7: orgaName
                "\"GRADE_CLASS\" TEXT," + // 8: gradeClass
                "\"CLASS_ALIAS\" TEXT," + // 9: classAlias
                "\"GRADE\" TEXT," + // 10: grade
                "\"STUDY_PHASE\" TEXT," + // 11: studyPhase
                "\"EDU_SYS_TYPE\" TEXT," + // 12: eduSysType
                "\"ORGA_CATEGORY\" TEXT," + // 13: orgaCategory
                "\"FOUND_TIME\" TEXT," + // 14: foundTime
                "\"GRADUATION_TIME\" TEXT);"); // 15: graduationTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error; with true
        // it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLASS_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassInfo entity) {
        // The statement is reused across entities, so clearing first is what turns a skipped null
        // field into NULL. Without it, the previous entity's value would stay bound at that index.
        stmt.clearBindings();
 
        String classId = entity.getClassId();
        if (classId != null) {
            // Bind indexes are 1-based, so ordinal 0 (classId) goes to index 1; for example
            // classId "c1" fills the first placeholder, CLASS_ID.
            stmt.bindString(1, classId);
        }
 
        String classCode = entity.getClassCode();
        if (classCode != null) {
            stmt.bindString(2, classCode);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(3, className);
        }
 
        String headTeacherId = entity.getHeadTeacherId();
        if (headTeacherId != null) {
            stmt.bindString(4, headTeacherId);
        }
 
        String headTeacherName = entity.getHeadTeacherName();
        if (headTeacherName != null) {
            stmt.bindString(5, headTeacherName);
        }
 
        String flagPic = entity.getFlagPic();
        if (flagPic != null) {
            stmt.bindString(6, flagPic);
        }
 
        String orgaId = entity.getOrgaId();
        if (orgaId != null) {
            stmt.bindString(7, orgaId);
        }
 
        String orgaName = entity.getOrgaName();
        if (orgaName != null) {
            stmt.bindString(8, orgaName);
        }
 
        String gradeClass = entity.getGradeClass();
        if (gradeClass != null) {
            stmt.bindString(9, gradeClass);
        }
 
        String classAlias = entity.getClassAlias();
        if (classAlias != null) {
            stmt.bindString(10, classAlias);
        }
 
        String grade = entity.getGrade();
        if (grade != null) {
            stmt.bindString(11, grade);
        }
 
        String studyPhase = entity.getStudyPhase();
        if (studyPhase != null) {
            stmt.bindString(12, studyPhase);
        }
 
        String eduSysType = entity.getEduSysType();
        if (eduSysType != null) {
            stmt.bindString(13, eduSysType);
        }
 
        String orgaCategory = entity.getOrgaCategory();
        if (orgaCategory != null) {
            stmt.bindString(14, orgaCategory);
        }
 
        String foundTime = entity.getFoundTime();
        if (foundTime != null) {
            stmt.bindString(15, foundTime);
        }
 
        String graduationTime = entity.getGraduationTime();
        if (graduationTime != null) {
            // graduationTime has ordinal 15 and is therefore bound at index 16, the last of the 16
            // placeholders.
            stmt.bindString(16, graduationTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassInfo entity) {
        // Same mapping as the DatabaseStatement overload, for the platform SQLiteStatement type;
        // the two must be kept identical or the two statement paths would store different rows.
        stmt.clearBindings();
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(1, classId);
        }
 
        String classCode = entity.getClassCode();
        if (classCode != null) {
            stmt.bindString(2, classCode);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(3, className);
        }
 
        String headTeacherId = entity.getHeadTeacherId();
        if (headTeacherId != null) {
            stmt.bindString(4, headTeacherId);
        }
 
        String headTeacherName = entity.getHeadTeacherName();
        if (headTeacherName != null) {
            stmt.bindString(5, headTeacherName);
        }
 
        String flagPic = entity.getFlagPic();
        if (flagPic != null) {
            stmt.bindString(6, flagPic);
        }
 
        String orgaId = entity.getOrgaId();
        if (orgaId != null) {
            stmt.bindString(7, orgaId);
        }
 
        String orgaName = entity.getOrgaName();
        if (orgaName != null) {
            stmt.bindString(8, orgaName);
        }
 
        String gradeClass = entity.getGradeClass();
        if (gradeClass != null) {
            stmt.bindString(9, gradeClass);
        }
 
        String classAlias = entity.getClassAlias();
        if (classAlias != null) {
            stmt.bindString(10, classAlias);
        }
 
        String grade = entity.getGrade();
        if (grade != null) {
            stmt.bindString(11, grade);
        }
 
        String studyPhase = entity.getStudyPhase();
        if (studyPhase != null) {
            stmt.bindString(12, studyPhase);
        }
 
        String eduSysType = entity.getEduSysType();
        if (eduSysType != null) {
            stmt.bindString(13, eduSysType);
        }
 
        String orgaCategory = entity.getOrgaCategory();
        if (orgaCategory != null) {
            stmt.bindString(14, orgaCategory);
        }
 
        String foundTime = entity.getFoundTime();
        if (foundTime != null) {
            stmt.bindString(15, foundTime);
        }
 
        String graduationTime = entity.getGraduationTime();
        if (graduationTime != null) {
            stmt.bindString(16, graduationTime);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0 because ClassId has ordinal 0. The offset lets the base class
        // read a row where this table's columns do not start at column 0; with offset 5, for
        // example, CLASS_ID is read from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ClassInfo readEntity(Cursor cursor, int offset) {
        // Builds the object through the 16-argument constructor, so the arguments must follow the
        // constructor's parameter order, which here is the same as the property ordinals.
        ClassInfo entity = new ClassInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // classId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // classCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // className
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // headTeacherId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // headTeacherName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // flagPic
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // orgaId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // orgaName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // gradeClass
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // classAlias
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // grade
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // studyPhase
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // eduSysType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // orgaCategory
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // foundTime
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // graduationTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ClassInfo entity, int offset) {
        // Overwrites every field of an existing object from the row, including setting a field to
        // null where the column is NULL, so no stale values survive.
        entity.setClassId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setClassCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClassName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHeadTeacherId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeadTeacherName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFlagPic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrgaId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrgaName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGradeClass(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setClassAlias(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGrade(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStudyPhase(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEduSysType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOrgaCategory(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFoundTime(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setGraduationTime(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ClassInfo entity, long rowId) {
        // The row id SQLite returns is ignored and the existing classId is kept, because the key
        // is the text column rather than the row id.
        return entity.getClassId();
    }
    
    @Override
    public String getKey(ClassInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getClassId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClassInfo entity) {
        // Unlike getKey, this dereferences entity directly, so the entity must be non-null; it
        // returns false when classId is null.
        return entity.getClassId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to the base class that entities of this type are updatable.
        return true;
    }
    
}
