/*
 * Flattens every kind of chat conversation into one greenDAO row type so the conversation list can
 * be stored and rebuilt from one table. saveBean takes any INeed bean, uses its dataType as the
 * row type and its getMsgIdentifier as the key, fills time, mute, pin and @ state per type, stores
 * the whole bean as JSON, and saves it only for the logged-in IM user. getConversationList
 * reverses this: it deserializes each allowed row back into its concrete bean and overlays the
 * row's pin, mute and @ state. getRecentlyConversationList reads the chat, group and class rows
 * newest first and reduces each to a map of type, id and name.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ConversationListBeanDao;
import net.cylalix.app.eyu.tim.timApp.adapters.ConversationAdapter2;
import net.cylalix.app.eyu.tim.timApp.model.intefac.INeed;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 * 会话列表实体类
 */
public class ConversationListBean {
    public static final String MESSAGE_FIX = "f80eb8c97a685559a337cca9a1fb0b29";
    public static final String CUSTOM_IDENTIFIER = "custom_"+MESSAGE_FIX;

    public static final int TYPE_MSG_CUSTOMER = -3;//消息中心自定义消息
    public static final int TYPE_ALL = -1;//去除@消息的所有数据
    public static final int TYPE_ALT = -2;//所有@数据
    public static final int TYPE_DISTURB = -5;//免打扰数据
    public static final int TYPE_TOP = -4;//置顶数据（但是不去除@数据和免打扰数据）
    public static final int TYPE_NONE = -6;//不显示@消息和未读消息

    /**
     * These values are the dataType() codes returned by the INeed beans; a row stores one of them
     * in type, and getConversationList picks the JSON target class from it.
     */
    public final static int NEW_MSG_TYPE = 1;//新消息数据类型 - NewMessageListBean
    public final static int CUSTOM_SERVER_TYPE = 2;//自定义会话类型 - CustomServerBean
    public final static int C2C_CHAT_TYPE = 3;//C2C会话类型（单聊）- C2CConversationBean
    public final static int COMMON_GROUP_TYPE = 4;//COMMON_GROUP会话类型（讨论组等IM组）- CommonGroupBean
    public final static int CLASS_MESSAGE_TYPE = 5;//班级群组会话类型 - ClassMessageBean
    /**
     * Source bean's getMsgIdentifier. For C2C rows, getRecentlyConversationList treats the first
     * six characters as a platform code and the rest as the user id.
     */
    private String conversationKey;
    private int type;
    private long lastMsgTime;
    private boolean disturb;
    private boolean top;
    /**
     * JSON of the complete source bean, produced with MGson and parsed back per type when read.
     */
    private String data;
    private long topTime;
    private boolean altMsg;
    private String name;

    public ConversationListBean(String conversationKey, int type, long lastMsgTime, boolean disturb, boolean top, String data, long topTime, boolean altMsg,String name) {
        this.conversationKey = conversationKey;
        this.type = type;
        this.lastMsgTime = lastMsgTime;
        this.disturb = disturb;
        this.top = top;
        this.data = data;
        this.topTime = topTime;
        this.altMsg = altMsg;
        this.name = name;
    }

    public ConversationListBean() {
    }

    public String getConversationKey() {
        return conversationKey;
    }

