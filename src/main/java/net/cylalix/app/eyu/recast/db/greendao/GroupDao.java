/*
 * Maps Group objects to rows of the quoted "GROUP" table in SQLite and back, with greenDAO's
 * AbstractDao calling these methods as its hooks. On write, a bindValues overload copies the
 * entity's twelve fields into statement parameters 1 to 12. On read, readEntity copies cursor
 * columns offset+0 to offset+11 back through the setters. Each column is matched by position only,
 * so four orders must stay identical: the Properties ordinals, the CREATE TABLE column list, the
 * bind indexes and the cursor offsets. The Long key lives in _id, which SQLite fills in when it is
 * left null on insert; updateKeyAfterInsert then copies it back onto the entity.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.db.Group;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GROUP".
*/
public class GroupDao extends AbstractDao<Group, Long> {

    /**
     * GROUP is an SQL keyword, which is why the CREATE and DROP statements below wrap the table
     * name in double quotes.
     */
    public static final String TABLENAME = "GROUP";

    /**
     * Properties of entity Group.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds the ordinal, Java type, field name, primary-key flag and column
         * name; the ordinal is the column's position, so Id at 0 is bound as parameter 1 and read
         * from cursor offset+0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property GroupName = new Property(2, String.class, "groupName", false, "GROUP_NAME");
        public final static Property ClassId = new Property(3, String.class, "classId", false, "CLASS_ID");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Members = new Property(5, String.class, "members", false, "MEMBERS");
        public final static Property Photo = new Property(6, String.class, "photo", false, "PHOTO");
        public final static Property CreaterId = new Property(7, String.class, "createrId", false, "CREATER_ID");
        public final static Property State = new Property(8, String.class, "state", false, "STATE");
        public final static Property Admin = new Property(9, Integer.class, "admin", false, "ADMIN");
        /**
         * IsOpen is a Boolean kept in an INTEGER column as 1 or 0; the conversion happens in
         * bindValues and readEntity.
         */
        public final static Property IsOpen = new Property(10, Boolean.class, "isOpen", false, "IS_OPEN");
        public final static Property Often = new Property(11, Integer.class, "often", false, "OFTEN");
    }

    public GroupDao(DaoConfig config) {
        super(config);
    }
    
    public GroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it does not
        // fail on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which in SQLite makes it an alias of the rowid: an insert
        // that leaves it NULL gets the next free id.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"GROUP_NAME\" TEXT," + // 2: groupName
                "\"CLASS_ID\" TEXT," + // 3: classId
                "\"TYPE\" TEXT," + // 4: type
                "\"MEMBERS\" TEXT," + // 5: members
                "\"PHOTO\" TEXT," + // 6: photo
                "\"CREATER_ID\" TEXT," + // 7: createrId
                "\"STATE\" TEXT," + // 8: state
                "\"ADMIN\" INTEGER," + // 9: admin
                "\"IS_OPEN\" INTEGER," + // 10: isOpen
                "\"OFTEN\" INTEGER);"); // 11: often
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Group entity) {
        // The statement may be reused, so clearing first is what turns every parameter skipped
        // below for a null field into NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so the insert stores NULL in _id; SQLite picks the row id,
            // and updateKeyAfterInsert writes it back.
            stmt.bindLong(1, id);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(4, classId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String members = entity.getMembers();
        if (members != null) {
            stmt.bindString(6, members);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(7, photo);
        }
 
        String createrId = entity.getCreaterId();
        if (createrId != null) {
            stmt.bindString(8, createrId);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(9, state);
        }
 
        Integer admin = entity.getAdmin();
        if (admin != null) {
            stmt.bindLong(10, admin);
        }
 
        Boolean isOpen = entity.getIsOpen();
        if (isOpen != null) {
            // true binds 1 and false binds 0; a null Boolean leaves IS_OPEN NULL.
            stmt.bindLong(11, isOpen ? 1L: 0L);
        }
 
        Integer often = entity.getOften();
        if (often != null) {
            stmt.bindLong(12, often);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for Android's SQLiteStatement; any
     * change to a column or index must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Group entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(3, groupName);
        }
 
        String classId = entity.getClassId();
        if (classId != null) {
            stmt.bindString(4, classId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String members = entity.getMembers();
        if (members != null) {
            stmt.bindString(6, members);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(7, photo);
        }
 
        String createrId = entity.getCreaterId();
        if (createrId != null) {
            stmt.bindString(8, createrId);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(9, state);
        }
 
        Integer admin = entity.getAdmin();
        if (admin != null) {
            stmt.bindLong(10, admin);
        }
 
        Boolean isOpen = entity.getIsOpen();
        if (isOpen != null) {
            stmt.bindLong(11, isOpen ? 1L: 0L);
        }
 
        Integer often = entity.getOften();
        if (often != null) {
            stmt.bindLong(12, often);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset+0, returning null for SQL NULL, so the key is
        // available without building the whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Group readEntity(Cursor cursor, int offset) {
        // Creates an empty Group and fills it through the three-argument readEntity, so the column
        // mapping is kept in one place.
        Group entity = new Group();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Group entity, int offset) {
        // offset is the cursor column where this entity's block starts: with offset 4, id is read
        // from column 4 and often from column 15.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClassId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMembers(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhoto(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreaterId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setState(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAdmin(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        // Any non-zero stored value reads back as true: 1 gives true, 0 gives false and NULL gives
        // null.
        entity.setIsOpen(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setOften(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Group entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it on the entity lets getKey return it,
        // so later updates and deletes of this object target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Group entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Group entity) {
        // Unlike getKey, this dereferences entity, so entity must not be null; a Group whose id is
        // still null, as before its first insert, counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
