/*
 * Maps Organize objects to and from the ORGANIZE table through greenDAO's AbstractDao. The
 * ordinals in Properties set the order of the 17 columns. createTable writes the columns in that
 * order, both bindValues overloads bind at ordinal plus one, and both readEntity methods read at
 * offset plus ordinal, so all four must change together. The table has no primary key column, so
 * the key type is Void: readKey, getKey and updateKeyAfterInsert return null, and hasKey returns
 * false. Strings go to nullable TEXT columns, and longs, ints and booleans go to INTEGER NOT NULL
 * columns, with booleans stored as 1 or 0.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.entity.Organize;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ORGANIZE".
*/
public class OrganizeDao extends AbstractDao<Organize, Void> {

    /**
     * createTable and dropTable spell this name out as literals rather than reading this constant,
     * so a rename must change all three places.
     */
    public static final String TABLENAME = "ORGANIZE";

    /**
     * Properties of entity Organize.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the column ordinal, Java type, field name, a primary-key flag and
         * the column name. The ordinal is the offset readEntity adds and one less than the index
         * bindValues uses: OrganizeName is ordinal 2, read at offset + 2 and bound at index 3. No
         * property here is flagged as a key.
         */
        public final static Property OrganizeId = new Property(0, String.class, "organizeId", false, "ORGANIZE_ID");
        public final static Property HistoryId = new Property(1, long.class, "historyId", false, "HISTORY_ID");
        public final static Property OrganizeName = new Property(2, String.class, "organizeName", false, "ORGANIZE_NAME");
        /**
         * Choose and the Is* boolean properties below map to INTEGER columns holding 1 or 0, since
         * the table has no boolean column type.
         */
        public final static Property Choose = new Property(3, boolean.class, "choose", false, "CHOOSE");
        public final static Property OrganizeNumber = new Property(4, String.class, "organizeNumber", false, "ORGANIZE_NUMBER");
        public final static Property OrganChooseNum = new Property(5, int.class, "organChooseNum", false, "ORGAN_CHOOSE_NUM");
        public final static Property UserType = new Property(6, String.class, "userType", false, "USER_TYPE");
        /**
         * IsSelected is an int, unlike the boolean Is* flags, so it is bound and read as a plain
         * number with no 0/1 conversion.
         */
        public final static Property IsSelected = new Property(7, int.class, "isSelected", false, "IS_SELECTED");
        public final static Property ParentId = new Property(8, String.class, "parentId", false, "PARENT_ID");
        public final static Property ParentName = new Property(9, String.class, "parentName", false, "PARENT_NAME");
        public final static Property OrganizeType = new Property(10, int.class, "organizeType", false, "ORGANIZE_TYPE");
        public final static Property IsClass = new Property(11, boolean.class, "isClass", false, "IS_CLASS");
        public final static Property IsGrade = new Property(12, boolean.class, "isGrade", false, "IS_GRADE");
        public final static Property IsTeacherClass = new Property(13, boolean.class, "isTeacherClass", false, "IS_TEACHER_CLASS");
        public final static Property IsPerson = new Property(14, boolean.class, "isPerson", false, "IS_PERSON");
        public final static Property IsLabel = new Property(15, boolean.class, "isLabel", false, "IS_LABEL");
        public final static Property Zimu = new Property(16, String.class, "zimu", false, "ZIMU");
    };


    public OrganizeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the DaoSession to AbstractDao along with the config.
     */
    public OrganizeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "ORGANIZE" (...),
        // so it does nothing on an existing table. With false no clause is added, and SQLite
        // raises an error if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // String fields become nullable TEXT, while long, int and boolean fields become INTEGER
        // NOT NULL because those Java types cannot hold null.
        db.execSQL("CREATE TABLE " + constraint + "\"ORGANIZE\" (" + //
                "\"ORGANIZE_ID\" TEXT," + // 0: organizeId
                "\"HISTORY_ID\" INTEGER NOT NULL ," + // 1: historyId
                "\"ORGANIZE_NAME\" TEXT," + // 2: organizeName
                "\"CHOOSE\" INTEGER NOT NULL ," + // 3: choose
                "\"ORGANIZE_NUMBER\" TEXT," + // 4: organizeNumber
                "\"ORGAN_CHOOSE_NUM\" INTEGER NOT NULL ," + // 5: organChooseNum
                "\"USER_TYPE\" TEXT," + // 6: userType
                "\"IS_SELECTED\" INTEGER NOT NULL ," + // 7: isSelected
                "\"PARENT_ID\" TEXT," + // 8: parentId
                "\"PARENT_NAME\" TEXT," + // 9: parentName
                "\"ORGANIZE_TYPE\" INTEGER NOT NULL ," + // 10: organizeType
                "\"IS_CLASS\" INTEGER NOT NULL ," + // 11: isClass
                "\"IS_GRADE\" INTEGER NOT NULL ," + // 12: isGrade
                "\"IS_TEACHER_CLASS\" INTEGER NOT NULL ," + // 13: isTeacherClass
                "\"IS_PERSON\" INTEGER NOT NULL ," + // 14: isPerson
                "\"IS_LABEL\" INTEGER NOT NULL ," + // 15: isLabel
                "\"ZIMU\" TEXT);"); // 16: zimu
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there succeeds silently; with false
        // SQLite raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORGANIZE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Organize entity) {
        // A prepared statement can be reused for several entities, and the string binds below are
        // skipped for null values. Clearing first means a null field is stored as NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();
 
        String organizeId = entity.getOrganizeId();
        if (organizeId != null) {
            stmt.bindString(1, organizeId);
        }
        // Parameter indexes are one-based, so HISTORY_ID at ordinal 1 is bound at index 2.
        stmt.bindLong(2, entity.getHistoryId());
 
        String organizeName = entity.getOrganizeName();
        if (organizeName != null) {
            stmt.bindString(3, organizeName);
        }
        // true is stored as 1L and false as 0L to fit the INTEGER column.
        stmt.bindLong(4, entity.getChoose() ? 1L: 0L);
 
        String organizeNumber = entity.getOrganizeNumber();
        if (organizeNumber != null) {
            stmt.bindString(5, organizeNumber);
        }
        stmt.bindLong(6, entity.getOrganChooseNum());
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(7, userType);
        }
        stmt.bindLong(8, entity.getIsSelected());
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(9, parentId);
        }
 
        String parentName = entity.getParentName();
        if (parentName != null) {
            stmt.bindString(10, parentName);
        }
        stmt.bindLong(11, entity.getOrganizeType());
        stmt.bindLong(12, entity.getIsClass() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsGrade() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsTeacherClass() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsPerson() ? 1L: 0L);
        stmt.bindLong(16, entity.getIsLabel() ? 1L: 0L);
 
        String zimu = entity.getZimu();
        if (zimu != null) {
            stmt.bindString(17, zimu);
        }
    }

    /**
     * Does the same work as the DatabaseStatement overload, but on Android's SQLiteStatement. Both
     * overloads must keep identical indexes and conversions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Organize entity) {
        stmt.clearBindings();
 
        String organizeId = entity.getOrganizeId();
        if (organizeId != null) {
            stmt.bindString(1, organizeId);
        }
        stmt.bindLong(2, entity.getHistoryId());
 
        String organizeName = entity.getOrganizeName();
        if (organizeName != null) {
            stmt.bindString(3, organizeName);
        }
        stmt.bindLong(4, entity.getChoose() ? 1L: 0L);
 
        String organizeNumber = entity.getOrganizeNumber();
        if (organizeNumber != null) {
            stmt.bindString(5, organizeNumber);
        }
        stmt.bindLong(6, entity.getOrganChooseNum());
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(7, userType);
        }
        stmt.bindLong(8, entity.getIsSelected());
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(9, parentId);
        }
 
        String parentName = entity.getParentName();
        if (parentName != null) {
            stmt.bindString(10, parentName);
        }
        stmt.bindLong(11, entity.getOrganizeType());
        stmt.bindLong(12, entity.getIsClass() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsGrade() ? 1L: 0L);
        stmt.bindLong(14, entity.getIsTeacherClass() ? 1L: 0L);
        stmt.bindLong(15, entity.getIsPerson() ? 1L: 0L);
        stmt.bindLong(16, entity.getIsLabel() ? 1L: 0L);
 
        String zimu = entity.getZimu();
        if (zimu != null) {
            stmt.bindString(17, zimu);
        }
    }

    /**
     * There is no key column, so no key is read from the cursor.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Organize readEntity(Cursor cursor, int offset) {
        // Values go positionally to the Organize constructor in Property order, starting at column
        // offset, so a row may hold other columns before this entity's. Example: with offset 5,
        // CHOOSE is read from column 8, and a stored 1 becomes true because any non-zero short
        // reads as true.
        Organize entity = new Organize( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // organizeId
            cursor.getLong(offset + 1), // historyId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // organizeName
            cursor.getShort(offset + 3) != 0, // choose
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // organizeNumber
            cursor.getInt(offset + 5), // organChooseNum
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userType
            cursor.getInt(offset + 7), // isSelected
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // parentId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // parentName
            cursor.getInt(offset + 10), // organizeType
            cursor.getShort(offset + 11) != 0, // isClass
            cursor.getShort(offset + 12) != 0, // isGrade
            cursor.getShort(offset + 13) != 0, // isTeacherClass
            cursor.getShort(offset + 14) != 0, // isPerson
            cursor.getShort(offset + 15) != 0, // isLabel
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // zimu
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Organize entity, int offset) {
        // Overwrites every field of an existing Organize in place, using the same conversions as
        // the constructing readEntity, so the two must be kept in step.
        entity.setOrganizeId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // Only the nullable TEXT columns go through isNull to yield null. The primitive columns
        // are read directly because they are declared NOT NULL.
        entity.setHistoryId(cursor.getLong(offset + 1));
        entity.setOrganizeName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChoose(cursor.getShort(offset + 3) != 0);
        entity.setOrganizeNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrganChooseNum(cursor.getInt(offset + 5));
        entity.setUserType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsSelected(cursor.getInt(offset + 7));
        entity.setParentId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setParentName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOrganizeType(cursor.getInt(offset + 10));
        entity.setIsClass(cursor.getShort(offset + 11) != 0);
        entity.setIsGrade(cursor.getShort(offset + 12) != 0);
        entity.setIsTeacherClass(cursor.getShort(offset + 13) != 0);
        entity.setIsPerson(cursor.getShort(offset + 14) != 0);
        entity.setIsLabel(cursor.getShort(offset + 15) != 0);
        entity.setZimu(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(Organize entity, long rowId) {
        // Without a key column, the row id SQLite assigns is not written back to the entity.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Organize entity) {
        // Matches the Void key type: no Organize has a key to report.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Organize entity) {
        return false;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true marks Organize as a writable entity type rather than a read-only one.
        return true;
    }
    
}
