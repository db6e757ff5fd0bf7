/*
 * Sends instant messages through the TIM SDK, attaches offline-push settings and keeps a local
 * ChatMessage record in step with the result. The ChatMessage entry point converts and stores the
 * local record before sending. The conversation-based entry point first decides whether push
 * should be on. Both end in the private sendMessage, which resolves the conversation, builds the
 * push title, text and JSON extra, then sends and reports through SendMessageCallBack. The Holder
 * class holds the single instance.
 */
package net.cylalix.app.eyu.utils;

import android.text.TextUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.Message;
import net.cylalix.app.eyu.tim.timApp.model.MessageFactory;
import net.cylalix.app.eyu.tim.timApp.utils.ChatMessageUtil;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.tim.timApp.utils.EmoticonUtil;
import net.cylalix.app.eyu.tim.timApp.utils.GroupUtils;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 消息发送工具类
 */
public class MessageSenderUtils {

    private MessageSenderUtils() {
    }

    /**
     * The nested Holder class loads on the first call, so the instance is created once, lazily,
     * without explicit locking.
     */
    public static MessageSenderUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 发送消息
     *
     * @param chatMessage     需要发送的本地消息
     * @param needOfflinePush 是否开启离线推送
     */
    public void sendMessage(ChatMessage chatMessage, boolean needOfflinePush, SendMessageCallBack sendMessageCallBack) {
        // Returns without calling the callback when the message is null or has no identifier,
        // since there is no peer to send to.
        if (chatMessage != null && !EmptyUtils.isEmpty(chatMessage.getIdentifier())) {
            TIMMessage tMessage = ChatMessageUtil.buildTIMMessage(chatMessage);
            // The local record gets the new TIM message id and is stored before sending, so it is
            // in the database even if the send fails. The conversation type follows getC2C: C2C
            // when true, Group otherwise.
            chatMessage.setMsgId(tMessage.getMsgId());
            DbManager.getDaoSession(EyuApplication.I).getChatMessageDao().insertOrReplace(chatMessage);
            TIMConversation conversation = TIMManager.getInstance().getConversation(
                    chatMessage.getC2C() ? TIMConversationType.C2C : TIMConversationType.Group, chatMessage.getIdentifier());
            sendMessage(conversation, tMessage, chatMessage, needOfflinePush, sendMessageCallBack);
        }
    }

    /**
     * Passes no ChatMessage, so no local record is updated on success or failure.
     */
    public void sendMessage(TIMConversation conversation, TIMMessage message, boolean needPush, SendMessageCallBack sendMessageCallBack) {
        sendMessage(conversation, message, null, needPush, sendMessageCallBack);
    }

    private String translateMsg(TIMMessage message) {
        // The push text is the parsed message's summary, with emoji codes turned into emoticon
        // text.
        Message parsedMessage = MessageFactory.getMessage(message);
        String summary = parsedMessage.getSummary();
        summary = replaceEmoji(summary);
        return summary;
    }

