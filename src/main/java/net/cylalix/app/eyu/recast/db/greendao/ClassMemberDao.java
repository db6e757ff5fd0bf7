/*
 * Maps ClassMember objects to and from the SQLite table CLASS_MEMBER, whose ten TEXT columns are
 * keyed by a non-null string column named _id. Property ordinals tie together the CREATE TABLE
 * column order, the bind indexes used for insert and update (ordinal + 1) and the cursor positions
 * used when reading (offset + ordinal). The base class drives the calls: bindValues when writing,
 * and readKey or readEntity when loading. Null fields travel as SQL NULL in both directions.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CLASS_MEMBER".
*/
public class ClassMemberDao extends AbstractDao<ClassMember, String> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "CLASS_MEMBER";

    /**
     * Properties of entity ClassMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Although named _id, this key is a TEXT column, not SQLite's integer row id. Ordinal 0
         * places it at bind index 1 and at cursor position offset + 0.
         */
        public final static Property _id = new Property(0, String.class, "_id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property PersonId = new Property(2, String.class, "personId", false, "PERSON_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property PersonName = new Property(4, String.class, "personName", false, "PERSON_NAME");
        public final static Property UserType = new Property(5, String.class, "userType", false, "USER_TYPE");
        public final static Property PinYin = new Property(6, String.class, "pinYin", false, "PIN_YIN");
        public final static Property Zimu = new Property(7, String.class, "zimu", false, "ZIMU");
        public final static Property Subject = new Property(8, String.class, "subject", false, "SUBJECT");
        public final static Property Type = new Property(9, String.class, "type", false, "TYPE");
    }

    public ClassMemberDao(DaoConfig config) {
        super(config);
    }
    
    public ClassMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is TEXT PRIMARY KEY NOT NULL, so an entity with a null _id cannot be inserted. IF
        // NOT EXISTS is added only when ifNotExists is true.
        db.execSQL("CREATE TABLE " + constraint + "\"CLASS_MEMBER\" (" + //
                "\"_id\" TEXT PRIMARY KEY NOT NULL ," + // 0: _id
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"PERSON_ID\" TEXT," + // 2: personId
                "\"NAME\" TEXT," + // 3: name
                "\"PERSON_NAME\" TEXT," + // 4: personName
                "\"USER_TYPE\" TEXT," + // 5: userType
                "\"PIN_YIN\" TEXT," + // 6: pinYin
                "\"ZIMU\" TEXT," + // 7: zimu
                "\"SUBJECT\" TEXT," + // 8: subject
                "\"TYPE\" TEXT);"); // 9: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLASS_MEMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ClassMember entity) {
        // Clearing first makes every field skipped below NULL instead of leaving the previous
        // entity's value bound on this reused statement.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        if (_id != null) {
            // Index = ordinal + 1, because SQLite parameters count from 1.
            stmt.bindString(1, _id);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(3, personId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String personName = entity.getPersonName();
        if (personName != null) {
            stmt.bindString(5, personName);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(6, userType);
        }
 
        String pinYin = entity.getPinYin();
        if (pinYin != null) {
            stmt.bindString(7, pinYin);
        }
 
        String zimu = entity.getZimu();
        if (zimu != null) {
            stmt.bindString(8, zimu);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(9, subject);
        }
 
        String type = entity.getType();
        if (type != null) {
            // type has ordinal 9 and so fills index 10, the last of the ten placeholders.
            stmt.bindString(10, type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ClassMember entity) {
        // Same mapping as the DatabaseStatement overload, for the platform SQLiteStatement type;
        // the two must stay identical.
        stmt.clearBindings();
 
        String _id = entity.get_id();
        if (_id != null) {
            stmt.bindString(1, _id);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(3, personId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String personName = entity.getPersonName();
        if (personName != null) {
            stmt.bindString(5, personName);
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(6, userType);
        }
 
        String pinYin = entity.getPinYin();
        if (pinYin != null) {
            stmt.bindString(7, pinYin);
        }
 
        String zimu = entity.getZimu();
        if (zimu != null) {
            stmt.bindString(8, zimu);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(9, subject);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(10, type);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read at offset + 0, for example from column 3 when this table's columns begin
        // at position 3 of a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public ClassMember readEntity(Cursor cursor, int offset) {
        // Creates an empty object and lets the setter-based overload fill it, so the
        // column-to-field mapping lives in one place for both readEntity methods.
        ClassMember entity = new ClassMember();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ClassMember entity, int offset) {
        // Every field is assigned, null included, so an object being refreshed keeps no old
        // values.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPersonId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPersonName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPinYin(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setZimu(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSubject(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final String updateKeyAfterInsert(ClassMember entity, long rowId) {
        // Keeps the caller-supplied _id and ignores the SQLite row id, since the key is a text
        // column.
        return entity.get_id();
    }
    
    @Override
    public String getKey(ClassMember entity) {
        // A null entity yields null rather than throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ClassMember entity) {
        // The entity must not be null; returns false only when _id is null.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
