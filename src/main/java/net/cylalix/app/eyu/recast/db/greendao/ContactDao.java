/*
 * Maps Contact objects to rows of the CONTACT SQLite table and back, as a greenDAO AbstractDao
 * keyed by a Long id. Each of the 49 columns has a fixed ordinal from 0 to 48, and that ordinal
 * links its Properties entry, its place in createTable, its 1-based statement index (ordinal plus
 * one) in both bindValues methods, and its cursor index (offset plus ordinal) in readKey and both
 * readEntity methods. The table must exist, through createTable, before rows are written or read.
 * On insert the base class binds an entity with bindValues, then updateKeyAfterInsert stores the
 * row id SQLite chose back into the entity. The role_names list is the only field turned into text
 * and back, through one StringConverter held by the DAO.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.recast.db.StringConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CONTACT".
*/
public class ContactDao extends AbstractDao<Contact, Long> {

    /**
     * createTable and dropTable spell the quoted table name out literally rather than using this
     * constant, so a rename has to change all three places.
     */
    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, entity property name, primary-key flag and column
         * name. The ordinal must equal the column's position in createTable and in the cursor. For
         * example, ClassType has ordinal 11, so it binds at statement index 12 and is read from
         * cursor index offset + 11. This entry is the only one whose primary-key flag is true, and
         * its column is "_id" rather than an upper-case name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property ParentId = new Property(2, String.class, "parentId", false, "PARENT_ID");
        public final static Property Mobnum = new Property(3, String.class, "mobnum", false, "MOBNUM");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property PinYin = new Property(5, String.class, "pinYin", false, "PIN_YIN");
        public final static Property Zimu = new Property(6, String.class, "zimu", false, "ZIMU");
        public final static Property Members = new Property(7, String.class, "members", false, "MEMBERS");
        public final static Property PersonId = new Property(8, String.class, "personId", false, "PERSON_ID");
        /**
         * A primitive boolean property like this one maps to a NOT NULL INTEGER column and is
         * always written as 1 or 0. Boxed Boolean properties such as IsTips further down map to
         * nullable columns.
         */
        public final static Property HasSelected = new Property(9, boolean.class, "hasSelected", false, "HAS_SELECTED");
        public final static Property HeadUrl = new Property(10, String.class, "headUrl", false, "HEAD_URL");
        public final static Property ClassType = new Property(11, int.class, "classType", false, "CLASS_TYPE");
        public final static Property ClassName = new Property(12, String.class, "className", false, "CLASS_NAME");
        public final static Property NoLine = new Property(13, boolean.class, "noLine", false, "NO_LINE");
        public final static Property Avatar = new Property(14, String.class, "avatar", false, "AVATAR");
        /**
         * This property is declared with String.class, the type of the stored TEXT column,
         * although the entity holds a List<String>. That is because the list is written in the
         * form StringConverter produces.
         */
        public final static Property Role_names = new Property(15, String.class, "role_names", false, "ROLE_NAMES");
        public final static Property UserType = new Property(16, String.class, "userType", false, "USER_TYPE");
        public final static Property PostName = new Property(17, String.class, "postName", false, "POST_NAME");
        public final static Property SelectedGroup = new Property(18, boolean.class, "selectedGroup", false, "SELECTED_GROUP");
        public final static Property Classid = new Property(19, String.class, "classid", false, "CLASSID");
        public final static Property Photo = new Property(20, String.class, "photo", false, "PHOTO");
        public final static Property State = new Property(21, String.class, "state", false, "STATE");
        /**
         * IsGroup and Often are boxed Integer, so their columns can hold NULL. ClassType, Level,
         * Friend and ItemType are primitive int, so their columns are NOT NULL and they are read
         * without a null check.
         */
        public final static Property IsGroup = new Property(22, Integer.class, "isGroup", false, "IS_GROUP");
        public final static Property IsTips = new Property(23, Boolean.class, "isTips", false, "IS_TIPS");
        public final static Property IsOpen = new Property(24, Boolean.class, "isOpen", false, "IS_OPEN");
        public final static Property Often = new Property(25, Integer.class, "often", false, "OFTEN");
        public final static Property Type = new Property(26, String.class, "type", false, "TYPE");
        public final static Property IsCreater = new Property(27, Boolean.class, "isCreater", false, "IS_CREATER");
        public final static Property IsSelected = new Property(28, Boolean.class, "isSelected", false, "IS_SELECTED");
        public final static Property IsSelectedOther = new Property(29, Boolean.class, "isSelectedOther", false, "IS_SELECTED_OTHER");
        public final static Property Orgid = new Property(30, String.class, "orgid", false, "ORGID");
        public final static Property Orgname = new Property(31, String.class, "orgname", false, "ORGNAME");
        public final static Property Desc = new Property(32, String.class, "desc", false, "DESC");
        public final static Property LoginPlatformCode = new Property(33, String.class, "loginPlatformCode", false, "LOGIN_PLATFORM_CODE");
        public final static Property PlatformCode = new Property(34, String.class, "platformCode", false, "PLATFORM_CODE");
        public final static Property MajorSubjectId = new Property(35, String.class, "majorSubjectId", false, "MAJOR_SUBJECT_ID");
        public final static Property MajorSubjectName = new Property(36, String.class, "majorSubjectName", false, "MAJOR_SUBJECT_NAME");
        public final static Property MemberType = new Property(37, String.class, "memberType", false, "MEMBER_TYPE");
        public final static Property GroupName = new Property(38, String.class, "groupName", false, "GROUP_NAME");
        public final static Property GroupId = new Property(39, String.class, "groupId", false, "GROUP_ID");
        public final static Property CategoryId = new Property(40, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CategoryName = new Property(41, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property IsLinkMember = new Property(42, boolean.class, "isLinkMember", false, "IS_LINK_MEMBER");
        public final static Property MemberDefined1 = new Property(43, String.class, "MemberDefined1", false, "MEMBER_DEFINED1");
        public final static Property IsSend = new Property(44, boolean.class, "isSend", false, "IS_SEND");
        public final static Property Level = new Property(45, int.class, "level", false, "LEVEL");
        public final static Property Friend = new Property(46, int.class, "friend", false, "FRIEND");
        public final static Property ItemType = new Property(47, int.class, "itemType", false, "ITEM_TYPE");
        public final static Property TitleType = new Property(48, String.class, "titleType", false, "TITLE_TYPE");
    }

    /**
     * A single converter instance serves all four paths: both bindValues methods turn the list
     * into a string, and both readEntity methods turn the stored string back into a list.
     */
    private final StringConverter role_namesConverter = new StringConverter();

    /**
     * Builds the DAO from its DaoConfig only, with no session passed to the base class.
     */
    public ContactDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to AbstractDao along with the config.
     */
    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space in "IF NOT EXISTS " lets it sit between "CREATE TABLE " and the
        // quoted name. With ifNotExists false the statement fails if CONTACT already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes each column's ordinal, so it must stay in step with Properties,
        // bindValues and readEntity. "_id" INTEGER PRIMARY KEY makes it SQLite's rowid alias, so
        // an insert that leaves it NULL gets a new id. Only the primitive-backed columns carry NOT
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"PARENT_ID\" TEXT," + // 2: parentId
                "\"MOBNUM\" TEXT," + // 3: mobnum
                "\"NAME\" TEXT," + // 4: name
                "\"PIN_YIN\" TEXT," + // 5: pinYin
                "\"ZIMU\" TEXT," + // 6: zimu
                "\"MEMBERS\" TEXT," + // 7: members
                "\"PERSON_ID\" TEXT," + // 8: personId
                "\"HAS_SELECTED\" INTEGER NOT NULL ," + // 9: hasSelected
                "\"HEAD_URL\" TEXT," + // 10: headUrl
                "\"CLASS_TYPE\" INTEGER NOT NULL ," + // 11: classType
                "\"CLASS_NAME\" TEXT," + // 12: className
                "\"NO_LINE\" INTEGER NOT NULL ," + // 13: noLine
                "\"AVATAR\" TEXT," + // 14: avatar
                "\"ROLE_NAMES\" TEXT," + // 15: role_names
                "\"USER_TYPE\" TEXT," + // 16: userType
                "\"POST_NAME\" TEXT," + // 17: postName
                "\"SELECTED_GROUP\" INTEGER NOT NULL ," + // 18: selectedGroup
                "\"CLASSID\" TEXT," + // 19: classid
                "\"PHOTO\" TEXT," + // 20: photo
                "\"STATE\" TEXT," + // 21: state
                "\"IS_GROUP\" INTEGER," + // 22: isGroup
                "\"IS_TIPS\" INTEGER," + // 23: isTips
                "\"IS_OPEN\" INTEGER," + // 24: isOpen
                "\"OFTEN\" INTEGER," + // 25: often
                "\"TYPE\" TEXT," + // 26: type
                "\"IS_CREATER\" INTEGER," + // 27: isCreater
                "\"IS_SELECTED\" INTEGER," + // 28: isSelected
                "\"IS_SELECTED_OTHER\" INTEGER," + // 29: isSelectedOther
                "\"ORGID\" TEXT," + // 30: orgid
                "\"ORGNAME\" TEXT," + // 31: orgname
                "\"DESC\" TEXT," + // 32: desc
                "\"LOGIN_PLATFORM_CODE\" TEXT," + // 33: loginPlatformCode
                "\"PLATFORM_CODE\" TEXT," + // 34: platformCode
                "\"MAJOR_SUBJECT_ID\" TEXT," + // 35: majorSubjectId
                "\"MAJOR_SUBJECT_NAME\" TEXT," + // 36: majorSubjectName
                "\"MEMBER_TYPE\" TEXT," + // 37: memberType
                "\"GROUP_NAME\" TEXT," + // 38: groupName
                "\"GROUP_ID\" TEXT," + // 39: groupId
                "\"CATEGORY_ID\" TEXT," + // 40: categoryId
                "\"CATEGORY_NAME\" TEXT," + // 41: categoryName
                "\"IS_LINK_MEMBER\" INTEGER NOT NULL ," + // 42: isLinkMember
                "\"MEMBER_DEFINED1\" TEXT," + // 43: MemberDefined1
                "\"IS_SEND\" INTEGER NOT NULL ," + // 44: isSend
                "\"LEVEL\" INTEGER NOT NULL ," + // 45: level
                "\"FRIEND\" INTEGER NOT NULL ," + // 46: friend
                "\"ITEM_TYPE\" INTEGER NOT NULL ," + // 47: itemType
                "\"TITLE_TYPE\" TEXT);"); // 48: titleType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail. With
        // ifExists true, that case does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT\"";
        db.execSQL(sql);
    }

    /**
     * Writes one entity's 49 values into an insert or update statement at indices 1 to 49 (ordinal
     * plus one). Nullable fields are bound only when non-null; primitive fields are always bound.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Contact entity) {
        // Clearing resets every parameter to NULL first. Without it, a statement used again for
        // another entity would keep the previous entity's value in any column skipped below
        // because the field is null.
        stmt.clearBindings();
 
        // When the id is null, index 1 stays NULL. On insert into the rowid-alias column SQLite
        // then assigns the next row id, which updateKeyAfterInsert copies into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Every String field follows this pattern: a null field leaves its parameter NULL, so it
        // is stored as SQL NULL. An empty string is still bound as text.
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(3, parentId);
        }
 
        String mobnum = entity.getMobnum();
        if (mobnum != null) {
            stmt.bindString(4, mobnum);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String pinYin = entity.getPinYin();
        if (pinYin != null) {
            stmt.bindString(6, pinYin);
        }
 
        String zimu = entity.getZimu();
        if (zimu != null) {
            stmt.bindString(7, zimu);
        }
 
        String members = entity.getMembers();
        if (members != null) {
            stmt.bindString(8, members);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(9, personId);
        }
        // Primitive booleans are stored as 1 or 0 with no null branch, which satisfies the NOT
        // NULL constraint on HAS_SELECTED. readEntity turns them back with a != 0 test.
        stmt.bindLong(10, entity.getHasSelected() ? 1L: 0L);
 
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(11, headUrl);
        }
        // The int is widened to long for bindLong. Any int value fits, so nothing is lost.
        stmt.bindLong(12, entity.getClassType());
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(13, className);
        }
        stmt.bindLong(14, entity.getNoLine() ? 1L: 0L);
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(15, avatar);
        }
 
        // Only a non-null list goes through the converter, and the resulting string is bound at
        // index 16. A null list leaves ROLE_NAMES NULL, which readEntity later reads back as a
        // null list.
        List<String> role_names = entity.getRole_names();
        if (role_names != null) {
            stmt.bindString(16, role_namesConverter.convertToDatabaseValue(role_names));
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(17, userType);
        }
 
        String postName = entity.getPostName();
        if (postName != null) {
            stmt.bindString(18, postName);
        }
        stmt.bindLong(19, entity.getSelectedGroup() ? 1L: 0L);
 
        String classid = entity.getClassid();
        if (classid != null) {
            stmt.bindString(20, classid);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(21, photo);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(22, state);
        }
 
        // The Integer is unboxed and widened to long only after the null check, so a null isGroup
        // leaves IS_GROUP NULL instead of throwing.
        Integer isGroup = entity.getIsGroup();
        if (isGroup != null) {
            stmt.bindLong(23, isGroup);
        }
 
        // Boxed Booleans keep three states in the column: true is 1, false is 0 and null is NULL.
        // For example, isTips false stores 0 and reads back as false, while null stores NULL and
        // reads back as null.
        Boolean isTips = entity.getIsTips();
        if (isTips != null) {
            stmt.bindLong(24, isTips ? 1L: 0L);
        }
 
        Boolean isOpen = entity.getIsOpen();
        if (isOpen != null) {
            stmt.bindLong(25, isOpen ? 1L: 0L);
        }
 
        Integer often = entity.getOften();
        if (often != null) {
            stmt.bindLong(26, often);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(27, type);
        }
 
        Boolean isCreater = entity.getIsCreater();
        if (isCreater != null) {
            stmt.bindLong(28, isCreater ? 1L: 0L);
        }
 
        Boolean isSelected = entity.getIsSelected();
        if (isSelected != null) {
            stmt.bindLong(29, isSelected ? 1L: 0L);
        }
 
        Boolean isSelectedOther = entity.getIsSelectedOther();
        if (isSelectedOther != null) {
            stmt.bindLong(30, isSelectedOther ? 1L: 0L);
        }
 
        String orgid = entity.getOrgid();
        if (orgid != null) {
            stmt.bindString(31, orgid);
        }
 
        String orgname = entity.getOrgname();
        if (orgname != null) {
            stmt.bindString(32, orgname);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(33, desc);
        }
 
        String loginPlatformCode = entity.getLoginPlatformCode();
        if (loginPlatformCode != null) {
            stmt.bindString(34, loginPlatformCode);
        }
 
        String platformCode = entity.getPlatformCode();
        if (platformCode != null) {
            stmt.bindString(35, platformCode);
        }
 
        String majorSubjectId = entity.getMajorSubjectId();
        if (majorSubjectId != null) {
            stmt.bindString(36, majorSubjectId);
        }
 
        String majorSubjectName = entity.getMajorSubjectName();
        if (majorSubjectName != null) {
            stmt.bindString(37, majorSubjectName);
        }
 
        String memberType = entity.getMemberType();
        if (memberType != null) {
            stmt.bindString(38, memberType);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(39, groupName);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(40, groupId);
        }
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(41, categoryId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(42, categoryName);
        }
        // isLinkMember, isSend, level, friend and itemType are primitive, so indices 43 and 45 to
        // 48 are always bound. MemberDefined1 between them is nullable.
        stmt.bindLong(43, entity.getIsLinkMember() ? 1L: 0L);
 
        String MemberDefined1 = entity.getMemberDefined1();
        if (MemberDefined1 != null) {
            stmt.bindString(44, MemberDefined1);
        }
        stmt.bindLong(45, entity.getIsSend() ? 1L: 0L);
        stmt.bindLong(46, entity.getLevel());
        stmt.bindLong(47, entity.getFriend());
        stmt.bindLong(48, entity.getItemType());
 
        // titleType is the last column, ordinal 48, so it binds at index 49, the highest index in
        // this statement.
        String titleType = entity.getTitleType();
        if (titleType != null) {
            stmt.bindString(49, titleType);
        }
    }

    /**
     * Does the same work as the DatabaseStatement version, but on a plain Android SQLiteStatement.
     * Both methods must bind the same value at the same index, or rows written through one path
     * would differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Contact entity) {
        // Same reason as in the other overload: it stops values from an earlier entity staying in
        // parameters that are skipped for nulls.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(3, parentId);
        }
 
        String mobnum = entity.getMobnum();
        if (mobnum != null) {
            stmt.bindString(4, mobnum);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String pinYin = entity.getPinYin();
        if (pinYin != null) {
            stmt.bindString(6, pinYin);
        }
 
        String zimu = entity.getZimu();
        if (zimu != null) {
            stmt.bindString(7, zimu);
        }
 
        String members = entity.getMembers();
        if (members != null) {
            stmt.bindString(8, members);
        }
 
        String personId = entity.getPersonId();
        if (personId != null) {
            stmt.bindString(9, personId);
        }
        stmt.bindLong(10, entity.getHasSelected() ? 1L: 0L);
 
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(11, headUrl);
        }
        // CLASS_TYPE is always bound, so an entity with the default classType of 0 stores 0, not
        // NULL.
        stmt.bindLong(12, entity.getClassType());
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(13, className);
        }
        stmt.bindLong(14, entity.getNoLine() ? 1L: 0L);
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(15, avatar);
        }
 
        // An empty list is not null, so it still goes through the converter and is stored as
        // whatever string the converter returns for it.
        List<String> role_names = entity.getRole_names();
        if (role_names != null) {
            stmt.bindString(16, role_namesConverter.convertToDatabaseValue(role_names));
        }
 
        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(17, userType);
        }
 
        String postName = entity.getPostName();
        if (postName != null) {
            stmt.bindString(18, postName);
        }
        stmt.bindLong(19, entity.getSelectedGroup() ? 1L: 0L);
 
        String classid = entity.getClassid();
        if (classid != null) {
            stmt.bindString(20, classid);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(21, photo);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(22, state);
        }
 
        // isGroup and often are the only boxed Integer fields. Each binds only when non-null, like
        // the Boolean fields after them.
        Integer isGroup = entity.getIsGroup();
        if (isGroup != null) {
            stmt.bindLong(23, isGroup);
        }
 
        Boolean isTips = entity.getIsTips();
        if (isTips != null) {
            stmt.bindLong(24, isTips ? 1L: 0L);
        }
 
        Boolean isOpen = entity.getIsOpen();
        if (isOpen != null) {
            stmt.bindLong(25, isOpen ? 1L: 0L);
        }
 
        Integer often = entity.getOften();
        if (often != null) {
            stmt.bindLong(26, often);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(27, type);
        }
 
        Boolean isCreater = entity.getIsCreater();
        if (isCreater != null) {
            stmt.bindLong(28, isCreater ? 1L: 0L);
        }
 
        Boolean isSelected = entity.getIsSelected();
        if (isSelected != null) {
            stmt.bindLong(29, isSelected ? 1L: 0L);
        }
 
        Boolean isSelectedOther = entity.getIsSelectedOther();
        if (isSelectedOther != null) {
            stmt.bindLong(30, isSelectedOther ? 1L: 0L);
        }
 
        String orgid = entity.getOrgid();
        if (orgid != null) {
            stmt.bindString(31, orgid);
        }
 
        String orgname = entity.getOrgname();
        if (orgname != null) {
            stmt.bindString(32, orgname);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(33, desc);
        }
 
        String loginPlatformCode = entity.getLoginPlatformCode();
        if (loginPlatformCode != null) {
            stmt.bindString(34, loginPlatformCode);
        }
 
        String platformCode = entity.getPlatformCode();
        if (platformCode != null) {
            stmt.bindString(35, platformCode);
        }
 
        String majorSubjectId = entity.getMajorSubjectId();
        if (majorSubjectId != null) {
            stmt.bindString(36, majorSubjectId);
        }
 
        String majorSubjectName = entity.getMajorSubjectName();
        if (majorSubjectName != null) {
            stmt.bindString(37, majorSubjectName);
        }
 
        String memberType = entity.getMemberType();
        if (memberType != null) {
            stmt.bindString(38, memberType);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(39, groupName);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(40, groupId);
        }
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(41, categoryId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(42, categoryName);
        }
        stmt.bindLong(43, entity.getIsLinkMember() ? 1L: 0L);
 
        String MemberDefined1 = entity.getMemberDefined1();
        if (MemberDefined1 != null) {
            stmt.bindString(44, MemberDefined1);
        }
        // Primitive fields at indices 45 to 48 are bound without checks, matching the NOT NULL
        // columns in createTable.
        stmt.bindLong(45, entity.getIsSend() ? 1L: 0L);
        stmt.bindLong(46, entity.getLevel());
        stmt.bindLong(47, entity.getFriend());
        stmt.bindLong(48, entity.getItemType());
 
        String titleType = entity.getTitleType();
        if (titleType != null) {
            stmt.bindString(49, titleType);
        }
    }

    /**
     * offset is the cursor index of the "_id" column. A NULL there gives a null key rather than 0,
     * which getLong would otherwise return for a missing value.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // The constructor takes its arguments in ordinal order, and each reads cursor column
        // offset + ordinal. With offset 0, classType comes from column 11 and titleType from
        // column 48. Nullable columns are tested with isNull first. Primitive columns are read
        // directly, since createTable makes them NOT NULL.
        Contact entity = new Contact(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // parentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mobnum
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pinYin
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // zimu
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // members
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // personId
            cursor.getShort(offset + 9) != 0, // hasSelected
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // headUrl
            cursor.getInt(offset + 11), // classType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // className
            cursor.getShort(offset + 13) != 0, // noLine
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // avatar
            cursor.isNull(offset + 15) ? null : role_namesConverter.convertToEntityProperty(cursor.getString(offset + 15)), // role_names
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // userType
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // postName
            cursor.getShort(offset + 18) != 0, // selectedGroup
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // classid
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // photo
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // state
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // isGroup
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // isTips
            cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0, // isOpen
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // often
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // type
            cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0, // isCreater
            cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0, // isSelected
            cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0, // isSelectedOther
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // orgid
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // orgname
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // desc
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // loginPlatformCode
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // platformCode
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // majorSubjectId
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // majorSubjectName
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // memberType
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // groupName
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // groupId
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // categoryId
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // categoryName
            cursor.getShort(offset + 42) != 0, // isLinkMember
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // MemberDefined1
            cursor.getShort(offset + 44) != 0, // isSend
            cursor.getInt(offset + 45), // level
            cursor.getInt(offset + 46), // friend
            cursor.getInt(offset + 47), // itemType
            cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48) // titleType
        );
        // The new instance is returned without a session or identity-scope attachment; the base
        // class decides what to do with it.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Overwrites every field of an existing instance in place, including the id, from the row
        // that starts at offset. The null handling per column is the same as in the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMobnum(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPinYin(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setZimu(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMembers(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPersonId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Any nonzero stored value reads as true. For example, 1 gives true and 0 gives false,
        // matching the 1 or 0 written by bindValues.
        entity.setHasSelected(cursor.getShort(offset + 9) != 0);
        entity.setHeadUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setClassType(cursor.getInt(offset + 11));
        entity.setClassName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setNoLine(cursor.getShort(offset + 13) != 0);
        entity.setAvatar(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // The string goes through the converter only when the column is not NULL, so a NULL
        // ROLE_NAMES sets a null list rather than passing null to the converter.
        entity.setRole_names(cursor.isNull(offset + 15) ? null : role_namesConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        entity.setUserType(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPostName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSelectedGroup(cursor.getShort(offset + 18) != 0);
        entity.setClassid(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPhoto(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setState(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        // The isNull test keeps a NULL IS_GROUP as a null Integer, where getInt alone would return
        // 0.
        entity.setIsGroup(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        // A stored NULL keeps isTips null, so the three-state value written by bindValues survives
        // a round trip.
        entity.setIsTips(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        entity.setIsOpen(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        entity.setOften(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setType(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setIsCreater(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        entity.setIsSelected(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0);
        entity.setIsSelectedOther(cursor.isNull(offset + 29) ? null : cursor.getShort(offset + 29) != 0);
        entity.setOrgid(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setOrgname(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setDesc(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setLoginPlatformCode(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setPlatformCode(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setMajorSubjectId(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setMajorSubjectName(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setMemberType(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setGroupName(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setGroupId(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setCategoryId(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setCategoryName(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setIsLinkMember(cursor.getShort(offset + 42) != 0);
        entity.setMemberDefined1(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setIsSend(cursor.getShort(offset + 44) != 0);
        // level, friend and itemType use getInt with no null test, relying on the NOT NULL
        // constraint for their columns.
        entity.setLevel(cursor.getInt(offset + 45));
        entity.setFriend(cursor.getInt(offset + 46));
        entity.setItemType(cursor.getInt(offset + 47));
        // This is the final column at offset + 48, which fixes the row width this method reads at
        // 49 columns.
        entity.setTitleType(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Contact entity, long rowId) {
        // rowId is the id SQLite returned for the insert. It overwrites the entity's id, so an
        // entity inserted with a null id then holds, for example, 7 if SQLite assigned row 7. The
        // same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Contact entity) {
        // A null entity gives a null key rather than an exception. A non-null entity gives its id,
        // which is itself null before its first insert.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Contact entity) {
        // The entity must be non-null here. The method is true once an id has been set, either by
        // the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class call updateKeyAfterInsert after inserts, so the new
        // row id is stored in the Contact object.
        return true;
    }
    
}
