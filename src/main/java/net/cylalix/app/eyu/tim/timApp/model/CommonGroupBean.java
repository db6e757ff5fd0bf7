/*
 * Holds one IM group conversation (id, name, owner, last message, unread counter, mute, pin and
 * member JSON) and persists it through the greenDAO CommonGroupBeanDao. As an INeed it reports
 * data type 4 and its group id, which ConversationListBean.saveBean uses to cast it and key its
 * conversation row. The static helpers look up a group by id and save one or many beans, writing
 * only when the given identifier equals the logged-in user's IM identifier. setMessageUnreadCount
 * chains these: load, zero the counter, save, then post an EventBus refresh only if the save went
 * through.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.intefac.INeed;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;

public class CommonGroupBean implements INeed,Cloneable {
    /**
     * Counter that setMessageUnreadCount resets to 0; it is private, so it is reached only through
     * getCount/setCount and the full constructor.
     */
    private long count;
    public static final String COMMON_GROUP_FLAG = "@TYGP#";
    public static final String DISCUSSION_GROUP_FLAG = "discussion";//讨论组
    public String groupId ;//群ID   String
    public String imageUrl ;//群头像  String
    public String groupName;//群名称 String
    public String announcement;//群公告  String
    public long createTime;//群创建时间 Long
    public String groupType;//群类型  String  （已约定：discussion=讨论组）
    public long lastMsgTime;//最后消息时间 Long
    public String owner;//群主  String
    public String ownerName;//群主name  string
    public String lastMsg;//最后一条消息  String
    public long lastMsgId;//最后一条消息Id  long
    public boolean isDisturb;//是否是免打扰
    public boolean altMsg;//是否存在@消息
    public String customStr;
    public String memberList;//Json {"userid":"response","userid":"response","userid":"response"}
    public int delType;// 0表示没有删除 1表示删除  2表示添加
    public boolean top;//是否时置顶
    public long opTopTime;//置顶操作时间
    public CommonGroupBean(){}
    
    /**
     * top, opTopTime and altMsg are not parameters and keep their defaults false, 0 and false;
     * ConversationListBean.getConversationList overlays them from the stored conversation row.
     */
    public CommonGroupBean(String groupId, String groupName, boolean isDisturb, String imageUrl,
			String owner, String ownerName, String groupType, long createTime, String announcement,
			long lastMsgTime, String memberList, String lastMsg, long lastMsgId, long count, String customStr, int delType) {
		super();
		this.groupId = groupId;
		this.groupName = groupName;
		this.isDisturb = isDisturb;
		this.imageUrl = imageUrl;
		this.owner = owner;
		this.ownerName = ownerName;
		this.groupType = groupType;
		this.createTime = createTime;
		this.announcement = announcement;
		this.lastMsgTime = lastMsgTime;
		this.memberList = memberList;
		this.lastMsg = lastMsg;
		this.lastMsgId = lastMsgId;
		this.count = count;
		this.customStr = customStr;
		this.delType = delType;
	}

	public String getGroupId() {
		return groupId;
	}
	
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public boolean getIsDisturb() {
		return isDisturb;
	}

	public void setIsDisturb(boolean isDisturb) {
		this.isDisturb = isDisturb;
	}

	public String getImageUrl() {
		return imageUrl;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public long getCreateTime() {
		return createTime;
	}
	
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public String getGroupType() {
		return groupType;
	}
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}
	public long getLastMsgTime() {
		return lastMsgTime;
	}
	public void setLastMsgTime(long lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}
	public String getAnnouncement() {
		return announcement;
	}
	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getOwnerName() {
		return ownerName;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	public long getLastMsgId() {
		return lastMsgId;
	}

	public void setLastMsgId(long lastMsgId) {
		this.lastMsgId = lastMsgId;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}
	
	public String getCustomStr() {
		return customStr;
	}

	public void setCustomStr(String customStr) {
		this.customStr = customStr;
	}
	
	public String getMemberList() {
		return memberList;
	}

	public void setMemberList(String memberList) {
		this.memberList = memberList;
	}
	
	public int getDelType() {
		return delType;
	}

	public void setDelType(int delType) {
		this.delType = delType;
	}
	
	/**
	 * Must stay equal to ConversationListBean.COMMON_GROUP_TYPE (4): saveBean switches on this
	 * value to cast to CommonGroupBean and read its group fields.
	 */
	@Override
	public int dataType() {
		return 4;
	}
	
	/**
	 * The group id becomes the conversationKey of the conversation row, so saving two beans with
	 * the same groupId replaces one row rather than adding a second.
	 */
	@Override
	public String getMsgIdentifier() {
		return groupId;
	}

	/**
	 * 克隆该实例对象
	 */
	@Override
	public CommonGroupBean clone(){
		// Shallow copy: the fields are primitives and immutable Strings, so the copy can be edited
		// independently. Because the class implements Cloneable, super.clone does not throw here;
		// the catch only satisfies the checked exception.
		CommonGroupBean o = null;
		try {
			o = (CommonGroupBean) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	public static CommonGroupBean getGroupBeanById(String id,CommonGroupBeanDao dao){
		if (dao == null) {
			// A null dao falls back to the application-wide session.
			dao = DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao();
		}
		// detachAll empties the DAO's identity scope, so the query below reads the row fresh from
		// the database instead of returning a cached instance that may have been changed in
		// memory.
		dao.detachAll();
		// unique() gives null when no row has this groupId, and greenDAO throws if more than one
		// matches.
		return dao.queryBuilder().where(CommonGroupBeanDao.Properties.GroupId.eq(id)).unique();
	}

	public static void setMessageUnreadCount(String id,String user){
		CommonGroupBean groupBean = getGroupBeanById(id,null);
		if(groupBean != null){
			groupBean.setCount(0);
			// The save, and therefore the refresh event, happens only when user matches the
			// current IM identifier; otherwise the zeroed count stays in memory only.
			boolean success = saveEntity(groupBean,user);
			if (success){
				EventBus.getDefault().post(new EventMsg(4,"refresh_unread_count"));
			}
		}
	}

	/**
	 * 保存或者更新CommonGroupBean
	 * @param beans CommonGroupBean的集合
	 * @param identifier 用户的标识符
	 */
	public static boolean saveEntity(List<CommonGroupBean> beans,String identifier){
		// Writes nothing and returns false for an empty list or for an identifier other than the
		// current user's IM identifier. The batch goes in one transaction, and rows with an
		// existing key are replaced.
		if (EmptyUtils.isNotEmpty(beans) && identifier.equals(EyuApplication.I.getJyUser().getImIdentifier())) {
			DbManager.getDaoSession().getCommonGroupBeanDao().insertOrReplaceInTx(beans);
			return true;
		}
		return false;
	}

	/**
	 * 保存或者更新CommonGroupBean
	 * @param bean CommonGroupBean实体
	 * @param identifier 用户的标识
	 */
	public static boolean saveEntity(CommonGroupBean bean,String identifier){
		// A null bean returns false before any database access; otherwise it is wrapped in a
		// one-element list so the same identity check and transactional write apply.
		if (bean == null) return false;
		List<CommonGroupBean> commonGroupBeans = new ArrayList<>();
		commonGroupBeans.add(bean);
		return saveEntity(commonGroupBeans,identifier);
	}

}
