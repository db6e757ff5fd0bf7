/*
 * Models one customer-service chat message, which is both a database row keyed by id and a
 * conversation list entry, and holds the static calls to the customer-service endpoints. Every
 * request goes through call, which runs on an io thread and answers on the main thread with the
 * reply's data or null. A user message is stored as sending (state 0); once the reply arrives,
 * sent rewrites it as 1 or 2. Service messages come from received, which stores them as state 1.
 * uploadFile replaces a local image path with its url, so calling it before sendMsg makes the sent
 * content a url.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import com.tencent.cos.xml.transfer.COSXMLTask;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.tim.api.ITimService;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import okhttp3.ResponseBody;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import net.cylalix.app.eyu.recast.db.greendao.CustomServerBeanDao;
import net.cylalix.app.eyu.tim.timApp.model.intefac.INeed;

public class CustomServerBean implements Serializable, INeed {
    /**
     * Primary key of the stored row: loads, insertOrReplace and the duplicate check in
     * getLeaveMsgList all go by it. Messages built here get either a random UUID or the id from
     * the server list.
     */
    public String id;
    public String appId;
    public String appName;
    /**
     * Filled from the reply's msgId only when sendMsg succeeds; a failed send keeps the old value.
     */
    public String msgId;
    public String virtualMsgId;
    public int type;
    public int msgType;
    /**
     * The message text, or for an image message a local file path until uploadFile swaps it for
     * the uploaded url.
     */
    public String content;
    /**
     * Set to SERVER_ID on every message made by received.
     */
    public String fromId;
    public String fromName;
    /**
     * Set to Constant.MsgWay.RECEIVE on every message made by received.
     */
    public int fromOrTo;
    public String toId;
    public long createTime;
    public long readTime;
    public long topTime;
    public long opTopTime;
    /**
     * Send state as written in this class: 0 while sending, 1 when sent or received, 2 when
     * failed.
     */
    public int state;
    public boolean isRead;
    public boolean isDelete;
    public boolean disturb;
    public boolean top;
    public String subType;
    public String data;
    public String model;
    public int width;
    public int height;
    public long count;
    /** Screen state only, not stored. */
    public boolean hasTime;

    public CustomServerBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getVirtualMsgId() {
        return virtualMsgId;
    }

    public void setVirtualMsgId(String virtualMsgId) {
        this.virtualMsgId = virtualMsgId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public int getFromOrTo() {
        return fromOrTo;
    }

    public void setFromOrTo(int fromOrTo) {
        this.fromOrTo = fromOrTo;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public long getOpTopTime() {
        return opTopTime;
    }

    public void setOpTopTime(long opTopTime) {
        this.opTopTime = opTopTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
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

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public boolean isHasTime() {
        return hasTime;
    }

    public void setHasTime(boolean hasTime) {
        this.hasTime = hasTime;
    }

    /** The time label shows for the first message and after a gap of more than one minute. */
    public void setHasTime(CustomServerBean before) {
        // With before at 1000 ms and this at 62000 ms the gap is 61000, which is over 60000, so
        // the label shows; a gap of exactly 60000 hides it. A message older than before gives a
        // negative gap and no label.
        hasTime = before == null || createTime - before.createTime > 60 * 1000;
    }

    @Override
    public int dataType() {
        // Every instance reports the customer-service list type, whatever its app id.
        return ConversationListBean.CUSTOM_SERVER_TYPE;
    }

    /** The conversation key of an app's service chat is its app id; the platform's own (no app id) has the fixed custom key. */
    @Override
    public String getMsgIdentifier() {
        // Null and empty app ids both take the fixed key, so their messages share one list entry.
        return appId == null || appId.isEmpty() ? "custom_" + ConversationListBean.MESSAGE_FIX : appId;
    }

    public static CustomServerBean getCustomBeanById(String id, CustomServerBeanDao dao) {
        // Returns null when no row has this id; getLeaveMsgList relies on that as its existence
        // check.
        return dao.load(id);
    }

    /** The apps that have a customer service, by app id. */
    public static Map<String, ConsultBean> APPINFOMAP = new LinkedHashMap<>();

    /**
     * Display size of an image file: the longer side becomes maxSize and the other keeps the
     * ratio; {maxSize, maxSize} when the file can't be read.
     */
    public static int[] getImageWidthOrHeightFromFile(int maxSize, String path) {
        // Only the argument order changes: getImageAttr takes the path first and the size second.
        return ChatMessage.getImageAttr(path, maxSize);
    }

    // ---- customer service calls; every callback runs on the main thread ----

    /** The reply of changeModel: "chatModel", "data" and "list" (the sent message, then the reply). */
    public static class ModelResult {
        /**
         * Written only by changeModel, which reaches this private map from the outer class;
         * readers have no setter.
         */
        private final Map<String, Object> values = new HashMap<>();

        public boolean containsKey(String key) {
            return values.containsKey(key);
        }

        @SuppressWarnings("unchecked")
        public <T> T get(String key) {
            // The cast is unchecked, so asking for the wrong type fails with ClassCastException at
            // the caller's assignment. The stored types are a String for chatModel and data, and a
            // List of CustomServerBean for list.
            return (T) values.get(key);
        }
    }

    /**
     * Written as fromId on every service message built by received, which marks those messages as
     * coming from the service.
     */
    private static final String SERVER_ID = "888888";

    private static CustomServerBeanDao dao() {
        // Fetched from the application session on every call; since the callbacks here run on the
        // main thread, their database writes do too.
        return DbManager.getDaoSession(EyuApplication.I).getCustomServerBeanDao();
    }

    private static HashMap<String, Object> userParams(String appId) {
        // Needs a logged-in user, because getJyUser's result is read without a check. appId may be
        // null, as checkAuthority passes it, and the HashMap keeps the null value.
        JyUser user = EyuApplication.I.getJyUser();
        HashMap<String, Object> params = new HashMap<>();
        params.put("personId", user.getPersonid());
        params.put("loginPlatformCode", user.getLoginPlatformCode());
        params.put("platformCode", user.getPlatformCode());
        params.put("name", user.getName());
        params.put("appId", appId);
        return params;
    }

    /** Gives the reply's "data" (an empty object when it has none) when its code is OK, else null. */
    private static void call(Flowable<ResponseBody> call, ChatUtils.CallBack<JSONObject> callBack) {
        // The request runs on an io thread and the callback on the main thread, so callers may
        // update views directly.
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        JSONObject data = null;
                        try {
                            JSONObject js = new JSONObject(result.string());
                            // Only the code 000000 counts as success. {"code":"000000"} without
                            // data gives an empty object, so callers see success and read
                            // defaults. Any other code, an unparsable body or a read error gives
                            // null.
                            if ("000000".equals(js.optString("code"))) {
                                // optJSONObject also returns null when data is an array or a
                                // string, and that case likewise becomes an empty object.
                                data = js.optJSONObject("data") == null ? new JSONObject() : js.optJSONObject("data");
                            }
                        } catch (Exception ignored) {
                            // answered as a failure
                        }
                        callBack.doNext(data);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base handling runs first, then null goes to the callback, so a
                        // network error reaches callers the same way as a failure code.
                        super.onError(t);
                        callBack.doNext(null);
                    }
                });
    }

    private static ITimService service() {
        // A service object is obtained from HttpApi anew for every request.
        return HttpApi.Instanse().getTimService(HttpActions.IM_RELATION);
    }

    /** A message of the service to the user, kept. */
    private static CustomServerBean received(String appId, int msgType, String content) {
        // A fresh UUID key and the current time, so each local reply gets its own row and never
        // replaces another.
        return received(appId, msgType, content, UUID.randomUUID().toString(), System.currentTimeMillis());
    }

    private static CustomServerBean received(String appId, int msgType, String content, String id, long time) {
        CustomServerBean bean = new CustomServerBean();
        bean.setId(id);
        bean.setAppId(appId);
        bean.setFromId(SERVER_ID);
        bean.setFromName("客服");
        bean.setToId(EyuApplication.I.getJyUser().getPersonid());
        bean.setMsgType(msgType);
        bean.setContent(content);
        bean.setFromOrTo(Constant.MsgWay.RECEIVE);
        bean.setState(1);
        bean.setCreateTime(time);
        // insertOrReplace goes by id, and getLeaveMsgList skips ids already stored, so a message
        // fetched again is not written twice.
        dao().insertOrReplace(bean);
        return bean;
    }

    private static void sent(CustomServerBean bean, boolean ok) {
        // Rewrites the row with the same id, so the bean must already carry the id it was stored
        // under for the state change to reach that row.
        bean.setState(ok ? 1 : 2);
        dao().insertOrReplace(bean);
    }

    /** Whether the user may use the customer service (shown in the settings). */
    public static void checkAuthority(ChatUtils.CallBack<Boolean> callBack) {
        // A failed call and a reply without authority both give false.
        call(service().authenticateVisitMenu(userParams(null)), data ->
                callBack.doNext(data != null && data.optBoolean("authority")));
    }

    /** The chat model of the service ("AUTO", "MANUAL" or "OFF") and its text: "chatModel", "data". */
    public static void getChatModel(Context context, String appId, ChatUtils.CallBack<Map<String, String>> callBack) {
        call(service().getChatModel(userParams(appId)), data -> {
            // On failure the map is empty rather than null, so get("chatModel") returns null. A
            // success without chatModel reads as MANUAL, and a missing data field as an empty
            // string.
            Map<String, String> map = new HashMap<>();
            if (data != null) {
                map.put("chatModel", data.optString("chatModel", "MANUAL"));
                map.put("data", data.optString("data"));
            }
            callBack.doNext(map);
        });
    }

    /** [the chat model, the greeting] of the service. */
    public static void getAutoReplyAndModel(Context context, String appId, ChatUtils.CallBack<List<String>> callBack) {
        call(service().getAutoReplyText(userParams(appId)), data -> {
            // On failure the list is empty, so callers must check its size before reading index 0
            // or 1; on success it always holds two items.
            List<String> list = new ArrayList<>();
            if (data != null) {
                list.add(data.optString("chatModel", "MANUAL"));
                list.add(data.optString("reply"));
            }
            callBack.doNext(list);
        });
    }

    /** Keeps the service's replies to the user's messages, then tells the chat to reload. */
    public static void getLeaveMsgList(String appId) {
        call(service().getLeaveMsgList(userParams(appId)), data -> {
            JSONArray list = data == null ? null : data.optJSONArray("list");
            // A failed call or a reply without a list returns here, and no event is posted.
            if (list == null) return;
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                // Skips null entries and ids already stored, so polling again adds only new
                // replies. For example, of three items with one already stored, two rows are
                // written.
                if (o == null || dao().load(o.optString("id")) != null) continue;
                received(appId, o.optInt("msgType"), o.optString("content"), o.optString("id"),
                        o.optLong("createTime", System.currentTimeMillis()));
            }
            // Posted once per reply that has a list, even when nothing new was stored.
            EventBus.getDefault().post(new EventMsg(appId, "custom_server_change"));
        });
    }

    /** Keeps the user's message to the service as sending and gives it back. */
    public static void sendLeaveMsg(CustomServerBean bean, ChatUtils.CallBack<CustomServerBean> callBack) {
        // No request is made here; the row starts at state 0 and sendMsg later sets it to 1 or 2.
        bean.setState(0);
        dao().insertOrReplace(bean);
        callBack.doNext(bean);
    }

    /** Sends the user's message to the service; it comes back sent (1) or failed (2). */
    public static void sendMsg(CustomServerBean bean, ChatUtils.CallBack<CustomServerBean> callBack) {
        HashMap<String, Object> params = userParams(bean.getAppId());
        params.put("id", bean.getId());
        params.put("type", bean.getType());
        params.put("msgType", bean.getMsgType());
        params.put("content", bean.getContent());
        call(service().sendLeaveMsg(params), data -> {
            // The bean comes back through the callback in both cases, so callers tell success from
            // failure by its state.
            if (data != null) bean.setMsgId(data.optString("msgId"));
            sent(bean, data != null);
            callBack.doNext(bean);
        });
    }

    /** Uploads the picture of an image message; its content becomes the url, or it fails (2). */
    public static void uploadFile(CustomServerBean bean, ChatUtils.CallBack<CustomServerBean> callBack) {
        String path = bean.getContent();
        // Content that is already an http or https url skips the upload and comes back unchanged,
        // with no state change and no write.
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            callBack.doNext(bean);
            return;
        }
        TencentCloudUploadUtils.uploadFile(path, EyuApplication.I, "group", new TencentCloudUploadUtils.CosXmlListener() {
            @Override
            public void start(COSXMLTask task) {
            }

            @Override
            public void progress(long current, long total) {
            }

            @Override
            public void success(String url, Object result) {
                // The url is stored but the state stays as it was; sending the message is a
                // separate step.
                bean.setContent(url);
                dao().insertOrReplace(bean);
                callBack.doNext(bean);
            }

            @Override
            public void fail(Throwable e) {
                // A failed upload marks the message failed (2) and still passes it back.
                sent(bean, false);
                callBack.doNext(bean);
            }

            @Override
            public void complete() {
            }
        });
    }

    /** Asks the assistant; "send" is the question (sent or failed), "receive" the answer. */
    public static void searchKnowledgeInfo(CustomServerBean bean, ChatUtils.CallBack<Map<String, CustomServerBean>> callBack) {
        HashMap<String, Object> params = userParams(bean.getAppId());
        // The question is the message content itself, sent as the keyword.
        params.put("keyword", bean.getContent());
        params.put("msgType", bean.getMsgType());
        answer(service().searchKnowledgeInfo(params), bean, callBack);
    }

    /** Opens a knowledge item; "send" is the question, "receive" the item's text. */
    public static void showKnowledgeDetail(CustomServerBean bean, String kid, String skey, boolean isHot,
                                           ChatUtils.CallBack<Map<String, CustomServerBean>> callBack) {
        HashMap<String, Object> params = userParams(bean.getAppId());
        params.put("kid", kid);
        params.put("skey", skey);
        params.put("isHot", isHot);
        answer(service().showKnowledgeDetail(params), bean, callBack);
    }

    private static void answer(Flowable<ResponseBody> request, CustomServerBean bean, ChatUtils.CallBack<Map<String, CustomServerBean>> callBack) {
        // The question is stored with its current state before the request, and sent sets it to 1
        // or 2 once the reply arrives.
        dao().insertOrReplace(bean);
        call(request, data -> {
            Map<String, CustomServerBean> map = new HashMap<>();
            sent(bean, data != null);
            map.put("send", bean);
            if (data != null) {
                // The answer becomes a new row with a random id and the current time; on failure
                // the map holds only send.
                map.put("receive", received(bean.getAppId(), data.optInt("msgType"), data.optString("content")));
            }
            callBack.doNext(map);
        });
    }

    /** Tells whether the assistant's answer fid helped (status 0 no, 1 yes, 2 neither). */
    public static void feedback(Context context, int status, String fid, String appId, String receptionId,
                                ChatUtils.CallBack<Object> callBack) {
        HashMap<String, Object> params = userParams(appId);
        params.put("status", status);
        params.put("fid", fid);
        params.put("receptionId", receptionId);
        call(service().feedback(params), data -> {
            if (data != null) {
                // On success, a message from the service is stored as msgType 0, using a default
                // text when the reply has no content. The callback gets the data, or null on
                // failure.
                received(appId, 0, data.optString("content", "感谢您的反馈"));
                EventBus.getDefault().post(new EventMsg(appId, "feed_back_success"));
            }
            callBack.doNext(data);
        });
    }

    /** Rates the service of a conversation (solved, attitude); the rated message comes back. */
    public static void submitComment(CustomServerBean bean, int solve, int attitude, ChatUtils.CallBack<CustomServerBean> callBack) {
        HashMap<String, Object> params = userParams(bean.getAppId());
        params.put("id", bean.getId());
        params.put("solve", solve);
        params.put("attitude", attitude);
        call(service().submitComment(params), data -> {
            // The bean is stored only on success. solve and attitude are sent but not kept on the
            // bean, and the bean comes back either way.
            if (data != null) dao().insertOrReplace(bean);
            else ToastUtil.showToast("评价失败");
            callBack.doNext(bean);
        });
    }

    /** Switches between the assistant (AUTO) and a person (MANUAL). */
    public static void changeModel(Context context, String model, String appId, CustomServerBean bean,
                                   ChatUtils.CallBack<ModelResult> callBack) {
        HashMap<String, Object> params = userParams(appId);
        params.put("chatModel", model);
        call(service().changeChatModel(params), data -> {
            ModelResult result = new ModelResult();
            List<CustomServerBean> list = new ArrayList<>();
            // The message that asked for the switch is marked sent or failed and always comes
            // first in list.
            sent(bean, data != null);
            list.add(bean);
            if (data != null) {
                // A reply without chatModel falls back to the requested model. On failure only
                // list is set, so containsKey("chatModel") tells success and failure apart.
                result.values.put("chatModel", data.optString("chatModel", model));
                result.values.put("data", data.optString("data"));
                // The service's reply is stored and added only when it is non-empty, so list holds
                // one or two messages.
                if (!data.optString("reply").isEmpty()) list.add(received(appId, 0, data.optString("reply")));
            }
            result.values.put("list", list);
            callBack.doNext(result);
        });
    }
}

