/*
 * Builds and holds one DAO per persisted entity type for a single database, on top of greenDAO's
 * AbstractDaoSession. The constructor works in three passes in a fixed order. It clones each DAO's
 * config from the supplied map and sets up that clone's identity scope, then builds each DAO from
 * its clone with this session as owner, then registers each DAO under its entity class so the
 * session's generic entity methods can find it. clear() empties every identity scope, and the
 * getters hand out the same DAO instances for the session's whole life.
 */
package net.cylalix.app.eyu.recast.db.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import edu.cylalix.net.article.models.Article;
import net.cylalix.app.eyu.db.ArchivesComment;
import net.cylalix.app.eyu.db.ArchivesPraise;
import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.Subnumber;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.entity.ArticleType;
import net.cylalix.app.eyu.entity.ContactSelectedBean;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.OrganizeMember;
import net.cylalix.app.eyu.entity.WorkInfo;
import net.cylalix.app.eyu.getui.config.PushConfig;
import net.cylalix.app.eyu.tim.timApp.model.AddressListBean;
import net.cylalix.app.eyu.tim.timApp.model.C2CConversationBean;
import net.cylalix.app.eyu.tim.timApp.model.ChatImageAndFileBean;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.ChatOtherUser;
import net.cylalix.app.eyu.tim.timApp.model.ChatUser;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.ConversationBean;
import net.cylalix.app.eyu.tim.timApp.model.ConversationListBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.tim.timApp.model.DataStatistics;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussNewMessage;
import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussUnreadCount;
import net.cylalix.app.eyu.tim.timApp.model.DiscussionBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupAltBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupInviteConfirmBean;
import net.cylalix.app.eyu.tim.timApp.model.MemberApplyBean;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.model.MsgIndexSnap;
import net.cylalix.app.eyu.tim.timApp.model.MsgUnreadBean;
import net.cylalix.app.eyu.tim.timApp.model.MyRevokedMessage;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.RecentlySearchBean;
import net.cylalix.app.eyu.tim.timApp.model.StudyGroupInfo;
import net.cylalix.app.eyu.tim.timApp.model.TencentAuthorityBean;
import net.cylalix.app.eyu.tim.timApp.model.TopChatBean;
import net.cylalix.app.eyu.tim.timApp.model.VoiceMsgReadState;
import net.cylalix.app.eyu.ui.app.choose.HistoryEntry;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.Category;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.SchoolInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.SchoolTeacher;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.netdisk.bean.SampleBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialImgBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPraiseBean;
import net.cylalix.app.eyu.ui.tabspec.bean.Banner;
import net.cylalix.app.eyu.ui.tabspec.bean.ColumnData;
import net.cylalix.app.eyu.ui.tabspec.bean.ColumnGoods;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;
import net.cylalix.app.eyu.ui.tabspec.bean.PicList;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO, cloned from the constructor's map, each holding this session's identity
     * scope for one entity type, which clear() empties. Being final, they cannot be swapped once
     * the constructor returns.
     */
    private final DaoConfig historyEntryDaoConfig;
    private final DaoConfig resourcesBeanDaoConfig;
    private final DaoConfig sampleBeanDaoConfig;
    private final DaoConfig departmentBeanDaoConfig;
    private final DaoConfig contactBeanDaoConfig;
    private final DaoConfig goodsDaoConfig;
    private final DaoConfig picListDaoConfig;
    private final DaoConfig myChannelDaoConfig;
    private final DaoConfig columnGoodsDaoConfig;
    private final DaoConfig bannerDaoConfig;
    private final DaoConfig columnDataDaoConfig;
    private final DaoConfig schoolInfoDaoConfig;
    private final DaoConfig studentLinkInfoDaoConfig;
    private final DaoConfig classMemberDaoConfig;
    private final DaoConfig groupInfoDaoConfig;
    private final DaoConfig classInfoDaoConfig;
    private final DaoConfig classSubjectDaoConfig;
    private final DaoConfig schoolTeacherDaoConfig;
    private final DaoConfig articleDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig articleDetailDaoConfig;
    private final DaoConfig spatialCommentBeanDaoConfig;
    private final DaoConfig spatialImgBeanDaoConfig;
    private final DaoConfig spatialBeanDaoConfig;
    private final DaoConfig spatialPraiseBeanDaoConfig;
    private final DaoConfig articleTypeDaoConfig;
    private final DaoConfig organizeMemberDaoConfig;
    private final DaoConfig contactSelectedBeanDaoConfig;
    private final DaoConfig organizeDaoConfig;
    private final DaoConfig workInfoDaoConfig;
    private final DaoConfig conversationListBeanDaoConfig;
    private final DaoConfig voiceMsgReadStateDaoConfig;
    private final DaoConfig newMessageListBeanDaoConfig;
    private final DaoConfig classMessageBeanDaoConfig;
    private final DaoConfig studyGroupInfoDaoConfig;
    private final DaoConfig chatOtherUserDaoConfig;
    private final DaoConfig c2CConversationBeanDaoConfig;
    private final DaoConfig groupAltBeanDaoConfig;
    private final DaoConfig chatUserDaoConfig;
    private final DaoConfig myRevokedMessageDaoConfig;
    private final DaoConfig msgUnreadBeanDaoConfig;
    private final DaoConfig topChatBeanDaoConfig;
    private final DaoConfig groupInviteConfirmBeanDaoConfig;
    private final DaoConfig discussPraiseBeanDaoConfig;
    private final DaoConfig discussUnreadCountDaoConfig;
    private final DaoConfig recentlySearchBeanDaoConfig;
    private final DaoConfig discussNewMessageDaoConfig;
    private final DaoConfig messageDisturbDaoConfig;
    private final DaoConfig tencentAuthorityBeanDaoConfig;
    private final DaoConfig dataStatisticsDaoConfig;
    private final DaoConfig conversationBeanDaoConfig;
    private final DaoConfig customServerBeanDaoConfig;
    private final DaoConfig memberApplyBeanDaoConfig;
    private final DaoConfig discussCommentBeanDaoConfig;
    private final DaoConfig msgIndexSnapDaoConfig;
    private final DaoConfig chatImageAndFileBeanDaoConfig;
    private final DaoConfig chatMessageDaoConfig;
    private final DaoConfig addressListBeanDaoConfig;
    private final DaoConfig commonGroupBeanDaoConfig;
    private final DaoConfig discussionBeanDaoConfig;
    private final DaoConfig discussChatRecordDaoConfig;
    private final DaoConfig archivesPraiseDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig subnumberDaoConfig;
    private final DaoConfig groupDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig archivesCommentDaoConfig;
    private final DaoConfig archivesShowDaoConfig;
    private final DaoConfig pushConfigDaoConfig;

    /**
     * One DAO per entity type, each built from the config field of the same prefix and owned by
     * this session; the getters below return these instances every time.
     */
    private final HistoryEntryDao historyEntryDao;
    private final ResourcesBeanDao resourcesBeanDao;
    private final SampleBeanDao sampleBeanDao;
    private final DepartmentBeanDao departmentBeanDao;
    private final ContactBeanDao contactBeanDao;
    private final GoodsDao goodsDao;
    private final PicListDao picListDao;
    private final MyChannelDao myChannelDao;
    private final ColumnGoodsDao columnGoodsDao;
    private final BannerDao bannerDao;
    private final ColumnDataDao columnDataDao;
    private final SchoolInfoDao schoolInfoDao;
    private final StudentLinkInfoDao studentLinkInfoDao;
    private final ClassMemberDao classMemberDao;
    private final GroupInfoDao groupInfoDao;
    private final ClassInfoDao classInfoDao;
    private final ClassSubjectDao classSubjectDao;
    private final SchoolTeacherDao schoolTeacherDao;
    private final ArticleDao articleDao;
    private final CategoryDao categoryDao;
    private final ArticleDetailDao articleDetailDao;
    private final SpatialCommentBeanDao spatialCommentBeanDao;
    private final SpatialImgBeanDao spatialImgBeanDao;
    private final SpatialBeanDao spatialBeanDao;
    private final SpatialPraiseBeanDao spatialPraiseBeanDao;
    private final ArticleTypeDao articleTypeDao;
    private final OrganizeMemberDao organizeMemberDao;
    private final ContactSelectedBeanDao contactSelectedBeanDao;
    private final OrganizeDao organizeDao;
    private final WorkInfoDao workInfoDao;
    private final ConversationListBeanDao conversationListBeanDao;
    private final VoiceMsgReadStateDao voiceMsgReadStateDao;
    private final NewMessageListBeanDao newMessageListBeanDao;
    private final ClassMessageBeanDao classMessageBeanDao;
    private final StudyGroupInfoDao studyGroupInfoDao;
    private final ChatOtherUserDao chatOtherUserDao;
    private final C2CConversationBeanDao c2CConversationBeanDao;
    private final GroupAltBeanDao groupAltBeanDao;
    private final ChatUserDao chatUserDao;
    private final MyRevokedMessageDao myRevokedMessageDao;
    private final MsgUnreadBeanDao msgUnreadBeanDao;
    private final TopChatBeanDao topChatBeanDao;
    private final GroupInviteConfirmBeanDao groupInviteConfirmBeanDao;
    private final DiscussPraiseBeanDao discussPraiseBeanDao;
    private final DiscussUnreadCountDao discussUnreadCountDao;
    private final RecentlySearchBeanDao recentlySearchBeanDao;
    private final DiscussNewMessageDao discussNewMessageDao;
    private final MessageDisturbDao messageDisturbDao;
    private final TencentAuthorityBeanDao tencentAuthorityBeanDao;
    private final DataStatisticsDao dataStatisticsDao;
    private final ConversationBeanDao conversationBeanDao;
    private final CustomServerBeanDao customServerBeanDao;
    private final MemberApplyBeanDao memberApplyBeanDao;
    private final DiscussCommentBeanDao discussCommentBeanDao;
    private final MsgIndexSnapDao msgIndexSnapDao;
    private final ChatImageAndFileBeanDao chatImageAndFileBeanDao;
    private final ChatMessageDao chatMessageDao;
    private final AddressListBeanDao addressListBeanDao;
    private final CommonGroupBeanDao commonGroupBeanDao;
    private final DiscussionBeanDao discussionBeanDao;
    private final DiscussChatRecordDao discussChatRecordDao;
    private final ArchivesPraiseDao archivesPraiseDao;
    private final MessageDao messageDao;
    private final SubnumberDao subnumberDao;
    private final GroupDao groupDao;
    private final ContactDao contactDao;
    private final UserDao userDao;
    private final ArchivesCommentDao archivesCommentDao;
    private final ArchivesShowDao archivesShowDao;
    private final PushConfigDao pushConfigDao;

    /**
     * type decides how the identity scope of every config is set up. daoConfigMap must hold an
     * entry for every DAO class used below: a missing entry makes get return null, and the clone
     * call then throws NullPointerException before the session is usable.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Passes the database to AbstractDaoSession, which runs the session-level operations
        // against it.
        super(db);

        // Cloning gives this session its own config, so setting up and clearing its identity scope
        // does not touch the entry in the shared map or the config of any other session built from
        // that map.
        historyEntryDaoConfig = daoConfigMap.get(HistoryEntryDao.class).clone();
        // With IdentityScopeType.Session this attaches a cache that maps keys to entities already
        // loaded, so the same row comes back as the same object. With IdentityScopeType.None,
        // entities are not cached. The same type is applied to every config below.
        historyEntryDaoConfig.initIdentityScope(type);

        // Every following pair repeats these two steps for one DAO class. Each field must be
        // cloned from the entry for its own DAO class, since a config taken from another class
        // describes another table and its columns.
        resourcesBeanDaoConfig = daoConfigMap.get(ResourcesBeanDao.class).clone();
        resourcesBeanDaoConfig.initIdentityScope(type);

        sampleBeanDaoConfig = daoConfigMap.get(SampleBeanDao.class).clone();
        sampleBeanDaoConfig.initIdentityScope(type);

        departmentBeanDaoConfig = daoConfigMap.get(DepartmentBeanDao.class).clone();
        departmentBeanDaoConfig.initIdentityScope(type);

        contactBeanDaoConfig = daoConfigMap.get(ContactBeanDao.class).clone();
        contactBeanDaoConfig.initIdentityScope(type);

        goodsDaoConfig = daoConfigMap.get(GoodsDao.class).clone();
        goodsDaoConfig.initIdentityScope(type);

        picListDaoConfig = daoConfigMap.get(PicListDao.class).clone();
        picListDaoConfig.initIdentityScope(type);

        myChannelDaoConfig = daoConfigMap.get(MyChannelDao.class).clone();
        myChannelDaoConfig.initIdentityScope(type);

        columnGoodsDaoConfig = daoConfigMap.get(ColumnGoodsDao.class).clone();
        columnGoodsDaoConfig.initIdentityScope(type);

        bannerDaoConfig = daoConfigMap.get(BannerDao.class).clone();
        bannerDaoConfig.initIdentityScope(type);

        columnDataDaoConfig = daoConfigMap.get(ColumnDataDao.class).clone();
        columnDataDaoConfig.initIdentityScope(type);

        schoolInfoDaoConfig = daoConfigMap.get(SchoolInfoDao.class).clone();
        schoolInfoDaoConfig.initIdentityScope(type);

        studentLinkInfoDaoConfig = daoConfigMap.get(StudentLinkInfoDao.class).clone();
        studentLinkInfoDaoConfig.initIdentityScope(type);

        classMemberDaoConfig = daoConfigMap.get(ClassMemberDao.class).clone();
        classMemberDaoConfig.initIdentityScope(type);

        groupInfoDaoConfig = daoConfigMap.get(GroupInfoDao.class).clone();
        groupInfoDaoConfig.initIdentityScope(type);

        classInfoDaoConfig = daoConfigMap.get(ClassInfoDao.class).clone();
        classInfoDaoConfig.initIdentityScope(type);

        classSubjectDaoConfig = daoConfigMap.get(ClassSubjectDao.class).clone();
        classSubjectDaoConfig.initIdentityScope(type);

        schoolTeacherDaoConfig = daoConfigMap.get(SchoolTeacherDao.class).clone();
        schoolTeacherDaoConfig.initIdentityScope(type);

        articleDaoConfig = daoConfigMap.get(ArticleDao.class).clone();
        articleDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        articleDetailDaoConfig = daoConfigMap.get(ArticleDetailDao.class).clone();
        articleDetailDaoConfig.initIdentityScope(type);

        spatialCommentBeanDaoConfig = daoConfigMap.get(SpatialCommentBeanDao.class).clone();
        spatialCommentBeanDaoConfig.initIdentityScope(type);

        spatialImgBeanDaoConfig = daoConfigMap.get(SpatialImgBeanDao.class).clone();
        spatialImgBeanDaoConfig.initIdentityScope(type);

        spatialBeanDaoConfig = daoConfigMap.get(SpatialBeanDao.class).clone();
        spatialBeanDaoConfig.initIdentityScope(type);

        spatialPraiseBeanDaoConfig = daoConfigMap.get(SpatialPraiseBeanDao.class).clone();
        spatialPraiseBeanDaoConfig.initIdentityScope(type);

        articleTypeDaoConfig = daoConfigMap.get(ArticleTypeDao.class).clone();
        articleTypeDaoConfig.initIdentityScope(type);

        organizeMemberDaoConfig = daoConfigMap.get(OrganizeMemberDao.class).clone();
        organizeMemberDaoConfig.initIdentityScope(type);

        // The keyless ContactSelectedBeanDao gets the same scope setup as the keyed DAOs; nothing
        // in this pass depends on an entity having a key.
        contactSelectedBeanDaoConfig = daoConfigMap.get(ContactSelectedBeanDao.class).clone();
        contactSelectedBeanDaoConfig.initIdentityScope(type);

        organizeDaoConfig = daoConfigMap.get(OrganizeDao.class).clone();
        organizeDaoConfig.initIdentityScope(type);

        workInfoDaoConfig = daoConfigMap.get(WorkInfoDao.class).clone();
        workInfoDaoConfig.initIdentityScope(type);

        // ConversationListBeanDao's key type is String, taken from the bean's own conversationKey.
        conversationListBeanDaoConfig = daoConfigMap.get(ConversationListBeanDao.class).clone();
        conversationListBeanDaoConfig.initIdentityScope(type);

        voiceMsgReadStateDaoConfig = daoConfigMap.get(VoiceMsgReadStateDao.class).clone();
        voiceMsgReadStateDaoConfig.initIdentityScope(type);

        newMessageListBeanDaoConfig = daoConfigMap.get(NewMessageListBeanDao.class).clone();
        newMessageListBeanDaoConfig.initIdentityScope(type);

        classMessageBeanDaoConfig = daoConfigMap.get(ClassMessageBeanDao.class).clone();
        classMessageBeanDaoConfig.initIdentityScope(type);

        studyGroupInfoDaoConfig = daoConfigMap.get(StudyGroupInfoDao.class).clone();
        studyGroupInfoDaoConfig.initIdentityScope(type);

        chatOtherUserDaoConfig = daoConfigMap.get(ChatOtherUserDao.class).clone();
        chatOtherUserDaoConfig.initIdentityScope(type);

        c2CConversationBeanDaoConfig = daoConfigMap.get(C2CConversationBeanDao.class).clone();
        c2CConversationBeanDaoConfig.initIdentityScope(type);

        groupAltBeanDaoConfig = daoConfigMap.get(GroupAltBeanDao.class).clone();
        groupAltBeanDaoConfig.initIdentityScope(type);

        chatUserDaoConfig = daoConfigMap.get(ChatUserDao.class).clone();
        chatUserDaoConfig.initIdentityScope(type);

        myRevokedMessageDaoConfig = daoConfigMap.get(MyRevokedMessageDao.class).clone();
        myRevokedMessageDaoConfig.initIdentityScope(type);

        msgUnreadBeanDaoConfig = daoConfigMap.get(MsgUnreadBeanDao.class).clone();
        msgUnreadBeanDaoConfig.initIdentityScope(type);

        topChatBeanDaoConfig = daoConfigMap.get(TopChatBeanDao.class).clone();
        topChatBeanDaoConfig.initIdentityScope(type);

        groupInviteConfirmBeanDaoConfig = daoConfigMap.get(GroupInviteConfirmBeanDao.class).clone();
        groupInviteConfirmBeanDaoConfig.initIdentityScope(type);

        discussPraiseBeanDaoConfig = daoConfigMap.get(DiscussPraiseBeanDao.class).clone();
        discussPraiseBeanDaoConfig.initIdentityScope(type);

        discussUnreadCountDaoConfig = daoConfigMap.get(DiscussUnreadCountDao.class).clone();
        discussUnreadCountDaoConfig.initIdentityScope(type);

        recentlySearchBeanDaoConfig = daoConfigMap.get(RecentlySearchBeanDao.class).clone();
        recentlySearchBeanDaoConfig.initIdentityScope(type);

        discussNewMessageDaoConfig = daoConfigMap.get(DiscussNewMessageDao.class).clone();
        discussNewMessageDaoConfig.initIdentityScope(type);

        messageDisturbDaoConfig = daoConfigMap.get(MessageDisturbDao.class).clone();
        messageDisturbDaoConfig.initIdentityScope(type);

        tencentAuthorityBeanDaoConfig = daoConfigMap.get(TencentAuthorityBeanDao.class).clone();
        tencentAuthorityBeanDaoConfig.initIdentityScope(type);

        dataStatisticsDaoConfig = daoConfigMap.get(DataStatisticsDao.class).clone();
        dataStatisticsDaoConfig.initIdentityScope(type);

        // ConversationBeanDao has a Long key, the SQLite row id written back into the bean after
        // insert. Example: with IdentityScopeType.Session, loading the bean with _id 12 twice
        // through this DAO returns the same object both times until clear() runs.
        conversationBeanDaoConfig = daoConfigMap.get(ConversationBeanDao.class).clone();
        conversationBeanDaoConfig.initIdentityScope(type);

        // CustomServerBeanDao has a String key, the bean's own id.
        customServerBeanDaoConfig = daoConfigMap.get(CustomServerBeanDao.class).clone();
        customServerBeanDaoConfig.initIdentityScope(type);

        memberApplyBeanDaoConfig = daoConfigMap.get(MemberApplyBeanDao.class).clone();
        memberApplyBeanDaoConfig.initIdentityScope(type);

        discussCommentBeanDaoConfig = daoConfigMap.get(DiscussCommentBeanDao.class).clone();
        discussCommentBeanDaoConfig.initIdentityScope(type);

        msgIndexSnapDaoConfig = daoConfigMap.get(MsgIndexSnapDao.class).clone();
        msgIndexSnapDaoConfig.initIdentityScope(type);

        chatImageAndFileBeanDaoConfig = daoConfigMap.get(ChatImageAndFileBeanDao.class).clone();
        chatImageAndFileBeanDaoConfig.initIdentityScope(type);

        chatMessageDaoConfig = daoConfigMap.get(ChatMessageDao.class).clone();
        chatMessageDaoConfig.initIdentityScope(type);

        addressListBeanDaoConfig = daoConfigMap.get(AddressListBeanDao.class).clone();
        addressListBeanDaoConfig.initIdentityScope(type);

        commonGroupBeanDaoConfig = daoConfigMap.get(CommonGroupBeanDao.class).clone();
        commonGroupBeanDaoConfig.initIdentityScope(type);

        discussionBeanDaoConfig = daoConfigMap.get(DiscussionBeanDao.class).clone();
        discussionBeanDaoConfig.initIdentityScope(type);

        discussChatRecordDaoConfig = daoConfigMap.get(DiscussChatRecordDao.class).clone();
        discussChatRecordDaoConfig.initIdentityScope(type);

        archivesPraiseDaoConfig = daoConfigMap.get(ArchivesPraiseDao.class).clone();
        archivesPraiseDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        subnumberDaoConfig = daoConfigMap.get(SubnumberDao.class).clone();
        subnumberDaoConfig.initIdentityScope(type);

        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        archivesCommentDaoConfig = daoConfigMap.get(ArchivesCommentDao.class).clone();
        archivesCommentDaoConfig.initIdentityScope(type);

        archivesShowDaoConfig = daoConfigMap.get(ArchivesShowDao.class).clone();
        archivesShowDaoConfig.initIdentityScope(type);

        // PushConfigDao's config is the last one; a newly added DAO needs its clone and scope
        // setup here before the construction pass starts.
        pushConfigDaoConfig = daoConfigMap.get(PushConfigDao.class).clone();
        pushConfigDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is prepared, since each constructor receives its
        // already scoped clone; passing this makes the session the DAO's owner.
        historyEntryDao = new HistoryEntryDao(historyEntryDaoConfig, this);
        resourcesBeanDao = new ResourcesBeanDao(resourcesBeanDaoConfig, this);
        sampleBeanDao = new SampleBeanDao(sampleBeanDaoConfig, this);
        departmentBeanDao = new DepartmentBeanDao(departmentBeanDaoConfig, this);
        contactBeanDao = new ContactBeanDao(contactBeanDaoConfig, this);
        goodsDao = new GoodsDao(goodsDaoConfig, this);
        picListDao = new PicListDao(picListDaoConfig, this);
        myChannelDao = new MyChannelDao(myChannelDaoConfig, this);
        columnGoodsDao = new ColumnGoodsDao(columnGoodsDaoConfig, this);
        bannerDao = new BannerDao(bannerDaoConfig, this);
        columnDataDao = new ColumnDataDao(columnDataDaoConfig, this);
        schoolInfoDao = new SchoolInfoDao(schoolInfoDaoConfig, this);
        studentLinkInfoDao = new StudentLinkInfoDao(studentLinkInfoDaoConfig, this);
        classMemberDao = new ClassMemberDao(classMemberDaoConfig, this);
        groupInfoDao = new GroupInfoDao(groupInfoDaoConfig, this);
        classInfoDao = new ClassInfoDao(classInfoDaoConfig, this);
        classSubjectDao = new ClassSubjectDao(classSubjectDaoConfig, this);
        schoolTeacherDao = new SchoolTeacherDao(schoolTeacherDaoConfig, this);
        articleDao = new ArticleDao(articleDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        articleDetailDao = new ArticleDetailDao(articleDetailDaoConfig, this);
        spatialCommentBeanDao = new SpatialCommentBeanDao(spatialCommentBeanDaoConfig, this);
        spatialImgBeanDao = new SpatialImgBeanDao(spatialImgBeanDaoConfig, this);
        spatialBeanDao = new SpatialBeanDao(spatialBeanDaoConfig, this);
        spatialPraiseBeanDao = new SpatialPraiseBeanDao(spatialPraiseBeanDaoConfig, this);
        articleTypeDao = new ArticleTypeDao(articleTypeDaoConfig, this);
        organizeMemberDao = new OrganizeMemberDao(organizeMemberDaoConfig, this);
        // ContactSelectedBeanDao takes the session through its two-argument constructor, which
        // hands both config and session to AbstractDao.
        contactSelectedBeanDao = new ContactSelectedBeanDao(contactSelectedBeanDaoConfig, this);
        organizeDao = new OrganizeDao(organizeDaoConfig, this);
        workInfoDao = new WorkInfoDao(workInfoDaoConfig, this);
        conversationListBeanDao = new ConversationListBeanDao(conversationListBeanDaoConfig, this);
        voiceMsgReadStateDao = new VoiceMsgReadStateDao(voiceMsgReadStateDaoConfig, this);
        newMessageListBeanDao = new NewMessageListBeanDao(newMessageListBeanDaoConfig, this);
        classMessageBeanDao = new ClassMessageBeanDao(classMessageBeanDaoConfig, this);
        studyGroupInfoDao = new StudyGroupInfoDao(studyGroupInfoDaoConfig, this);
        chatOtherUserDao = new ChatOtherUserDao(chatOtherUserDaoConfig, this);
        c2CConversationBeanDao = new C2CConversationBeanDao(c2CConversationBeanDaoConfig, this);
        groupAltBeanDao = new GroupAltBeanDao(groupAltBeanDaoConfig, this);
        chatUserDao = new ChatUserDao(chatUserDaoConfig, this);
        myRevokedMessageDao = new MyRevokedMessageDao(myRevokedMessageDaoConfig, this);
        msgUnreadBeanDao = new MsgUnreadBeanDao(msgUnreadBeanDaoConfig, this);
        topChatBeanDao = new TopChatBeanDao(topChatBeanDaoConfig, this);
        groupInviteConfirmBeanDao = new GroupInviteConfirmBeanDao(groupInviteConfirmBeanDaoConfig, this);
        discussPraiseBeanDao = new DiscussPraiseBeanDao(discussPraiseBeanDaoConfig, this);
        discussUnreadCountDao = new DiscussUnreadCountDao(discussUnreadCountDaoConfig, this);
        recentlySearchBeanDao = new RecentlySearchBeanDao(recentlySearchBeanDaoConfig, this);
        discussNewMessageDao = new DiscussNewMessageDao(discussNewMessageDaoConfig, this);
        messageDisturbDao = new MessageDisturbDao(messageDisturbDaoConfig, this);
        tencentAuthorityBeanDao = new TencentAuthorityBeanDao(tencentAuthorityBeanDaoConfig, this);
        dataStatisticsDao = new DataStatisticsDao(dataStatisticsDaoConfig, this);
        // ConversationBeanDao, like ConversationListBeanDao and CustomServerBeanDao, passes the
        // session straight to AbstractDao and keeps no field of its own for it.
        conversationBeanDao = new ConversationBeanDao(conversationBeanDaoConfig, this);
        customServerBeanDao = new CustomServerBeanDao(customServerBeanDaoConfig, this);
        memberApplyBeanDao = new MemberApplyBeanDao(memberApplyBeanDaoConfig, this);
        discussCommentBeanDao = new DiscussCommentBeanDao(discussCommentBeanDaoConfig, this);
        msgIndexSnapDao = new MsgIndexSnapDao(msgIndexSnapDaoConfig, this);
        chatImageAndFileBeanDao = new ChatImageAndFileBeanDao(chatImageAndFileBeanDaoConfig, this);
        chatMessageDao = new ChatMessageDao(chatMessageDaoConfig, this);
        addressListBeanDao = new AddressListBeanDao(addressListBeanDaoConfig, this);
        commonGroupBeanDao = new CommonGroupBeanDao(commonGroupBeanDaoConfig, this);
        discussionBeanDao = new DiscussionBeanDao(discussionBeanDaoConfig, this);
        discussChatRecordDao = new DiscussChatRecordDao(discussChatRecordDaoConfig, this);
        archivesPraiseDao = new ArchivesPraiseDao(archivesPraiseDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        subnumberDao = new SubnumberDao(subnumberDaoConfig, this);
        groupDao = new GroupDao(groupDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        archivesCommentDao = new ArchivesCommentDao(archivesCommentDaoConfig, this);
        archivesShowDao = new ArchivesShowDao(archivesShowDaoConfig, this);
        // This is the last DAO built; registration starts only once every DAO field is assigned.
        pushConfigDao = new PushConfigDao(pushConfigDaoConfig, this);

        // Registration maps an entity class to its DAO, so session methods that take an entity or
        // a class, such as insert, update, delete or load, find the right DAO; a class left out
        // here has no DAO for them to use.
        registerDao(HistoryEntry.class, historyEntryDao);
        registerDao(ResourcesBean.class, resourcesBeanDao);
        registerDao(SampleBean.class, sampleBeanDao);
        registerDao(DepartmentBean.class, departmentBeanDao);
        registerDao(ContactBean.class, contactBeanDao);
        registerDao(Goods.class, goodsDao);
        registerDao(PicList.class, picListDao);
        registerDao(MyChannel.class, myChannelDao);
        registerDao(ColumnGoods.class, columnGoodsDao);
        registerDao(Banner.class, bannerDao);
        registerDao(ColumnData.class, columnDataDao);
        registerDao(SchoolInfo.class, schoolInfoDao);
        registerDao(StudentLinkInfo.class, studentLinkInfoDao);
        registerDao(ClassMember.class, classMemberDao);
        registerDao(GroupInfo.class, groupInfoDao);
        registerDao(ClassInfo.class, classInfoDao);
        registerDao(ClassSubject.class, classSubjectDao);
        registerDao(SchoolTeacher.class, schoolTeacherDao);
        registerDao(Article.class, articleDao);
        registerDao(Category.class, categoryDao);
        registerDao(ArticleDetail.class, articleDetailDao);
        registerDao(SpatialCommentBean.class, spatialCommentBeanDao);
        registerDao(SpatialImgBean.class, spatialImgBeanDao);
        registerDao(SpatialBean.class, spatialBeanDao);
        registerDao(SpatialPraiseBean.class, spatialPraiseBeanDao);
        registerDao(ArticleType.class, articleTypeDao);
        registerDao(OrganizeMember.class, organizeMemberDao);
        // ContactSelectedBean objects saved through the session reach ContactSelectedBeanDao
        // through this entry.
        registerDao(ContactSelectedBean.class, contactSelectedBeanDao);
        registerDao(Organize.class, organizeDao);
        registerDao(WorkInfo.class, workInfoDao);
        // Each entity class is registered exactly once, with the DAO built for its own table.
        registerDao(ConversationListBean.class, conversationListBeanDao);
        registerDao(VoiceMsgReadState.class, voiceMsgReadStateDao);
        registerDao(NewMessageListBean.class, newMessageListBeanDao);
        registerDao(ClassMessageBean.class, classMessageBeanDao);
        registerDao(StudyGroupInfo.class, studyGroupInfoDao);
        registerDao(ChatOtherUser.class, chatOtherUserDao);
        registerDao(C2CConversationBean.class, c2CConversationBeanDao);
        registerDao(GroupAltBean.class, groupAltBeanDao);
        registerDao(ChatUser.class, chatUserDao);
        registerDao(MyRevokedMessage.class, myRevokedMessageDao);
        registerDao(MsgUnreadBean.class, msgUnreadBeanDao);
        registerDao(TopChatBean.class, topChatBeanDao);
        registerDao(GroupInviteConfirmBean.class, groupInviteConfirmBeanDao);
        registerDao(DiscussPraiseBean.class, discussPraiseBeanDao);
        registerDao(DiscussUnreadCount.class, discussUnreadCountDao);
        registerDao(RecentlySearchBean.class, recentlySearchBeanDao);
        registerDao(DiscussNewMessage.class, discussNewMessageDao);
        registerDao(MessageDisturb.class, messageDisturbDao);
        registerDao(TencentAuthorityBean.class, tencentAuthorityBeanDao);
        registerDao(DataStatistics.class, dataStatisticsDao);
        // Example: calling insert on the session with a ConversationBean resolves
        // ConversationBean.class to conversationBeanDao through this entry, and that DAO then
        // writes the new row id into the bean.
        registerDao(ConversationBean.class, conversationBeanDao);
        // The three constructor passes list DAOs in one shared order, so a line missing from one
        // pass is easy to spot by comparison.
        registerDao(CustomServerBean.class, customServerBeanDao);
        registerDao(MemberApplyBean.class, memberApplyBeanDao);
        registerDao(DiscussCommentBean.class, discussCommentBeanDao);
        registerDao(MsgIndexSnap.class, msgIndexSnapDao);
        registerDao(ChatImageAndFileBean.class, chatImageAndFileBeanDao);
        registerDao(ChatMessage.class, chatMessageDao);
        registerDao(AddressListBean.class, addressListBeanDao);
        registerDao(CommonGroupBean.class, commonGroupBeanDao);
        registerDao(DiscussionBean.class, discussionBeanDao);
        registerDao(DiscussChatRecord.class, discussChatRecordDao);
        registerDao(ArchivesPraise.class, archivesPraiseDao);
        registerDao(Message.class, messageDao);
        registerDao(Subnumber.class, subnumberDao);
        registerDao(Group.class, groupDao);
        registerDao(Contact.class, contactDao);
        registerDao(User.class, userDao);
        registerDao(ArchivesComment.class, archivesCommentDao);
        registerDao(ArchivesShow.class, archivesShowDao);
        // This is the last registration; a new entity needs an entry here as well as a config, a
        // DAO, a line in clear() and a getter.
        registerDao(PushConfig.class, pushConfigDao);
    }

    /**
     * Empties the identity scope of every DAO, so later loads read from the database instead of
     * returning instances cached earlier; rows in the tables are left untouched. This matters
     * after rows were changed by raw SQL or through another session, when cached objects no longer
     * match the stored data. Example: after clear(), loading the ConversationBean with _id 12
     * builds a new object from its row.
     */
    public void clear() {
        // Each line clears the scope held in one config field; a config whose scope is not cleared
        // here keeps returning cached instances after clear().
        historyEntryDaoConfig.clearIdentityScope();
        resourcesBeanDaoConfig.clearIdentityScope();
        sampleBeanDaoConfig.clearIdentityScope();
        departmentBeanDaoConfig.clearIdentityScope();
        contactBeanDaoConfig.clearIdentityScope();
        goodsDaoConfig.clearIdentityScope();
        picListDaoConfig.clearIdentityScope();
        myChannelDaoConfig.clearIdentityScope();
        columnGoodsDaoConfig.clearIdentityScope();
        bannerDaoConfig.clearIdentityScope();
        columnDataDaoConfig.clearIdentityScope();
        schoolInfoDaoConfig.clearIdentityScope();
        studentLinkInfoDaoConfig.clearIdentityScope();
        classMemberDaoConfig.clearIdentityScope();
        groupInfoDaoConfig.clearIdentityScope();
        classInfoDaoConfig.clearIdentityScope();
        classSubjectDaoConfig.clearIdentityScope();
        schoolTeacherDaoConfig.clearIdentityScope();
        articleDaoConfig.clearIdentityScope();
        categoryDaoConfig.clearIdentityScope();
        articleDetailDaoConfig.clearIdentityScope();
        spatialCommentBeanDaoConfig.clearIdentityScope();
        spatialImgBeanDaoConfig.clearIdentityScope();
        spatialBeanDaoConfig.clearIdentityScope();
        spatialPraiseBeanDaoConfig.clearIdentityScope();
        articleTypeDaoConfig.clearIdentityScope();
        organizeMemberDaoConfig.clearIdentityScope();
        contactSelectedBeanDaoConfig.clearIdentityScope();
        organizeDaoConfig.clearIdentityScope();
        workInfoDaoConfig.clearIdentityScope();
        conversationListBeanDaoConfig.clearIdentityScope();
        voiceMsgReadStateDaoConfig.clearIdentityScope();
        newMessageListBeanDaoConfig.clearIdentityScope();
        classMessageBeanDaoConfig.clearIdentityScope();
        studyGroupInfoDaoConfig.clearIdentityScope();
        chatOtherUserDaoConfig.clearIdentityScope();
        c2CConversationBeanDaoConfig.clearIdentityScope();
        groupAltBeanDaoConfig.clearIdentityScope();
        chatUserDaoConfig.clearIdentityScope();
        myRevokedMessageDaoConfig.clearIdentityScope();
        msgUnreadBeanDaoConfig.clearIdentityScope();
        topChatBeanDaoConfig.clearIdentityScope();
        groupInviteConfirmBeanDaoConfig.clearIdentityScope();
        discussPraiseBeanDaoConfig.clearIdentityScope();
        discussUnreadCountDaoConfig.clearIdentityScope();
        recentlySearchBeanDaoConfig.clearIdentityScope();
        discussNewMessageDaoConfig.clearIdentityScope();
        messageDisturbDaoConfig.clearIdentityScope();
        tencentAuthorityBeanDaoConfig.clearIdentityScope();
        dataStatisticsDaoConfig.clearIdentityScope();
        conversationBeanDaoConfig.clearIdentityScope();
        customServerBeanDaoConfig.clearIdentityScope();
        memberApplyBeanDaoConfig.clearIdentityScope();
        discussCommentBeanDaoConfig.clearIdentityScope();
        msgIndexSnapDaoConfig.clearIdentityScope();
        chatImageAndFileBeanDaoConfig.clearIdentityScope();
        chatMessageDaoConfig.clearIdentityScope();
        addressListBeanDaoConfig.clearIdentityScope();
        commonGroupBeanDaoConfig.clearIdentityScope();
        discussionBeanDaoConfig.clearIdentityScope();
        discussChatRecordDaoConfig.clearIdentityScope();
        archivesPraiseDaoConfig.clearIdentityScope();
        messageDaoConfig.clearIdentityScope();
        subnumberDaoConfig.clearIdentityScope();
        groupDaoConfig.clearIdentityScope();
        contactDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        archivesCommentDaoConfig.clearIdentityScope();
        archivesShowDaoConfig.clearIdentityScope();
        // Ends with the same DAO as the other passes, so every config set up in the constructor is
        // covered.
        pushConfigDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO built in the constructor, the same instance on every call, so
     * callers may keep the reference for as long as the session lives.
     */
    public HistoryEntryDao getHistoryEntryDao() {
        return historyEntryDao;
    }

    public ResourcesBeanDao getResourcesBeanDao() {
        return resourcesBeanDao;
    }

    public SampleBeanDao getSampleBeanDao() {
        return sampleBeanDao;
    }

    public DepartmentBeanDao getDepartmentBeanDao() {
        return departmentBeanDao;
    }

    public ContactBeanDao getContactBeanDao() {
        return contactBeanDao;
    }

    public GoodsDao getGoodsDao() {
        return goodsDao;
    }

    public PicListDao getPicListDao() {
        return picListDao;
    }

    public MyChannelDao getMyChannelDao() {
        return myChannelDao;
    }

    public ColumnGoodsDao getColumnGoodsDao() {
        return columnGoodsDao;
    }

    public BannerDao getBannerDao() {
        return bannerDao;
    }

    public ColumnDataDao getColumnDataDao() {
        return columnDataDao;
    }

    public SchoolInfoDao getSchoolInfoDao() {
        return schoolInfoDao;
    }

    public StudentLinkInfoDao getStudentLinkInfoDao() {
        return studentLinkInfoDao;
    }

    public ClassMemberDao getClassMemberDao() {
        return classMemberDao;
    }

    public GroupInfoDao getGroupInfoDao() {
        return groupInfoDao;
    }

    public ClassInfoDao getClassInfoDao() {
        return classInfoDao;
    }

    public ClassSubjectDao getClassSubjectDao() {
        return classSubjectDao;
    }

    public SchoolTeacherDao getSchoolTeacherDao() {
        return schoolTeacherDao;
    }

    public ArticleDao getArticleDao() {
        return articleDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public ArticleDetailDao getArticleDetailDao() {
        return articleDetailDao;
    }

    public SpatialCommentBeanDao getSpatialCommentBeanDao() {
        return spatialCommentBeanDao;
    }

    public SpatialImgBeanDao getSpatialImgBeanDao() {
        return spatialImgBeanDao;
    }

    public SpatialBeanDao getSpatialBeanDao() {
        return spatialBeanDao;
    }

    public SpatialPraiseBeanDao getSpatialPraiseBeanDao() {
        return spatialPraiseBeanDao;
    }

    public ArticleTypeDao getArticleTypeDao() {
        return articleTypeDao;
    }

    public OrganizeMemberDao getOrganizeMemberDao() {
        return organizeMemberDao;
    }

    /**
     * Beans of this DAO have no key, so rows are found by queries on
     * ContactSelectedBeanDao.Properties rather than by key.
     */
    public ContactSelectedBeanDao getContactSelectedBeanDao() {
        return contactSelectedBeanDao;
    }

    public OrganizeDao getOrganizeDao() {
        return organizeDao;
    }

    public WorkInfoDao getWorkInfoDao() {
        return workInfoDao;
    }

    /**
     * The key is the bean's conversationKey: insert fails for a key that is already stored, while
     * insertOrReplace overwrites that row.
     */
    public ConversationListBeanDao getConversationListBeanDao() {
        return conversationListBeanDao;
    }

    public VoiceMsgReadStateDao getVoiceMsgReadStateDao() {
        return voiceMsgReadStateDao;
    }

    public NewMessageListBeanDao getNewMessageListBeanDao() {
        return newMessageListBeanDao;
    }

    public ClassMessageBeanDao getClassMessageBeanDao() {
        return classMessageBeanDao;
    }

    public StudyGroupInfoDao getStudyGroupInfoDao() {
        return studyGroupInfoDao;
    }

    public ChatOtherUserDao getChatOtherUserDao() {
        return chatOtherUserDao;
    }

    public C2CConversationBeanDao getC2CConversationBeanDao() {
        return c2CConversationBeanDao;
    }

    public GroupAltBeanDao getGroupAltBeanDao() {
        return groupAltBeanDao;
    }

    public ChatUserDao getChatUserDao() {
        return chatUserDao;
    }

    public MyRevokedMessageDao getMyRevokedMessageDao() {
        return myRevokedMessageDao;
    }

    public MsgUnreadBeanDao getMsgUnreadBeanDao() {
        return msgUnreadBeanDao;
    }

    public TopChatBeanDao getTopChatBeanDao() {
        return topChatBeanDao;
    }

    public GroupInviteConfirmBeanDao getGroupInviteConfirmBeanDao() {
        return groupInviteConfirmBeanDao;
    }

    public DiscussPraiseBeanDao getDiscussPraiseBeanDao() {
        return discussPraiseBeanDao;
    }

    public DiscussUnreadCountDao getDiscussUnreadCountDao() {
        return discussUnreadCountDao;
    }

    public RecentlySearchBeanDao getRecentlySearchBeanDao() {
        return recentlySearchBeanDao;
    }

    public DiscussNewMessageDao getDiscussNewMessageDao() {
        return discussNewMessageDao;
    }

    public MessageDisturbDao getMessageDisturbDao() {
        return messageDisturbDao;
    }

    public TencentAuthorityBeanDao getTencentAuthorityBeanDao() {
        return tencentAuthorityBeanDao;
    }

    public DataStatisticsDao getDataStatisticsDao() {
        return dataStatisticsDao;
    }

    /**
     * Inserting through this DAO with a null _id lets SQLite pick the id and writes it back into
     * the bean.
     */
    public ConversationBeanDao getConversationBeanDao() {
        return conversationBeanDao;
    }

    /**
     * The bean's id has to be set before insert, since this DAO takes its key from the bean and
     * never from SQLite.
     */
    public CustomServerBeanDao getCustomServerBeanDao() {
        return customServerBeanDao;
    }

    public MemberApplyBeanDao getMemberApplyBeanDao() {
        return memberApplyBeanDao;
    }

    public DiscussCommentBeanDao getDiscussCommentBeanDao() {
        return discussCommentBeanDao;
    }

    public MsgIndexSnapDao getMsgIndexSnapDao() {
        return msgIndexSnapDao;
    }

    public ChatImageAndFileBeanDao getChatImageAndFileBeanDao() {
        return chatImageAndFileBeanDao;
    }

    public ChatMessageDao getChatMessageDao() {
        return chatMessageDao;
    }

    public AddressListBeanDao getAddressListBeanDao() {
        return addressListBeanDao;
    }

    public CommonGroupBeanDao getCommonGroupBeanDao() {
        return commonGroupBeanDao;
    }

    public DiscussionBeanDao getDiscussionBeanDao() {
        return discussionBeanDao;
    }

    public DiscussChatRecordDao getDiscussChatRecordDao() {
        return discussChatRecordDao;
    }

    public ArchivesPraiseDao getArchivesPraiseDao() {
        return archivesPraiseDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public SubnumberDao getSubnumberDao() {
        return subnumberDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public ArchivesCommentDao getArchivesCommentDao() {
        return archivesCommentDao;
    }

    public ArchivesShowDao getArchivesShowDao() {
        return archivesShowDao;
    }

    /**
     * This is the last getter; like the others, it never returns null once the constructor has
     * finished.
     */
    public PushConfigDao getPushConfigDao() {
        return pushConfigDao;
    }

}
