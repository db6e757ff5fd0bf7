/*
 * Adapts one IM SDK conversation for the conversation list, supplying its avatar, title, preview
 * text, unread count, sort time and click target. The constructor sorts the peer id into a
 * CustomC2CType: three fixed system peers become HOMEWORK, CLASS or NOTICE, and every other peer
 * is NORMAL. Each getter then switches on that type. System peers take their preview from the last
 * message read as a CustomMessage and their unread count from the local MsgUnreadBean table.
 * Normal peers use the SDK's draft and unread data, plus local group tables for names. The getters
 * read whatever setLastMessage and setLastMessageTime last stored.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MsgUnreadBeanDao;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.PerformanceNoticeActivity;
import net.cylalix.app.eyu.tim.timApp.ui.WorkMsgListActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussChatActivity;
import net.cylalix.app.eyu.tim.timApp.utils.GroupUtils;
import net.cylalix.app.eyu.ui.message.InteractiveClassActivity;

import org.json.JSONObject;

/**
 * Nomal conversation.
 */
public class NomalConversation extends Conversation {

    private TIMConversation conversation;
    private Message lastMessage;
    /**
     * -1 marks the fallback time as unset; getLastMessageTime uses the stored value only when it
     * is set and no last message is held.
     */
    private long lastMsgTime = -1;

    /**
     * The logged-in user, captured at construction and passed to WorkMsgItem.convert for homework
     * previews.
     */
    JyUser jyUser;
    private CustomC2CType customC2CType;

    public enum CustomC2CType{
        HOMEWORK, NORMAL, CLASS, NOTICE
    }



    public NomalConversation(TIMConversation conversation){
        this.conversation = conversation;
        type = conversation.getType();
        identify = conversation.getPeer();
        jyUser=EyuApplication.I.getJyUser();
        // The peer ids studentwork, mobilecourse and notice select the three system types.
        // getUnreadNum uses the same strings to look up stored unread counts, so the two places
        // must stay in step.
        switch (identify){
            case "studentwork":
                customC2CType = CustomC2CType.HOMEWORK;
                break;
            case "mobilecourse":
                customC2CType = CustomC2CType.CLASS;
                break;
            case "notice":
                customC2CType = CustomC2CType.NOTICE;
                break;
            default:
                customC2CType = CustomC2CType.NORMAL;
        }
        // The DAOs are fetched once per instance so that getName and navToDetail can query the
        // local group and discussion tables.
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        if(messageBeanDao == null)
            messageBeanDao = daoSession.getClassMessageBeanDao();
        if(commonGroupBeanDao == null)
            commonGroupBeanDao = daoSession.getCommonGroupBeanDao();

    }

