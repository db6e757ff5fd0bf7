/*
 * Turns incoming instant-messaging events into local database writes and EventBus notifications
 * for ordinary groups, class discussions, one-to-one chats and system notices. A single shared
 * instance observes GroupEvent, MessageEvent and RefreshEvent after register(). update() branches
 * first on which observable fired and then on the payload. Group messages split into
 * ordinary-group and discussion handling, C2C messages go to dealC2CMessage, and group system
 * elements map to add, destroy, kick or quit handling. Most database work is queued on one
 * single-thread executor created in init(), so writes happen one at a time in arrival order. Every
 * queuing helper silently skips its work when that executor is null or already shut down.
 */
package net.cylalix.app.eyu.tim.presentation.event;

import android.text.TextUtils;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemGroupInfo;
import com.tencent.imsdk.TIMGroupTipsGroupInfoType;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.cylalix.analytics.StatisticsBiz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.db.greendao.DataStatisticsDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussChatRecordDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussCommentBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussPraiseBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussUnreadCountDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupAltBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInviteConfirmBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.C2CConversationBean;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.tim.timApp.model.DataStatistics;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussPraiseBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussUnreadCount;
import net.cylalix.app.eyu.tim.timApp.model.GroupAltBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupInviteConfirmBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupTipMessage;
import net.cylalix.app.eyu.tim.timApp.model.ImageMessage;
import net.cylalix.app.eyu.tim.timApp.model.Message;
import net.cylalix.app.eyu.tim.timApp.model.MessageFactory;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;
import net.cylalix.app.eyu.tim.timApp.model.VoiceMessage;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.DiscussDbOperate;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.tim.timApp.utils.FileUtil;
import net.cylalix.app.eyu.tim.timApp.utils.GroupUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.util.InterfaceCallBackUtils;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Observer so that one object can be attached to several Observable sources at once.
 * All state lives on the single instance returned by getInstance(), so register() and unRegister()
 * must be called on that instance.
 */
public class MessageCustomEvent implements Observer {
    /**
     * Worker that serializes the handlers' database writes and EventBus posts. It stays null until
     * register() runs init(), and unRegister() shuts it down. Callers check both conditions before
     * execute(), so events that arrive outside that window are dropped rather than queued.
     */
    ExecutorService singlePool;
    /**
     * Current user captured once in init(). Handlers compare its person id against senders,
     * publishers and commenters. If the logged-in user changes, this value is refreshed only by
     * registering again.
     */
    JyUser jyUser;

    /**
     * Guards the refresh_conversation post so it fires only for the first List payload from
     * RefreshEvent after each registration. unRegister() sets it back to true, so the next session
     * refreshes once again.
     */
    boolean loadIMConversationFirst = true;
    /**
     * The private constructor forces all access through getInstance(), so every observer
     * registration uses the same object and the same executor.
     */
    private MessageCustomEvent(){}

    /**
     * Holder idiom: the instance is created when Holder is first touched by getInstance(). The JVM
     * runs class initialization only once, so every caller receives the same object.
     */
    private static class Holder{
        private static MessageCustomEvent CUSTOM = new MessageCustomEvent();
    }
    public static MessageCustomEvent getInstance(){
        return Holder.CUSTOM;
    }

    /**
     * Each call creates a fresh single-thread executor and rereads the current user. register() is
     * the only caller shown, and it calls this after attaching the observers.
     */
    private void init(){
        singlePool = Executors.newSingleThreadExecutor();
        jyUser =  EyuApplication.I.getJyUser();
    }

    /**
     * 注册新消息通知/群组关系链通知（管理/退出/解散/踢人）
     */
    public void register() {
        GroupEvent.getInstance().addObserver(this);
        MessageEvent.getInstance().addObserver(this);
        //首次收到会话列表时刷新一次
        RefreshEvent.getInstance().addObserver(this);
        init();
    }

    /**
     * 解注册
     */
    public void unRegister() {
        // shutdown() lets tasks that are already queued finish but accepts no new ones. The
        // isShutdown() checks in every helper then turn later calls into no-ops instead of
        // RejectedExecutionException.
        if (singlePool != null && !singlePool.isShutdown()) {
            singlePool.shutdown();
        }
        GroupEvent.getInstance().deleteObserver(this);
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
        // Resetting here means the first conversation list after the next register() posts a
        // refresh again.
        loadIMConversationFirst = true;
    }

