/*
 * Maps User entities to rows of the USER table for greenDAO. The Properties indexes, the column
 * order in createTable, the bind positions in bindValues and the cursor offsets in readEntity must
 * all agree, and each bind position is the Property index plus one. A null id is left unbound on
 * insert, so SQLite assigns the INTEGER PRIMARY KEY, and updateKeyAfterInsert then writes that row
 * id back into the entity. Reading fills a new or existing User through its setters, turning SQL
 * NULL into Java null.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.db.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    /**
     * Table name constant; createTable and dropTable spell the name out in their own SQL, so
     * changing it here alone does not rename the table they create or drop.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as primary key (fourth argument true), and it maps to the "_id"
         * column; the first argument is the offset that readEntity adds to the cursor offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PersonId = new Property(1, String.class, "personId", false, "PERSON_ID");
        public final static Property Account = new Property(2, String.class, "account", false, "ACCOUNT");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Mobnum = new Property(4, String.class, "mobnum", false, "MOBNUM");
        public final static Property UserType = new Property(5, String.class, "userType", false, "USER_TYPE");
        public final static Property GroupId = new Property(6, String.class, "groupId", false, "GROUP_ID");
    }

    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "USER" (...), so
        // running it against an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite treats it as the row id; an insert without a bound
        // id gets a new rowid, which updateKeyAfterInsert copies into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PERSON_ID\" TEXT," + // 1: personId
                "\"ACCOUNT\" TEXT," + // 2: account
                "\"NAME\" TEXT," + // 3: name
                "\"MOBNUM\" TEXT," + // 4: mobnum
                "\"USER_TYPE\" TEXT," + // 5: userType
                "\"GROUP_ID\" TEXT);"); // 6: groupId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS the DROP fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Statements are reused, so bindings are cleared first; a null field below then stays
        // unbound and is written as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above the Property index: id binds at 1, groupId at 7.
            stmt.bindLong(1, id);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(2, personId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String mobnum = entity.getMobnum();
        if (mobnum != null) {
            stmt.bindString(5, mobnum);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(6, userType);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(7, groupId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Same mapping as the DatabaseStatement variant, but for the platform SQLiteStatement;
        // when a column changes, both methods must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(2, personId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String mobnum = entity.getMobnum();
        if (mobnum != null) {
            stmt.bindString(5, mobnum);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(6, userType);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(7, groupId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0, the first column of this entity's block; the offset lets a
        // wider cursor place this entity's columns after other ones.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        // Delegates to the three-argument readEntity, so both read paths share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Each column is checked with isNull before it is read, so a NULL _id becomes a null Long
        // rather than 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPersonId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMobnum(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroupId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // rowId is the id SQLite assigned on insert, which for this table equals _id, so it
        // becomes the entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(User entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // Unlike getKey, this dereferences the entity, so a null entity throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
