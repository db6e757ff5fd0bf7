/*
 * Maps GroupInfo objects, whose eighteen fields are all strings, to rows of the GROUP_INFO table
 * and back, with greenDAO's AbstractDao calling these hooks. The key is the groupId string in
 * GROUP_ID, so the caller must set it before inserting: SQLite does not fill in a text key, and
 * updateKeyAfterInsert only hands back the groupId already there. Writing goes through a
 * bindValues overload that fills parameters 1 to 18 in Properties order. Reading goes through
 * readKey or one of the two readEntity methods, which take columns offset+0 to offset+17. Those
 * positions, the CREATE TABLE column order and the GroupInfo constructor's argument order must all
 * agree.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GROUP_INFO".
*/
public class GroupInfoDao extends AbstractDao<GroupInfo, String> {

    public static final String TABLENAME = "GROUP_INFO";

    /**
     * Properties of entity GroupInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * GroupId is the only Property with the primary-key flag set, and its ordinal 0 puts it
         * first in every bind and cursor read.
         */
        public final static Property GroupId = new Property(0, String.class, "groupId", true, "GROUP_ID");
        public final static Property ApplyLimit = new Property(1, String.class, "applyLimit", false, "APPLY_LIMIT");
        /**
         * Count, CreateTime, LastUpdateTime and the rest are String-typed, so their text is stored
         * and read back unchanged; nothing here parses numbers or dates.
         */
        public final static Property Count = new Property(2, String.class, "count", false, "COUNT");
        public final static Property CreatePersonId = new Property(3, String.class, "createPersonId", false, "CREATE_PERSON_ID");
        public final static Property CreatePersonName = new Property(4, String.class, "createPersonName", false, "CREATE_PERSON_NAME");
        public final static Property CreateTime = new Property(5, String.class, "createTime", false, "CREATE_TIME");
        public final static Property GroupCreateType = new Property(6, String.class, "groupCreateType", false, "GROUP_CREATE_TYPE");
        public final static Property GroupIconLarge = new Property(7, String.class, "groupIconLarge", false, "GROUP_ICON_LARGE");
        public final static Property GroupIconMiddle = new Property(8, String.class, "groupIconMiddle", false, "GROUP_ICON_MIDDLE");
        public final static Property GroupIconSmall = new Property(9, String.class, "groupIconSmall", false, "GROUP_ICON_SMALL");
        public final static Property GroupMasterId = new Property(10, String.class, "groupMasterId", false, "GROUP_MASTER_ID");
        public final static Property GroupMasterName = new Property(11, String.class, "groupMasterName", false, "GROUP_MASTER_NAME");
        public final static Property GroupName = new Property(12, String.class, "groupName", false, "GROUP_NAME");
        public final static Property GroupNumber = new Property(13, String.class, "groupNumber", false, "GROUP_NUMBER");
        public final static Property GroupType = new Property(14, String.class, "groupType", false, "GROUP_TYPE");
        /**
         * IsVisible is a String, so it is stored as TEXT and no 1/0 conversion of the kind
         * GroupDao does for IsOpen happens here.
         */
        public final static Property IsVisible = new Property(15, String.class, "isVisible", false, "IS_VISIBLE");
        public final static Property LastUpdateTime = new Property(16, String.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property State = new Property(17, String.class, "state", false, "STATE");
    }

    public GroupInfoDao(DaoConfig config) {
        super(config);
    }
    
