/*
 * Maps StudyGroupInfo objects to the STUDY_GROUP_INFO table for greenDAO's AbstractDao, which
 * drives the generic persistence calls and relies on this class for the table-specific steps. The
 * key is a nullable Long in an INTEGER PRIMARY KEY column, so an entity may be inserted without an
 * id. The NULL parameter lets SQLite pick the rowid, and updateKeyAfterInsert then writes that id
 * back into the entity. Ten nullable text columns follow the key. They are bound and read at the
 * same ordinal positions that Properties declares.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.StudyGroupInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "STUDY_GROUP_INFO".
*/
public class StudyGroupInfoDao extends AbstractDao<StudyGroupInfo, Long> {

    public static final String TABLENAME = "STUDY_GROUP_INFO";

    /**
     * Properties of entity StudyGroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is the boxed Long at ordinal 0, which is what lets the id be null before insert.
         * The remaining ten properties are Strings at ordinals 1 to 10.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property CategoryId = new Property(2, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CategoryName = new Property(3, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property GroupId = new Property(4, String.class, "groupId", false, "GROUP_ID");
        public final static Property GroupName = new Property(5, String.class, "groupName", false, "GROUP_NAME");
        public final static Property OrgId = new Property(6, String.class, "orgId", false, "ORG_ID");
        public final static Property GroupType = new Property(7, String.class, "groupType", false, "GROUP_TYPE");
        public final static Property Createtime = new Property(8, String.class, "createtime", false, "CREATETIME");
        public final static Property Updatetime = new Property(9, String.class, "updatetime", false, "UPDATETIME");
        public final static Property UserName = new Property(10, String.class, "userName", false, "USER_NAME");
    }

    public StudyGroupInfoDao(DaoConfig config) {
        super(config);
    }
    
    public StudyGroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY without NOT NULL makes _id the rowid alias. Inserting NULL there
        // makes SQLite assign the next rowid, usually one above the largest existing key; for
        // example, if the highest key is 7, the new row gets 8.
        db.execSQL("CREATE TABLE " + constraint + "\"STUDY_GROUP_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"CATEGORY_ID\" TEXT," + // 2: categoryId
                "\"CATEGORY_NAME\" TEXT," + // 3: categoryName
                "\"GROUP_ID\" TEXT," + // 4: groupId
                "\"GROUP_NAME\" TEXT," + // 5: groupName
                "\"ORG_ID\" TEXT," + // 6: orgId
                "\"GROUP_TYPE\" TEXT," + // 7: groupType
                "\"CREATETIME\" TEXT," + // 8: createtime
                "\"UPDATETIME\" TEXT," + // 9: updatetime
                "\"USER_NAME\" TEXT);"); // 10: userName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a table that is not there does not fail. When the
        // table does exist, its rows are removed along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDY_GROUP_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StudyGroupInfo entity) {
        // Clearing first resets all eleven parameters to NULL. Every field here is bound only when
        // non-null, so a null field is stored as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // When _id is null, parameter 1 stays NULL, which on insert asks SQLite for a new rowid. A
        // non-null id is stored as given, so on a plain insert it must not clash with an existing
        // row.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        // Each String field is bound at its ordinal plus one. For example, categoryId (ordinal 2)
        // goes to parameter 3 and userName (ordinal 10) goes to parameter 11.
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(3, categoryId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(4, categoryName);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(5, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(6, groupName);
        }
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(7, orgId);
        }
 
        String groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindString(8, groupType);
        }
 
        String createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindString(9, createtime);
        }
 
        String updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindString(10, updatetime);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(11, userName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StudyGroupInfo entity) {
        // Binds the same indexes as the DatabaseStatement overload, for the platform
        // SQLiteStatement; the two overloads must stay in step.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(3, categoryId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(4, categoryName);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(5, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(6, groupName);
        }
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(7, orgId);
        }
 
        String groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindString(8, groupType);
        }
 
        String createtime = entity.getCreatetime();
        if (createtime != null) {
            stmt.bindString(9, createtime);
        }
 
        String updatetime = entity.getUpdatetime();
        if (updatetime != null) {
            stmt.bindString(10, updatetime);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(11, userName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checking isNull before getLong keeps SQL NULL distinct from a stored 0, so the returned
        // key is null in that case.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StudyGroupInfo readEntity(Cursor cursor, int offset) {
        // Creates the instance with the no-argument constructor and fills it through the
        // setter-based readEntity, so both read paths share one column mapping.
        StudyGroupInfo entity = new StudyGroupInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StudyGroupInfo entity, int offset) {
        // Each field is read at offset plus its ordinal. For example, with offset 0 groupName
        // comes from index 5 and userName from index 10. Every column goes through isNull, so SQL
        // NULL becomes null.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategoryId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCategoryName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrgId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGroupType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreatetime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUpdatetime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(StudyGroupInfo entity, long rowId) {
        // rowId is the id SQLite assigned, or the given id when one was bound. Storing it makes
        // the entity's key match its row, so later updates and deletes by key reach that row.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(StudyGroupInfo entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StudyGroupInfo entity) {
        // An entity whose _id is still null counts as having no key.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns a fixed true, so AbstractDao treats these entities as updateable rather than
        // read-only.
        return true;
    }
    
}
