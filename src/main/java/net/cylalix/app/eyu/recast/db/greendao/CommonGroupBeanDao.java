/*
 * Maps CommonGroupBean objects to rows of the COMMON_GROUP_BEAN table, which has sixteen columns.
 * The Property ordinals 0 to 15 fix both the statement parameter index (ordinal plus one) and the
 * cursor column (offset plus ordinal). The key is the String groupId, stored in a TEXT PRIMARY KEY
 * column, so SQLite's rowid plays no part in identity and updateKeyAfterInsert just returns the
 * existing id. Nullable String fields are bound only when set and are read back with an isNull
 * check. The boolean, long and int fields map to NOT NULL INTEGER columns that are always bound
 * and are read directly. AbstractDao calls the bind methods on insert and update and the read
 * methods on queries and refreshes.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COMMON_GROUP_BEAN".
*/
public class CommonGroupBeanDao extends AbstractDao<CommonGroupBean, String> {

    public static final String TABLENAME = "COMMON_GROUP_BEAN";

    /**
     * Properties of entity CommonGroupBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * groupId is the primary-key property, and its String type is why this DAO is declared
         * with String keys.
         */
        public final static Property GroupId = new Property(0, String.class, "groupId", true, "GROUP_ID");
        public final static Property GroupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
        /**
         * isDisturb is a primitive boolean stored in an INTEGER column as 1 or 0; see bindValues
         * and readEntity.
         */
        public final static Property IsDisturb = new Property(2, boolean.class, "isDisturb", false, "IS_DISTURB");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Owner = new Property(4, String.class, "owner", false, "OWNER");
        public final static Property OwnerName = new Property(5, String.class, "ownerName", false, "OWNER_NAME");
        public final static Property GroupType = new Property(6, String.class, "groupType", false, "GROUP_TYPE");
        /**
         * Primitive long and int properties such as this one can never be null, which matches
         * their columns being declared NOT NULL.
         */
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Announcement = new Property(8, String.class, "announcement", false, "ANNOUNCEMENT");
        public final static Property LastMsgTime = new Property(9, long.class, "lastMsgTime", false, "LAST_MSG_TIME");
        public final static Property MemberList = new Property(10, String.class, "memberList", false, "MEMBER_LIST");
        public final static Property LastMsg = new Property(11, String.class, "lastMsg", false, "LAST_MSG");
        public final static Property LastMsgId = new Property(12, long.class, "lastMsgId", false, "LAST_MSG_ID");
        public final static Property Count = new Property(13, long.class, "count", false, "COUNT");
        public final static Property CustomStr = new Property(14, String.class, "customStr", false, "CUSTOM_STR");
        public final static Property DelType = new Property(15, int.class, "delType", false, "DEL_TYPE");
    }

    public CommonGroupBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CommonGroupBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GROUP_ID is TEXT PRIMARY KEY NOT NULL, so inserting an entity whose groupId is null
        // leaves parameter 1 unbound and fails the NOT NULL constraint. Every column backed by a
        // primitive field is INTEGER NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMON_GROUP_BEAN\" (" + //
                "\"GROUP_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: groupId
                "\"GROUP_NAME\" TEXT," + // 1: groupName
                "\"IS_DISTURB\" INTEGER NOT NULL ," + // 2: isDisturb
                "\"IMAGE_URL\" TEXT," + // 3: imageUrl
                "\"OWNER\" TEXT," + // 4: owner
                "\"OWNER_NAME\" TEXT," + // 5: ownerName
                "\"GROUP_TYPE\" TEXT," + // 6: groupType
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 7: createTime
                "\"ANNOUNCEMENT\" TEXT," + // 8: announcement
                "\"LAST_MSG_TIME\" INTEGER NOT NULL ," + // 9: lastMsgTime
                "\"MEMBER_LIST\" TEXT," + // 10: memberList
                "\"LAST_MSG\" TEXT," + // 11: lastMsg
                "\"LAST_MSG_ID\" INTEGER NOT NULL ," + // 12: lastMsgId
                "\"COUNT\" INTEGER NOT NULL ," + // 13: count
                "\"CUSTOM_STR\" TEXT," + // 14: customStr
                "\"DEL_TYPE\" INTEGER NOT NULL );"); // 15: delType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMON_GROUP_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CommonGroupBean entity) {
        // Clears values left over from the previously bound entity, because the nullable String
        // fields below are skipped rather than bound as NULL.
        stmt.clearBindings();
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
        // The boolean is written as 1 for true and 0 for false. readEntity turns any non-zero
        // value back into true.
        stmt.bindLong(3, entity.getIsDisturb() ? 1L: 0L);
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(5, owner);
        }
 
        String ownerName = entity.getOwnerName();
        if (ownerName != null) {
            stmt.bindString(6, ownerName);
        }
 
        String groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindString(7, groupType);
        }
        // Primitive fields are bound unconditionally, so these NOT NULL columns always receive a
        // value, which is 0 when the field was never set.
        stmt.bindLong(8, entity.getCreateTime());
 
        String announcement = entity.getAnnouncement();
        if (announcement != null) {
            stmt.bindString(9, announcement);
        }
        stmt.bindLong(10, entity.getLastMsgTime());
 
        String memberList = entity.getMemberList();
        if (memberList != null) {
            stmt.bindString(11, memberList);
        }
 
        String lastMsg = entity.getLastMsg();
        if (lastMsg != null) {
            stmt.bindString(12, lastMsg);
        }
        stmt.bindLong(13, entity.getLastMsgId());
        stmt.bindLong(14, entity.getCount());
 
        String customStr = entity.getCustomStr();
        if (customStr != null) {
            stmt.bindString(15, customStr);
        }
        // delType is an int, widened to long for binding.
        stmt.bindLong(16, entity.getDelType());
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw SQLiteStatement. Both must bind the same
     * values at the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CommonGroupBean entity) {
        stmt.clearBindings();
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }
        stmt.bindLong(3, entity.getIsDisturb() ? 1L: 0L);
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }
 
        String owner = entity.getOwner();
        if (owner != null) {
            stmt.bindString(5, owner);
        }
 
        String ownerName = entity.getOwnerName();
        if (ownerName != null) {
            stmt.bindString(6, ownerName);
        }
 
        String groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindString(7, groupType);
        }
        stmt.bindLong(8, entity.getCreateTime());
 
        String announcement = entity.getAnnouncement();
        if (announcement != null) {
            stmt.bindString(9, announcement);
        }
        stmt.bindLong(10, entity.getLastMsgTime());
 
        String memberList = entity.getMemberList();
        if (memberList != null) {
            stmt.bindString(11, memberList);
        }
 
        String lastMsg = entity.getLastMsg();
        if (lastMsg != null) {
            stmt.bindString(12, lastMsg);
        }
        stmt.bindLong(13, entity.getLastMsgId());
        stmt.bindLong(14, entity.getCount());
 
        String customStr = entity.getCustomStr();
        if (customStr != null) {
            stmt.bindString(15, customStr);
        }
        stmt.bindLong(16, entity.getDelType());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the groupId key from the first of this entity's columns. offset shifts it when
        // other columns come before them in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public CommonGroupBean readEntity(Cursor cursor, int offset) {
        // Arguments are passed by position to the all-fields constructor, so their order must
        // match both the column order and that constructor's parameter order. Swapping two String
        // columns, such as owner and ownerName, would still compile and would silently mix the
        // data.
        CommonGroupBean entity = new CommonGroupBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // groupId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupName
            cursor.getShort(offset + 2) != 0, // isDisturb
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // owner
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ownerName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // groupType
            cursor.getLong(offset + 7), // createTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // announcement
            cursor.getLong(offset + 9), // lastMsgTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // memberList
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // lastMsg
            cursor.getLong(offset + 12), // lastMsgId
            cursor.getLong(offset + 13), // count
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // customStr
            cursor.getInt(offset + 15) // delType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CommonGroupBean entity, int offset) {
        // Setter-based variant that refills an existing instance, for example on refresh. It reads
        // the same columns as the constructor path.
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // bindValues stores the flag as 1 or 0, so getShort(...) != 0 restores the boolean: 1
        // gives true and 0 gives false.
        entity.setIsDisturb(cursor.getShort(offset + 2) != 0);
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOwner(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOwnerName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroupType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // NOT NULL columns are read without an isNull check because the schema guarantees they
        // hold a value.
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setAnnouncement(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastMsgTime(cursor.getLong(offset + 9));
        entity.setMemberList(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLastMsg(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLastMsgId(cursor.getLong(offset + 12));
        entity.setCount(cursor.getLong(offset + 13));
        entity.setCustomStr(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDelType(cursor.getInt(offset + 15));
     }
    
    @Override
    protected final String updateKeyAfterInsert(CommonGroupBean entity, long rowId) {
        // The key is the groupId supplied by the application, so the rowid returned by the insert
        // is ignored and the entity is left unchanged.
        return entity.getGroupId();
    }
    
    @Override
    public String getKey(CommonGroupBean entity) {
        // Tolerates null: a null entity yields a null key.
        if(entity != null) {
            return entity.getGroupId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CommonGroupBean entity) {
        // Requires a non-null entity. An entity whose groupId is null is reported as having no
        // key.
        return entity.getGroupId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update and refresh operations for this entity.
        return true;
    }
    
}
