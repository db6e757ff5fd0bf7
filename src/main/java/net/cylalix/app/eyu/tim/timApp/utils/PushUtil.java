/*
 * Shows Android system notifications for incoming instant messages while the app is in the
 * background. A single eager instance observes MessageEvent; each TIMMessage it receives is handed
 * to PushNotify 200 ms later. PushNotify runs a chain of early-return filters, then builds a
 * title, body, numeric type, target id and param for the message's conversation kind. Some
 * branches resolve the sender's name through ChatUtils.getUserName and call doNext from that
 * callback; the rest fall through to a single doNext at the end. doNext throttles sound and
 * vibration, packs the fields into the notification intent for PushRedirectActivity and posts the
 * notification under a counter-based id.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.MessageDisturbDao;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.ConsultBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupAltBean;
import net.cylalix.app.eyu.tim.timApp.model.GroupTipMessage;
import net.cylalix.app.eyu.tim.timApp.model.InteractiveClassItem;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.model.MessageFactory;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.PerformanceNoticeItem;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;
import net.cylalix.app.eyu.tim.timApp.model.WorkMsgItem;
import net.cylalix.app.eyu.tim.timApp.ui.PushRedirectActivity;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.NotificationsUtils;
import net.cylalix.app.eyu.utils.TipHelper;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as a java.util.Observer, so each notification from MessageEvent arrives through
 * update.
 */
public class PushUtil implements Observer {
    private static final String TAG = PushUtil.class.getSimpleName();

    /**
     * Built during class initialization, so the observer registration and DAO lookups in the
     * constructor happen once, the first time the class is used; EyuApplication.I must already be
     * set by then.
     */
    private static PushUtil instance = new PushUtil();

    /**
     * Cleared by reset together with pushId.
     */
    private int pushNum = 0;

    /**
     * Base for notification ids: doNext increments it before posting, so the first notification
     * gets id 10001, the next 10002, and so on.
     */
    private int pushId = 10000;


    /**
     * Both DAOs are fetched once in the constructor and reused for every lookup of do-not-disturb
     * and discussion-group records.
     */
    MessageDisturbDao disturbDao;
    ClassMessageBeanDao messageBeanDao;

    /**
     * Registers with the MessageEvent singleton before opening the DAOs; only one such
     * registration happens because the constructor is private and called once.
     */
    private PushUtil(){
        MessageEvent.getInstance().addObserver(this);
        disturbDao = DbManager.getDaoSession(EyuApplication.I).getMessageDisturbDao();
        messageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
    }

    public static PushUtil getInstance(){
        return instance;
    }