    public CustomC2CType getCustomC2CType() {
        return customC2CType;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public int getAvatar() {
        // 0 means no drawable applies: normal C2C peers, and groups that GroupUtils classes as
        // neither ordinary nor discussion.
        int id = 0;
        switch (type) {
            case C2C:
                switch (customC2CType) {
                    case HOMEWORK:
                        id = R.drawable.work_msg_icon;
                        break;
                    case CLASS:
                        id = R.drawable.main_interclass_icon;
                        break;
                    case NOTICE:
                        id = R.drawable.main_chengji_ico;
                        break;
                    default:
                        break;
                }
                break;
            case Group:
                if (GroupUtils.isOrdinaryGroup(identify)) {
                    id = R.drawable.contanct_group;
                } else if ( GroupUtils.isDiscussion(identify)) {
                    id = R.drawable.ico_group;
                }
                break;
        }
            return id;
    }

    private CommonGroupBeanDao commonGroupBeanDao;
    private ClassMessageBeanDao messageBeanDao;

    @Override
    public void navToDetail(Context context) {
        switch (customC2CType){
            case HOMEWORK:
                WorkMsgListActivity.launchSelf(context);
                break;
            case CLASS:
                InteractiveClassActivity.launchSelf(context,whenInteractiveClassTitle());
                break;
            case NORMAL:
                // Normal chats open according to their kind. C2C opens directly. Ordinary groups
                // and discussions open only after their local record is found, which supplies the
                // group name or discussion bean; if there is no record, the click does nothing.
                if(type == TIMConversationType.C2C){
                    String nick="";
                    try {
                        // The nick is looked up only when the last message was sent by this user.
                        // If lastMessage is null or the id is shorter than six characters, the
                        // exception is swallowed and the chat opens with an empty nick.
                        if(lastMessage.getMessage().isSelf()){
                            // 去掉IM用户名前缀后查找用户
                            if(EyuApplication.userMap.get(identify.substring(6))!=null){
                                JyUser user = EyuApplication.userMap.get(identify.substring(6));
                                nick =user.getName();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    C2CChatActivity.navToChat(context, identify, nick);
                } else if (GroupUtils.isOrdinaryGroup(identify)) {
                    List<CommonGroupBean> queryList = commonGroupBeanDao
                            .queryBuilder()
                            .where(CommonGroupBeanDao.Properties.GroupId
                                    .eq(identify))
                            .list();
                    if (queryList == null || queryList.isEmpty()) {
                        return;
                    }
                    CommonGroupBean commonGroupBean = queryList.get(0);
                    GroupChatActivity.navToChat(context, identify,
                            commonGroupBean.getGroupName());
                }else if (GroupUtils.isDiscussion(identify)){
                    List<ClassMessageBean> classMessageBeans = messageBeanDao
                            .queryBuilder()
                            .where(ClassMessageBeanDao.Properties.DiscussionId
                                    .eq(identify))
                            .list();
                    if (classMessageBeans == null || classMessageBeans.isEmpty()){
                        return;
                    }
                    ClassMessageBean classMessageBean = classMessageBeans.get(0);
                    DiscussChatActivity.navToChat(context, identify,
                            classMessageBean);
                }
                break;
            case NOTICE:
                PerformanceNoticeActivity.launchSelf(context);
                break;
        }
    }

    public static void setUnReadCount(String pusher, int unreadCount){
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    @Override
    public String getLastMessageSummary() {
        String msg = "";
        switch (customC2CType){
            case HOMEWORK:
                msg = whenHomeWork();
                break;
            case CLASS:
                msg = whenInteractiveClassSubTitle();
                break;
            case NOTICE:
                msg = whenNotice();
                break;
            case NORMAL:
                TIMConversationExt ext = new TIMConversationExt(conversation);
                // When a draft exists, it is shown with the draft prefix only if there is no last
                // message or the draft is newer. For example, a last message at 100 and a draft at
                // 120 shows the draft, while equal times show the last message.
                if (ext.hasDraft()) {
                    TextMessage draftTextMessage = new TextMessage(ext.getDraft());
                    if(lastMessage == null||lastMessage.getMessage().timestamp()<ext.getDraft().getTimestamp())
                    {
                        msg = EyuApplication.I.getString(R.string.conversation_draft)+draftTextMessage.getSummary();
                    }
                    else {
                        msg = lastMessage.getSummary();
                    }


                } else {
                    if (lastMessage == null) {
                        msg = "";
                    } else {
                        msg = lastMessage.getSummary();
                    }
                }
                break;
        }
        return msg;
    }

    @Override
    public String getName() {
        // name is inherited state, so each branch both sets and returns it; a branch that assigns
        // nothing returns whatever value it held before.
        switch (customC2CType){
            case HOMEWORK:
                name = "练习提醒";
                break;
            case CLASS:
                name = "课堂记录";
                break;
            case NOTICE:
                name = "成绩通知";
                break;
            case NORMAL:
                if(type== TIMConversationType.Group){
                    if (GroupUtils.isDiscussion(identify)) {//讨论组

                        // greenDAO's unique() throws if several rows match. If no row matches, the
                        // current name is returned unchanged.
                        ClassMessageBean classMessageBean = messageBeanDao.queryBuilder()
                                .where(ClassMessageBeanDao.Properties.DiscussionId.eq(identify))
                                .unique();
                        if (classMessageBean == null)
                            return name;
                        name = classMessageBean.subject;
                    } else if (GroupUtils.isOrdinaryGroup(identify)) {//普通组

                        CommonGroupBean commonGroupBean = (CommonGroupBean)commonGroupBeanDao.queryBuilder()
                                .where(CommonGroupBeanDao.Properties.GroupId.eq(identify))
                                .unique();
                        if (commonGroupBean == null)
                            return name;
                        name = commonGroupBean.groupName;
                    }
                }
                else{
                    // For C2C, the title is blanked when the last message is this user's own, or
                    // when reading it throws, as with no last message; otherwise the prior name is
                    // kept.
                    try {
                        if(lastMessage.isSelf()){
                            name = "";
                        }
                    }catch (Exception e){
                        name = "";
                    }
                }
                break;
        }
        return name;
    }

    @Override
    public long getUnreadNum() {
        // A null SDK conversation gives 0 unread.
        long num = 0;
        if (conversation == null)
            return num;
        switch (customC2CType){
            case HOMEWORK:
            case CLASS:
            case NOTICE:
                String pusher ;
                // The pusher string mirrors the peer id that chose the type in the constructor.
                // Only the first stored row for it is read, and with no row the count stays 0.
                if(customC2CType == CustomC2CType.HOMEWORK)
                    pusher = "studentwork";
                else if(customC2CType == CustomC2CType.CLASS)
                    pusher = "mobilecourse";
                else
                    pusher = "notice";
                DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
                MsgUnreadBeanDao unreadBeanDao = daoSession.getMsgUnreadBeanDao();
                List<MsgUnreadBean> list = unreadBeanDao.queryBuilder()
                        .where(MsgUnreadBeanDao.Properties.MsgPusher.eq(pusher))
                        .list();
                if(list != null&&!list.isEmpty()){
                    num = list.get(0).getUnReadCount();
                }
                break;
            case NORMAL:
                TIMConversationExt ext = new TIMConversationExt(conversation);
                // Normal conversations take the count directly from the SDK.
                num = ext.getUnreadMessageNum();
                break;
        }
        return num;
    }

    @Override
    public void readAllMessage() {
        if (conversation == null)
            return;
        TIMConversationExt ext = new TIMConversationExt(conversation);
        // Null is passed for both the message and the callback, so the outcome is not reported
        // back here.
        ext.setReadMessage(null,null);
    }

    public void setLastMessageTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    @Override
    public long getLastMessageTime() {
        long lastMsgTime = 0;
        // There are three cases. A set fallback time with no last message returns that time.
        // Otherwise the later of the draft time and the last message time wins, with ties going to
        // the message. With neither, the result is 0. For example, fallback 500 and no message
        // gives 500; a message at 100 and a draft at 120 gives 120.
        if(this.lastMsgTime!=-1&&lastMessage==null)
            lastMsgTime = this.lastMsgTime;
        else {
            TIMConversationExt ext = new TIMConversationExt(conversation);
            if (ext.hasDraft()) {
                if (lastMessage == null || lastMessage.getMessage().timestamp() < ext.getDraft().getTimestamp())
                    lastMsgTime = ext.getDraft().getTimestamp();
                else
                    lastMsgTime = lastMessage.getMessage().timestamp();
            } else {
                lastMsgTime = lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
            }
        }
        return lastMsgTime;
    }
    public TIMConversationType getType() {
        // Read from the SDK conversation on every call, not from the type cached by the
        // constructor.
        return conversation.getType();
    }

    private String whenHomeWork(){
        String msg = "";
        // The system-peer helpers cast the last message to CustomMessage, so they assume these
        // peers send only custom messages. Any other type throws ClassCastException, which only
        // whenNotice catches.
        CustomMessage message = (CustomMessage)lastMessage;
        WorkMsgItem item = WorkMsgItem.convert(message, jyUser);
        if (item != null) {
            msg = item.getDesc();
        }
        return msg;
    }
    /**
     * Supplies the title passed to InteractiveClassActivity; it is empty when the message cannot
     * be converted.
     */
    private String whenInteractiveClassTitle(){
        String msg = "";
        CustomMessage message = (CustomMessage)lastMessage;
        InteractiveClassItem item = InteractiveClassItem.convert(message);
        if (item != null) {
            msg = item.categoryname;
        }
        return msg;
    }

    private String whenInteractiveClassSubTitle(){
        String msg = "";
        CustomMessage message = (CustomMessage)lastMessage;
        InteractiveClassItem item = InteractiveClassItem.convert(message);
        // The preview is the title of the first entry in the item's msg list, or empty when the
        // item or the list is missing or empty.
        if (item != null && item.msg != null && !item.msg.isEmpty()) {
            msg =item.msg.get(0).getTitle();
        }
        return msg;
    }



    private String whenNotice(){
        String summary = "";
        try {
            CustomMessage customMessage = (CustomMessage) lastMessage;
            String content = customMessage.getData();
            // The payload is JSON whose actionParam value is itself a JSON string, so it is parsed
            // twice. Only type 9 produces a summary, and any parse, cast or conversion failure is
            // logged and leaves the summary empty.
            String actionParam = new JSONObject(content).optString("actionParam");
            JSONObject jsonParam = new JSONObject(actionParam);
            int type = jsonParam.optInt("type");
            switch (type) {
                case 9:
                    PerformanceNoticeItem item = PerformanceNoticeItem.convert(customMessage);
                    summary = item.getTitle();
                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return summary;
    }
}