    public GroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so the call does not fail when GROUP_INFO is
        // already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GROUP_ID is TEXT PRIMARY KEY NOT NULL: SQLite rejects a row whose groupId is null, and
        // it rejects a second row with a groupId already stored.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_INFO\" (" + //
                "\"GROUP_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: groupId
                "\"APPLY_LIMIT\" TEXT," + // 1: applyLimit
                "\"COUNT\" TEXT," + // 2: count
                "\"CREATE_PERSON_ID\" TEXT," + // 3: createPersonId
                "\"CREATE_PERSON_NAME\" TEXT," + // 4: createPersonName
                "\"CREATE_TIME\" TEXT," + // 5: createTime
                "\"GROUP_CREATE_TYPE\" TEXT," + // 6: groupCreateType
                "\"GROUP_ICON_LARGE\" TEXT," + // 7: groupIconLarge
                "\"GROUP_ICON_MIDDLE\" TEXT," + // 8: groupIconMiddle
                "\"GROUP_ICON_SMALL\" TEXT," + // 9: groupIconSmall
                "\"GROUP_MASTER_ID\" TEXT," + // 10: groupMasterId
                "\"GROUP_MASTER_NAME\" TEXT," + // 11: groupMasterName
                "\"GROUP_NAME\" TEXT," + // 12: groupName
                "\"GROUP_NUMBER\" TEXT," + // 13: groupNumber
                "\"GROUP_TYPE\" TEXT," + // 14: groupType
                "\"IS_VISIBLE\" TEXT," + // 15: isVisible
                "\"LAST_UPDATE_TIME\" TEXT," + // 16: lastUpdateTime
                "\"STATE\" TEXT);"); // 17: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupInfo entity) {
        // Clearing resets every parameter to NULL, so a field skipped below because it is null is
        // written as NULL, not as a value left from an earlier entity on the same statement.
        stmt.clearBindings();
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            // Parameter 1 is the key; if groupId is null it stays NULL, and the NOT NULL
            // constraint on GROUP_ID rejects the insert.
            stmt.bindString(1, groupId);
        }
 
        String applyLimit = entity.getApplyLimit();
        if (applyLimit != null) {
            stmt.bindString(2, applyLimit);
        }
 
        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(3, count);
        }
 
        String createPersonId = entity.getCreatePersonId();
        if (createPersonId != null) {
            stmt.bindString(4, createPersonId);
        }
 
        String createPersonName = entity.getCreatePersonName();
        if (createPersonName != null) {
            stmt.bindString(5, createPersonName);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }
 
        String groupCreateType = entity.getGroupCreateType();
        if (groupCreateType != null) {
            stmt.bindString(7, groupCreateType);
        }
 
        String groupIconLarge = entity.getGroupIconLarge();
        if (groupIconLarge != null) {
            stmt.bindString(8, groupIconLarge);
        }
 
        String groupIconMiddle = entity.getGroupIconMiddle();
        if (groupIconMiddle != null) {
            stmt.bindString(9, groupIconMiddle);
        }
 
        String groupIconSmall = entity.getGroupIconSmall();
        if (groupIconSmall != null) {
            stmt.bindString(10, groupIconSmall);
        }
 
        String groupMasterId = entity.getGroupMasterId();
        if (groupMasterId != null) {
            stmt.bindString(11, groupMasterId);
        }
 
        String groupMasterName = entity.getGroupMasterName();
        if (groupMasterName != null) {
            stmt.bindString(12, groupMasterName);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(13, groupName);
        }
 
        String groupNumber = entity.getGroupNumber();
        if (groupNumber != null) {
            stmt.bindString(14, groupNumber);
        }
 
        String groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindString(15, groupType);
        }
 
        String isVisible = entity.getIsVisible();
        if (isVisible != null) {
            stmt.bindString(16, isVisible);
        }
 
        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(17, lastUpdateTime);
        }
 
        String state = entity.getState();
        if (state != null) {
            // Parameter 18 is the last one, matching the eighteen columns that createTable
            // declares.
            stmt.bindString(18, state);
        }
    }

    /**
     * Binds the same eighteen parameters as the DatabaseStatement overload, but for Android's
     * SQLiteStatement; both overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupInfo entity) {
        stmt.clearBindings();
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
 
        String applyLimit = entity.getApplyLimit();
        if (applyLimit != null) {
            stmt.bindString(2, applyLimit);
        }
 
        String count = entity.getCount();
        if (count != null) {
            stmt.bindString(3, count);
        }
 
        String createPersonId = entity.getCreatePersonId();
        if (createPersonId != null) {
            stmt.bindString(4, createPersonId);
        }
 
        String createPersonName = entity.getCreatePersonName();
        if (createPersonName != null) {
            stmt.bindString(5, createPersonName);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }
 
        String groupCreateType = entity.getGroupCreateType();
        if (groupCreateType != null) {
            stmt.bindString(7, groupCreateType);
        }
 
        String groupIconLarge = entity.getGroupIconLarge();
        if (groupIconLarge != null) {
            stmt.bindString(8, groupIconLarge);
        }
 
        String groupIconMiddle = entity.getGroupIconMiddle();
        if (groupIconMiddle != null) {
            stmt.bindString(9, groupIconMiddle);
        }
 
        String groupIconSmall = entity.getGroupIconSmall();
        if (groupIconSmall != null) {
            stmt.bindString(10, groupIconSmall);
        }
 
        String groupMasterId = entity.getGroupMasterId();
        if (groupMasterId != null) {
            stmt.bindString(11, groupMasterId);
        }
 
        String groupMasterName = entity.getGroupMasterName();
        if (groupMasterName != null) {
            stmt.bindString(12, groupMasterName);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(13, groupName);
        }
 
        String groupNumber = entity.getGroupNumber();
        if (groupNumber != null) {
            stmt.bindString(14, groupNumber);
        }
 
        String groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindString(15, groupType);
        }
 
        String isVisible = entity.getIsVisible();
        if (isVisible != null) {
            stmt.bindString(16, isVisible);
        }
 
        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(17, lastUpdateTime);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(18, state);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, read as text; a NULL there yields
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public GroupInfo readEntity(Cursor cursor, int offset) {
        // The eighteen values are passed to the GroupInfo constructor by position only. Their
        // order must follow its parameter order: a swap of two String arguments would still
        // compile and would put values into the wrong fields.
        GroupInfo entity = new GroupInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // groupId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // applyLimit
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // count
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createPersonId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createPersonName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // groupCreateType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // groupIconLarge
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // groupIconMiddle
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // groupIconSmall
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // groupMasterId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // groupMasterName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // groupName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // groupNumber
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // groupType
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // isVisible
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // lastUpdateTime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // state
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupInfo entity, int offset) {
        // Fills an existing GroupInfo instead of building a new one, using the same offsets as the
        // constructor call above: with offset 2, groupId comes from column 2 and state from column
        // 19.
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setApplyLimit(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreatePersonId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreatePersonName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroupCreateType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGroupIconLarge(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGroupIconMiddle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGroupIconSmall(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGroupMasterId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGroupMasterName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGroupName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGroupNumber(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setGroupType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIsVisible(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLastUpdateTime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setState(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    @Override
    protected final String updateKeyAfterInsert(GroupInfo entity, long rowId) {
        // The text key does not come from SQLite, so rowId is ignored and the entity is left
        // unchanged; the groupId it already carried is returned as its key.
        return entity.getGroupId();
    }
    
    @Override
    public String getKey(GroupInfo entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getGroupId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupInfo entity) {
        // entity must not be null here; any non-null groupId counts as a key.
        return entity.getGroupId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
