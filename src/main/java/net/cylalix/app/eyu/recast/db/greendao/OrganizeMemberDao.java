/*
 * Maps OrganizeMember objects to and from the ORGANIZE_MEMBER table through greenDAO's
 * AbstractDao, keyed by the Long held in _id. The ordinals in Properties drive createTable's
 * column order, the one-based indexes in both bindValues overloads and the offsets both readEntity
 * methods add, so all must change together. On insert, a null _id is left unbound so SQLite
 * assigns the row id, and updateKeyAfterInsert copies that id back onto the entity. getKey and
 * hasKey then report it. Every column except _id and CHOOSE is nullable TEXT.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.entity.OrganizeMember;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ORGANIZE_MEMBER".
*/
public class OrganizeMemberDao extends AbstractDao<OrganizeMember, Long> {

    /**
     * createTable and dropTable repeat this name as literals, so a rename must change all three
     * places.
     */
    public static final String TABLENAME = "ORGANIZE_MEMBER";

    /**
     * Properties of entity OrganizeMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key (fourth argument true). Its column keeps the
         * lowercase name _id, unlike the upper-case names of the others.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property ParentId = new Property(1, String.class, "parentId", false, "PARENT_ID");
        public final static Property Personid = new Property(2, String.class, "personid", false, "PERSONID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Usertype = new Property(4, String.class, "usertype", false, "USERTYPE");
        public final static Property SubjectName = new Property(5, String.class, "subjectName", false, "SUBJECT_NAME");
        /**
         * Choose is the only non-string field besides _id, and it is stored as 1 or 0 in an
         * INTEGER NOT NULL column.
         */
        public final static Property Choose = new Property(6, boolean.class, "choose", false, "CHOOSE");
        public final static Property Account = new Property(7, String.class, "account", false, "ACCOUNT");
        public final static Property Zimu = new Property(8, String.class, "zimu", false, "ZIMU");
        public final static Property OrganizeName = new Property(9, String.class, "organizeName", false, "ORGANIZE_NAME");
        public final static Property OrganizeId = new Property(10, String.class, "organizeId", false, "ORGANIZE_ID");
        public final static Property Mobnum = new Property(11, String.class, "mobnum", false, "MOBNUM");
        public final static Property Pinyin = new Property(12, String.class, "pinyin", false, "PINYIN");
    };


    public OrganizeMemberDao(DaoConfig config) {
        super(config);
    }
    
    public OrganizeMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the IF NOT EXISTS clause makes the call do nothing on an existing
        // table. With false, SQLite raises an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite assigns an increasing id when
        // none is given and does not reuse the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"ORGANIZE_MEMBER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"PARENT_ID\" TEXT," + // 1: parentId
                "\"PERSONID\" TEXT," + // 2: personid
                "\"NAME\" TEXT," + // 3: name
                "\"USERTYPE\" TEXT," + // 4: usertype
                "\"SUBJECT_NAME\" TEXT," + // 5: subjectName
                "\"CHOOSE\" INTEGER NOT NULL ," + // 6: choose
                "\"ACCOUNT\" TEXT," + // 7: account
                "\"ZIMU\" TEXT," + // 8: zimu
                "\"ORGANIZE_NAME\" TEXT," + // 9: organizeName
                "\"ORGANIZE_ID\" TEXT," + // 10: organizeId
                "\"MOBNUM\" TEXT," + // 11: mobnum
                "\"PINYIN\" TEXT);"); // 12: pinyin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error instead of succeeding
        // silently.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORGANIZE_MEMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OrganizeMember entity) {
        // Every bind below except CHOOSE is skipped on null. Clearing first stops a reused
        // statement from carrying the previous entity's values into those columns.
        stmt.clearBindings();
 
        // A null _id leaves parameter 1 as NULL, and inserting NULL into the INTEGER PRIMARY KEY
        // column makes SQLite pick the next id. A non-null id is written as given.
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(2, parentId);
        }
 
        String personid = entity.getPersonid();
        if (personid != null) {
            stmt.bindString(3, personid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String usertype = entity.getUsertype();
        if (usertype != null) {
            stmt.bindString(5, usertype);
        }
 
        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(6, subjectName);
        }
        // Stores true as 1L and false as 0L.
        stmt.bindLong(7, entity.getChoose() ? 1L: 0L);
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(8, account);
        }
 
        String zimu = entity.getZimu();
        if (zimu != null) {
            stmt.bindString(9, zimu);
        }
 
        String organizeName = entity.getOrganizeName();
        if (organizeName != null) {
            stmt.bindString(10, organizeName);
        }
 
        String organizeId = entity.getOrganizeId();
        if (organizeId != null) {
            stmt.bindString(11, organizeId);
        }
 
        String mobnum = entity.getMobnum();
        if (mobnum != null) {
            stmt.bindString(12, mobnum);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(13, pinyin);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload on Android's SQLiteStatement. Both must bind the same
     * indexes in the same way.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrganizeMember entity) {
        stmt.clearBindings();
 
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(2, parentId);
        }
 
        String personid = entity.getPersonid();
        if (personid != null) {
            stmt.bindString(3, personid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String usertype = entity.getUsertype();
        if (usertype != null) {
            stmt.bindString(5, usertype);
        }
 
        String subjectName = entity.getSubjectName();
        if (subjectName != null) {
            stmt.bindString(6, subjectName);
        }
        stmt.bindLong(7, entity.getChoose() ? 1L: 0L);
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(8, account);
        }
 
        String zimu = entity.getZimu();
        if (zimu != null) {
            stmt.bindString(9, zimu);
        }
 
        String organizeName = entity.getOrganizeName();
        if (organizeName != null) {
            stmt.bindString(10, organizeName);
        }
 
        String organizeId = entity.getOrganizeId();
        if (organizeId != null) {
            stmt.bindString(11, organizeId);
        }
 
        String mobnum = entity.getMobnum();
        if (mobnum != null) {
            stmt.bindString(12, mobnum);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(13, pinyin);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's span, returning null when that
        // column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OrganizeMember readEntity(Cursor cursor, int offset) {
        // Arguments follow Property order from column offset onward, so the constructor's
        // parameter order must match the ordinals.
        OrganizeMember entity = new OrganizeMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // parentId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // personid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // usertype
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // subjectName
            cursor.getShort(offset + 6) != 0, // choose
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // account
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // zimu
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // organizeName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // organizeId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // mobnum
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // pinyin
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OrganizeMember entity, int offset) {
        // Refreshes an existing OrganizeMember in place, including its _id, using the same
        // conversions as the constructing readEntity.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPersonid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUsertype(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubjectName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChoose(cursor.getShort(offset + 6) != 0);
        entity.setAccount(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setZimu(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOrganizeName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOrganizeId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMobnum(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPinyin(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OrganizeMember entity, long rowId) {
        // Copies the id SQLite assigned onto the entity and returns it as the key. Example:
        // inserting a member whose _id is null, when the last id assigned was 41, sets _id to 42.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OrganizeMember entity) {
        // Returns null for a null entity. Otherwise it returns whatever _id holds, which stays
        // null until an insert or the caller sets it.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OrganizeMember entity) {
        // Unlike getKey, this dereferences entity, so it needs a non-null argument. It is true
        // once _id is set.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true marks OrganizeMember as a writable entity type.
        return true;
    }
    
}