    public void setConversationKey(String conversationKey) {
        this.conversationKey = conversationKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public boolean getDisturb() {
        return disturb;
    }

    public void setDisturb(boolean disturb) {
        this.disturb = disturb;
    }

    public boolean getTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public boolean getAltMsg() {
        return altMsg;
    }

    public void setAltMsg(boolean altMsg) {
        this.altMsg = altMsg;
    }

    /**
     * Unlike loadById, this does not detach first, so it may return an instance already cached in
     * the session. A null dao falls back to the default session, and unique() yields null when no
     * row has this key.
     */
    public static ConversationListBean getConversationById(String id,ConversationListBeanDao dao){
        if (dao == null) {
            dao = DbManager.getDaoSession().getConversationListBeanDao();
        }
        return dao.queryBuilder().where(ConversationListBeanDao.Properties.ConversationKey.eq(id)).unique();

    }

    /**
     * 保存实体
     * @param bean 实体对象
     * @param identifier 用户的标识符
     */
    public static boolean saveEntity(ConversationListBean bean,String identifier){
        // Only the logged-in user's identifier is accepted; any other identifier, or a null bean,
        // returns false without writing. insertOrReplace overwrites an existing row with the same
        // key.
        if (bean != null && identifier.equals(EyuApplication.I.getJyUser().getImIdentifier())) {
            DbManager.getDaoSession().getConversationListBeanDao().insertOrReplace(bean);
            return true;
        }
        return false;
    }

    /**
     * Per-type switch: any type not listed, including CLASS_MESSAGE_TYPE, gets only key, type and
     * JSON, and keeps lastMsgTime 0 and disturb, top and altMsg false.
     */
    public static void saveBean(INeed neds,String identifier){
        // Nothing is saved when EmptyUtils reports neds as empty.
        if (EmptyUtils.isEmpty(neds)) return;
        ConversationListBean bean = new ConversationListBean();
        int type = neds.dataType();
        String data = neds.getMsgIdentifier();
        switch (type) {
            case ConversationListBean.NEW_MSG_TYPE:
                NewMessageListBean messageListBean = (NewMessageListBean) neds;
                bean.setLastMsgTime(messageListBean.createTime);
                // New-message rows have no identifier of their own, so mute and pin are both
                // looked up under the identifier MessageDisturb derives from the message type.
                boolean disturb = MessageDisturb.isDisturb(null, MessageDisturb.getIdentifierByType(messageListBean.type));
                bean.setDisturb(disturb);
                TopChatBean topBean = TopChatBean.getTopBeanByIdentifier(null, MessageDisturb.getIdentifierByType(messageListBean.type));
                // No TopChatBean means the conversation is unpinned, with topTime 0.
                if (topBean == null) {
                    bean.setTop(false);
                    bean.setTopTime(0);
                } else {
                    bean.setTop(topBean.isTop);
                    bean.setTopTime(topBean.operateTime);
                }
                break;
            case ConversationListBean.CUSTOM_SERVER_TYPE:
                CustomServerBean serverBean = (CustomServerBean) neds;
                bean.setLastMsgTime(serverBean.getCreateTime());
                // Custom service conversations are always stored unmuted and unpinned.
                bean.setDisturb(false);
                bean.setTop(false);
                bean.setTopTime(0);
                break;
            case ConversationListBean.C2C_CHAT_TYPE:
                final C2CConversationBean chatBean = (C2CConversationBean) neds;
                bean.setLastMsgTime(chatBean.getLastMsgTime());
                // Unlike groups, a C2C chat's mute state comes from MessageDisturb, looked up by
                // the chat identifier.
                bean.setDisturb(MessageDisturb.isDisturb(null, chatBean.getIdentifier()));
                TopChatBean topChatBean = TopChatBean.getTopBeanByIdentifier(null, chatBean.getIdentifier());
                if (topChatBean == null) {
                    bean.setTop(false);
                    bean.setTopTime(0);
                } else {
                    bean.setTop(topChatBean.isTop);
                    bean.setTopTime(topChatBean.operateTime);
                }
                // With no stored name, the user is looked up using the first six characters of the
                // identifier as platform code, so the identifier must be at least six characters
                // long. The name reaches the saved JSON and row only if doNext has run before
                // toJson and saveEntity below; a null user leaves both unnamed.
                if(EmptyUtils.isEmpty(chatBean.name)){
                    String platformCode = chatBean.getIdentifier().substring(0, 6);
                    ChatUtils.getInstance().getJyUserInfoOnCurrentThread(chatBean.getPersonId(), platformCode, new ChatUtils.CallBack<JyUser>() {
                        @Override
                        public void doNext(JyUser jyUser) {
                            if(jyUser!=null){
                                chatBean.name = jyUser.getName();
                                bean.setName(chatBean.name);
                            }
                        }
                    });
                }else{
                    bean.setName(chatBean.name);
                }

                break;
            case ConversationListBean.COMMON_GROUP_TYPE:
                CommonGroupBean groupBean = (CommonGroupBean) neds;
                bean.setLastMsgTime(groupBean.getLastMsgTime());
                // Group mute comes from the bean's own isDisturb field, not from MessageDisturb.
                bean.setDisturb(groupBean.isDisturb);
                TopChatBean topGroupBean = TopChatBean.getTopBeanByIdentifier(null, groupBean.getGroupId());
                if (topGroupBean == null) {
                    bean.setTop(false);
                    bean.setTopTime(0);
                } else {
                    bean.setTop(topGroupBean.isTop);
                    bean.setTopTime(topGroupBean.operateTime);
                }
                // Only group rows record whether an unread @ message exists, taken from
                // GroupAltBean.
                boolean altMsg = GroupAltBean.isAltMsgExist(groupBean.getGroupId(),DbManager.getDaoSession(EyuApplication.I).getGroupAltBeanDao());
                bean.altMsg = altMsg;
                break;
        }
        bean.setConversationKey(data);
        bean.setType(type);
        // The full bean is serialized after the switch, so changes made above (such as
        // chatBean.name) are included. The JSON's own pin and mute fields are ignored on reload,
        // where the row's columns win.
        bean.setData(MGson.newGson().toJson(neds));//转换为json存储
        // The result is ignored: for an identifier other than the current user's, the call simply
        // writes nothing.
        saveEntity(bean,identifier);

    }

    /**
     * 获取会话列表
     * @return 会话列表
     */
    public static List<INeed> getConversationList(){
        // Rows come back in loadAll order; no sorting is done here. Each row's type selects the
        // bean class, and the row's pin, mute and topTime columns overwrite the deserialized
        // values.
        final List<INeed> list = new ArrayList<>();
        //可显示的会话类型
        final List<Integer> intTypes = new ArrayList<>();
        intTypes.add(CUSTOM_SERVER_TYPE);
        intTypes.add(C2C_CHAT_TYPE);
        intTypes.add(COMMON_GROUP_TYPE);
        intTypes.add(ConversationListBean.NEW_MSG_TYPE);
        // Class-group conversations are listed only when the student page is not shown. Rows
        // whose type is not in intTypes are skipped below.
        if (!PageShowUtils.shouldShowStudentPage()){
            intTypes.add(CLASS_MESSAGE_TYPE);
        }

        List<ConversationListBean> converBeans = DbManager.getDaoSession(EyuApplication.I).getConversationListBeanDao().loadAll();
        if (!EmptyUtils.isEmpty(converBeans)) {
            for (ConversationListBean conBean : converBeans) {
                int type = conBean.type;
                if (!intTypes.contains(type)) continue;
                switch (type){
                    case NEW_MSG_TYPE:
                        NewMessageListBean messageListBean = MGson.newGson().fromJson(conBean.data,NewMessageListBean.class);
                        messageListBean.top = conBean.top;
                        messageListBean.disturb = conBean.disturb;
                        messageListBean.opTopTime = conBean.topTime;
                        // The visible unread number is recomputed from the message type on every
                        // load instead of being taken from the stored JSON.
                        messageListBean.countTemp = NewMessageListBean.getVisibleNoReadNum(messageListBean.type, null);
                        list.add(messageListBean);
                        break;
                    case CUSTOM_SERVER_TYPE:
                        CustomServerBean serverBean = MGson.newGson().fromJson(conBean.data,CustomServerBean.class);
                        serverBean.top = conBean.top;
                        serverBean.disturb = conBean.disturb;
                        serverBean.opTopTime = conBean.topTime;
                        list.add(serverBean);
                        break;
                    case C2C_CHAT_TYPE:
                        C2CConversationBean conversationBean = MGson.newGson().fromJson(conBean.data,C2CConversationBean.class );
                        // A C2C entry without a name is left out of the list, and its
                        // C2CConversationBean record is deleted by identifier, while this
                        // conversation row itself stays.
                        if(EmptyUtils.isNotEmpty(conversationBean.name)){
                            conversationBean.top = conBean.top;
                            conversationBean.disturb = conBean.disturb;
                            conversationBean.opTopTime = conBean.topTime;
                            list.add(conversationBean);
                        }else{
                            //将此用户信息从数据库中删除
                            DbManager.getDaoSession(EyuApplication.I).getC2CConversationBeanDao().deleteByKey(conversationBean.getIdentifier());
                        }
                        break;
                    case COMMON_GROUP_TYPE:
                        CommonGroupBean groupBean = MGson.newGson().fromJson(conBean.data,CommonGroupBean.class );
                        groupBean.top = conBean.top;
                        groupBean.setIsDisturb(conBean.disturb);
                        // Groups and class groups also take the @ flag from the row, since only
                        // saveBean's group branch computes it.
                        groupBean.altMsg = conBean.altMsg;
                        groupBean.opTopTime = conBean.topTime;
                        list.add(groupBean);
                        break;
                    case CLASS_MESSAGE_TYPE:
                        ClassMessageBean msgBean = MGson.newGson().fromJson(conBean.data,ClassMessageBean.class);
                        msgBean.top = conBean.top;
                        // ClassMessageBean keeps mute as a string, so the boolean is mapped to "1"
                        // or "0".
                        msgBean.setDisturb(conBean.disturb?"1":"0");
                        msgBean.altMsg = conBean.altMsg;
                        msgBean.opTopTime = conBean.topTime;
                        list.add(msgBean);
                        break;
                }
            }
        }
        return list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The dao must be non-null here. detachAll forces load to read the row from the database by
     * its key, not from the identity cache.
     */
    public static ConversationListBean loadById(String id,ConversationListBeanDao dao){
        dao.detachAll();
        return dao.load(id);
    }

    /**
     * 获取最近联系人
     * @return 最近联系人列表，每项包含type、id、name等信息
     */
    public static List<Map<String,Object>> getRecentlyConversationList(){
        List<Map<String,Object>> convenList = new ArrayList<>();
        ConversationListBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getConversationListBeanDao();
        // Only chat, group and class rows are read, newest lastMsgTime first, so the map list
        // keeps that order.
        List<ConversationListBean> converBeans = dao.queryBuilder()
                .where(ConversationListBeanDao.Properties.Type.in(C2C_CHAT_TYPE,COMMON_GROUP_TYPE,CLASS_MESSAGE_TYPE))
                .orderDesc(ConversationListBeanDao.Properties.LastMsgTime).list();

        if (!EmptyUtils.isEmpty(converBeans)) {
            for (final ConversationListBean conBean : converBeans) {
                final Map<String,Object> map = new HashMap<>();
                switch (conBean.getType()) {

                    case C2C_CHAT_TYPE:
                        map.put("type",C2C_CHAT_TYPE);
                        // Example: key "ABCDEF123" gives id "123" and loginPlatformCode "ABCDEF";
                        // keys shorter than six characters would throw here.
                        map.put("id",conBean.conversationKey.substring(6));
                        map.put("loginPlatformCode",conBean.conversationKey.substring(0,6));
                        if(EmptyUtils.isNotEmpty(conBean.getName())){
                            map.put("name",conBean.getName());
                        }else{
                            ChatUtils.getInstance().getJyUserInfoOnCurrentThread(conBean.conversationKey.substring(6),
                                    conBean.conversationKey.substring(0,6), new ChatUtils.CallBack<JyUser>() {
                                @Override
                                public void doNext(JyUser jyUser) {
                                    // A null user yields an empty name, which the check at the end
                                    // of the loop filters out.
                                    map.put("name",jyUser==null?"":jyUser.getName());
                                }
                            });
                        }
                        break;
                    case COMMON_GROUP_TYPE:
                        CommonGroupBean groupBean = MGson.newGson().fromJson(conBean.data, CommonGroupBean.class);
                        map.put("type",COMMON_GROUP_TYPE);
                        map.put("id",groupBean.getGroupId());
                        map.put("name",groupBean.getGroupName());
                        break;
                    case CLASS_MESSAGE_TYPE:
                        ClassMessageBean messageBean = MGson.newGson().fromJson(conBean.data,ClassMessageBean.class);
                        map.put("type",CLASS_MESSAGE_TYPE);
                        map.put("id",messageBean.getDiscussionId());
                        map.put("name",messageBean.getSubject());
                        String classId;
                        // discussionType "2" always uses the current user's school key, for
                        // example orgid 88 gives "school_88". Type "3" uses classId only when
                        // schoolId is empty and the school key otherwise, and every other type
                        // uses classId.
                        if ("2".equals(messageBean.discussionType)) {
                            classId = "school_"+EyuApplication.I.getJyUser().getOrgid();
                        } else if("3".equals(messageBean.discussionType)){
                            if (EmptyUtils.isEmpty(messageBean.schoolId)) {
                                classId = messageBean.classId;
                            } else {
                                classId = "school_"+EyuApplication.I.getJyUser().getOrgid();
                            }
                        }else{
                            classId = messageBean.classId;
                        }
                        map.put("imgUrl",EmptyUtils.isEmpty(ConversationAdapter2.classKeyValue.get(classId)));
                        break;
                }
                // Only entries that have a non-empty name at this point are returned; for a C2C
                // row that depends on whether the lookup callback has already filled the name.
                if(EmptyUtils.isNotEmpty(map.get("name"))){
                    convenList.add(map);
                }
            }
        }
        return convenList;
    }
}
