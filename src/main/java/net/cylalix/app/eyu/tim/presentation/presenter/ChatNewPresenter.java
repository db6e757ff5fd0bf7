/*
 * Drives one chat screen, a single C2C or group conversation, by combining local greenDAO
 * ChatMessage rows with the IM SDK conversation and handing results to a ChatNewView. start
 * subscribes to EventBus and restores any saved draft, and stop unsubscribes, so the two should be
 * called as a pair. History loads through the public getMsg, which sets isGetingMessage and calls
 * getMessage: cached rows are shown first, then the server page is converted and the database is
 * queried again on a background worker. Sending, recalling, deleting, read marking and draft
 * saving each act on both the SDK conversation and the local tables.
 */
package net.cylalix.app.eyu.tim.presentation.presenter;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import edu.cylalix.net.article.event.EventBusWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ChatMessageDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MyRevokedMessageDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http2.ApiRequest;
import net.cylalix.app.eyu.recast.http2.ApiResponse;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatNewView;
import net.cylalix.app.eyu.tim.timApp.model.C2CConversationBean;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.MessageFactory;
import net.cylalix.app.eyu.tim.timApp.model.MyRevokedMessage;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;
import net.cylalix.app.eyu.tim.timApp.utils.ChatMessageUtil;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.MessageSenderUtils;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

/**
 * 聊天的presenter
 */

public class ChatNewPresenter extends MvpBasePresenter<ChatNewView> {

    /**
     * Page size for history requests. getMsg uses it unless it is loading unread messages, and
     * getAppointMsg and the private getMsg overload always use it. The first-load cache query
     * below uses its own literal limit of 20.
     */
    public final static int LAST_MESSAGE_NUM = 20;
    private static final String TAG = "ChatPresenter";
    /**
     * Peer or group id of this conversation. Every local query filters on it, and incoming
     * EventBus events are matched against it.
     */
    private String identify;
    private TIMConversation conversation;
    /**
     * DAO fetched once in the constructor and used for the draft and offline-cache queries. Other
     * methods fetch a ChatMessageDao again from DbManager.
     */
    private ChatMessageDao dao;
    private String groupName;
    private TIMConversationType type;
    private JyUser jyUser;
    /**
     * Set by getMsg before a server fetch and cleared in getMessage's error path and deliver path.
     * While it is true, another getMsg call that needs the server does nothing.
     */
    private boolean isGetingMessage = false;

