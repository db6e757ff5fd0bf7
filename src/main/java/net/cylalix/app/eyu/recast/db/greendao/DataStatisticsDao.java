/*
 * Maps DataStatistics objects to rows of table t_statistics and back. Properties fixes each
 * field's position and column name. That position is the column's place in the CREATE TABLE
 * statement, its cursor offset in readEntity, and one less than its bind index in bindValues, so
 * these three must change together. The base DAO calls bindValues when writing, readEntity and
 * readKey when loading, and updateKeyAfterInsert to copy the new row id back into the object.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.DataStatistics;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "t_statistics".
*/
public class DataStatisticsDao extends AbstractDao<DataStatistics, Long> {

    public static final String TABLENAME = "t_statistics";

    /**
     * Properties of entity DataStatistics.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key property maps to column _id, and its position 0 means cursor offset 0 and bind
         * index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property PersonId = new Property(2, String.class, "personId", false, "PERSON_ID");
        public final static Property PersonName = new Property(3, String.class, "personName", false, "PERSON_NAME");
        public final static Property LoginPlatformCode = new Property(4, String.class, "loginPlatformCode", false, "LOGIN_PLATFORM_CODE");
        public final static Property PlatformCode = new Property(5, String.class, "platformCode", false, "PLATFORM_CODE");
        public final static Property UserType = new Property(6, String.class, "userType", false, "USER_TYPE");
        /**
         * Declared as primitive long, so its column is NOT NULL and the value is bound on every
         * write without a null check; Type and Count work the same way.
         */
        public final static Property Time = new Property(7, long.class, "time", false, "TIME");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        public final static Property Count = new Property(9, int.class, "count", false, "COUNT");
    }


    public DataStatisticsDao(DaoConfig config) {
        super(config);
    }
    
    public DataStatisticsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Empty when ifNotExists is false, so the plain CREATE TABLE throws if the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so it is SQLite's rowid, and a row inserted
        // with a NULL id gets a value higher than any this table has used.
        db.execSQL("CREATE TABLE " + constraint + "\"t_statistics\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"PERSON_ID\" TEXT," + // 2: personId
                "\"PERSON_NAME\" TEXT," + // 3: personName
                "\"LOGIN_PLATFORM_CODE\" TEXT," + // 4: loginPlatformCode
                "\"PLATFORM_CODE\" TEXT," + // 5: platformCode
                "\"USER_TYPE\" TEXT," + // 6: userType
                "\"TIME\" INTEGER NOT NULL ," + // 7: time
                "\"TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"COUNT\" INTEGER NOT NULL );"); // 9: count
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"t_statistics\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DataStatistics entity) {
        // Fields that are null bind nothing below, so the statement is cleared first. This makes
        // every skipped parameter NULL instead of a value left from an earlier entity bound to the
        // same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which lets AUTOINCREMENT assign the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(3, personId);
        }
 
        String personName = entity.getPersonName();
        if (personName != null) {
            stmt.bindString(4, personName);
        }
 
        String loginPlatformCode = entity.getLoginPlatformCode();
        if (loginPlatformCode != null) {
            stmt.bindString(5, loginPlatformCode);
        }
 
        String platformCode = entity.getPlatformCode();
        if (platformCode != null) {
            stmt.bindString(6, platformCode);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(7, userType);
        }
        // Time, type and count are primitives, so they are always bound. Index 8 is position 7
        // plus one, because bind indexes start at 1.
        stmt.bindLong(8, entity.getTime());
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DataStatistics entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(3, personId);
        }
 
        String personName = entity.getPersonName();
        if (personName != null) {
            stmt.bindString(4, personName);
        }
 
        String loginPlatformCode = entity.getLoginPlatformCode();
        if (loginPlatformCode != null) {
            stmt.bindString(5, loginPlatformCode);
        }
 
        String platformCode = entity.getPlatformCode();
        if (platformCode != null) {
            stmt.bindString(6, platformCode);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(7, userType);
        }
        stmt.bindLong(8, entity.getTime());
        stmt.bindLong(9, entity.getType());
        stmt.bindLong(10, entity.getCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor. It is 0 for a plain query and
        // higher when these columns follow another table's columns in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DataStatistics readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order. With offset 3, for example, time is read from
        // cursor column 10 and count from column 12.
        DataStatistics entity = new DataStatistics(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // personId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // personName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // loginPlatformCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // platformCode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userType
            cursor.getLong(offset + 7), // time
            cursor.getInt(offset + 8), // type
            cursor.getInt(offset + 9) // count
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DataStatistics entity, int offset) {
        // Overwrites every field of an object the caller already holds, reading the same offsets
        // as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPersonId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPersonName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLoginPlatformCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPlatformCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTime(cursor.getLong(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        entity.setCount(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DataStatistics entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the rowid returned by the insert is the key itself,
        // so it is stored in the entity and also returned to the base DAO.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DataStatistics entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DataStatistics entity) {
        // A null id means the entity has no key yet, for example because it was never inserted.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base DAO that entities of this type may be updated in place.
        return true;
    }
    
}