    /**
     * Returns null for null or empty input. Otherwise each [emoji_N] code becomes entry N-1 of
     * EmoticonUtil.emoticonDataS, so "[emoji_3]" becomes element 2. All matches are collected
     * first and replaced afterwards, and each replace swaps every copy of that code at once.
     */
    private String replaceEmoji(String s) {
        String text = null;
        if (TextUtils.isEmpty(s)) {
            return text;
        }
        text = s;
        String regex = "\\[emoji_(\\d+)\\]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        List<String> stringList = new ArrayList<>();
        List<Integer> integerList = new ArrayList<>();
        while (matcher.find()) {
            try {
                String expressions = text.substring(matcher.start(), matcher.end());
                String[] strings = expressions.replace("[", "").replace("]", "").split("_");
                stringList.add(expressions);
                // A digit run too large for an int throws here; that code is skipped and stays in
                // the text unchanged.
                integerList.add(Integer.parseInt(strings[1]) - 1);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < integerList.size(); i++) {
            Integer in = integerList.get(i);
            text = text.replace(stringList.get(i), EmoticonUtil.emoticonDataS[in]);
        }
        return text;
    }

    /**
     * 发送消息
     *
     * @param conversation TIM消息代理
     * @param message      需要发送的消息
     */
    private void sendMessage(TIMConversation conversation, TIMMessage message, final ChatMessage chatMessage, boolean b, SendMessageCallBack sendMessageCallBack) {
        // Fails with code -999 when no user is signed in, or when neither the conversation nor the
        // message supplies one. A passed conversation takes precedence over the message's own.
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null ||
                (conversation == null && (message == null || message.getConversation() == null))) {
            if (sendMessageCallBack != null) {
                sendMessageCallBack.onFail(-999, "参数错误");
            }
            return;
        }
        if (conversation == null) {
            conversation = message.getConversation();
        }
        // An empty peer id ends the call silently, without calling the callback.
        final String id = conversation.getPeer();
        if (jyUser == null
                || EmptyUtils.isEmpty(id)) {
            return;
        }
        //添加离线推送相关参数
        try {
            // The push extra is {"TIM":{"type":...,"id":...}}. Type 1 (C2C) carries the sender's
            // login platform code joined to their person id; type 2 (group) carries the group peer
            // id.
            JSONObject jsonObject = new JSONObject();
            if (conversation.getType() == TIMConversationType.C2C) {
                JSONObject object = new JSONObject();
                object.put("type", 1);
                object.put("id", jyUser.getLoginPlatformCode() + jyUser.getPersonid());
                jsonObject.put("TIM", object);
            } else {
                JSONObject object = new JSONObject();
                object.put("type", 2);
                object.put("id", id);
                jsonObject.put("TIM", object);
            }
            String to = "";
            //推送通知栏显示的标题 为"分组名或用户姓名"
            String title = "";
            // A group needs a known local record for its title: ordinary groups use the group
            // name, discussions use the subject. An unknown record or any other kind of group id
            // fails with -999 before anything is sent.
            if (conversation.getType() == TIMConversationType.Group) {
                if (GroupUtils.isOrdinaryGroup(id)) {
                    CommonGroupBean group = CommonGroupBean.getGroupBeanById(id, null);
                    if (group == null) {
                        if (sendMessageCallBack != null) {
                            sendMessageCallBack.onFail(-999, "参数错误");
                        }
                        return;
                    }
                    title = group.getGroupName();
                } else if (GroupUtils.isDiscussion(id)) {
                    ClassMessageBean bean = ClassMessageBean.getClassMessageBeanById(id);
                    if (bean == null) {
                        if (sendMessageCallBack != null) {
                            sendMessageCallBack.onFail(-999, "参数错误");
                        }
                        return;
                    }
                    title = bean.subject;
                } else {
                    if (sendMessageCallBack != null) {
                        sendMessageCallBack.onFail(-999, "参数错误");
                    }
                    return;
                }
                // Group push text is the sender's name, a colon, then the summary, so readers see
                // who wrote it.
                to = jyUser.getName() + ":" + translateMsg(message);
            } else {
                to = translateMsg(message);
            }
            // For C2C the notification title is the sender's own name.
            if (conversation.getType() == TIMConversationType.C2C) {
                title = jyUser.getName();
            }
            // The text is cut to its first 35 characters, so a 50-character summary keeps
            // characters 0 to 34. Null or empty text is left as it is.
            if (!EmptyUtils.isEmpty(to)) {
                if (to.length() > 35) {
                    to = to.substring(0, 35);
                }
            }

            // Push is switched on or off by flag b, with normal Android notify mode and the
            // computed title.
            message.setOfflinePushSettings(new TIMMessageOfflinePushSettings().setDescr(to)
                    .setExt(jsonObject.toString().getBytes())
                    .setEnabled(b)
                    .setAndroidSettings(new TIMMessageOfflinePushSettings.AndroidSettings()
                            .setNotifyMode(TIMMessageOfflinePushSettings.NotifyMode.Normal)
                            .setTitle(title)));
        } catch (Exception e) {
            // Any exception while building push settings is only printed, and the message is still
            // sent, possibly without those settings.
            e.printStackTrace();
        }
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // After this event is posted, the error still goes on to the local record and the
                // callback below.
                if (code == 6014) {//用户未登录
                    EventBus.getDefault().post("user_not_login");
                }
                // On failure the local record gets state 13 and the message id, and is written
                // back to the database.
                if (chatMessage != null) {
                    chatMessage.setState(13);
                    chatMessage.setMsgId(message.getMsgId());
                    DbManager.getDaoSession(EyuApplication.I).getChatMessageDao().insertOrReplace(chatMessage);
                }
                if (sendMessageCallBack != null) {
                    sendMessageCallBack.onFail(code, desc);
                }
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                // MessageEvent hears of the sent message first. Then the local record takes the
                // id, state 12, self flag, rand, seq and timestamp from it.
                MessageEvent.getInstance().onNewMessage(msg);
                if (chatMessage != null) {
                    chatMessage.setMsgId(msg.getMsgId());
                    chatMessage.setState(12);
                    chatMessage.setSelf(msg.isSelf());
                    chatMessage.setRand(msg.getRand());
                    chatMessage.setSeq(msg.getSeq());
                    chatMessage.setTimestamp(msg.timestamp());
                }
                if (sendMessageCallBack != null) {
                    sendMessageCallBack.onSuccess(msg);
                }
            }
        });

    }

    public void sendMessage(TIMConversation conversation, TIMMessage message, SendMessageCallBack sendMessageCallBack) {

        // Picks the push flag before sending. Discussions turn push off when
        // ClassMessageBean.isNotOpenDiscussMember reports so for their record; other groups keep
        // push on.
        if (conversation.getType() == TIMConversationType.Group) {
            String id = conversation.getPeer();
            if (GroupUtils.isDiscussion(id)) {
                //未开启全员发言时关闭离线推送
                ClassMessageBean bean = ClassMessageBean.getClassMessageBeanById(id);
                sendMessage(conversation, message, ClassMessageBean.isNotOpenDiscussMember(bean) ? false : true, sendMessageCallBack);
                return;
            } else {//其他时候都是默认接受离线推送消息
                sendMessage(conversation, message, true, sendMessageCallBack);
            }
        } else {
            // For C2C the flag comes from an asynchronous do-not-disturb lookup on the peer, and
            // push is on only when it returns false. The send runs inside that callback, so it may
            // finish after this method returns.
            DiscussRelativeInterfaceUtils.getInstance().getOtherSideToSelfDisturb(conversation.getPeer(), aBoolean -> {
                sendMessage(conversation, message, !aBoolean, sendMessageCallBack);
            });
            return;
        }
    }


    /**
     * Receives SDK results, or code -999 for argument problems found before sending. Some early
     * returns call neither method.
     */
    public interface SendMessageCallBack {
        void onFail(int code, String desc);

        void onSuccess(TIMMessage msg);
    }

    private static class Holder {
        private static final MessageSenderUtils INSTANCE = new MessageSenderUtils();
    }
}