    /**
     * initDao runs first so that dao is ready before start or dealDraft uses it. The conversation
     * handle is obtained for this type and identify, and every SDK call in this class goes through
     * it.
     */
    public ChatNewPresenter(String identify, TIMConversationType type, String name) {
        initDao();
        this.type = type;
        this.identify = identify;
        this.groupName = name;
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    public String getIdentify() {
        return identify;
    }

    /**
     * Uses the application's DAO session. Only the ChatMessageDao is kept in a field.
     */
    private void initDao() {
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        dao = daoSession.getChatMessageDao();
    }

    /**
     * Registers this presenter so onEventMainThread receives events. The draft is then loaded off
     * the main thread, and deliver hands it to the view.
     */
    public void start() {
        EventBusWrapper.register(this);
        FlowableCreator.create(new FlowableCreator.OnWork<Map<String, Object>>() {
            @Override
            public Map<String, Object> compute() {
                // Detaches cached entities from the DAO's identity scope, so the draft query
                // returns the rows as they are now stored rather than entity objects held from
                // earlier reads.
                dao.detachAll();
                Map<String, Object> map = new HashMap<>();
                try {
                    // State 14 marks the draft row, which is the value dealDraft writes. When
                    // several rows match, only the first one is used.
                    List<ChatMessage> messages = dao.queryBuilder().where(ChatMessageDao.Properties.Identifier.eq(identify), ChatMessageDao.Properties.State.eq(14)).list();
                    if (!EmptyUtils.isEmpty(messages)) {
                        ChatMessage draftMessage = messages.get(0);
                        String content = draftMessage.getContent();
                        // Content is the JSON that dealDraft writes, with "draftText" and an
                        // optional "msgId" of the quoted message. If parsing fails, the catch
                        // below leaves the map empty and no draft is shown.
                        JSONObject contentJS = new JSONObject(content);
                        map.put("draftText", contentJS.optString("draftText"));
                        if (!EmptyUtils.isEmpty(contentJS.optString("msgId"))) {
                            // unique() throws if more than one row matches. In that case the catch
                            // below still returns the map with draftText already in it, so the
                            // text is restored without its quote.
                            ChatMessage quoteMsg = dao.queryBuilder().where(ChatMessageDao.Properties.Identifier.eq(identify),
                                    ChatMessageDao.Properties.MsgId.eq(contentJS.optString("msgId"))).unique();

                            // When the quoted message still exists locally, the view receives the
                            // quote together with the saved text. If the quote is gone, only the
                            // saved text is kept.
                            if (quoteMsg != null) {
                                map.put("quote", quoteMsg);
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any exception keeps whatever was put into the map before it was thrown.
                    e.printStackTrace();
                }

                return map;
            }

            @Override
            public void deliver(Map<String, Object> map) {
                // An empty map means there is no draft, and the view is not called. A map with
                // text but no quote calls showDraft(text, null). A map whose draftText is empty
                // passes "".
                if (!EmptyUtils.isEmpty(map)) {
                    String draftText = "";
                    if (!EmptyUtils.isEmpty(map.get("draftText"))) {
                        draftText = (String) map.get("draftText");
                    }

                    ChatMessage quoteMsg = null;
                    if (!EmptyUtils.isEmpty(map.get("quote"))) {
                        quoteMsg = (ChatMessage) map.get("quote");
                    }
                    // The worker may finish after the view has detached, so the view is checked
                    // again before it is used.
                    if (getView() != null) {
                        getView().showDraft(draftText, quoteMsg);
                    }
                }
            }
        });
    }

    /**
     * Must follow start. Without it, this presenter stays registered and keeps receiving events.
     */
    public void stop() {
        EventBusWrapper.unRegister(this);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /**
     * 发送消息
     */
    public void sendMessage(final ChatMessage msg, boolean isVoice) {

        // The conversation flag and identifier are set on msg before it is sent, so the callbacks
        // and any later local storage see which conversation it belongs to.
        msg.setC2C(type == TIMConversationType.C2C);
        msg.setIdentifier(identify);
        MessageSenderUtils.getInstance().sendMessage(msg, isVoice, new MessageSenderUtils.SendMessageCallBack() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                // A sent picture or file joins the conversation's files.
                net.cylalix.app.eyu.tim.timApp.model.ChatImageAndFileBean.saveImageAndFile(timMessage);
                if (getView() != null) {
                    getView().onSendMessageSuccess(msg);

                    // Only in group conversations, and only for a text message or a QUOTE custom
                    // message, is the sent TIMMessage also passed to onTextMessageCallBack. This
                    // happens after onSendMessageSuccess. MessageFactory.getMessage is evaluated
                    // again for each check.
                    if (timMessage != null && !msg.getC2C() && (MessageFactory.getMessage(timMessage) instanceof TextMessage || (MessageFactory.getMessage(timMessage) instanceof CustomMessage &&
                            ((CustomMessage) MessageFactory.getMessage(timMessage)).getType() == CustomMessage.Type.QUOTE))) {
                        getView().onTextMessageCallBack(timMessage);
                    }

                }
            }

            @Override
            public void onFail(int code, String desc) {
                if (getView() != null) {
                    // The SDK error code and description are passed back together with the
                    // original local message, so the view can mark that message as failed.
                    getView().onSendMessageFail(code, desc, msg);
                }
            }
        });
    }

    /**
     * 发送在线消息
     */
    public void sendOnlineMessage(final ChatMessage msg) {

        // Builds an SDK message from the local one and sends it as an online message. The view is
        // not told the result: errors are ignored and success is only logged.
        TIMMessage message = ChatMessageUtil.buildTIMMessage(msg);

        conversation.sendOnlineMessage(message, new TIMValueCallBack<TIMMessage>() {

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMMessage msg) {
                Log.e("tag", "消息体：" +  msg.toString());
            }
        });
    }

    /**
     * 撤销消息
     */
    public void revokeMessage(final ChatMessage msg) {
        // Resolves the local message to its SDK message first. When no SDK message is found, the
        // recall is skipped and the user sees nothing.
        ChatMessageUtil.findMessage(msg, new ChatUtils.CallBack<TIMMessage>() {
            @Override
            public void doNext(TIMMessage message) {
                if (message != null) {
                    conversation.revokeMessage(message, new TIMCallBack() {
                        @Override
                        public void onSuccess() {
                            // Recorded as the user's own recall, as the group recall does, so it reads "您撤回了一条消息".
                            DbManager.getDaoSession().getMyRevokedMessageDao().insertOrReplace(new MyRevokedMessage(msg.getMsgId(), msg.getIdentifier()));
                            // Converts the recalled SDK message again, so the view receives the
                            // message in its form after the recall, not the original local object.
                            ChatMessage.convert(message, new ChatUtils.CallBack<ChatMessage>() {
                                @Override
                                public void doNext(ChatMessage chatMessage) {
                                    ChatNewView view = getView();
                                    if (view != null) {
                                        view.showRevokeMessage(chatMessage);
                                    }
                                }
                            });
                        }
                        @Override
                        public void onError(int i, String s) {
                            Log.d(TAG, "revoke error " + i);
                            ChatNewView view = getView();
                            if (view != null) {
                                // For error code 6223 the code shows the text about messages older
                                // than two minutes. Every other error code gets the generic
                                // failure toast.
                                if (i == 6223) {
                                    view.showToast("发送时间超过2分钟的信息，不能被撤回。");
                                } else {
                                    view.showToast("撤回失败");
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 撤销消息:发送请求告诉服务器
     */
    public void revokeMessageInterface(BaseActivity activity, final ChatMessage msg) {
        // Recalls through the app server instead of the SDK. The operator fields come from the
        // current user held by the application.
        final JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupId", msg.getIdentifier());
        map.put("optPersonId", jyUser.getImIdentifier());
        map.put("optPersonName", jyUser.getName());
        map.put("msgId", msg.getMsgId());
        map.put("msgSenderName", msg.getName());

        // Fills in a missing login platform code from the current user. This changes msg itself.
        // The sender id is the platform code followed by personId, so code "A" and personId "12"
        // give "A12".
        if (TextUtils.isEmpty(msg.getLoginPlatformCode())) {
            msg.setLoginPlatformCode(jyUser.getLoginPlatformCode());
        }
        map.put("msgSenderId", msg.getLoginPlatformCode() + msg.getPersonId());
        map.put("msgSeq", msg.getSeq());
        map.put("msgRand", msg.getRand());
        map.put("msgSendTime", msg.getTimestamp());
        // The recall record is written before the request. It is deleted again on failure, so it
        // stays only while the request is pending or after it succeeds.
        DbManager.getDaoSession().getMyRevokedMessageDao().insertOrReplace(new MyRevokedMessage(msg.getMsgId(), msg.getIdentifier()));
        ApiRequest.build(activity).imRelation("ms/private/discussion/msg/recallPrivateMsgEntity").postJson(map).listener(new ApiRequest.CallBack<Object>() {
            @Override
            public void onResult(ApiResponse<Object> response) {
                if (response.isSuccess()) {

                    // On success, the local row is rewritten as a recall notice. The text differs
                    // for the user's own message and for someone else's message, which is named.
                    // The row is saved with msgType 6, and then the view shows it.
                    FlowableCreator.create(new FlowableCreator.OnWork<Boolean>() {
                        @Override
                        public Boolean compute() {
                            if (msg.isSelf()) {
                                msg.setContent("您撤回了一条消息");
                            } else {
                                msg.setContent(String.format("您撤回了%s的一条消息", msg.getName()));
                            }
                            msg.setMsgType(6);
                            DbManager.getDaoSession().getChatMessageDao().insertOrReplace(msg);
                            return true;
                        }

                        @Override
                        public void deliver(Boolean aBoolean) {
                            if (getView() != null) {
                                getView().showRevokeMessage(msg);
                            }
                        }
                    });
                } else {
                    // On failure, the recall record inserted above is deleted on a worker. The
                    // toast is shown at once and does not wait for that deletion.
                    FlowableCreator.create(() -> {
                        MyRevokedMessage myRevokedMessage = DbManager.getDaoSession().getMyRevokedMessageDao().queryBuilder().where(MyRevokedMessageDao.Properties.MsgId.eq(msg.getMsgId()), MyRevokedMessageDao.Properties.Identifier.eq(msg.getIdentifier())).unique();
                        if (myRevokedMessage != null) {
                            DbManager.getDaoSession().getMyRevokedMessageDao().delete(myRevokedMessage);
                        }
                        return true;
                    }).subscribe();
                    ToastUtil.showToast("消息撤回失败");
                }
            }
        }).request();
    }

    /**
     * message is the anchor for the server page, where null means the newest messages. num is the
     * page size. isFirst marks the initial load. isNoRead sends the result to showNoReadMessage
     * instead of showMessage.
     */
    public void getMessage(@Nullable TIMMessage message, final int num, final boolean isFirst, final boolean isNoRead) {
        //首次加载时先显示数据库中的消息
        if (!isNoRead && isFirst) {
            // The newest 20 non-draft rows are read in descending time order, reversed, and sorted
            // by ChatMessage's natural order. They are shown at once, before the server replies.
            // This query runs on the calling thread.
            List<ChatMessage> list = DbManager.getDaoSession(EyuApplication.I).getChatMessageDao().queryBuilder().where(ChatMessageDao.Properties.Identifier.eq(identify), ChatMessageDao.Properties.State.notEq(14)).orderDesc(ChatMessageDao.Properties.Time).limit(20).list();
            Collections.reverse(list);
            Collections.sort(list);
            if (getView() != null) {
                getView().showMessage(list, isFirst);
            }
        }

        //获取服务器端消息
        conversation.getMessage(num, message, new TIMValueCallBack<List<TIMMessage>>() {

            @Override
            public void onError(int i, String s) {
                isGetingMessage = false;
            }

            @Override
            public void onSuccess(final List<TIMMessage> timMessages) {
                FlowableCreator.create(new FlowableCreator.OnWork<List<ChatMessage>>() {
                    @Override
                    public List<ChatMessage> compute() {
                        List<ChatMessage> list;
                        try {
                            //将腾讯的消息类转为本地类
                            List<ChatMessage> converted = new ArrayList<>();
                            for (final TIMMessage timMessage : timMessages) {
                                // Each SDK message is converted with the DAO on this worker
                                // thread. Conversions that yield null are dropped from the list.
                                ChatMessage.convertInCurrentThread(timMessage, DbManager.getDaoSession(EyuApplication.I).getChatMessageDao(),
                                        new ChatUtils.CallBack<ChatMessage>() {
                                            @Override
                                            public void doNext(ChatMessage chatMessage) {
                                                if (chatMessage != null) {
                                                    LogUtils.e("uniqueId:" + timMessage.getMsgUniqueId() + ",seqId:" + chatMessage.getSeq() + ",rand:" + chatMessage.getRand() + ",msgId:" + timMessage.getMsgId());
                                                    converted.add(chatMessage);
                                                }
                                            }
                                        });
                            }
                            Collections.sort(converted);
                            // The time of the element that sorts first becomes the lower bound for
                            // the database query below. An empty server page makes get(0) throw,
                            // and the catch then delivers an empty list.
                            long lastTime = converted.get(0).getTime();
                            //再根据最近的一条消息和当前数据库中的消息找出最新的消息
                            QueryBuilder<ChatMessage> builder = DbManager.getDaoSession().getChatMessageDao().queryBuilder()
                                    .where(ChatMessageDao.Properties.Identifier.eq(identify), ChatMessageDao.Properties.Time.ge(lastTime), ChatMessageDao.Properties.State.notEq(14));

                            // When paging before an anchor, rows at or after the anchor's time are
                            // excluded. The SDK timestamp is multiplied by 1000 before it is
                            // compared with Time, so a timestamp of 5 becomes 5000.
                            if (message != null) {
                                builder.where(ChatMessageDao.Properties.Time.lt(message.timestamp() * 1000L));
                            }
                            //按时间排序
                            list = builder.orderAsc(ChatMessageDao.Properties.Time).build().forCurrentThread().list();

                        } catch (Exception e) {
                            // Any failure still delivers a list, an empty one, so deliver runs and
                            // clears the loading flag.
                            list = new ArrayList<>();
                        }
                        return list;
                    }

                    @Override
                    public void deliver(List<ChatMessage> o) {
                        // Cleared before the view check, so a detached view cannot leave later
                        // loads blocked.
                        isGetingMessage = false;
                        Collections.sort(o);
                        if (getView() != null) {
                            if (!isNoRead) {
                                if (isFirst) {
                                    //延迟1秒后再显示
                                    new Handler().postDelayed(() -> {
                                        if (getView() != null) {
                                            getView().showMessage(o, isFirst);
                                        }
                                    }, 1000L);
                                } else {
                                    getView().showMessage(o, isFirst);
                                }
                            } else {
                                getView().showNoReadMessage(o);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     *
     * @param message   某条消息之前的num条消息
     * @param num       多少条消息
     * @param isNoRead  是否为未读消息
     */
    public void getMsg(ChatMessage message, int num, final boolean isNoRead) {
        // When the IM login holds, history comes from the server. Otherwise all cached rows for
        // this conversation are shown without any server call, and the loading flag is not
        // touched.
        if (IMLoginUtils.isIMLogin()) {
            if (!isGetingMessage) {
                isGetingMessage = true;
                if (message == null) {
                    // A null anchor means a first load. Its size is num only in unread mode and 20
                    // otherwise. For example, getNotReadMessage(35) becomes getMessage(null, 35,
                    // true, true).
                    getMessage(null, isNoRead ? num : LAST_MESSAGE_NUM, true, isNoRead);
                }else {
                    int finalNum = num;
                    // num is copied into a final local so the callback can use it. If the anchor
                    // cannot be resolved to an SDK message, the code falls back to a first load
                    // from the newest messages.
                    ChatMessageUtil.findMessage(message, new ChatUtils.CallBack<TIMMessage>() {
                        @Override
                        public void doNext(TIMMessage timMessage) {
                            if(timMessage != null) {
                                getMessage(timMessage, isNoRead ? finalNum : LAST_MESSAGE_NUM, false, isNoRead);
                            }else{
                                getMessage(null, isNoRead ? finalNum : LAST_MESSAGE_NUM, true, isNoRead);
                            }
                        }
                    });
                }
            }
        } else {
            FlowableCreator.create(new FlowableCreator.OnWork<List<ChatMessage>>() {
                @Override
                public List<ChatMessage> compute() {
                    // The offline path returns every row for this conversation in ascending time
                    // order, with no limit.
                    return dao.queryBuilder().where(ChatMessageDao.Properties.Identifier.eq(identify)).orderAsc(ChatMessageDao.Properties.Time).list();
                }

                @Override
                public void deliver(List<ChatMessage> o) {
                    if (getView() != null) {
                        getView().showCache(o);
                    }
                }
            });
        }
    }

    //获得最近的N条未读消息
    public void getNotReadMessage(int num) {
        getMsg(null, num, true);
    }


    /**
     * 删除会话界面内的会话消息
     */
    public void deleteMessage(ChatMessage msg) {
        // A null msg is ignored. The local row is found by msgId and identifier and deleted on the
        // calling thread. The SDK message, if found, is then removed through TIMMessageExt.
        if (msg != null) {
            //数据库中删除
            ChatMessage message = ChatMessage.getMsgByIdentifierAndMsgId(msg.getMsgId(), msg.getIdentifier(), dao);
            if (message != null) {
               DbManager.getDaoSession().getChatMessageDao().delete(message);
            }
            //conversation中也删除
            ChatMessageUtil.findMessage(msg, new ChatUtils.CallBack<TIMMessage>() {
                @Override
                public void doNext(TIMMessage timMessage) {
                    if (timMessage != null) {
                        TIMMessageExt ext = new TIMMessageExt(timMessage);
                        ext.remove();
                    }
                }
            });
        }
    }

    /**
     * 标记为已读
     */
    public void readMessages() {
        // Passes null as the message argument. Both callbacks are empty, so a failure here is not
        // reported.
        conversation.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {

            }
        });

        // The app's own unread record is updated through the C2C or the group model, depending on
        // the conversation type, keyed by this conversation and the current user's IM identifier.
        if (type == TIMConversationType.C2C) {
            C2CConversationBean.setMessageUnreadNum(identify, EyuApplication.I.getJyUser().getImIdentifier());
        } else {
            CommonGroupBean.setMessageUnreadCount(identify, EyuApplication.I.getJyUser().getImIdentifier());
        }
    }

    /**
     * 处理草稿
     */
    public void dealDraft(String text, ChatMessage msg) {
        // With no quote and empty text, every draft row of this conversation is deleted. Otherwise
        // the first existing draft row is reused, or a new row is created with state 14 and
        // msgType 1, so there is never more than one new row per save.
        try {
            List<ChatMessage> draftMessages = dao.queryBuilder().where(ChatMessageDao.Properties.Identifier.eq(identify), ChatMessageDao.Properties.State.eq(14)).list();
            if (msg == null && EmptyUtils.isEmpty(text)) {
                dao.deleteInTx(draftMessages);
            } else {
                ChatMessage chatMessage;
                if (EmptyUtils.isEmpty(draftMessages)) {
                    chatMessage = new ChatMessage();
                    chatMessage.setMsgType(1);
                    chatMessage.setState(14);
                    chatMessage.setIdentifier(identify);
                } else {
                    chatMessage = draftMessages.get(0);
                }
                // With text "hi" and a quoted message whose msgId is "m1", the content becomes
                // {"draftText":"hi","msgId":"m1"}. start reads both keys back. With a null text
                // and a quote, org.json omits draftText, and optString then reads it as "".
                JSONObject js = new JSONObject();
                js.put("draftText", text);
                if (msg != null) {
                    js.put("msgId", msg.getMsgId());
                }
                chatMessage.setContent(js.toString());
                // The row's time is set to now on every save.
                chatMessage.setTime(System.currentTimeMillis());
                dao.insertOrReplace(chatMessage);
            }
        } catch (Exception e) {
            // Any failure is only printed, and the stored draft stays as it was before the call.
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread and receives events only between start and stop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg message) {
        // Each case compares the event's conversation id with identify, so events for other
        // conversations are ignored.
        switch (message.msg) {
            case "is_inputting":
                // For the typing event, the value is compared through toString as a conversation
                // id.
                if (identify.equals(message.value.toString()) && getView() != null) {
                    getView().showIsInput();
                }
                break;
            case "new_c2c_group_msg_come":
                // Only the new-message case checks value for null. Both the new-message case and
                // the delete case call showMessage with the event's message.
                if (message.value != null && identify.equals(((ChatMessage) message.value).getIdentifier()) && getView() != null) {
                    getView().showMessage((ChatMessage) message.value);
                }
                break;
            case "new_c2c_group_msg_delete":
                ChatMessage msg = (ChatMessage) message.value;
                if (identify.equals(msg.getIdentifier()) && getView() != null) {
                    getView().showMessage(msg);
                }
                break;
            case "new_c2c_group_msg_revoked_delete":
                ChatMessage delMsg = (ChatMessage) message.value;
                if (identify.equals(delMsg.getIdentifier()) && getView() != null) {
                    // A deleted recalled message is removed from the view instead of updated.
                    getView().deleteMessage(delMsg);
                }
                break;
        }

    }

    /**
     * Finds the quoted message in the SDK and fetches every message after it. The converted quoted
     * message is added at the front, and the list goes to the view together with seq for locating.
     * Nothing is shown if the later list is empty or null.
     */
    public void getMessageForQuote(ChatMessage chatMessage, long seq) {
        ChatMessageUtil.findMessage(chatMessage, new ChatUtils.CallBack<TIMMessage>() {
            @Override
            public void doNext(TIMMessage timMessage) {
                if (timMessage != null) {
                    getMessageForward(timMessage, new ChatUtils.CallBack<List<ChatMessage>>() {
                        @Override
                        public void doNext(List<ChatMessage> chatMessages) {
                            if (!EmptyUtils.isEmpty(chatMessages)) {
                                ChatMessage.convert(timMessage, new ChatUtils.CallBack<ChatMessage>() {
                                    @Override
                                    public void doNext(ChatMessage chatMessage) {
                                        if (getView() != null) {
                                            chatMessages.add(0, chatMessage);
                                            getView().quoteMessageLocator(chatMessages, seq);
                                        }
                                    }
                                });

                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the newest 20 messages. If the target seq is among them, that page is shown. Otherwise
     * the local row with that seq is resolved in the SDK, and the messages after it are loaded
     * forward.
     */
    public void getAppointMsg(long seq) {
        conversation.getMessage(LAST_MESSAGE_NUM, null, new TIMValueCallBack<List<TIMMessage>>() {

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                FlowableCreator.create(new FlowableCreator.OnWork<Map<String, Object>>() {
                    @Override
                    public Map<String, Object> compute() {
                        Map<String, Object> map = new HashMap<>();
                        List<ChatMessage> tempList = new ArrayList<>();
                        // A one-element array lets the anonymous callback set the flag, because
                        // captured locals must be effectively final.
                        final boolean[] hasTarget = {false};
                        for (TIMMessage timMessage : timMessages) {
                            ChatMessage.convertInCurrentThread(timMessage, DbManager.getDaoSession(EyuApplication.I).getChatMessageDao(), new ChatUtils.CallBack<ChatMessage>() {
                                @Override
                                public void doNext(ChatMessage chatMessage) {
                                    if (chatMessage != null) {
                                        // Only messages whose conversion is not null are checked.
                                        // A message that converts to null cannot count as the
                                        // target.
                                        if (!hasTarget[0] && timMessage.getSeq() == seq) {
                                            hasTarget[0] = true;
                                        }
                                        tempList.add(chatMessage);
                                    }
                                }
                            });
                        }
                        Collections.sort(tempList, (o1, o2) -> o1.compareTo(o2));
                        map.put("hasTarget", hasTarget[0]);
                        map.put("datas", tempList);
                        return map;
                    }

                    @Override
                    public void deliver(Map<String, Object> map) {
                        // The flag is read back from the map through toString and parseBoolean.
                        boolean hasTarget = Boolean.parseBoolean(map.get("hasTarget").toString());
                        if (hasTarget) {
                            if (getView() != null) {
                                getView().appointMessage((List<ChatMessage>) map.get("datas"));
                            }
                        } else {
                            // Local rows are looked up by seq within this conversation, and only
                            // the first match is used. This query runs where deliver runs.
                            List<ChatMessage> chatMessages = DbManager.getDaoSession(EyuApplication.I).getChatMessageDao().queryBuilder()
                                    .where(ChatMessageDao.Properties.Identifier.eq(identify),
                                            ChatMessageDao.Properties.Seq.eq(seq)).list();
                            if (!EmptyUtils.isEmpty(chatMessages)) {
                                ChatMessageUtil.findMessage(chatMessages.get(0), new ChatUtils.CallBack<TIMMessage>() {
                                    @Override
                                    public void doNext(TIMMessage timMessage) {
                                        if (timMessage != null) {
                                            getMessageForward(timMessage, new ChatUtils.CallBack<List<ChatMessage>>() {
                                                @Override
                                                public void doNext(List<ChatMessage> chatMessages) {
                                                    if (!EmptyUtils.isEmpty(chatMessages)) {
                                                        ChatMessage.convert(timMessage, new ChatUtils.CallBack<ChatMessage>() {
                                                            @Override
                                                            public void doNext(ChatMessage chatMessage) {
                                                                if (chatMessage != null) {
                                                                    // The target message is prepended, so the list
                                                                    // starts with it, followed by the messages after it.
                                                                    chatMessages.add(0, chatMessage);
                                                                }
                                                                if (getView() != null) {
                                                                    getView().appointMessage(chatMessages);
                                                                }
                                                            }
                                                        });

                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }

                    }
                });

            }
        });

    }

    /**
     * Pages backward 20 messages at a time from message. Each converted page is prepended to datas
     * until a page contains targetSeq, and then callBack receives true. An error or an empty page
     * gives false and stops the paging.
     */
    private void getMsg(TIMMessage message, final long targetSeq, final List<ChatMessage> datas, final ChatUtils.CallBack<Boolean> callBack) {
        final Map<String, Object> map = new HashMap<>();

        conversation.getMessage(LAST_MESSAGE_NUM, message, new TIMValueCallBack<List<TIMMessage>>() {

            @Override
            public void onError(int i, String s) {
                callBack.doNext(false);
            }

            @Override
            public void onSuccess(final List<TIMMessage> timMessages) {
                if (EmptyUtils.isEmpty(timMessages)) {
                    callBack.doNext(false);
                } else {
                    // Each conversion reports through its own callback. The counters are
                    // one-element arrays so those callbacks can change them.
                    final int[] tempCount = {0};
                    final List<ChatMessage> tempList = new ArrayList<>();
                    final boolean[] hasTarget = {false};
                    for (TIMMessage timMessage : timMessages) {
                        if (!hasTarget[0] && timMessage.getSeq() == targetSeq) {
                            hasTarget[0] = true;
                        }
                        ChatMessage.convert(timMessage, new ChatUtils.CallBack<ChatMessage>() {
                            @Override
                            public void doNext(ChatMessage chatMessage) {
                                // Counts every callback, including those that yield null, so a
                                // page finishes when all of its messages have reported, whatever
                                // order they arrive in.
                                tempCount[0]++;
                                if (chatMessage != null) {
                                    tempList.add(chatMessage);
                                }
                                if (timMessages.size() == tempCount[0]) {
                                    if (getView() != null) {
                                        // The page is sorted only while a view is attached. It is
                                        // prepended to datas either way, so older pages come
                                        // before newer ones.
                                        Collections.sort(tempList, (o1, o2) -> o1.compareTo(o2));
                                    }
                                    datas.addAll(0, tempList);
                                    if (hasTarget[0]) {
                                        callBack.doNext(true);
                                    } else {
                                        // The next request is anchored on the first message of
                                        // this page and fetches the messages before it.
                                        getMsg(timMessages.get(0), targetSeq, datas, callBack);
                                    }
                                }
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Requests up to 9999999 messages after message through TIMConversationExt. They are converted
     * on a worker and passed on sorted. An SDK error passes null, which callers check with
     * EmptyUtils and then stop.
     */
    private void getMessageForward(TIMMessage message, ChatUtils.CallBack<List<ChatMessage>> callBack) {
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        conversationExt.getMessageForward(9999999, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                callBack.doNext(null);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                FlowableCreator.create(new FlowableCreator.OnWork<List<ChatMessage>>() {
                    @Override
                    public List<ChatMessage> compute() {
                        List<ChatMessage> tempList = new ArrayList<>();
                        if (!EmptyUtils.isEmpty(timMessages)) {
                            for (TIMMessage timMessage : timMessages) {
                                    ChatMessage.convertInCurrentThread(timMessage, DbManager.getDaoSession(EyuApplication.I).getChatMessageDao(), new ChatUtils.CallBack<ChatMessage>() {
                                        @Override
                                        public void doNext(ChatMessage chatMessage) {
                                            if (chatMessage != null) {
                                                tempList.add(chatMessage);
                                            }
                                        }
                                    });
                            }
                        }
                        return tempList;
                    }

                    @Override
                    public void deliver(List<ChatMessage> chatMessages) {
                        // Sorted on delivery by ChatMessage.compareTo, before callers prepend
                        // their own anchor message.
                        Collections.sort(chatMessages, (o1, o2) -> o1.compareTo(o2));
                        callBack.doNext(chatMessages);
                    }
                });

            }
        });
    }
}
