/*
 * Maps GroupInviteConfirmBean objects to rows of GROUP_INVITE_CONFIRM_BEAN, keyed by the inviteId
 * string that the caller supplies. Ten fields are plain strings. The eleventh, a List of
 * MemberListBean, has no column type of its own: memberListConverter turns it into one string when
 * it is bound and turns that string back into a list when it is read. The same converter instance
 * serves both bindValues overloads and both readEntity methods, so the stored text always goes
 * through one conversion pair. Column positions in Properties, createTable, the binds and the
 * cursor reads must stay in the same order.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import net.cylalix.app.eyu.tim.timApp.model.GroupInviteConfirmBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupInviteConfirmBean.MemberListBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GROUP_INVITE_CONFIRM_BEAN".
*/
public class GroupInviteConfirmBeanDao extends AbstractDao<GroupInviteConfirmBean, String> {

    public static final String TABLENAME = "GROUP_INVITE_CONFIRM_BEAN";

    /**
     * Properties of entity GroupInviteConfirmBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property InviteId = new Property(0, String.class, "inviteId", true, "INVITE_ID");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property OwnerId = new Property(2, String.class, "ownerId", false, "OWNER_ID");
        public final static Property Account = new Property(3, String.class, "account", false, "ACCOUNT");
        public final static Property PersonId = new Property(4, String.class, "personId", false, "PERSON_ID");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property LoginPlatformCode = new Property(6, String.class, "loginPlatformCode", false, "LOGIN_PLATFORM_CODE");
        public final static Property PlatformCode = new Property(7, String.class, "platformCode", false, "PLATFORM_CODE");
        public final static Property Stat = new Property(8, String.class, "stat", false, "STAT");
        public final static Property CreateTime = new Property(9, String.class, "createTime", false, "CREATE_TIME");
        /**
         * MemberList is declared as String because that is the form stored in the column; the
         * entity itself holds a List of MemberListBean.
         */
        public final static Property MemberList = new Property(10, String.class, "memberList", false, "MEMBER_LIST");
    }

    /**
     * One converter per DAO, created with it and used for every write and read of MEMBER_LIST;
     * nulls are handled before each call, so it never receives a null list or a NULL column.
     */
    private final GroupInviteConfirmBean.MemberListConvert memberListConverter = new GroupInviteConfirmBean.MemberListConvert();

    public GroupInviteConfirmBeanDao(DaoConfig config) {
        super(config);
    }
    
    public GroupInviteConfirmBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INVITE_ID is TEXT PRIMARY KEY NOT NULL, so every row needs a distinct, non-null inviteId
        // set by the caller before insert.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_INVITE_CONFIRM_BEAN\" (" + //
                "\"INVITE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: inviteId
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"OWNER_ID\" TEXT," + // 2: ownerId
                "\"ACCOUNT\" TEXT," + // 3: account
                "\"PERSON_ID\" TEXT," + // 4: personId
                "\"NAME\" TEXT," + // 5: name
                "\"LOGIN_PLATFORM_CODE\" TEXT," + // 6: loginPlatformCode
                "\"PLATFORM_CODE\" TEXT," + // 7: platformCode
                "\"STAT\" TEXT," + // 8: stat
                "\"CREATE_TIME\" TEXT," + // 9: createTime
                "\"MEMBER_LIST\" TEXT);"); // 10: memberList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_INVITE_CONFIRM_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupInviteConfirmBean entity) {
        // Resetting all parameters to NULL first means a null field skipped below is written as
        // NULL, not as a value left over from an earlier bind on this statement.
        stmt.clearBindings();
 
        String inviteId = entity.getInviteId();
        if (inviteId != null) {
            // Parameter 1 is the key; if inviteId is null it stays NULL, and the NOT NULL
            // constraint rejects the row.
            stmt.bindString(1, inviteId);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(3, ownerId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(4, account);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(5, personId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String loginPlatformCode = entity.getLoginPlatformCode();
        if (loginPlatformCode != null) {
            stmt.bindString(7, loginPlatformCode);
        }
 
        String platformCode = entity.getPlatformCode();
        if (platformCode != null) {
            stmt.bindString(8, platformCode);
        }
 
        String stat = entity.getStat();
        if (stat != null) {
            stmt.bindString(9, stat);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(10, createTime);
        }
 
        List<MemberListBean> memberList = entity.getMemberList();
        if (memberList != null) {
            // Only a non-null list reaches the converter, and its string result becomes parameter
            // 11; a null list leaves MEMBER_LIST NULL.
            stmt.bindString(11, memberListConverter.convertToDatabaseValue(memberList));
        }
    }

    /**
     * Same eleven bindings and the same converter as the DatabaseStatement overload, for Android's
     * SQLiteStatement; keep both in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupInviteConfirmBean entity) {
        stmt.clearBindings();
 
        String inviteId = entity.getInviteId();
        if (inviteId != null) {
            stmt.bindString(1, inviteId);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String ownerId = entity.getOwnerId();
        if (ownerId != null) {
            stmt.bindString(3, ownerId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(4, account);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(5, personId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String loginPlatformCode = entity.getLoginPlatformCode();
        if (loginPlatformCode != null) {
            stmt.bindString(7, loginPlatformCode);
        }
 
        String platformCode = entity.getPlatformCode();
        if (platformCode != null) {
            stmt.bindString(8, platformCode);
        }
 
        String stat = entity.getStat();
        if (stat != null) {
            stmt.bindString(9, stat);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(10, createTime);
        }
 
        List<MemberListBean> memberList = entity.getMemberList();
        if (memberList != null) {
            stmt.bindString(11, memberListConverter.convertToDatabaseValue(memberList));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads just the inviteId text at the start of the entity's block, or null for a NULL
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public GroupInviteConfirmBean readEntity(Cursor cursor, int offset) {
        // The eleven constructor arguments follow column order; memberList is null for a NULL
        // column, and otherwise it is the list the converter builds from the stored string.
        GroupInviteConfirmBean entity = new GroupInviteConfirmBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // inviteId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ownerId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // account
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // personId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // loginPlatformCode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // platformCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // stat
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // createTime
            cursor.isNull(offset + 10) ? null : memberListConverter.convertToEntityProperty(cursor.getString(offset + 10)) // memberList
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GroupInviteConfirmBean entity, int offset) {
        // With offset 0 the columns are read from 0 to 10; a larger offset shifts all eleven
        // together, for example offset 5 reads memberList from column 15.
        entity.setInviteId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOwnerId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccount(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPersonId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLoginPlatformCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPlatformCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStat(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreateTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // A NULL MEMBER_LIST sets the list to null without calling the converter, the same rule
        // the constructor path follows.
        entity.setMemberList(cursor.isNull(offset + 10) ? null : memberListConverter.convertToEntityProperty(cursor.getString(offset + 10)));
     }
    
    @Override
    protected final String updateKeyAfterInsert(GroupInviteConfirmBean entity, long rowId) {
        // The rowId SQLite returns is ignored, because the key is the text inviteId; the entity is
        // not changed and its existing inviteId is returned.
        return entity.getInviteId();
    }
    
    @Override
    public String getKey(GroupInviteConfirmBean entity) {
        // Null-safe, unlike hasKey: a null entity yields a null key.
        if(entity != null) {
            return entity.getInviteId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GroupInviteConfirmBean entity) {
        // entity must not be null; any non-null inviteId counts as a key.
        return entity.getInviteId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