    @Override
    public void update(Observable observable, Object data) {
        // flag is read fresh on every event and passed unchanged into every saveEntity call made
        // below. Because it is read here, a null current user would throw before any branch runs.
        String flag = EyuApplication.I.getJyUser().getImIdentifier();
        if (observable instanceof MessageEvent) {
            if (data instanceof TIMMessage) {
                TIMMessage message = (TIMMessage) data;
                if (message != null) {
                    //普通群或讨论组逻辑
                    if (message.getConversation().getType() == TIMConversationType.Group) {
                        String groupId = message.getConversation().getPeer();
                        if (GroupUtils.isOrdinaryGroup(groupId)) {
                            // MessageFactory classifies the first element. The same call is
                            // repeated for the cast, so the cast always matches the instanceof
                            // test.
                            if (MessageFactory.getMessage(message) instanceof CustomMessage) {//自定义群消息
                                CustomMessage ordinaryMessage = (CustomMessage) MessageFactory.getMessage(message);
                                if (ordinaryMessage.getType() == CustomMessage.Type.ORDINARYGROUP) {//更新成员列表
                                    try {
                                        // The payload's actionParam is a JSON string nested inside
                                        // the JSON data, so it is parsed twice. Example: data
                                        // {"actionParam":"{\"type\":2}"} gives type 2, which
                                        // re-fetches the member list; type 1 fetches and stores
                                        // the group. Any other type, or a missing key (optInt
                                        // returns 0), does nothing.
                                        JSONObject dataJS = new JSONObject(ordinaryMessage.getData());
                                        JSONObject contentJS = new JSONObject(dataJS.optString("actionParam"));
                                        int type = contentJS.optInt("type");
                                        if (type == 2) {
                                            getGroupMembers(groupId);
                                        } else if (type == 1) {//申请加群
                                            //更新数据
                                            addGroup(groupId, flag);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (ordinaryMessage.getType() == CustomMessage.Type.COMMONTIP) {
                                    try {
                                        // For COMMONTIP, actionParam.type selects the notification
                                        // and actionParam.value carries the on/off state. Example:
                                        // {"type":1,"value":1} posts EventMsg(groupId, true,
                                        // "group_only_owner_manage"). A value of 0 or a missing
                                        // value gives false. Parse errors are caught below, and
                                        // modifyLastMsg still runs afterwards because it sits
                                        // outside the try.
                                        JSONObject object = new JSONObject(ordinaryMessage.getData());
                                        JSONObject commonTipObj = new JSONObject(object.optString("actionParam"));
                                        int opType = commonTipObj.optInt("type");
                                        if (1 == opType) {//群管理
                                            int status = commonTipObj.optInt("value");
                                            EventMsg eventMsg = new EventMsg(groupId, status == 1, "group_only_owner_manage");
                                            EventBus.getDefault().post(eventMsg);
                                        } else if (2 == opType) {
                                            int status = commonTipObj.optInt("value");
                                            EventMsg eventMsg = new EventMsg(groupId, status == 1, "group_invite_confirm");
                                            EventBus.getDefault().post(eventMsg);
                                        } else if (3 == opType) {//群名称修改，暂不处理

                                        } else if (4 == opType) {//全员禁言
                                            EventMsg eventMsg = new EventMsg(groupId, true, "whole_forbidden_words");
                                            EventBus.getDefault().post(eventMsg);
                                        } else if (5 == opType) {//取消全员禁言
                                            EventMsg eventMsg = new EventMsg(groupId, false, "whole_forbidden_words");
                                            EventBus.getDefault().post(eventMsg);
                                        } else if (6 == opType) {//部分成员禁言
                                            // The member list is built from the optional
                                            // memberList array. When the array is absent, an empty
                                            // list is still posted, so subscribers receive the
                                            // event with no members.
                                            List<String> memberList = new ArrayList<>();
                                            JSONArray array = commonTipObj.optJSONArray("memberList");
                                            if (array != null) {
                                                int length = array.length();
                                                for (int i = 0; i < length; i++) {
                                                    memberList.add(array.getString(i));
                                                }
                                            }
                                            EventMsg eventMsg = new EventMsg(groupId, memberList, "part_forbidden_words");
                                            EventBus.getDefault().post(eventMsg);
                                        } else if (7 == opType) {//取消部分成员禁言
                                            List<String> memberList = new ArrayList<>();
                                            JSONArray array = commonTipObj.optJSONArray("memberList");
                                            if (array != null) {
                                                int length = array.length();
                                                for (int i = 0; i < length; i++) {
                                                    memberList.add(array.getString(i));
                                                }
                                            }
                                            EventMsg eventMsg = new EventMsg(groupId, memberList, "remove_part_forbidden");
                                            EventBus.getDefault().post(eventMsg);
                                        } else if (8 == opType) {
                                            List<String> memberList = new ArrayList<>();
                                            JSONArray array = commonTipObj.optJSONArray("memberList");
                                            if (array != null) {
                                                int length = array.length();
                                                for (int i = 0; i < length; i++) {
                                                    memberList.add(array.getString(i));
                                                }
                                            }
                                            EventMsg eventMsg = new EventMsg(groupId, memberList, "remove_part_forbidden");
                                            EventBus.getDefault().post(eventMsg);
                                        } else if (9 == opType) {//部分成员禁言
                                            List<String> memberList = new ArrayList<>();
                                            JSONArray array = commonTipObj.optJSONArray("memberList");
                                            if (array != null) {
                                                int length = array.length();
                                                for (int i = 0; i < length; i++) {
                                                    memberList.add(array.getString(i));
                                                }
                                            }
                                            EventMsg eventMsg = new EventMsg(groupId, memberList, "part_forbidden_words");
                                            EventBus.getDefault().post(eventMsg);
                                        } else if (10 == opType) {//添加群成员,收到消息后更新成员,同时更新数据
                                            // Handled the same way as type 1 of an ORDINARYGROUP
                                            // message: the group is fetched, stored with its
                                            // newest message and unread count, and then its
                                            // members are refreshed.
                                            addGroup(groupId, flag);
                                        } else if (-3 == opType) {//刷新群成员
                                            // Re-reads members from IM. This only has an effect
                                            // when the group already exists in the local database,
                                            // because doGetGroupMembers ignores unknown groups.
                                            getGroupMembers(groupId);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (MessageFactory.getMessage(message) instanceof GroupTipMessage) {//imsdk消息

                                // The first element is treated as the tips element because
                                // MessageFactory classified the message as a GroupTipMessage. Only
                                // ModifyGroupInfo tips are examined.
                                TIMGroupTipsElem groupTipsElem = (TIMGroupTipsElem)message.getElement(0);
                                TIMGroupTipsType type = groupTipsElem.getTipsType();
                                if (TIMGroupTipsType.ModifyGroupInfo == type) {
                                    // Each changed field is reported as its own entry. Only
                                    // ModifyOwner acts; every other info type falls out of the
                                    // switch without effect.
                                    for (TIMGroupTipsElemGroupInfo ginfo : groupTipsElem.getGroupInfoList()) {
                                        TIMGroupTipsGroupInfoType infoType = ginfo.getType();
                                        switch (infoType) {
                                            case ModifyOwner:
                                                // ownArray[0] holds the raw new-owner content and
                                                // ownArray[1] its display name. The name is the
                                                // current user's own name when the ids match,
                                                // otherwise the first matching Contact row. If
                                                // neither matches, the name stays null.
                                                String[] ownArray = new String[2];
                                                ownArray[0] = ginfo.getContent();
                                                // The first six characters are dropped and the
                                                // remainder is used as the person id. The same
                                                // slicing is applied to sender identifiers
                                                // throughout this class.
                                                String personId = ginfo.getContent().substring(6);
                                                if (jyUser.getPersonid().equals(personId)) {
                                                    ownArray[1] = jyUser.getName();
                                                } else {
                                                    List<Contact> personList = DbManager.getOrgDaoSession().getContactDao().queryBuilder()
                                                            .where(ContactDao.Properties.PersonId.eq(personId)).list();
                                                    if (personList !=null && personList.size() > 0) {
                                                        ownArray[1] = personList.get(0).getName();
                                                    }
                                                }
                                                EventMsg eventMsg = new EventMsg(groupId, ownArray, "group_transfer_owner");
                                                EventBus.getDefault().post(eventMsg);
                                                break;
                                        }
                                    }
                                }

                            }
                            // Runs for every ordinary-group message regardless of its type,
                            // including the tips and commands handled above. This keeps the stored
                            // last message and unread count in step with IM.
                            modifyLastMsg(message, flag);

                        } else if (GroupUtils.isDiscussion(groupId)) {
                            if (MessageFactory.getMessage(message) instanceof CustomMessage) {
                                CustomMessage lookMessage = (CustomMessage) MessageFactory.getMessage(message);
                                if (lookMessage.getType() == CustomMessage.Type.DISCUSSIONLOOK) {//浏览通知
                                    // Browse notifications only post the sender's person id and
                                    // the group id. They store nothing and are excluded from the
                                    // last-message update at the end of this branch.
                                    NotifyBean notifyBean = new NotifyBean(message.getSender().substring(6), groupId);
                                    EventBus.getDefault().post(new EventMsg(notifyBean, "discuss_look"));
                                } else if (lookMessage.getType() == CustomMessage.Type.SETTIME || lookMessage.getType() == CustomMessage.Type.OPENGROUP ||
                                        lookMessage.getType() == CustomMessage.Type.PAUSE) {//群设置定时或继续或暂停发言,更新数据库
                                    if (EmptyUtils.isNotEmpty(groupId)) {
                                        // Timer, open and pause changes are re-read from the
                                        // server through updateGroup, which keeps the locally held
                                        // last message and unread count.
                                        updateGroup(groupId, flag);
                                    }
                                }  else if (lookMessage.getType() == CustomMessage.Type.CREATE) {
                                    //建群消息处理
                                    addGroup(groupId, flag);
                                    // Builds a synthetic main-post payload with the message
                                    // summary as Title and msgType 6, then feeds it to
                                    // dealDiscussMain. It carries no "type" key, so
                                    // dealDiscussMain reads 0 and takes its insert path rather
                                    // than the delete path. The JSON is built inside the callback
                                    // so it can carry the resolved name.
                                    ChatUtils.getInstance().getUserName(message, name -> {
                                        try {
                                            JSONObject object = new JSONObject();
                                            object.put("userAction", 888666896);//讨论组的消息类
                                            Message msg = MessageFactory.getMessage(message);
                                            JSONObject content = new JSONObject();
                                            content.put("UserId", message.getSender().substring(6));
                                            content.put("UserName", name);
                                            content.put("Title", msg.getSummary());
                                            content.put("msgType", 6);
                                            object.put("actionParam", content.toString());
                                            dealDiscussMain(object.toString(), message);
                                        }catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });

                                } else if (lookMessage.getType() == CustomMessage.Type.ADD_MEMBERS) {
                                    //群有新人加入，存到本地及更新讨论人数
                                    dealDiscussAddMember(lookMessage.getData(), message, flag);

                                } else if (lookMessage.getType() == CustomMessage.Type.DISCUSS_MAIN) {//讨论组主贴
                                    dealDiscussMain(lookMessage.getData(), message);
                                } else if (lookMessage.getType() == CustomMessage.Type.DISCUSS_PRAISE) {//点赞
                                    dealDiscussPraise(lookMessage.getData());
                                } else if (lookMessage.getType() == CustomMessage.Type.DISCUSS_COMMENT) {//评论
                                    dealDiscussComment(lookMessage.getData());
                                } else if (lookMessage.getType() == CustomMessage.Type.RESOURCE) {
                                    // Repackages a resource message into the same payload shape
                                    // that dealDiscussMain parses, with one Files entry built from
                                    // actionParam. Because dealDiscussMain only tests whether
                                    // msgType is present, this record is stored with type 6 even
                                    // though 5 is written here.
                                    ChatUtils.getInstance().getUserName(message, name -> {
                                        try {
                                            JSONObject object = new JSONObject();
                                            object.put("userAction", 888666896);//讨论组的消息类
                                            CustomMessage msg = (CustomMessage)MessageFactory.getMessage(message);
                                            JSONObject content = new JSONObject();
                                            content.put("UserId", message.getSender().substring(6));
                                            content.put("UserName", name);
                                            content.put("Title", "");

                                            JSONObject file = new JSONObject();
                                            JSONObject contentJS = new JSONObject(new JSONObject(msg.getData()).optString("actionParam"));
                                            file.put("url", contentJS.optString("fileDownUrl"));
                                            file.put("key", contentJS.optString("reSourceId"));
                                            file.put("ext", contentJS.optString("fileType"));
                                            file.put("fileSize", contentJS.optString("fileSize"));
                                            file.put("fileName", contentJS.optString("fileName"));
                                            JSONArray array = new JSONArray();
                                            array.put(file);
                                            content.put("Files", array);

                                            content.put("msgType", 5);
                                            object.put("actionParam", content.toString());
                                            dealDiscussMain(object.toString(), message);
                                        }catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                } else if (lookMessage.getType() == CustomMessage.Type.TEMPLATE) {//模板消息
                                    // Template messages are written straight to the discussion
                                    // record table rather than going through dealDiscussMain.
                                    // actionParam.type 1 maps to msgType 7, 2 maps to 8, and
                                    // anything else, including a missing value, maps to 1. The
                                    // message sequence number becomes the record id.
                                    try {
                                        String content = lookMessage.getData();
                                        JSONObject dataJS = new JSONObject(content);
                                        JSONObject actionJS = new JSONObject(dataJS.optString("actionParam"));
                                        int type = actionJS.optInt("type");
                                        String userType = actionJS.optString("UserType");
                                        DiscussChatRecord discussChatRecord = new DiscussChatRecord();
                                        discussChatRecord.setDiscussId(groupId);
                                        discussChatRecord.setMsgId(String.valueOf(message.getSeq()));
                                        int msgType = type == 1 ? 7 : type == 2 ? 8 : 1;
                                        discussChatRecord.setMsgType(msgType);
                                        discussChatRecord.setContent(content);
                                        String identify = message.getSender();
                                        if (!ChatUtils.isC2CIdentifierValidate(identify)) {
                                            // This return leaves update() itself, not just this
                                            // block, so the modifyLastMsg call below is skipped
                                            // for senders that fail validation. The exception
                                            // handler below returns the same way.
                                            return;
                                        }
                                        String personId = identify.substring(6);
                                        discussChatRecord.setPersonId(personId);
                                        discussChatRecord.setUserType(userType);
                                        discussChatRecord.setTime(message.timestamp()*1000);
                                        // The record is saved and announced only once the sender
                                        // name is resolved. The insert happens inside this
                                        // callback rather than on singlePool.
                                        ChatUtils.getInstance().getUserName(message, name -> {
                                            discussChatRecord.setName(name);
                                            DbManager.getDaoSession(EyuApplication.I).getDiscussChatRecordDao().insertOrReplace(discussChatRecord);
                                            EventBus.getDefault().post(new EventMsg(discussChatRecord, "discuss_main_msg_come"));
                                        });
                                    } catch (Exception e) {
                                        return;
                                    }

                                }
                                // Every discussion custom type except browse notifications
                                // refreshes the stored last message and unread count. A template
                                // message that returned early above never reaches this line.
                                if (lookMessage.getType() != CustomMessage.Type.DISCUSSIONLOOK) {
                                    modifyLastMsg(message, flag);
                                }
                            } else {
                                // Plain discussion messages (text, image, voice, resource, group
                                // tip) are converted into the same JSON shape used by custom main
                                // posts, so that dealDiscussMain stores them all the same way.
                                ChatUtils.getInstance().getUserName(message, name -> {
                                    try {
                                        // This stays empty for custom messages other than
                                        // RESOURCE, and dealDiscussMain ignores empty data. Such
                                        // messages therefore create no record, though the
                                        // last-message update below still runs.
                                        String discussData = "";

                                        JSONObject object = new JSONObject();
                                        object.put("userAction", 888666896);//讨论组的消息类
                                        Message msg = MessageFactory.getMessage(message);
                                        JSONObject content = new JSONObject();
                                        content.put("UserId", message.getSender().substring(6));
                                        content.put("UserName", name);
                                        if (msg instanceof TextMessage) {
                                            content.put("Title", ((TextMessage) msg).getTitle(EyuApplication.I));
                                            object.put("actionParam", content.toString());
                                            discussData = object.toString();
                                        } else if (msg instanceof ImageMessage) {
                                            JSONArray array = new JSONArray();
                                            JSONObject image = new JSONObject();

                                            // The local path is the default. When IM supplies an
                                            // image list, the first entry's URL replaces it. The
                                            // extension is always written as jpg.
                                            TIMImageElem imageElem = (TIMImageElem) message.getElement(0);
                                            String url = imageElem.getPath();
                                            if (imageElem.getImageList().size() > 0) {
                                                TIMImage timImage = imageElem.getImageList().get(0);
                                                url = timImage.getUrl();
                                            }
                                            image.put("url", url);
                                            image.put("ext", "jpg");
                                            array.put(image);
                                            content.put("Files", array);
                                            object.put("actionParam", content.toString());
                                            discussData = object.toString();

                                        } else if (msg instanceof VoiceMessage) {

                                            TIMSoundElem soundElem = (TIMSoundElem) message.getElement(0);
                                            long time = soundElem.getDuration();
                                            // The cache file path is derived from the peer and the
                                            // sequence number. It is written into the record
                                            // before getSoundToFile is asked to fill it, and
                                            // neither outcome of that download is observed here.
                                            String url = FileUtil.getVoiceCacheFile(message.getConversation().getPeer() + "_" + message.getSeq());
                                            JSONArray array = new JSONArray();
                                            JSONObject audio = new JSONObject();
                                            audio.put("url", url);
                                            audio.put("ext", "mp3");
                                            audio.put("time", time);
                                            array.put(audio);
                                            content.put("Files", array);
                                            object.put("actionParam", content.toString());
                                            discussData = object.toString();

                                            soundElem.getSoundToFile(url, new TIMCallBack() {
                                                @Override
                                                public void onError(int i, String s) {
                                                }

                                                @Override
                                                public void onSuccess() {
                                                }

                                            });
                                        } else if (msg instanceof CustomMessage) {//资源
                                            if (((CustomMessage) msg).getType() == CustomMessage.Type.RESOURCE) {
                                                String t = ((CustomMessage) msg).getData();
                                                // Resource data is parsed through GuidanceExtraBean
                                                // here. Unlike the RESOURCE branch above, it writes
                                                // the size under fileLength instead of fileSize.
                                                GuidanceExtraBean guidanceExtraBean =
                                                        CustomMessage.convertToGuidanceExtraBean(new JSONObject(new JSONObject(t).optString("actionParam")).toString());
                                                JSONArray array = new JSONArray();
                                                JSONObject file = new JSONObject();
                                                file.put("url", guidanceExtraBean.getFileUrl());
                                                file.put("key", guidanceExtraBean.getResourceId());
                                                file.put("ext", guidanceExtraBean.getResourceExt());
                                                file.put("fileLength", guidanceExtraBean.getResourceSize());
                                                array.put(file);
                                                content.put("Files", array);
                                                object.put("actionParam", content.toString());
                                                discussData = object.toString();
                                            }
                                        } else if (msg instanceof GroupTipMessage) {//群提示消息，同时更新群信息
                                            // Tips carry msgType 6, so dealDiscussMain stores them
                                            // as type 6. The group's stored info is also re-read
                                            // from the server.
                                            content.put("Title", msg.getSummary());
                                            content.put("msgType", 6);
                                            object.put("actionParam", content.toString());
                                            discussData = object.toString();
                                            if (EmptyUtils.isNotEmpty(groupId)) {
                                                updateGroup(groupId, flag);
                                            }
                                        }
                                        dealDiscussMain(discussData, message);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                                // This is queued right away, while dealDiscussMain is queued only
                                // when the name callback fires. The last-message update is
                                // therefore not tied to the record insert.
                                modifyLastMsg(message, flag);

                            }
                        }
                    } else if (message.getConversation().getType() == TIMConversationType.C2C) {//单聊消息
                        //1. 处理IM正在输入的临时消息
                        //2. 其他单聊消息交给dealC2CMessage处理
                        if ((MessageFactory.getMessage(message) instanceof CustomMessage) &&
                                ((CustomMessage) MessageFactory.getMessage(message)).getType() == CustomMessage.Type.TYPING) {
                            // Typing indicators only post the peer id. They are neither stored nor
                            // passed to dealC2CMessage, so they never touch the conversation list.
                            EventBus.getDefault().post(new EventMsg(message.getConversation().getPeer(), "is_inputting"));
                        } else {
                            dealC2CMessage(message, flag);
                        }
                    } else if (message.getConversation().getType() == TIMConversationType.System
                            && message.getElement(0) instanceof TIMGroupSystemElem) {//系统消息
                        // Only system messages whose first element is a group system element are
                        // handled. The subtype selects the action, and the group id comes from the
                        // element rather than the conversation.
                        TIMGroupSystemElem groupSystemElem = (TIMGroupSystemElem) message.getElement(0);
                        if (groupSystemElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE) {
                            // A destroyed group is kept locally but marked with delete type 2.
                            destroyGroup(groupSystemElem.getGroupId(), flag);
                        } else if (groupSystemElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE) {//被邀请入群
                            addGroup(groupSystemElem.getGroupId(), flag);
                        } else if (groupSystemElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE) {//群"被踢"消息
                            //统计数据
                            JyUser user = EyuApplication.I.getJyUser();
                            if (user != null) {
                                // Removes this user's statistics rows for the group, matched on
                                // group id, person id and login platform code. The query and the
                                // deleteInTx run on the calling thread, not on singlePool.
                                List<DataStatistics> statisticsList = DbManager.getDaoSession().getDataStatisticsDao().queryBuilder()
                                        .where(DataStatisticsDao.Properties.GroupId.eq(groupSystemElem.getGroupId()),
                                                DataStatisticsDao.Properties.PersonId.eq(user.getPersonid()),
                                                DataStatisticsDao.Properties.LoginPlatformCode.eq(user.getLoginPlatformCode()))
                                        .build().forCurrentThread().list();
                                if (EmptyUtils.isNotEmpty(statisticsList)) {//清空统计数据
                                    DbManager.getDaoSession().getDataStatisticsDao().deleteInTx(statisticsList);
                                }
                            }
                            // Marks the group with delete type 1 and posts the kick event. That
                            // work runs on singlePool after the statistics cleanup above has
                            // already finished.
                            kickByGroup(groupSystemElem.getGroupId());
                        } else if (groupSystemElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE) {//群"主动退群"消息
                            //统计数据
                            JyUser user = EyuApplication.I.getJyUser();
                            if (user != null) {
                                List<DataStatistics> statisticsList = DbManager.getDaoSession().getDataStatisticsDao().queryBuilder()
                                        .where(DataStatisticsDao.Properties.GroupId.eq(groupSystemElem.getGroupId()),
                                                DataStatisticsDao.Properties.PersonId.eq(user.getPersonid()),
                                                DataStatisticsDao.Properties.LoginPlatformCode.eq(user.getLoginPlatformCode()))
                                        .build().forCurrentThread().list();
                                if (EmptyUtils.isNotEmpty(statisticsList)) {//清空统计数据
                                    DbManager.getDaoSession().getDataStatisticsDao().deleteInTx(statisticsList);
                                }
                            }
                            // After the same statistics cleanup, leaving a group only posts delete
                            // events through deleteGroup. Nothing is written to the group tables
                            // here.
                            deleteGroup(groupSystemElem.getGroupId());
                        } else if (groupSystemElem.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO) {
                            //自定义群系统消息，存库并通知
                            try {
                                String groupId = groupSystemElem.getGroupId();
                                byte[] extData = groupSystemElem.getUserData(); //拿到消息的扩展数据
                                // The custom payload arrives as raw bytes and is decoded as UTF-8
                                // before JSON parsing.
                                String extDataStr = new String(extData, "UTF-8");
                                JSONObject dataJS = new JSONObject(extDataStr);
                                int userAction = dataJS.optInt("userAction");
                                // Only userAction 9994 with actionParam.type 11 is acted on. Every
                                // other custom system payload is ignored.
                                if (9994 == userAction) {
                                    int type = new JSONObject(dataJS.optString("actionParam")).optInt("type");
                                    if (type == 11) {
                                        String uptateMsg = new JSONObject(dataJS.optString("actionParam")).optJSONObject("data").optString("sender");
                                        // Without a data.sender value there is no one to attribute
                                        // the message to, so update() returns here.
                                        if (EmptyUtils.isEmpty(uptateMsg)) return;
                                        // Re-creates the payload as a local custom message in the
                                        // group conversation, attributed to data.sender. Its id
                                        // and timestamp are then taken from the saved message.
                                        TIMMessage timMessage = new TIMMessage();
                                        TIMCustomElem timCustomElem = new TIMCustomElem();
                                        timCustomElem.setData(extDataStr.getBytes());
                                        timMessage.addElement(timCustomElem);
                                        TIMConversation timConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                                        timConversation.saveMessage(timMessage, uptateMsg, true);
                                        //普通群&讨论组
                                        if (GroupUtils.isDiscussion(groupId)) {
                                            // In discussions, the payload is stored as a type 6
                                            // record keyed by the local message id. This differs
                                            // from the other paths here, which key records by
                                            // sequence number.
                                            DiscussChatRecord chatRecord = new DiscussChatRecord();
                                            chatRecord.setDiscussId(groupId);
                                            chatRecord.setMsgId(timMessage.getMsgId());
                                            chatRecord.setPersonId(uptateMsg.substring(6));
                                            chatRecord.setTime(timMessage.timestamp() * 1000);
                                            chatRecord.setContent(extDataStr);
                                            chatRecord.setMsgType(6);
                                            DbManager.getDaoSession(EyuApplication.I).insertOrReplace(chatRecord);
                                            EventBus.getDefault().post(new EventMsg(chatRecord, "discuss_main_msg_come"));
                                        } else if (GroupUtils.isOrdinaryGroup(groupId)) {
                                            ChatMessage.convert(timMessage, chatMessage -> {
                                                EventBus.getDefault().post(new EventMsg(chatMessage, "new_c2c_group_msg_come"));
                                            });
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            } else if (data instanceof TIMMessageLocator) {//删消息
                // A locator payload means a message was removed. The message is looked up in its
                // conversation, the first match is converted to a ChatMessage, and a delete event
                // is posted. Lookup errors and empty results post nothing.
                TIMMessageLocator timMessageLocator = (TIMMessageLocator) data;
                TIMConversation conversation = TIMManager.getInstance().getConversation(timMessageLocator.getConversationType(), timMessageLocator.getConversationId());
                List<TIMMessageLocator> locators = new ArrayList<>();
                locators.add(timMessageLocator);
                conversation.findMessages(locators, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess(List<TIMMessage> timMessages) {
                        if (!EmptyUtils.isEmpty(timMessages)) {
                            ChatMessage.convert(timMessages.get(0), chatMessage-> {
                                if (chatMessage != null) {
                                    EventBus.getDefault().post(new EventMsg(chatMessage, "new_c2c_group_msg_delete"));
                                }
                            });
                        }
                    }
                });

            }
        } else if (observable instanceof GroupEvent) {
            if (data instanceof GroupEvent.NotifyCmd) {
                // cmd.data is cast to String, so each command type must carry a group id.
                GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
                switch (cmd.type) {
                    case ADD:
                        addGroup((String) cmd.data, flag);
                        break;
                    case UPDATE:
                        updateGroup((String) cmd.data, flag);
                        break;
                    case JOIN:
                    case QUIT:
                    case KICK:
                        //获取群成员数据
                        getGroupMembers((String) cmd.data);
                        break;
                    default:
                        break;
                }
            }
        //刷新群会话
        } else if (observable instanceof RefreshEvent) {
            // The instanceof check already rules out null. Only the first List payload after
            // registration triggers the refresh; later ones are ignored until unRegister() resets
            // the flag.
            if (data != null && data instanceof List && loadIMConversationFirst) {
                loadIMConversationFirst = false;
                EventBus.getDefault().post("refresh_conversation");
            }
        }
    }

    /**
     * Static and independent of singlePool, so it can be called from SDK callbacks and from other
     * classes whether or not this observer is registered.
     */
    public static void getGroupMembers(String groupId) {
        getGroupMembers(groupId, null);
    }

    /**
     * Picks the stored bean that matches the id kind. If the id is neither kind, or the group has
     * no local row, object stays null and nothing happens: the callback is never invoked in that
     * case.
     */
    public static void getGroupMembers(String groupId, ChatUtils.CallBack<List<Contact>> callBack) {
        Object object = null;
        if (GroupUtils.isDiscussion(groupId)) {
            object = ClassMessageBean.getClassMessageBeanById(groupId);
        } else if (GroupUtils.isOrdinaryGroup(groupId)) {
            object = CommonGroupBean.getGroupBeanById(groupId, null);
        }
        doGetGroupMembers(groupId, object, callBack);
    }

    /**
     * Fetches members from IM, resolves names and avatars, then stores the list as JSON on the
     * bean. With a callback, the callback receives the contacts, or null on error or an empty
     * member list. Without a callback, group_member_change is posted. If the name lookup returns
     * an empty list, nothing is saved and the callback is not called.
     */
    public static void doGetGroupMembers(String groupId, Object object, ChatUtils.CallBack<List<Contact>> callBack) {
        //只考虑数据库已存在的群，有群成员变化则更新数据库
        if (object != null) {
            TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                @Override
                public void onError(int i, String s) {
                    if (null != callBack) {
                        callBack.doNext(null);
                    }
                }

                @Override
                public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                    if (!EmptyUtils.isEmpty(timGroupMemberInfos)) {
                        ChatUtils.getUserNameFromTIM(timGroupMemberInfos, contactList -> {//获取姓名和头像url列表
                            if (!EmptyUtils.isEmpty(contactList)) {
                                if (object instanceof ClassMessageBean) {
                                    ClassMessageBean classMessageBean = (ClassMessageBean) object;
                                    classMessageBean.setMemberList(MGson.newGson().toJson(contactList));
                                    DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao().insertOrReplace(classMessageBean);
                                    if (null != callBack) {
                                        callBack.doNext(contactList);
                                    } else {
                                        EventBus.getDefault().post(new EventMsg(groupId, "group_member_change"));
                                    }
                                } else if (object instanceof CommonGroupBean) {
                                    CommonGroupBean groupBean = (CommonGroupBean) object;
                                    groupBean.setImageUrl("");//更新群成员时将图片清空，刷新后重新生成图片
                                    groupBean.setMemberList(MGson.newGson().toJson(contactList));
                                    DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao().insertOrReplace(groupBean);
                                    if (null != callBack) {
                                        callBack.doNext(contactList);
                                    } else {
                                        EventBus.getDefault().post(new EventMsg(groupId, "group_member_change"));
                                    }
                                }
                            }
                        });
                    } else {
                        if (null != callBack) {
                            callBack.doNext(null);
                        }
                    }
                }
            });
        }
    }

    //讨论组新人加入
    private void dealDiscussAddMember(String data, TIMMessage message, String flag) {
        // Handles discussion join notices on singlePool. Only userAction 9995 with a non-empty
        // actionParam is processed. updateGroup is queued first, and because the pool has a single
        // thread it runs after this task finishes.
        if (!EmptyUtils.isEmpty(data) && singlePool != null && ! singlePool.isShutdown()) {
            singlePool.execute(() -> {
                try {
                    JSONObject dataJS = new JSONObject(data);
                    int userAction = dataJS.optInt("userAction");//根据userAction判断是什么样的消息类型
                    if (userAction == 9995) {
                        String actionParam = dataJS.optString("actionParam");
                        if (!EmptyUtils.isEmpty(actionParam)) {
                            String discussId = message.getConversation().getPeer();
                            String seqId = message.getSeq()+"";
                            updateGroup(discussId, flag);
                            JSONObject contentJS = new JSONObject(actionParam);
                            JSONArray arrayIds = contentJS.optJSONArray("personId");
                            // If the current user is among the added ids, no join record is
                            // written. The group update queued above still runs.
                            for (int i = 0; i < arrayIds.length(); i++) {
                                if ( arrayIds.getString(i).substring(6).equals(jyUser.getPersonid())) {
                                    return;
                                }
                            }
                            JSONArray arrayNames = contentJS.optJSONArray("name");
                            ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(discussId);
                            //新人加入消息已处理过，则不处理，避免多发
                            DiscussChatRecordDao discussChatRecordDao = DbManager.getDaoSession(EyuApplication.I).getDiscussChatRecordDao();
                            // Clears the DAO's identity cache so the duplicate check reads current
                            // rows rather than stale cached entities.
                            discussChatRecordDao.detachAll();
                            DiscussChatRecord oldRecord = discussChatRecordDao.queryBuilder()
                                    .where(DiscussChatRecordDao.Properties.DiscussId.eq(discussId),
                                            DiscussChatRecordDao.Properties.MsgId.eq(seqId))
                                    .unique();
                            // The discussion id and sequence number identify a join notice. A
                            // repeat delivery finds the earlier row and writes nothing.
                            if (oldRecord == null) {
                                String publishName = "";
                                // When the publisher is the current user, a fixed second-person
                                // word replaces the publisher's name in the notice.
                                boolean isSelf = classMessageBean != null && classMessageBean.getPublishId().equals(jyUser.getPersonid());
                                if (classMessageBean != null && !TextUtils.isEmpty(classMessageBean.getPublishName())) {//提示信息用讨论组发布者名称
                                    if (isSelf) {
                                        publishName = "您";
                                    } else {
                                        publishName = classMessageBean.getPublishName();
                                    }
                                }
                                int standard = 12;//提示加入信息入库时加人数限定
                                int index = 0;
                                StringBuilder memberBuilder = new StringBuilder();
                                // At most 12 names are listed. index is incremented before the
                                // test, so the loop appends exactly 12 names and stops at the
                                // 13th. The trailing separator is removed afterwards. Example: 14
                                // names give twelve names joined by the separator followed by the
                                // 等14人 suffix. Three names give just the three names.
                                for (int i = 0; i < arrayNames.length(); i++) {
                                    index++;
                                    if (index > standard) {
                                        break;
                                    }
                                    memberBuilder.append(arrayNames.getString(i)).append("、");
                                }
                                if (memberBuilder.length()>0) {
                                    memberBuilder.deleteCharAt(memberBuilder.length()-1);
                                }
                                int length = arrayNames.length();
                                if (length > standard) {
                                    memberBuilder.append("等").append(length).append("人");
                                }
                                String msgContent;
                                // Without a publisher name, a fixed sentence is built. Otherwise
                                // the summary_discuss_mem_add resource is formatted with the
                                // publisher name and the member list.
                                if (TextUtils.isEmpty(publishName)) {
                                    msgContent = memberBuilder.toString() + "加入了班级讨论";
                                } else {
                                    msgContent = String.format(EyuApplication.I.getString(R.string.summary_discuss_mem_add), publishName, memberBuilder);
                                }
                                DiscussChatRecord record = new DiscussChatRecord();
                                // Join notices are stored with state 13 and msgType 6, the same
                                // values used for the recall placeholders in dealDiscussMain. The
                                // message time is converted from seconds to milliseconds.
                                record.setTime(message.timestamp() * 1000);
                                record.setState(13);
                                record.setSysContent(msgContent, false);
                                record.setMsgType(6);
                                record.setDiscussId(discussId);
                                record.setMsgId(seqId);
                                discussChatRecordDao.insertOrReplace(record);
                                EventBus.getDefault().post(new EventMsg(record, "discuss_main_msg_come"));
                            }
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    //点赞的处理
    private void dealDiscussPraise(String data) {
        // detachAll runs on the calling thread before queuing, so the lookup inside the task does
        // not reuse cached entities.
        if (!EmptyUtils.isEmpty(data) && singlePool != null && ! singlePool.isShutdown()) {
            DiscussPraiseBeanDao discussPraiseBeanDao = DbManager.getDaoSession(EyuApplication.I).getDiscussPraiseBeanDao();
            discussPraiseBeanDao.detachAll();
            singlePool.execute(() -> {
                try {
                    JSONObject object = new JSONObject(data);
                    JSONObject paramJS = new JSONObject(object.optString("actionParam"));
                    String discussId = paramJS.optString("groupId");
                    String msgId = paramJS.optString("msgSeq");
                    String praiseId = paramJS.optString("praiseid");
                    String personId = paramJS.optString("personId");
                    int state = paramJS.optInt("type");
                    // type 1 removes a praise. If no matching row exists, a bare bean holding only
                    // the ids is posted instead, so subscribers still learn which praise went
                    // away. The praiser list is updated in either case.
                    if (state == 1) {//删点赞
                        DiscussPraiseBean discussPraiseBean = discussPraiseBeanDao.queryBuilder()
                                .where(DiscussPraiseBeanDao.Properties.DiscussId.eq(discussId),
                                        DiscussPraiseBeanDao.Properties.ToMsgId.eq(msgId),
                                        DiscussPraiseBeanDao.Properties.PraiseId.eq(praiseId))
                                .unique();
                        if (discussPraiseBean != null) {
                            discussPraiseBeanDao.delete(discussPraiseBean);
                        } else {
                            discussPraiseBean = new DiscussPraiseBean();
                            discussPraiseBean.setPraiseId(praiseId);
                            discussPraiseBean.setDiscussId(discussId);
                            discussPraiseBean.setToMsgId(msgId);
                        }
                        //处理点赞人列表
                        DiscussDbOperate.newDelPraise(discussId, msgId, personId);
                        EventBus.getDefault().post(new EventMsg(discussPraiseBean, "discuss_praise_msg_delete"));
                    } else {
                        // Any other type adds a praise. createTime arrives in seconds and is
                        // stored in milliseconds. The row is written before DiscussDbOperate
                        // updates the praiser list.
                        DiscussPraiseBean discussPraiseBean = new DiscussPraiseBean();
                        discussPraiseBean.setPraiseId(praiseId);
                        discussPraiseBean.setUsertype(paramJS.optString("usertype"));
                        discussPraiseBean.setDiscussId(discussId);
                        discussPraiseBean.setToMsgId(msgId);
                        discussPraiseBean.setPersonId(paramJS.optString("personId"));
                        discussPraiseBean.setName(paramJS.optString("name"));
                        discussPraiseBean.setCreateTime(paramJS.optLong("createTime")*1000);
                        discussPraiseBeanDao.insertOrReplaceInTx(discussPraiseBean);
                        //处理点赞人列表
                        DiscussDbOperate.newAddPraise(discussPraiseBean);
                        EventBus.getDefault().post(new EventMsg(discussPraiseBean, "discuss_praise_msg_come"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }
    //评论的处理
    private void dealDiscussComment(String data) {
        // detachAll is called before queuing, as for praises, so the queued lookup sees current
        // rows.
        if (!EmptyUtils.isEmpty(data) && singlePool != null && ! singlePool.isShutdown()) {
            DiscussCommentBeanDao discussCommentBeanDao = DbManager.getDaoSession(EyuApplication.I).getDiscussCommentBeanDao();
            discussCommentBeanDao.detachAll();
            singlePool.execute(() -> {
                try {
                    JSONObject object = new JSONObject(data);
                    JSONObject paramJS = new JSONObject(object.optString("actionParam"));
                    int state = paramJS.optInt("type");
                    String discussId = paramJS.optString("groupId");
                    String msgId = paramJS.optString("msgSeq");
                    String commentId = String.valueOf(paramJS.optString("commentid"));
                    String personId = paramJS.optString("personId");
                    // type 1 removes a comment, matched on discussion id, message sequence and
                    // comment id. The final argument to newDelComment is true only when a deleter
                    // id is given and it differs from the comment's author.
                    if (state == 1) {//删评论
                        DiscussCommentBean discussCommentBean = discussCommentBeanDao.queryBuilder()
                                .where(DiscussCommentBeanDao.Properties.DiscussId.eq(discussId),
                                        DiscussCommentBeanDao.Properties.MsgId.eq(msgId),
                                        DiscussCommentBeanDao.Properties.CommentId.eq(commentId))
                                .unique();
                        discussCommentBeanDao.delete(discussCommentBean);
                        if (discussCommentBean != null) {
                            DiscussDbOperate.newDelComment(discussCommentBean, personId, null, System.currentTimeMillis(),
                                    !TextUtils.isEmpty(personId) && !personId.equals(discussCommentBean.getPersonId()));
                        }
                        EventBus.getDefault().post(new EventMsg(discussCommentBean, "discuss_comment_msg_delete"));
                    } else {
                        // Any other type stores a new comment. createTime is converted from
                        // seconds to milliseconds, while voiceTime is stored as received.
                        DiscussCommentBean discussCommentBean = new DiscussCommentBean();
                        discussCommentBean.setDiscussId(discussId);
                        discussCommentBean.setCommentId(commentId);
                        discussCommentBean.setMsgId(msgId);
                        discussCommentBean.setComment(paramJS.optString("comment"));
                        discussCommentBean.setCommentType(paramJS.optInt("commentType"));
                        discussCommentBean.setUsertype(paramJS.optString("usertype"));
                        discussCommentBean.setPersonId(paramJS.optString("personId"));
                        discussCommentBean.setName(paramJS.optString("name"));
                        discussCommentBean.setToPersonId(paramJS.optString("toPersonId"));
                        discussCommentBean.setToName(paramJS.optString("toName"));
                        discussCommentBean.setCreateTime(paramJS.optLong("createTime")*1000);
                        discussCommentBean.setVoiceTime(paramJS.optLong("voiceTime"));
                        discussCommentBeanDao.insertOrReplaceInTx(discussCommentBean);
                        DiscussDbOperate.newAddComment(discussCommentBean);
                        // A comment from the current user waits 500 ms before it is announced. The
                        // sleep holds singlePool, so every queued task behind it waits as well.
                        if (jyUser.getPersonid().equals(personId)) {
                            Thread.sleep(500);
                        }
                        EventBus.getDefault().post(new EventMsg(discussCommentBean, "discuss_comment_msg_come"));
                        // The statistics hook receives the same ids that were just stored, and
                        // only for added comments.
                        StatisticsBiz.trackScoreClassMsg(discussCommentBean.getMsgId(), discussCommentBean.getCommentId(), discussCommentBean.getDiscussId(), discussCommentBean.getPersonId());
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                }

            });
        }
    }

    //处理主贴
    private void dealDiscussMain(String data, TIMMessage message) {
        // Stores or recalls discussion main posts on singlePool. Only userAction 888666896 with a
        // non-empty actionParam is processed. actionParam.type 1 means delete; any other value,
        // including a missing one, inserts a new record.
        if (!EmptyUtils.isEmpty(data) && singlePool != null && ! singlePool.isShutdown()) {
            singlePool.execute(() -> {
                try {
                    JSONObject dataJS = new JSONObject(data);
                    int userAction = dataJS.optInt("userAction");//根据userAction判断是什么样的消息类型
                    if (userAction == 888666896) {//判断类型
                        String actionParam = dataJS.optString("actionParam");
                        if (!EmptyUtils.isEmpty(actionParam)) {
                            JSONObject contentJS = new JSONObject(actionParam);
                            int action = contentJS.optInt("type");
                            DiscussChatRecordDao discussChatRecordDao = DbManager.getDaoSession(EyuApplication.I).getDiscussChatRecordDao();
                            discussChatRecordDao.detachAll();
                            if (action == 1) {//删主贴
                                String msgSeq = contentJS.optString("msgSeq");
                                String groupId = contentJS.optString("groupId");
                                String personId = contentJS.optString("personId");
                                String name = contentJS.optString("name");
                                String userType = contentJS.optString("userType");
                                DiscussChatRecord discussChatRecord = discussChatRecordDao.queryBuilder()
                                        .where(DiscussChatRecordDao.Properties.DiscussId.eq(groupId),
                                                DiscussChatRecordDao.Properties.MsgId.eq(msgSeq))
                                        .unique();
                                // When the post is not stored locally, a recall placeholder with
                                // state 13 and msgType 6 is built so the recall still appears.
                                // When it is stored, row numbers are reset and the record is
                                // turned into a recall notice. Both paths end in the
                                // insertOrReplace below.
                                if (discussChatRecord == null) {//当没有主贴时置为撤回状态
                                    discussChatRecord = new DiscussChatRecord();
                                    discussChatRecord.setTime(message.timestamp() * 1000);
                                    discussChatRecord.setState(13);
                                    discussChatRecord.setSysContent(DiscussChatRecord.getRecallTipMsg(personId, name, null, null), true);
                                    discussChatRecord.setMsgType(6);
                                    discussChatRecord.setDiscussId(groupId);
                                    discussChatRecord.setMsgId(msgSeq);
                                    DiscussDbOperate.deleteAll(discussChatRecord);
                                } else {
                                    DiscussDbOperate.resetRownumByDel(discussChatRecord, discussChatRecordDao);
                                    //撤回主贴
                                    discussChatRecord.setSysContent(DiscussChatRecord.getRecallTipMsg(personId, name, discussChatRecord.getPersonId(), discussChatRecord.getName()), true);
                                    DiscussDbOperate.newDelMain(discussChatRecord, personId, name, userType, message.timestamp() * 1000);
                                    discussChatRecord.setMsgType(6);
                                }
                                discussChatRecordDao.insertOrReplace(discussChatRecord);
                                EventBus.getDefault().post(new EventMsg(discussChatRecord, "discuss_main_msg_delete"));
                            } else {
                                DiscussChatRecord discussChatRecord = new DiscussChatRecord();
                                String discussId = message.getConversation().getPeer();
                                // The IM sequence number becomes the record id. The delete path
                                // and the praise and comment paths look posts up by this same
                                // value.
                                String msgId = String.valueOf(message.getSeq());//msgId使用message.getSeq()
                                String personId = contentJS.optString("UserId");
                                String name = contentJS.optString("UserName");
                                String userType = contentJS.optString("UserType");
                                String title = contentJS.optString("Title");
                                String msgType = contentJS.optString("msgType");
                                discussChatRecord.setDiscussId(discussId);
                                discussChatRecord.setMsgId(msgId);
                                discussChatRecord.setPersonId(personId);
                                discussChatRecord.setName(name);
                                discussChatRecord.setUserType(userType);
                                discussChatRecord.setContent(title);
                                discussChatRecord.setTime(message.timestamp() * 1000);
                                discussChatRecord.setState(13);
                                // Only presence is tested: any non-empty msgType yields 6. Text,
                                // image, voice and resource messages that come without it yield 5.
                                // The synthetic CREATE, tip and RESOURCE payloads all carry
                                // msgType and so store 6.
                                discussChatRecord.setMsgType(EmptyUtils.isEmpty(msgType) ? 5 : 6);
                                JSONArray array = contentJS.optJSONArray("Files");
                                // Each Files entry becomes an attachment tagged with the same
                                // message and discussion ids, so attachments can be looked up by
                                // the parent post.
                                if (array != null && array.length() > 0) {
                                    List<MsgAttachmentBean> list = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        MsgAttachmentBean item = MsgAttachmentBean.parseJson(object);
                                        item.setMsgId(msgId);
                                        item.setDiscussId(discussId);
                                        list.add(item);
                                    }
                                    discussChatRecord.setAttachmentList(list);
                                }
                                DiscussDbOperate.insertOrReplaceForRownum(discussChatRecord, discussChatRecordDao);
                                // Only type 5 posts from the current user are delayed by 500 ms.
                                // The delay blocks the single worker thread, so later queued tasks
                                // wait with it.
                                if (discussChatRecord.getMsgType() == 5 && jyUser.getPersonid().equals(personId)) {//自己发的消息延时500ms处理
                                    Thread.sleep(500);
                                }
                                EventBus.getDefault().post(new EventMsg(discussChatRecord, "discuss_main_msg_come"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        }
    }

    /**
     * 处理普通的C2C消息
     */
    private void dealC2CMessage(final TIMMessage message, String flag){
        // Routes one-to-one messages by the peer identifier on singlePool. Push channels, ordinary
        // user ids and a fixed set of service identifiers each take their own path; any other peer
        // is ignored.
        if (message != null && singlePool != null && !singlePool.isShutdown()) {
            singlePool.execute(() -> {
                String identify = message.getConversation().getPeer();
                //个人信箱
                if (Constant.Pusher.isChannel(identify)) {
                    // Channel messages are JSON carried in a text message. They are rewrapped into
                    // the structure MsgListUtils.parseBean expects, marked unread with from set to
                    // 1.
                    if (MessageFactory.getMessage(message) instanceof TextMessage) {
                        TextMessage textMessage = (TextMessage)MessageFactory.getMessage(message);
                        String msg = textMessage.getTitle(EyuApplication.I);
                        NewMessageListBeanDao newMessageListBeanDao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
                        try {
                            JSONObject object = new JSONObject(msg);
                            JSONObject dataJs = new JSONObject();
                            String msgId = object.optString("msgid");
                            String businessId = object.optString("mlBusinessId");
                            // When mlBusinessId is absent, the message id doubles as the business
                            // id.
                            if (EmptyUtils.isEmpty(businessId)) {
                                businessId = msgId;
                            }
                            dataJs.put("businessid", businessId);
                            dataJs.put("businessType", object.optString("msgtype"));
                            dataJs.put("msgid", msgId);
                            dataJs.put("content", object);
                            dataJs.put("createtime", object.optLong("createtime"));
                            dataJs.put("isRead", 0);
                            dataJs.put("from", 1);
                            List<NewMessageListBean> list = MsgListUtils.parseBean(dataJs, true);
                            if (!EmptyUtils.isEmpty(list)) {
                                List<NewMessageListBean> saveList = new ArrayList<>();
                                // Recall entries are always saved. Other entries are saved only
                                // when no row with the same message id exists yet.
                                // dealSystemMessageToCustom still runs for every entry, including
                                // the duplicates that are not saved.
                                for (NewMessageListBean bean : list) { //撤回消息直接存库，否则判重
                                    if (bean.isDelete) {
                                        saveList.add(bean);
                                    } else {
                                        NewMessageListBean selectBean = NewMessageListBean.getNewMsgListBean(bean.getMessageId(), newMessageListBeanDao);
                                        if (selectBean == null) {
                                            saveList.add(bean);
                                        }
                                    }
                                    //系统消息的处理
                                    MsgListUtils.dealSystemMessageToCustom(bean);
                                }
                                // Both refresh events are posted only when the batch was saved
                                // successfully.
                                if (NewMessageListBean.saveEntity(saveList, flag)) {
                                    EventBus.getDefault().post(new EventMsg(saveList, "notify_appoint_page_refresh"));
                                    EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                //普通c2c消息，存入数据库
                else if (ChatUtils.isC2CIdentifierValidate(identify)) {
                    // The conversation row is created on first contact. Later, the last-message
                    // fields are replaced only when the new message is not older. Example: a
                    // stored time of 1000000 ms and a message at 999 s (999000 ms) keeps the old
                    // summary. Equal times overwrite. The unread count is always taken from IM.
                    C2CConversationBean bean = C2CConversationBean.getC2CBeanById(identify, null);
                    if (bean == null) {
                        bean = new C2CConversationBean();
                        bean.setIdentifier(identify);
                        bean.setPersonId(identify.substring(6));
                        bean.setLastMsgTime(message.timestamp() * 1000);
                        bean.setLastMsgId(message.getMsgUniqueId());
                        bean.setLastMsg(MessageFactory.getMessage(message).getSummary());
                    } else {
                        if (message.timestamp() * 1000 >= bean.getLastMsgTime()) {
                            bean.setLastMsg(MessageFactory.getMessage(message).getSummary());
                            bean.setLastMsgTime(message.timestamp() * 1000);
                            bean.setLastMsgId(message.getMsgUniqueId());
                        }
                    }
                    bean.setCount(message.getConversation().getUnreadMessageNum());
                    boolean isSuccess = C2CConversationBean.saveEntity(bean, flag);
                    if (isSuccess) {
                        EventBus.getDefault().post(new EventMsg(null, "init_c2c_conversation_finish"));
                        // The unread badge is refreshed only for messages from others; the user's
                        // own sends only refresh the conversation list.
                        if (!message.isSelf()) {
                            EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                        }
                    }
                }
                else if ("customerservice".equals(identify)) {
                    try {
                        // The customer-service payload is JSON in the message summary. Switching
                        // to the AUTO model is announced, and the leave-message list is reloaded
                        // for the appId whatever the model.
                        JSONObject object = new JSONObject(MessageFactory.getMessage(message).getSummary());
                        String appId = object.optString("appId");
                        String model = object.optString("chatModel");
                        if ("AUTO".equals(model)) {

                            EventBus.getDefault().post(new EventMsg(appId, "custom_server_model_change"));
                        }
                        CustomServerBean.getLeaveMsgList(appId);

                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }  else if ("nodisturb".equals(identify)) {
                    try {
                        String json = ((TextMessage) MessageFactory.getMessage(message)).getTitle(EyuApplication.I);
                        JSONObject dataJs = new JSONObject(json);
                        Map<String, Object> map = new HashMap<>();
                        String who = dataJs.optString("personid");
                        int status = dataJs.optInt("status");
                        // who is the login platform code followed by the person id, the same form
                        // this class uses when it builds sender identifiers from person ids.
                        map.put("who", new StringBuilder().append(jyUser.getLoginPlatformCode()).append(who).toString());
                        map.put("status", status);
                        EventBus.getDefault().post(new EventMsg(map, "user_no_disturb"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("studentwork".equals(identify) || "mobilecourse".equals(identify)
                        || "notice".equals(identify) || "friendcircle".equals(identify)) {
                    // Only CustomMessage payloads are handled here. Each supported type maps to a
                    // businessType, and for WORK the work id replaces the message id as the
                    // business id. Unlike the channel path, entries are saved without a duplicate
                    // check.
                    if (MessageFactory.getMessage(message) instanceof CustomMessage) {
                        CustomMessage customMessage = (CustomMessage) MessageFactory.getMessage(message);
                        switch (customMessage.getType()) {
                            case CLASS:
                            case WORK:
                            case NOTICE_1:
                            case FRIENDCIRCLE:
                                DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
                                try {
                                    String data = customMessage.getData();
                                    JSONObject dataJS = new JSONObject(data);
                                    String actionParam = dataJS.optString("actionParam");
                                    JSONObject contentJS = new JSONObject(actionParam);

                                    JSONObject object = new JSONObject();
                                    String businessType = "";
                                    String msgId = contentJS.optString("msgid");
                                    long createTime = contentJS.optLong("createtime");
                                    String businessId = msgId;
                                    switch (customMessage.getType()) {
                                        case CLASS://微课
                                            businessType = "mobilecourse";
                                            break;
                                        case WORK:
                                            businessType = "studentwork";
                                            businessId = contentJS.optJSONObject("msg").optString("workid");
                                            break;
                                        case NOTICE_1:
                                            businessType = "score";
                                            break;
                                        case FRIENDCIRCLE:
                                            businessType = "friendcircle";
                                            break;
                                    }
                                    object.put("businessid", businessId);
                                    object.put("businessType", businessType);
                                    object.put("msgid", msgId);
                                    object.put("content", contentJS);
                                    object.put("createtime", createTime);
                                    object.put("isRead", 0);
                                    object.put("from", 1);
                                    List<NewMessageListBean> list = MsgListUtils.parseBean(object, true);
                                    if (NewMessageListBean.saveEntity(list, flag)) {
                                        EventBus.getDefault().post(new EventMsg(list, "notify_appoint_page_refresh"));
                                    }
                                }catch (Exception e) {
                                    e.printStackTrace();

                                }
                                break;
                            default:
                                break;
                        }

                        // Posted for every CustomMessage from these peers, even types that fall to
                        // the default case and store nothing.
                        EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                    }
                } else if ("groupalt".equals(identify)) {
                    try {
                        GroupAltBeanDao groupAltBeanDao = DbManager.getDaoSession(EyuApplication.I).getGroupAltBeanDao();
                        // The cast assumes a text message. A different type throws and lands in
                        // the handler below, which only logs the error.
                        TextMessage textMessage = (TextMessage)MessageFactory.getMessage(message);
                        String alt = textMessage.getTitle(EyuApplication.I);
                        GroupAltBean groupAltBean = MGson.newGson().fromJson(alt, GroupAltBean.class);
                        groupAltBeanDao.insertOrReplace(groupAltBean);
                        EventBus.getDefault().post(new EventMsg(groupAltBean, "alt_msg_list"));
                    } catch (Exception e) {
                        Log.d("解析异常：" + e.getMessage());
                    }
                } else if ("huke1234".equals(identify)) {
                    if (MessageFactory.getMessage(message) instanceof TextMessage) {
                        try {
                            TextMessage textMessage = (TextMessage) MessageFactory.getMessage(message);
                            String msg = textMessage.getTitle(EyuApplication.I);
                            JSONObject jsonObject = new JSONObject(msg);
                            int userAction = jsonObject.optInt("userAction");
                            if (userAction == 888666897 || userAction == 888666898) {
                                JSONObject paramObject = new JSONObject(jsonObject.optString("actionParam"));
                                String groupId = paramObject.optString("groupId");
                                DiscussUnreadCountDao dao = DbManager.getDaoSession(EyuApplication.I).getDiscussUnreadCountDao();
                                DiscussUnreadCount count = dao.queryBuilder().where(DiscussUnreadCountDao.Properties.GroupId.eq(groupId)).unique();
                                if (count == null) {
                                    count = new DiscussUnreadCount();
                                    count.setUnreadCount(1L);
                                    count.setGroupId(groupId);
                                } else {
                                    count.setUnreadCount(count.getUnreadCount() + 1);
                                }
                                dao.insertOrReplace(count);

                                EventBus.getDefault().post("load_discussion_list_finish");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("groupinvite".equals(identify)) {
                    try {
                        GroupInviteConfirmBeanDao groupInviteConfirmBeanDao = DbManager.getDaoSession(EyuApplication.I).getGroupInviteConfirmBeanDao();
                        TextMessage textMessage = (TextMessage)MessageFactory.getMessage(message);
                        String alt = textMessage.getTitle(EyuApplication.I);
                        // Stores the invite confirmation. Its JSON is then wrapped as a 9994
                        // custom payload with actionParam.type -1, saved into the group
                        // conversation under the original sender, and passed to
                        // MessageEvent.onNewMessage.
                        GroupInviteConfirmBean groupAltBean = MGson.newGson().fromJson(alt, GroupInviteConfirmBean.class);
                        groupInviteConfirmBeanDao.insertOrReplace(groupAltBean);
                        JSONObject contentJS = new JSONObject(alt);
                        String groupId = contentJS.optString("groupId");
                        JSONObject object = new JSONObject();
                        object.put("userAction", 9994);
                        JSONObject actionParamJS = new JSONObject();
                        actionParamJS.put("type", -1);
                        actionParamJS.put("data", contentJS);
                        object.put("actionParam", actionParamJS);
                        TIMMessage timMessage = new TIMMessage();
                        TIMCustomElem e = new TIMCustomElem();
                        e.setData(object.toString().getBytes());
                        e.setDesc("");
                        timMessage.addElement(e);
                        TIMConversation timConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                        timConversation.saveMessage(timMessage, message.getSender(),false);
                        MessageEvent.getInstance().onNewMessage(timMessage);
                        EventBus.getDefault().post(new EventMsg(groupAltBean, "group_invite_msg_list"));
                    } catch (Exception e) {
                        Log.d("解析异常：" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Queued on singlePool. The group bean is fetched through DiscussRelativeInterfaceUtils, then
     * the newest single message is read from IM. Both the error and the success callbacks save the
     * bean and refresh members. Only success also fills the last-message fields.
     */
    private void addGroup(String groupId, String flag) {
        if (singlePool != null && ! singlePool.isShutdown()) {
            singlePool.execute(() -> {
                TIMConversation timConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                if (GroupUtils.isDiscussion(groupId)) {
                    DiscussRelativeInterfaceUtils.getClassMessageBeanByGroupId(groupId, bean -> {
                        if (bean != null) {
                            timConversation.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                                @Override
                                public void onError(int i, String s) {
                                    // Unread counts are copied only for discussion members. For
                                    // other users the bean keeps whatever count it already had.
                                    if (!ClassMessageBean.isNotOpenDiscussMember(bean)) {//成员用户才有未读条数
                                        bean.setUnreadCount(timConversation.getUnreadMessageNum());
                                    }
                                    saveOrUpdateClassMessage(bean, flag, new OnDealFinishListenerInstance(new NotifyBean("data_add_finish", bean.getDiscussionId())));
                                    getGroupMembers(groupId);
                                }

                                @Override
                                public void onSuccess(List<TIMMessage> timMessages) {
                                    // An empty history leaves the last-message fields as the
                                    // server bean had them. The timestamp is converted from
                                    // seconds to milliseconds.
                                    if (!EmptyUtils.isEmpty(timMessages) && !EmptyUtils.isEmpty(timMessages.get(0))) {
                                        TIMMessage message = timMessages.get(0);
                                        bean.setMessageTime(message.timestamp() * 1000);
                                        //添加群时获取到群消息直接填取群最后一条消息内容
                                        bean.setLastMsg(MessageFactory.getMessage(message).getSummary());
                                        bean.setLastMsgId(message.getMsgUniqueId());
                                    }
                                    if (!ClassMessageBean.isNotOpenDiscussMember(bean)) {//成员用户才有未读条数
                                        bean.setUnreadCount(timConversation.getUnreadMessageNum());
                                    }
                                    saveOrUpdateClassMessage(bean, flag, new OnDealFinishListenerInstance(new NotifyBean("data_add_finish", bean.getDiscussionId())));
                                    getGroupMembers(groupId);
                                }
                            });
                        }
                    });
                } else if (GroupUtils.isOrdinaryGroup(groupId)) {
                    DiscussRelativeInterfaceUtils.getCommonGroupBeanByGroupId(groupId, commonGroupBean -> {
                        if (commonGroupBean != null) {
                            // Ordinary groups follow the same pattern as discussions, except that
                            // the unread count is always copied from IM.
                            timConversation.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                                @Override
                                public void onError(int i, String s) {
                                    commonGroupBean.setCount(timConversation.getUnreadMessageNum());
                                    saveOrUpdateCommonGroup(commonGroupBean, flag);
                                    getGroupMembers(groupId);
                                }

                                @Override
                                public void onSuccess(List<TIMMessage> timMessages) {
                                    if (!EmptyUtils.isEmpty(timMessages) && !EmptyUtils.isEmpty(timMessages.get(0))) {
                                        TIMMessage message = timMessages.get(0);
                                        commonGroupBean.setLastMsgTime(message.timestamp() * 1000);
                                        //添加群时获取到群消息直接填取群最后一条消息内容
                                        commonGroupBean.setLastMsg(MessageFactory.getMessage(message).getSummary());
                                        commonGroupBean.setLastMsgId(message.getMsgUniqueId());
                                    }
                                    commonGroupBean.setCount(timConversation.getUnreadMessageNum());
                                    saveOrUpdateCommonGroup(commonGroupBean, flag);
                                    getGroupMembers(groupId);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Re-reads group info from the server while keeping locally held fields. The local row is read
     * first, inside the queued task, and its values are copied onto the fresh bean before saving.
     */
    private void updateGroup(final String id, String flag) {
        if (singlePool != null && ! singlePool.isShutdown() && !EmptyUtils.isEmpty(id)) {
            singlePool.execute(() -> {

                if (GroupUtils.isDiscussion(id)) {//更新讨论组信息，保留本地的最后消息和未读数
                    ClassMessageBean newBean = ClassMessageBean.getClassMessageBeanById(id);
                    DiscussRelativeInterfaceUtils.getClassMessageBeanByGroupId(id, bean -> {
                        if (bean != null) {
                            // An existing discussion keeps its time, last message, unread count
                            // and member list. A new one takes its unread count from IM instead.
                            if (newBean != null) {
                                bean.setMessageTime(newBean.messageTime);
                                bean.setLastMsg(newBean.lastMsg);
                                bean.setLastMsgId(newBean.lastMsgId);
                                bean.setUnreadCount(newBean.unreadCount);
                                bean.setMemberList(newBean.getMemberList());
                            } else {//新插入数据，取未读总条数一次
                                TIMConversation timConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, bean.getDiscussionId());
                                bean.setUnreadCount(timConversation.getUnreadMessageNum());
                            }
                            saveOrUpdateClassMessage(bean, flag, new OnDealFinishListenerInstance(new NotifyBean("data_update_finish", bean.getDiscussionId())));
                        }
                    });
                } else if (GroupUtils.isOrdinaryGroup(id)) {
                    //更新群聊信息，保留本地的图片、群成员、最后消息和未读条数
                    CommonGroupBeanDao commonGroupBeanDao = DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao();
                    CommonGroupBean commonGroupBeanOld = CommonGroupBean.getGroupBeanById(id, commonGroupBeanDao);
                    DiscussRelativeInterfaceUtils.getCommonGroupBeanByGroupId(id, commonGroupBean -> {
                        if (commonGroupBean != null) {
                            // An existing group keeps its image, members, last message and unread
                            // count. The image is kept because getGroupMembers clears it whenever
                            // members change.
                            if (commonGroupBeanOld != null) {
                                commonGroupBean.setImageUrl(commonGroupBeanOld.imageUrl);
                                commonGroupBean.setMemberList(commonGroupBeanOld.getMemberList());
                                commonGroupBean.setLastMsgTime(commonGroupBeanOld.lastMsgTime);
                                commonGroupBean.setLastMsg(commonGroupBeanOld.lastMsg);
                                commonGroupBean.setLastMsgId(commonGroupBeanOld.lastMsgId);
                                commonGroupBean.setCount(commonGroupBeanOld.getCount());
                            } else {
                                TIMConversation timConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, commonGroupBean.getGroupId());
                                commonGroupBean.setCount(timConversation.getUnreadMessageNum());
                            }
                            saveOrUpdateCommonGroup(commonGroupBean, flag);
                        }
                    });
                }
            });
        }
    }

    /**
     * Marks the group with delete type 1, writing through the DAO directly rather than saveEntity,
     * so flag is not used. The kick event is posted even when no local row exists.
     */
    private void kickByGroup(String groupId) {
        if (singlePool != null && ! singlePool.isShutdown()) {
            singlePool.execute(() -> {
                if (GroupUtils.isOrdinaryGroup(groupId)) {
                    CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(groupId, null);
                    if (groupBean != null) {
                        groupBean.setDelType(1);
                        DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao().insertOrReplace(groupBean);
                    }
                } else if (GroupUtils.isDiscussion(groupId)) {
                    ClassMessageBean messageBean = ClassMessageBean.getClassMessageBeanById(groupId);
                    if (messageBean != null) {
                        messageBean.setDelType(1);
                        DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao().insertOrReplace(messageBean);
                    }
                }
                EventBus.getDefault().post(new EventMsg(groupId, "group_kick_off_from_group"));
            });
        }
    }

    /**
     * Marks the group with delete type 2 through saveEntity with the user flag. Unlike
     * kickByGroup, no event is posted.
     */
    private void destroyGroup(String groupId, String flag) {
        if (singlePool != null && ! singlePool.isShutdown()) {
            singlePool.execute(() -> {
                if (GroupUtils.isOrdinaryGroup(groupId)) {
                    CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(groupId, null);
                    if (groupBean != null) {
                        groupBean.setDelType(2);
                        CommonGroupBean.saveEntity(groupBean, flag);
                    }
                } else if (GroupUtils.isDiscussion(groupId)) {
                    ClassMessageBean messageBean = ClassMessageBean.getClassMessageBeanById(groupId);
                    if (messageBean != null) {
                        messageBean.setDelType(2);
                        ClassMessageBean.saveEntity(messageBean, flag);
                    }
                }
            });
        }
    }

    /**
     * Not queued on singlePool. The fetched bean is ignored, and the callback is used only to post
     * the delete notification: a bare NotifyBean for discussions, or an EventMsg for every other
     * id.
     */
    private void deleteGroup(String groupId) {
        if (GroupUtils.isDiscussion(groupId)) {
            DiscussRelativeInterfaceUtils.getClassMessageBeanByGroupId(groupId, bean -> {
                EventBus.getDefault().post(new NotifyBean("data_delete_finish2", groupId));
            });
        } else {
            DiscussRelativeInterfaceUtils.getCommonGroupBeanByGroupId(groupId, bean -> {
                EventBus.getDefault().post(new EventMsg(groupId, "common_group_delete"));
            });
        }
    }

    private void modifyLastMsg(final TIMMessage message, String flag) {
        if (message != null && singlePool != null && !singlePool.isShutdown()) {
            singlePool.execute(() -> {
                String groupId = message.getConversation().getPeer();
                // Discussion members get the unread count from IM, and the last message is updated
                // when the message is not older. Non-members see only their own messages and the
                // publisher's. Those update the last message without a time check, and each
                // publisher message adds 1 to the stored unread count, so 3 becomes 4.
                if (GroupUtils.isDiscussion(groupId)) {
                    ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(groupId);
                    if (classMessageBean != null) {
                        if (!ClassMessageBean.isNotOpenDiscussMember(classMessageBean)){//成员用户同步未读条数和最后消息
                            classMessageBean.setUnreadCount(message.getConversation().getUnreadMessageNum());
                            if (message.timestamp() * 1000 >= classMessageBean.getMessageTime()) {
                                classMessageBean.setMessageTime(message.timestamp() * 1000);
                                classMessageBean.setLastMsg(MessageFactory.getMessage(message).getSummary());
                            }
                        } else if (message.isSelf() || message.getSender().equals(jyUser.getLoginPlatformCode() + classMessageBean.publishId)) {
                            //自己发的消息或发布者发送的消息时，刷新最后消息时间和最后消息内容
                            classMessageBean.setMessageTime(message.timestamp() * 1000);
                            classMessageBean.setLastMsg(MessageFactory.getMessage(message).getSummary());
                            //发布者发送的消息在未读条数上+1
                            if (message.getSender().equals(jyUser.getLoginPlatformCode() + classMessageBean.publishId)) {
                                long count = classMessageBean.getUnreadCount();
                                classMessageBean.setUnreadCount(count + 1);
                            }
                        }
                        saveOrUpdateClassMessage(classMessageBean, flag, new OnDealFinishListenerInstance(new NotifyBean("data_update_finish", groupId)));
                        if (!message.isSelf()) {
                            EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                        }
                    }
                } else if (GroupUtils.isOrdinaryGroup(groupId)) {
                    // A stored ordinary group gets its last message updated only when the message
                    // is not older. An unknown group is fetched from the server and saved with
                    // just its unread count.
                    CommonGroupBean commonGroupBean = CommonGroupBean.getGroupBeanById(groupId, null);
                    if (commonGroupBean != null) {
                        if (message.timestamp() * 1000 >= commonGroupBean.getLastMsgTime()) {
                            commonGroupBean.setLastMsgTime(message.timestamp() * 1000);
                            commonGroupBean.setLastMsg(MessageFactory.getMessage(message).getSummary());
                        }
                        commonGroupBean.setCount(message.getConversation().getUnreadMessageNum());
                        saveOrUpdateCommonGroup(commonGroupBean, flag);
                        if (!message.isSelf()) {
                            EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                        }
                    } else {
                        DiscussRelativeInterfaceUtils.getCommonGroupBeanByGroupId(groupId, bean -> {
                            if (bean != null) {
                                bean.setCount(message.getConversation().getUnreadMessageNum());
                                saveOrUpdateCommonGroup(bean, flag);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Before saving, readNumber and lookNumber take the larger of the stored and incoming values,
     * so a refresh cannot lower them. Example: stored 10 and incoming 7 saves 10. The listener
     * fires only after a successful save, while discuss_msg_arrived is posted whether or not the
     * save succeeded.
     */
    private void saveOrUpdateClassMessage(ClassMessageBean classMessageBean, String flag, InterfaceCallBackUtils.OnDealFinishListener listener) {
        if (classMessageBean != null) {
            ClassMessageBean bean = ClassMessageBean.getClassMessageBeanById(classMessageBean.discussionId);
            if (bean != null) {
                int readNumber = bean.readNumber;
                int lookNumber = bean.lookNumber;
                int readNewNum = classMessageBean.readNumber;
                int lookNewNum = classMessageBean.lookNumber;
                classMessageBean.readNumber = Math.max(readNewNum, readNumber);
                classMessageBean.lookNumber = Math.max(lookNewNum, lookNumber);
            }
            if (listener != null && ClassMessageBean.saveEntity(classMessageBean, flag)) {
                listener.doNext();
            }
            EventBus.getDefault().post(new EventMsg(classMessageBean.getDiscussionId(), "discuss_msg_arrived"));
        }
    }

    private void saveOrUpdateCommonGroup(CommonGroupBean bean, String flag) {
        if (bean != null) {
            // The insert-or-update event is posted only when saveEntity reports success.
            boolean isSuccess = CommonGroupBean.saveEntity(bean, flag);
            if (isSuccess) {
                EventBus.getDefault().post(new EventMsg(bean, "common_group_insert_or_update"));
            }
        }
    }

    /**
     * Adapts the finish callback to an EventBus post. Each instance posts the NotifyBean it was
     * built with, after saveOrUpdateClassMessage reports a successful save.
     */
    class OnDealFinishListenerInstance implements InterfaceCallBackUtils.OnDealFinishListener{
        private NotifyBean bean;
        public OnDealFinishListenerInstance(NotifyBean notifyBean) {

            this.bean = notifyBean;
        }
        @Override
        public void doNext() {
            EventBus.getDefault().post(bean);
        }
    }
}