    /**
     * Returns without notifying as soon as any filter fails; otherwise every path ends in doNext,
     * either directly at the bottom or from a getUserName callback after which the method returns
     * early.
     */
    private void PushNotify(TIMMessage msg){
        //应用在后台且不是自己发的消息
        JyUser userInfo = EyuApplication.I.getJyUser();
        if(userInfo == null){
            return;
        }
        if(NotificationsUtils.isNotificationEnabled(EyuApplication.I) == false) {
            return;
        }
        // The preference defaults to true, so only an explicit false switches pushes off.
        if (EyuPreference.I().getBoolean("PushSetUp", true) == false){
            return;
        }
        if(msg == null) {
            return;
        }
        // A foreground app gets no system notification; only background arrivals continue.
        if(AppUtils.isAppForeground()){
            return;
        }
        if(msg.isSelf()){
            return;
        }

        // Only group and one-to-one conversations go on; system and other conversation types stop
        // here.
        if((msg.getConversation().getType() != TIMConversationType.Group && msg.getConversation().getType() != TIMConversationType.C2C)){
            return;
        }

        // A message with no offline push settings is treated as pushable; only settings that exist
        // and are disabled stop it.
        if(msg.getOfflinePushSettings() != null && msg.getOfflinePushSettings().isEnabled() == false){
            //消息不需要Push
            return;
        }

        //群消息通知开关
        if(msg.getRecvFlag().getValue() != TIMGroupReceiveMessageOpt.ReceiveAndNotify.getValue()){
            // Reached for any receive option other than ReceiveAndNotify; the options are compared
            // by their integer values.
            return;
        }

        //群消息提示消息不进行PUSH消息展示
        if(MessageFactory.getMessage(msg) instanceof GroupTipMessage){
            return;
        }
        //免打扰消息
        MessageDisturb disturb = MessageDisturb.getMessageDisturbBeanById(disturbDao, msg.getConversation().getPeer());
        // The do-not-disturb record is keyed by the conversation peer; no record means the peer is
        // not muted.
        if(disturb != null) {
            if (disturb.getDisturb()) {
                return;
            }
        }

        // Defaults for the final doNext. Type codes set below: 1 single chat, 2 group or
        // discussion, 3 the work, course and notice peers, 4 customer service, 5 channel messages.
        String senderStr = "";
        String contentStr = "";
        String param = "";
        int type =  -1;

        TIMConversationType chatType = msg.getConversation().getType();
        String peer = msg.getConversation().getPeer();
        // The target id starts as the peer; the groupalt and huke1234 branches replace it with a
        // group id taken from the payload.
        String id = peer;
        if(chatType == TIMConversationType.Group){
            type = 2;
            //讨论组免打扰
            if(GroupUtils.isDiscussion(peer)){
                // A discussion group with no stored record is not blocked here; only a found
                // record can stop the push.
                ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(peer, messageBeanDao);
                if(classMessageBean != null){
                    //讨论组未开放则不PUSH
                    if(ClassMessageBean.isNotOpenDiscussMember(classMessageBean)){
                        return;
                    }
                    //免打扰模式
                    if ("1".equals(classMessageBean.disturb)) {
                        return;
                    }
                }

            }else if(GroupUtils.isOrdinaryGroup(peer)) {
                //群组免打扰
                CommonGroupBean groupBean = CommonGroupBean.getGroupBeanById(peer, DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao());
                // As with discussions, a missing group record does not block the push.
                if(groupBean != null){
                    if(groupBean.isDisturb){
                        return;
                    }
                }
            }else{
                // A group peer that is neither a discussion nor an ordinary group gets no
                // notification.
                return;
            }

            // Copies for the lambdas below; param is still empty here, so every group notification
            // carries an empty param.
            final int finalType = type;
            final String finalId = id;
            final String finalParam = param;
            if(MessageFactory.getMessage(msg) instanceof CustomMessage){
                final CustomMessage customMessage = (CustomMessage) MessageFactory.getMessage(msg);
                // Group creation message: the title falls back to a fixed text when the discussion
                // record is missing, and the path continues to the final doNext with type 2 and
                // the peer as id.
                if(customMessage.getType() == CustomMessage.Type.CREATE){
                    try{
                        final ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(peer);
                        if(classMessageBean == null){
                            senderStr = "班级讨论";
                        }else{
                            senderStr = classMessageBean.subject;
                        }
                        contentStr = MessageFactory.getMessage(msg).getSummary();
                    }catch (Exception e){
                        return;
                    }
                }else if(customMessage.getType() == CustomMessage.Type.GROUP_NOTIFY){
                    // The payload is JSON whose actionParam field is itself a JSON string. A push
                    // happens when its notify flag is false or absent, since optBoolean returns
                    // false for a missing key. For example, actionParam {"notify":false} pushes
                    // with the sender's name as title; {"notify":true} ends silently. Either way
                    // this branch returns.
                    final String data = customMessage.getData();
                    try{
                        JSONObject jsonObject = new JSONObject(data);
                        String actionParam = jsonObject.optString("actionParam");
                        JSONObject paramJs = new JSONObject(actionParam);
                        if(paramJs.optBoolean("notify") == false){//该消息需要PUSH
                            contentStr = MessageFactory.getMessage(msg).getSummary();
                            final String finalContent = contentStr;
                            ChatUtils.getInstance().getUserName(msg, name -> {
                                doNext(finalType, finalId, name, finalParam, finalContent);
                            });
                        }
                        return;
                    }catch (Exception e){
                        return;
                    }
                }else if(customMessage.getType() == CustomMessage.Type.DISCUSS_MAIN){
                    try{
                        JSONObject js = new JSONObject(customMessage.getData());
                        JSONObject contentJs = new JSONObject(js.optString("actionParam"));
                        int typeInt = contentJs.optInt("type");
                        if(typeInt == 0){
                            senderStr = ClassMessageBean.getClassMessageBeanById(msg.getConversation().getPeer()).getSubject();
                            contentStr = customMessage.getSummary();
                            String finalSender = senderStr;
                            String finalContent1 = contentStr;
                            ChatUtils.getInstance().getUserName(msg, name -> {
                                doNext(finalType, finalId, finalSender, finalParam, name + ":" + finalContent1);
                            });
                        }else{
                            throw new Exception();
                        }
                        return;
                    }catch(Exception e){
                        return;
                    }
                }else if(customMessage.getType() == CustomMessage.Type.RESOURCE){
                    try{
                        senderStr = ClassMessageBean.getClassMessageBeanById(msg.getConversation().getPeer()).getSubject();
                        contentStr = customMessage.getSummary();
                    }catch(Exception e){
                        return;
                    }
                }else if(customMessage.getType() == CustomMessage.Type.TEMPLATE){
                    try{
                        senderStr = CommonGroupBean.getGroupBeanById(msg.getConversation().getPeer(), null).getGroupName();
                        contentStr = customMessage.getSummary();
                    }catch(Exception e){
                        return;
                    }
                }else{
                    // Any other custom message type in a group is not pushed.
                    return;
                }
            }else{
                // Ordinary group content: the title is the discussion subject or group name and
                // the body is "name:summary", e.g. a summary "hello" from a sender resolved as Sam
                // gives body "Sam:hello". A missing record drops the push.
                contentStr = MessageFactory.getMessage(msg).getSummary();
                final String finalContent = contentStr;
                if(GroupUtils.isDiscussion(peer)){
                    ClassMessageBean discussBean = ClassMessageBean.getClassMessageBeanById(peer);
                    if(discussBean == null){
                        return;
                    }
                    senderStr = discussBean.getSubject();
                }else if(GroupUtils.isOrdinaryGroup(peer)){
                    CommonGroupBean commonGroupBean = CommonGroupBean.getGroupBeanById(peer, null);
                    if(commonGroupBean == null){
                        return;
                    }
                    senderStr = commonGroupBean.getGroupName();
                }else{
                    return;
                }
                String finalSender = senderStr;
                ChatUtils.getInstance().getUserName(msg, name -> {
                    doNext(finalType, finalId, finalSender, finalParam, name + ":" + finalContent);
                });
                return;
            }

        }else if(chatType == TIMConversationType.C2C){
            //频道消息
            if(Constant.Pusher.isChannel(peer)){
                if(!(MessageFactory.getMessage(msg) instanceof TextMessage)){
                    return;
                }
                String content = ((TextMessage) MessageFactory.getMessage(msg)).getTitle(EyuApplication.I);
                try{
                    JSONObject object = new JSONObject(content);
                    JSONObject dataJs = new JSONObject();
                    String msgId = object.optString("msgid");
                    dataJs.put("businessid", msgId);
                    dataJs.put("businessType", object.optString("msgtype"));
                    dataJs.put("msgid", msgId);
                    dataJs.put("content", object);
                    dataJs.put("createtime", object.optLong("createtime"));
                    dataJs.put("isRead", 0);
                    dataJs.put("from", 1);
                    List<NewMessageListBean> beans = MsgListUtils.parseBean(dataJs, true);
                    // An empty parse result means no push; only the first parsed bean is used.
                    if(EmptyUtils.isEmpty(beans)){
                        return;
                    }

                    NewMessageListBean listBean = beans.get(0);
                    // Any list type other than 9 takes this branch; its mute record is found via
                    // MessageDisturb.getIdentifierByType, so muting applies per message category
                    // rather than per peer.
                    if(listBean.getType() != 9){//不是系统消息
                        MessageDisturb messageDisturb = MessageDisturb.getMessageDisturbBeanById(disturbDao, MessageDisturb.getIdentifierByType(listBean.getType()));
                        if(messageDisturb != null){
                            if(messageDisturb.disturb){
                                return;
                            }
                        }

                        //消息标题
                        if(PageShowUtils.shouldShowStudentPage()){
                            // In the student page layout, type 10 gets a fixed title; every other
                            // type, and every type in the other layout, uses the type's name.
                            if(listBean.getType() == 10){
                                senderStr = "应用提醒";
                            }else{
                                senderStr = listBean.getTypeName();
                            }
                        }else{
                            senderStr = listBean.getTypeName();
                        }

                        //消息内容
                        Map<String, Object> map = MsgListUtils.convert2Map(listBean);
                        // A missing "title" entry makes toString throw; the outer catch then drops
                        // the push.
                        contentStr = map.get("title").toString();

                        // The whole bean travels as JSON in param, with type 5 and the channel
                        // peer kept as id.
                        param = MGson.newGson().toJson(listBean);
                        type = 5;
                    }else{//为系统消息
                        // Type 9 is pushed only when its businessType is "system" in any letter
                        // case; a null businessType throws and is dropped by the catch.
                        if(!"system".equals(listBean.getBusinessType().toLowerCase())){
                            return;
                        }
                        MessageDisturb messageDisturb = MessageDisturb.getMessageDisturbBeanById(disturbDao, MessageDisturb.getIdentifierByType(listBean.getType()));
                        if(messageDisturb != null){
                            if(messageDisturb.disturb){
                                return;
                            }
                        }
                        // Title and body come from the converted map; an empty map stops the push.
                        Map<String, Object> map = MsgListUtils.convert2Map(listBean);
                        if(!EmptyUtils.isNotEmpty(map)){
                            return;
                        }
                        senderStr = "" + map.get("title");
                        contentStr = "" + map.get("content");

                        param = MGson.newGson().toJson(listBean);
                        type = 5;
                    }

                }catch (Exception e){
                    return;
                }
            }else if(ChatUtils.isC2CIdentifierValidate(peer)){//单聊消息
                if(MessageFactory.getMessage(msg) instanceof CustomMessage){
                    if(((CustomMessage) MessageFactory.getMessage(msg)).getType() != CustomMessage.Type.RESOURCE){
                        return;
                    }
                }
                type = 1;

                contentStr = MessageFactory.getMessage(msg).getSummary();

                final int finalType = type;
                final String finalId = id;
                final String finalParam = param;
                final String finalContent = contentStr;
                ChatUtils.getInstance().getUserName(msg, name -> {
                    doNext(finalType, finalId, name, finalParam, finalContent);
                });
                return;
            }else{
                // The text message title holds GroupAltBean JSON; a wrong message type or bad JSON
                // is caught and dropped.
                if("groupalt".equals(peer)){//提醒消息
                    try{
                        TextMessage textMessage = (TextMessage)MessageFactory.getMessage(msg);
                        String content = textMessage.getTitle(EyuApplication.I);
                        GroupAltBean altBean = MGson.newGson().fromJson(content, GroupAltBean.class);
                        senderStr = altBean.getGroupName();
                        contentStr = "[有人@你]" + altBean.fromName + ":" + altBean.messageContent;
                        // Type and id are switched to the group from the payload, so the
                        // notification data points at that group rather than at this peer.
                        type = 2;
                        id = altBean.getGroupId();
                    }catch (Exception e){
                        return;
                    }
                }else if("customerservice".equals(peer)){//客服
                    // The summary itself is parsed as JSON; an empty appId gives a fixed title,
                    // otherwise the app name is looked up in APPINFOMAP. An unknown appId yields a
                    // null bean, and the resulting exception drops the push.
                    try{
                        JSONObject object = new JSONObject(MessageFactory.getMessage(msg).getSummary());
                        String appId = object.optString("appId");
                        if(EmptyUtils.isEmpty(appId)){
                            senderStr = "客服";
                        }else{
                            ConsultBean bean = CustomServerBean.APPINFOMAP.get(appId);
                            senderStr = bean.appName;
                        }
                        contentStr = object.optString("content");
                        param = appId;
                        type = 4;
                    }catch (Exception e){
                        return;
                    }
                }else if("studentwork".equals(peer)
                        || "mobilecourse".equals(peer)
                        || "notice".equals(peer)){
                    // These three peers all use type 3 with the peer as id; each case sets a fixed
                    // title first and replaces it or the body when its item converts.
                    type = 3;
                    CustomMessage customMessage = (CustomMessage) MessageFactory.getMessage(msg);
                    switch (customMessage.getType()) {
                        case WORK:
                            senderStr = "导学检测";
                            // Conversion uses the current user; when it fails the body is a fixed
                            // prompt and param stays empty.
                            WorkMsgItem workMsgItem = WorkMsgItem.convert(customMessage, userInfo);
                            if (workMsgItem != null) {
                                senderStr = workMsgItem.title;
                                contentStr = workMsgItem.desc;
                                param = MGson.newGson().toJson(workMsgItem);
                            } else {
                                contentStr = "点击查看练习详情";
                            }
                            break;
                        case CLASS:
                            InteractiveClassItem classItem = InteractiveClassItem.convert(customMessage);
                            senderStr = "课堂记录";
                            if (classItem != null && classItem.msg != null && !classItem.msg.isEmpty()) {
                                // Only the first entry of the class item's msg list supplies the
                                // body; param carries the item's raw data string.
                                contentStr = classItem.msg.get(0).getTitle();
                                param = classItem.data;
                            } else {
                                contentStr = "点击查看互动课堂详情";
                            }
                            break;
                        case NOTICE_1:
                            senderStr = "成绩通知";
                            PerformanceNoticeItem noticeItem = PerformanceNoticeItem.convert(customMessage);
                            if(noticeItem != null){
                                contentStr = noticeItem.title;
                                Map<String, String> map = new HashMap<>();
                                map.put("scoreid", noticeItem.scoreid);
                                map.put("title", noticeItem.title);
                                // Param becomes a two-key JSON object, e.g.
                                // {"scoreid":"…","title":"…"}, for the redirect screen.
                                param = MGson.newGson().toJson(map);
                            }else{
                                contentStr = "点击查看成绩详情";
                            }
                            break;
                        default:
                            break;
                    }
                }else if("huke1234".equals(peer)){
                    if(MessageFactory.getMessage(msg) instanceof TextMessage){
                        try{
                            String msgText = ((TextMessage)MessageFactory.getMessage(msg)).getTitle(EyuApplication.I);
                            JSONObject totalObject = new JSONObject(msgText);
                            int userAction = totalObject.optInt("userAction");
                            // Only this exact userAction value continues; any other value, or a
                            // missing one read as 0, ends here.
                            if(userAction != 888666898){
                                return;
                            }
                            // The message text is parsed again to read actionParam, which is a
                            // JSON string holding groupId and name.
                            JSONObject dataJS = new JSONObject(new JSONObject(msgText).optString("actionParam"));

                            type = 2;
                            id = dataJS.optString("groupId");
                            ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(id);
                            if(classMessageBean != null){
                                senderStr = classMessageBean.getSubject();
                            }else{
                                senderStr = "班级讨论";
                            }
                            String name = dataJS.optString("name");
                            // The body is the commenter's name followed by a fixed notice; type 2
                            // and the group id from the payload replace the peer.
                            contentStr = name + "给你发来了评论，请积极查看哦";
                        }catch (Exception e){
                            return;
                        }
                    }
                }else{
                    // Any other single-chat peer gets no notification.
                    return;
                }
            }
        }else{
            return;
        }

        // Reached only by branches that did not already call doNext from a callback.
        doNext(type, id, senderStr, param, contentStr);

    }

