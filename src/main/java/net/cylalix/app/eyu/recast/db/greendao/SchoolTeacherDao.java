/*
 * Maps SchoolTeacher objects to rows of the SCHOOL_TEACHER SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long id stored in the "_id" column. createTable and dropTable
 * manage the schema, the two bindValues overloads write an entity's fields into a prepared insert
 * or update statement, and readKey and readEntity read them back from a cursor in the same column
 * order as the Properties ordinals. The role_names list is the only field that is not a plain
 * value: one shared StringConverter turns it into a single TEXT value on write and back into a
 * list on read. After an insert, updateKeyAfterInsert writes the new row id back into the entity.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import net.cylalix.app.eyu.ui.classinfo.bean.SchoolTeacher;
import net.cylalix.app.eyu.recast.db.StringConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SCHOOL_TEACHER".
*/
public class SchoolTeacherDao extends AbstractDao<SchoolTeacher, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SCHOOL_TEACHER";

    /**
     * Properties of entity SchoolTeacher.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column position, which must agree with the
         * column order in createTable, the bind index (ordinal + 1) in bindValues and the cursor
         * offset in readEntity; Id is the only property flagged as primary key, mapped to the
         * "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PersonId = new Property(1, String.class, "personId", false, "PERSON_ID");
        public final static Property Personid = new Property(2, String.class, "personid", false, "PERSONID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property PinYin = new Property(4, String.class, "pinYin", false, "PIN_YIN");
        public final static Property Pinyin = new Property(5, String.class, "pinyin", false, "PINYIN");
        public final static Property Zimu = new Property(6, String.class, "zimu", false, "ZIMU");
        public final static Property Classid = new Property(7, String.class, "classid", false, "CLASSID");
        public final static Property Avatar = new Property(8, String.class, "avatar", false, "AVATAR");
        /**
         * Declared as String.class because the column holds the converted TEXT, while the entity
         * itself holds a List<String>.
         */
        public final static Property Role_names = new Property(9, String.class, "role_names", false, "ROLE_NAMES");
        public final static Property Type = new Property(10, String.class, "type", false, "TYPE");
        public final static Property UserType = new Property(11, String.class, "userType", false, "USER_TYPE");
    }

    /**
     * One converter instance serves both bindValues overloads and readEntity, so the write and
     * read formats of role_names always come from the same object.
     */
    private final StringConverter role_namesConverter = new StringConverter();

    public SchoolTeacherDao(DaoConfig config) {
        super(config);
    }
    
    public SchoolTeacherDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating a table that already exists does nothing instead of
        // making execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY, so it is SQLite's rowid: when it is left unbound on insert
        // SQLite assigns the next rowid, which updateKeyAfterInsert then copies into the entity;
        // all other columns allow NULL because every field is an object type.
        db.execSQL("CREATE TABLE " + constraint + "\"SCHOOL_TEACHER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PERSON_ID\" TEXT," + // 1: personId
                "\"PERSONID\" TEXT," + // 2: personid
                "\"NAME\" TEXT," + // 3: name
                "\"PIN_YIN\" TEXT," + // 4: pinYin
                "\"PINYIN\" TEXT," + // 5: pinyin
                "\"ZIMU\" TEXT," + // 6: zimu
                "\"CLASSID\" TEXT," + // 7: classid
                "\"AVATAR\" TEXT," + // 8: avatar
                "\"ROLE_NAMES\" TEXT," + // 9: role_names
                "\"TYPE\" TEXT," + // 10: type
                "\"USER_TYPE\" TEXT);"); // 11: userType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without the IF EXISTS prefix, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHOOL_TEACHER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SchoolTeacher entity) {
        // Null fields are simply left unbound, so clearing first is what turns them into NULL;
        // without it a reused statement would keep the previous entity's value at that index.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, so ordinal 0 binds at 1; a null id leaves parameter 1 as NULL,
        // which lets SQLite choose the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(2, personId);
        }
 
        String personid = entity.getPersonid();
        if (personid != null) {
            stmt.bindString(3, personid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String pinYin = entity.getPinYin();
        if (pinYin != null) {
            stmt.bindString(5, pinYin);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(6, pinyin);
        }
 
        String zimu = entity.getZimu();
        if (zimu != null) {
            stmt.bindString(7, zimu);
        }
 
        String classid = entity.getClassid();
        if (classid != null) {
            stmt.bindString(8, classid);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(9, avatar);
        }
 
        // The converter is only called for a non-null list; a null list is stored as NULL, not as
        // a converted empty value.
        List<String> role_names = entity.getRole_names();
        if (role_names != null) {
            stmt.bindString(10, role_namesConverter.convertToDatabaseValue(role_names));
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(11, type);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(12, userType);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, applied to the plain Android
     * SQLiteStatement; a column change has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SchoolTeacher entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(2, personId);
        }
 
        String personid = entity.getPersonid();
        if (personid != null) {
            stmt.bindString(3, personid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String pinYin = entity.getPinYin();
        if (pinYin != null) {
            stmt.bindString(5, pinYin);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(6, pinyin);
        }
 
        String zimu = entity.getZimu();
        if (zimu != null) {
            stmt.bindString(7, zimu);
        }
 
        String classid = entity.getClassid();
        if (classid != null) {
            stmt.bindString(8, classid);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(9, avatar);
        }
 
        List<String> role_names = entity.getRole_names();
        if (role_names != null) {
            stmt.bindString(10, role_namesConverter.convertToDatabaseValue(role_names));
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(11, type);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(12, userType);
        }
    }

    /**
     * The key is the first column of this entity; isNull is checked first so a NULL id reads as
     * null rather than as whatever getLong returns for it.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Creates an empty entity and delegates to the three-argument readEntity, so the
     * column-to-field mapping is written once.
     */
    @Override
    public SchoolTeacher readEntity(Cursor cursor, int offset) {
        SchoolTeacher entity = new SchoolTeacher();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /**
     * offset is the cursor index of this entity's first column, nonzero when other columns come
     * before it; with offset 3, for example, name is read from column 6 and userType from column
     * 14.
     */
    @Override
    public void readEntity(Cursor cursor, SchoolTeacher entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPersonId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPersonid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPinYin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPinyin(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setZimu(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setClassid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAvatar(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // A NULL column gives a null list; the converter only ever receives a non-null string.
        entity.setRole_names(cursor.isNull(offset + 9) ? null : role_namesConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /**
     * Because "_id" is INTEGER PRIMARY KEY, the rowId returned by the insert is the key itself,
     * and storing it lets the same entity be updated or deleted by key afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(SchoolTeacher entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity gives a null key instead of an exception.
     */
    @Override
    public Long getKey(SchoolTeacher entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey this dereferences entity, so the argument must not be null.
     */
    @Override
    public boolean hasKey(SchoolTeacher entity) {
        return entity.getId() != null;
    }

    /**
     * Tells AbstractDao that values may be written into existing instances of this entity, as
     * readEntity(cursor, entity, offset) and updateKeyAfterInsert do.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
