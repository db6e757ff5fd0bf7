/*
 * Defines the database schema at version 98 and ties each generated DAO class to one shared
 * database. createAllTables and dropAllTables run each DAO's static table statement in turn. The
 * constructor registers each DAO class with the base master, which keeps a config map that it
 * passes to every session built by newSession. OpenHelper creates the tables when it opens a
 * database that has none yet. DevOpenHelper handles an upgrade by dropping the listed tables and
 * creating them again, so stored rows are lost. newDevSession chains these steps: it opens the
 * database through DevOpenHelper, wraps it in a master and returns a session.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 98): registers all the DAO classes
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The same number goes to the base master and to the open helpers, and the helper compares it
     * with the version stored in the database file. Raising it to 99 makes an existing file at 98
     * go through onUpgrade on the next open, and with DevOpenHelper that empties every listed
     * table.
     */
    public static final int SCHEMA_VERSION = 98;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each entity needs a line here, a line in dropAllTables and a registration in the
        // constructor. A DAO missing from this list gets no table on a fresh install, so its
        // queries fail because the table does not exist. With ifNotExists false, a table that
        // already exists makes its CREATE throw, and the calls after it do not run.
        HistoryEntryDao.createTable(db, ifNotExists);
        ResourcesBeanDao.createTable(db, ifNotExists);
        SampleBeanDao.createTable(db, ifNotExists);
        DepartmentBeanDao.createTable(db, ifNotExists);
        ContactBeanDao.createTable(db, ifNotExists);
        GoodsDao.createTable(db, ifNotExists);
        PicListDao.createTable(db, ifNotExists);
        MyChannelDao.createTable(db, ifNotExists);
        ColumnGoodsDao.createTable(db, ifNotExists);
        BannerDao.createTable(db, ifNotExists);
        ColumnDataDao.createTable(db, ifNotExists);
        SchoolInfoDao.createTable(db, ifNotExists);
        StudentLinkInfoDao.createTable(db, ifNotExists);
        ClassMemberDao.createTable(db, ifNotExists);
        GroupInfoDao.createTable(db, ifNotExists);
        ClassInfoDao.createTable(db, ifNotExists);
        ClassSubjectDao.createTable(db, ifNotExists);
        SchoolTeacherDao.createTable(db, ifNotExists);
        ArticleDao.createTable(db, ifNotExists);
        CategoryDao.createTable(db, ifNotExists);
        ArticleDetailDao.createTable(db, ifNotExists);
        SpatialCommentBeanDao.createTable(db, ifNotExists);
        SpatialImgBeanDao.createTable(db, ifNotExists);
        SpatialBeanDao.createTable(db, ifNotExists);
        SpatialPraiseBeanDao.createTable(db, ifNotExists);
        ArticleTypeDao.createTable(db, ifNotExists);
        OrganizeMemberDao.createTable(db, ifNotExists);
        ContactSelectedBeanDao.createTable(db, ifNotExists);
        OrganizeDao.createTable(db, ifNotExists);
        WorkInfoDao.createTable(db, ifNotExists);
        ConversationListBeanDao.createTable(db, ifNotExists);
        VoiceMsgReadStateDao.createTable(db, ifNotExists);
        NewMessageListBeanDao.createTable(db, ifNotExists);
        ClassMessageBeanDao.createTable(db, ifNotExists);
        StudyGroupInfoDao.createTable(db, ifNotExists);
        ChatOtherUserDao.createTable(db, ifNotExists);
        C2CConversationBeanDao.createTable(db, ifNotExists);
        GroupAltBeanDao.createTable(db, ifNotExists);
        ChatUserDao.createTable(db, ifNotExists);
        MyRevokedMessageDao.createTable(db, ifNotExists);
        MsgUnreadBeanDao.createTable(db, ifNotExists);
        TopChatBeanDao.createTable(db, ifNotExists);
        GroupInviteConfirmBeanDao.createTable(db, ifNotExists);
        DiscussPraiseBeanDao.createTable(db, ifNotExists);
        DiscussUnreadCountDao.createTable(db, ifNotExists);
        RecentlySearchBeanDao.createTable(db, ifNotExists);
        DiscussNewMessageDao.createTable(db, ifNotExists);
        MessageDisturbDao.createTable(db, ifNotExists);
        TencentAuthorityBeanDao.createTable(db, ifNotExists);
        DataStatisticsDao.createTable(db, ifNotExists);
        ConversationBeanDao.createTable(db, ifNotExists);
        CustomServerBeanDao.createTable(db, ifNotExists);
        MemberApplyBeanDao.createTable(db, ifNotExists);
        DiscussCommentBeanDao.createTable(db, ifNotExists);
        MsgIndexSnapDao.createTable(db, ifNotExists);
        ChatImageAndFileBeanDao.createTable(db, ifNotExists);
        ChatMessageDao.createTable(db, ifNotExists);
        AddressListBeanDao.createTable(db, ifNotExists);
        CommonGroupBeanDao.createTable(db, ifNotExists);
        DiscussionBeanDao.createTable(db, ifNotExists);
        DiscussChatRecordDao.createTable(db, ifNotExists);
        ArchivesPraiseDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        SubnumberDao.createTable(db, ifNotExists);
        GroupDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        ArchivesCommentDao.createTable(db, ifNotExists);
        ArchivesShowDao.createTable(db, ifNotExists);
        PushConfigDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, a table absent from the file is skipped, for example one that an
        // older schema did not have. With false, its DROP throws and the tables after it stay in
        // place.
        HistoryEntryDao.dropTable(db, ifExists);
        ResourcesBeanDao.dropTable(db, ifExists);
        SampleBeanDao.dropTable(db, ifExists);
        DepartmentBeanDao.dropTable(db, ifExists);
        ContactBeanDao.dropTable(db, ifExists);
        GoodsDao.dropTable(db, ifExists);
        PicListDao.dropTable(db, ifExists);
        MyChannelDao.dropTable(db, ifExists);
        ColumnGoodsDao.dropTable(db, ifExists);
        BannerDao.dropTable(db, ifExists);
        ColumnDataDao.dropTable(db, ifExists);
        SchoolInfoDao.dropTable(db, ifExists);
        StudentLinkInfoDao.dropTable(db, ifExists);
        ClassMemberDao.dropTable(db, ifExists);
        GroupInfoDao.dropTable(db, ifExists);
        ClassInfoDao.dropTable(db, ifExists);
        ClassSubjectDao.dropTable(db, ifExists);
        SchoolTeacherDao.dropTable(db, ifExists);
        ArticleDao.dropTable(db, ifExists);
        CategoryDao.dropTable(db, ifExists);
        ArticleDetailDao.dropTable(db, ifExists);
        SpatialCommentBeanDao.dropTable(db, ifExists);
        SpatialImgBeanDao.dropTable(db, ifExists);
        SpatialBeanDao.dropTable(db, ifExists);
        SpatialPraiseBeanDao.dropTable(db, ifExists);
        ArticleTypeDao.dropTable(db, ifExists);
        OrganizeMemberDao.dropTable(db, ifExists);
        ContactSelectedBeanDao.dropTable(db, ifExists);
        OrganizeDao.dropTable(db, ifExists);
        WorkInfoDao.dropTable(db, ifExists);
        ConversationListBeanDao.dropTable(db, ifExists);
        VoiceMsgReadStateDao.dropTable(db, ifExists);
        NewMessageListBeanDao.dropTable(db, ifExists);
        ClassMessageBeanDao.dropTable(db, ifExists);
        StudyGroupInfoDao.dropTable(db, ifExists);
        ChatOtherUserDao.dropTable(db, ifExists);
        C2CConversationBeanDao.dropTable(db, ifExists);
        GroupAltBeanDao.dropTable(db, ifExists);
        ChatUserDao.dropTable(db, ifExists);
        MyRevokedMessageDao.dropTable(db, ifExists);
        MsgUnreadBeanDao.dropTable(db, ifExists);
        TopChatBeanDao.dropTable(db, ifExists);
        GroupInviteConfirmBeanDao.dropTable(db, ifExists);
        DiscussPraiseBeanDao.dropTable(db, ifExists);
        DiscussUnreadCountDao.dropTable(db, ifExists);
        RecentlySearchBeanDao.dropTable(db, ifExists);
        DiscussNewMessageDao.dropTable(db, ifExists);
        MessageDisturbDao.dropTable(db, ifExists);
        TencentAuthorityBeanDao.dropTable(db, ifExists);
        DataStatisticsDao.dropTable(db, ifExists);
        ConversationBeanDao.dropTable(db, ifExists);
        CustomServerBeanDao.dropTable(db, ifExists);
        MemberApplyBeanDao.dropTable(db, ifExists);
        DiscussCommentBeanDao.dropTable(db, ifExists);
        MsgIndexSnapDao.dropTable(db, ifExists);
        ChatImageAndFileBeanDao.dropTable(db, ifExists);
        ChatMessageDao.dropTable(db, ifExists);
        AddressListBeanDao.dropTable(db, ifExists);
        CommonGroupBeanDao.dropTable(db, ifExists);
        DiscussionBeanDao.dropTable(db, ifExists);
        DiscussChatRecordDao.dropTable(db, ifExists);
        ArchivesPraiseDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        SubnumberDao.dropTable(db, ifExists);
        GroupDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        ArchivesCommentDao.dropTable(db, ifExists);
        ArchivesShowDao.dropTable(db, ifExists);
        PushConfigDao.dropTable(db, ifExists);
    }


    /**
     * Opens the named database through DevOpenHelper, which creates or upgrades it as needed, so a
     * version change wipes the stored data. The helper object is not kept, only the writable
     * database it returned, and that database stays open while the master and session use it.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    /**
     * Wraps the raw Android database in greenDAO's StandardDatabase so the rest of the master
     * works against the Database abstraction.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The base class keeps db and the schema version. Each registerDaoClass call below builds
        // a DaoConfig for that DAO class and stores it in daoConfigMap, where sessions later look
        // up table and column metadata. A DAO left out here has no config, so a session cannot
        // provide it.
        super(db, SCHEMA_VERSION);
        registerDaoClass(HistoryEntryDao.class);
        registerDaoClass(ResourcesBeanDao.class);
        registerDaoClass(SampleBeanDao.class);
        registerDaoClass(DepartmentBeanDao.class);
        registerDaoClass(ContactBeanDao.class);
        registerDaoClass(GoodsDao.class);
        registerDaoClass(PicListDao.class);
        registerDaoClass(MyChannelDao.class);
        registerDaoClass(ColumnGoodsDao.class);
        registerDaoClass(BannerDao.class);
        registerDaoClass(ColumnDataDao.class);
        registerDaoClass(SchoolInfoDao.class);
        registerDaoClass(StudentLinkInfoDao.class);
        registerDaoClass(ClassMemberDao.class);
        registerDaoClass(GroupInfoDao.class);
        registerDaoClass(ClassInfoDao.class);
        registerDaoClass(ClassSubjectDao.class);
        registerDaoClass(SchoolTeacherDao.class);
        registerDaoClass(ArticleDao.class);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(ArticleDetailDao.class);
        registerDaoClass(SpatialCommentBeanDao.class);
        registerDaoClass(SpatialImgBeanDao.class);
        registerDaoClass(SpatialBeanDao.class);
        registerDaoClass(SpatialPraiseBeanDao.class);
        registerDaoClass(ArticleTypeDao.class);
        registerDaoClass(OrganizeMemberDao.class);
        registerDaoClass(ContactSelectedBeanDao.class);
        registerDaoClass(OrganizeDao.class);
        registerDaoClass(WorkInfoDao.class);
        registerDaoClass(ConversationListBeanDao.class);
        registerDaoClass(VoiceMsgReadStateDao.class);
        registerDaoClass(NewMessageListBeanDao.class);
        registerDaoClass(ClassMessageBeanDao.class);
        registerDaoClass(StudyGroupInfoDao.class);
        registerDaoClass(ChatOtherUserDao.class);
        registerDaoClass(C2CConversationBeanDao.class);
        registerDaoClass(GroupAltBeanDao.class);
        registerDaoClass(ChatUserDao.class);
        registerDaoClass(MyRevokedMessageDao.class);
        registerDaoClass(MsgUnreadBeanDao.class);
        registerDaoClass(TopChatBeanDao.class);
        registerDaoClass(GroupInviteConfirmBeanDao.class);
        registerDaoClass(DiscussPraiseBeanDao.class);
        registerDaoClass(DiscussUnreadCountDao.class);
        registerDaoClass(RecentlySearchBeanDao.class);
        registerDaoClass(DiscussNewMessageDao.class);
        registerDaoClass(MessageDisturbDao.class);
        registerDaoClass(TencentAuthorityBeanDao.class);
        registerDaoClass(DataStatisticsDao.class);
        registerDaoClass(ConversationBeanDao.class);
        registerDaoClass(CustomServerBeanDao.class);
        registerDaoClass(MemberApplyBeanDao.class);
        registerDaoClass(DiscussCommentBeanDao.class);
        registerDaoClass(MsgIndexSnapDao.class);
        registerDaoClass(ChatImageAndFileBeanDao.class);
        registerDaoClass(ChatMessageDao.class);
        registerDaoClass(AddressListBeanDao.class);
        registerDaoClass(CommonGroupBeanDao.class);
        registerDaoClass(DiscussionBeanDao.class);
        registerDaoClass(DiscussChatRecordDao.class);
        registerDaoClass(ArchivesPraiseDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(SubnumberDao.class);
        registerDaoClass(GroupDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(ArchivesCommentDao.class);
        registerDaoClass(ArchivesShowDao.class);
        registerDaoClass(PushConfigDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope keeps one in-memory object per key for the life of the session, so loading
        // the same row twice returns the same instance. Each call gives a new session with its own
        // cache, which shares the database and the configs.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the identity scope, for example IdentityScopeType.None to skip the
        // per-session cache so each load builds a fresh object.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Ties the helper to SCHEMA_VERSION so the version check on open uses this schema's number,
     * and leaves it to subclasses to decide what an upgrade does.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate is meant for a file without these tables, so a
            // clash with an existing table shows up as an error instead of being skipped.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade and recreates them. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Runs when the file's stored version is below SCHEMA_VERSION, for example when a
            // version 97 file is opened with this code.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true because an older file may lack some of the tables listed today. The
            // drop must come before onCreate, whose CREATE statements have no IF NOT EXISTS and
            // would throw on a table that is still there.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