    /**
     * Plays the throttled alert, then posts one notification; it runs once per message that passes
     * the filters in PushNotify.
     */
    private void doNext(int type, String id,String senderStr, String param, String contentStr){
        //声音和震动
        JyUser userInfo = EyuApplication.I.getJyUser();
        if(userInfo != null){
            boolean isSoundAllow = EyuPreference.I().getBoolean("isNotifySoundAllow", true);
            boolean isShakeAllow = EyuPreference.I().getBoolean("isNotifyShakeAllow", true);
            // The last alert time is stored per person id; 0 means no alert has played yet.
            long lastTime = EyuPreference.I().getLong(userInfo.getPersonid() + "sound_interval", 0);
            if((System.currentTimeMillis() - lastTime) > 1500l || lastTime == 0l){//1500ms内声音和震动仅播放一次
                if(isSoundAllow) TipHelper.play(EyuApplication.context);
                if(isShakeAllow) TipHelper.vibrator(EyuApplication.context, false);
                // The timestamp is written only when the alert plays. With messages at 0, 1000 and
                // 2000 ms the first alerts, the second is silent (1000 is not over 1500) and the
                // third alerts again (2000 over 1500); every notification is still posted.
                EyuPreference.I().putLong(userInfo.getPersonid() + "sound_interval", System.currentTimeMillis());
            }
        }

        NotificationManager mNotificationManager = (NotificationManager) EyuApplication.I.getSystemService(Context.NOTIFICATION_SERVICE);
        MiscUtils miscUtils = new MiscUtils();
        NotificationCompat.Builder mBuilder = miscUtils.getNotificationBuilder(EyuApplication.context);
        Intent notificationIntent = new Intent(EyuApplication.I, PushRedirectActivity.class);
        // Stays empty if building the JSON fails, so the intent then carries an empty "data"
        // extra.
        String data = "";
        try {
            JSONObject ext = new JSONObject();
            JSONObject d = new JSONObject();
            JSONObject tim = new JSONObject();
            tim.put("type", type);
            tim.put("id", id);
            tim.put("title", senderStr);
            tim.put("param", param);
            d.put("TIM", tim);
            // The ext value is the TIM object serialized to a string, so the result reads like
            // [{"ext":"{\"TIM\":{\"type\":2,...}}"}] and must be parsed twice to reach the fields.
            ext.put("ext", d.toString());
            JSONArray array = new JSONArray();
            array.put(0, ext);
            data = array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notificationIntent.putExtra("data", data);

        // The request code follows the notification id below, so each notification keeps its own
        // PendingIntent identity and opens with its own "data".
        PendingIntent intent = PendingIntent.getActivity(EyuApplication.I, pushId + 1 , notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        // Empty content becomes null here, which leaves the notification with no body text.
        String content = replaceEmoji(contentStr);
        Log.e(TAG,new StringBuilder().append("senderStr:").append(senderStr).append(",content:").append(content).toString());
        mBuilder.setContentTitle(senderStr).setContentText(content)
                .setContentIntent(intent).setTicker(new StringBuilder().append(senderStr).append(":").append(content).toString())
                .setWhen(System.currentTimeMillis()).setDefaults(NotificationCompat.DEFAULT_LIGHTS).setSmallIcon(R.drawable.ic_launcher);
        Notification notify = mBuilder.build();
        // Auto-cancel removes the notification once it is tapped.
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        // Incremented before notify so the posted id equals the request code used for the
        // PendingIntent above.
        pushId++;
        mNotificationManager.notify(pushId, notify);
    }

    /**
     * After a reset, ids and request codes restart at 10001; a notification still shown under a
     * reused id is replaced, and FLAG_UPDATE_CURRENT overwrites the matching PendingIntent's data
     * extra.
     */
    public void reset(){
        pushId = 10000;
        pushNum = 0;
    }

    /**
     * Ignores other observables and non-message arguments. The no-argument Handler binds to the
     * calling thread's Looper, so notifications must arrive on a thread that has one; PushNotify
     * then runs on that thread 200 ms later.
     */
    @Override
    public void update(Observable o, Object arg) {
        if(o instanceof MessageEvent){
            if(arg instanceof TIMMessage){
                final TIMMessage message = (TIMMessage)arg;
                if (message != null) {
                    Handler handler = new Handler();
                    handler.postDelayed(() -> PushNotify(message), 200);
                }
            }
        }
    }


    /**
     * Counts as foreground only when the top activity's class name contains the app package prefix
     * and is neither the login nor the launch screen; the result is also printed to standard
     * output.
     */
    public boolean isRunningForeground() {
        boolean isRunningForeground = false;
        String packageName =getPackageName(EyuApplication.context);
        String topActivityClassName=getTopActivityName(EyuApplication.context);
        if (packageName!=null&&topActivityClassName!=null&&topActivityClassName.contains("net.cylalix.app.eyu")) {
            if(!"net.cylalix.app.eyu.ui.LoginNewActivity".equals(topActivityClassName) && !"net.cylalix.app.eyu.ui.LaunchActivity".equals(topActivityClassName)){
                isRunningForeground = true;
                System.out.println("---> isRunningForeGround");
            }else{
                System.out.println("---> isRunningBackGround");
            }

        }else{
            System.out.println("---> isRunningBackGround");
        }
        return isRunningForeground;
    }

    public String getTopActivityName(Context cxt) {
        String topActivityName = null;
        ActivityManager activityManager =
                (ActivityManager)(cxt.getSystemService(Context.ACTIVITY_SERVICE));
        // Asks for at most one running task and reads the first entry's top activity; a null list
        // leaves the result null.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            ComponentName f=runningTaskInfos.get(0).topActivity;
            topActivityName=f.getClassName();
        }
        return topActivityName;
    }

    public String getPackageName(Context cxt) {
        return cxt.getPackageName();
    }

    /**
     * Replaces each [emoji_N] token with entry N-1 of EmoticonUtil.emoticonDataS. For example
     * "[emoji_3]hi" becomes entry 2 followed by "hi" when the array has more than two entries;
     * out-of-range tokens such as [emoji_0] stay as text. Empty input returns null.
     */
    private String replaceEmoji(String s){
        if(TextUtils.isEmpty(s)){
            return null;
        }else{
            // 通过正则表达式建立正则表达式对象，其中括号匹配正则表达式部分
            // 括号可建立group
            Pattern pattern = Pattern.compile("\\[emoji_(\\d+)\\]");
            // The capture group holds the digits, but the number is taken by splitting the matched
            // token on "_" after stripping the brackets.
            Matcher matcher = pattern.matcher(s);
            List<String> images = new ArrayList<String>();
            List<Integer> imageIds = new ArrayList<Integer>();
            // 如果可在s中匹配到正则表达式的内容
            while (matcher.find()) {
                try {
                    String image = s.substring(matcher.start(), matcher.end());
                    String imageStr[] = image.replace("[", "").replace("]", "")
                            .split("_");
                    images.add(image);
                    // The stored index is one less than the token number, so token numbers start
                    // at 1.
                    imageIds.add(Integer.parseInt(imageStr[1]) - 1);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }

            for(int i = 0; i < imageIds.size(); i++) {
                Integer image = imageIds.get(i);
                // Indexes below zero or past the array end are skipped, leaving that token in the
                // text unchanged.
                if (image < 0 || image >= EmoticonUtil.emoticonDataS.length) {
                    continue;
                }
                // String.replace swaps every occurrence of the token, so a repeated emoji is
                // replaced on the first pass and later passes find nothing left.
                s = s.replace(images.get(i),
                        EmoticonUtil.emoticonDataS[image]);
            }

            return s;
        }
    }

    /**
     * Creates or refreshes the notification channel "661" on Android 8.0 and later with high
     * importance, red light, badge and private lock-screen visibility, then returns its id for a
     * builder to use.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public String getChannelId(NotificationManager mNotificationManager) {
        String id = String.valueOf(661);

        String channelName = EyuApplication.I.getResources().getString(R.string.notification_channel_name);
        String channelDescription = EyuApplication.I.getResources().getString(R.string.notification_channel_description);
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel channel = new NotificationChannel(id, channelName, importance);
        channel.setDescription(channelDescription);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        // Creating a channel whose id already exists keeps the user's settings for it; only name
        // and description are updated.
        mNotificationManager.createNotificationChannel(channel);

        return channel.getId();
    }
}
