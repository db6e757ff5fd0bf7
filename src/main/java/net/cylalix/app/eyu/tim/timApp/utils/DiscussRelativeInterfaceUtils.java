/*
 * Wraps the chat server's group and discussion endpoints behind callbacks. Every request goes
 * through call(), which subscribes on the IO scheduler and hands back the parsed JSON reply, or
 * null on any failure. Public methods then check success with ok() and deliver their result
 * through post(), so callers' callbacks always run on the main thread. Count queries write into
 * the local ClassMessageBean records and, through save(), post a refresh event on EventBus. Each
 * request carries the current user's identity from userParams().
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.trello.rxlifecycle2.LifecycleProvider;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.event.MessageCustomEvent;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.util.EmptyUtils;
import okhttp3.ResponseBody;

/**
 * Server calls about group chats and class discussions: group info, members (local first),
 * creating and dissolving a group chat, unread/comment/view counts, the peer's no-disturb setting.
 * Every callback runs on the main thread.
 */
public class DiscussRelativeInterfaceUtils {

    /**
     * Lets callers implement excute instead of doNext; the default doNext forwards the value.
     */
    public interface CallBack extends ChatUtils.CallBack<CommonGroupBean> {
        void excute(CommonGroupBean groupBean);

        @Override
        default void doNext(CommonGroupBean groupBean) {
            excute(groupBean);
        }
    }

    /**
     * Same adapter, naming the member-list result onNext.
     */
    public interface GetGroupMemberCallBack extends ChatUtils.CallBack<List<Contact>> {
        void onNext(List<Contact> members);

        @Override
        default void doNext(List<Contact> members) {
            onNext(members);
        }
    }

    /**
     * Same adapter, naming the member-list result isPostInList.
     */
    public interface GetGroupMembersCallBack extends ChatUtils.CallBack<List<Contact>> {
        void isPostInList(List<Contact> allContacts);

        @Override
        default void doNext(List<Contact> allContacts) {
            isPostInList(allContacts);
        }
    }

    /**
     * Single instance; the instance methods keep no state of their own, so it only serves as a
     * handle for them.
     */
    private static final DiscussRelativeInterfaceUtils INSTANCE = new DiscussRelativeInterfaceUtils();
    /**
     * All results reach callers through this main-thread handler.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DiscussRelativeInterfaceUtils() {
    }

    public static DiscussRelativeInterfaceUtils getInstance() {
        return INSTANCE;
    }

    /**
     * A null callback is skipped; otherwise the value is always posted, even from the main thread,
     * so delivery is never synchronous.
     */
    private static <T> void post(ChatUtils.CallBack<T> callBack, T value) {
        if (callBack != null) MAIN.post(() -> callBack.doNext(value));
    }

    /**
     * A reply counts as successful when either its code or its result field equals the success
     * string from resources; a missing field reads as an empty string.
     */
    private static boolean ok(JSONObject js) {
        String ok = EyuApplication.I.getString(R.string.response_ok);
        return ok.equals(js.optString("code")) || ok.equals(js.optString("result"));
    }

    /**
     * A new map on each call, so callers can add request fields; it carries the logged-in user's
     * person id and platform codes.
     */
    private static HashMap<String, Object> userParams() {
        JyUser user = EyuApplication.I.getJyUser();
        HashMap<String, Object> params = new HashMap<>();
        params.put("personId", user.getPersonid());
        params.put("loginPlatformCode", user.getLoginPlatformCode());
        params.put("platformCode", user.getPlatformCode());
        return params;
    }

    /**
     * Runs a call and gives its JSON reply, or null on a network or parse error.
     */
    private static void call(Flowable<ResponseBody> flowable, ChatUtils.CallBack<JSONObject> callBack) {
        // doOnNext runs on the IO thread, so callbacks given to call() run off the main thread;
        // that is why the public methods wrap their results with post().
        flowable.subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<ResponseBody>() {
            @Override
            public void doOnNext(ResponseBody result) {
                JSONObject js = null;
                try {
                    // An unreadable body leaves js null, which callers treat the same as a network
                    // error.
                    js = new JSONObject(result.string());
                } catch (Exception ignored) {
                    // answered as an error
                }
                callBack.doNext(js);
            }

            @Override
            public void onError(Throwable t) {
                // After the base class has handled the error, the callback still gets null, so
                // every request ends with exactly one callback.
                super.onError(t);
                callBack.doNext(null);
            }
        });
    }

    /**
     * The result is null unless the reply is successful and has a data object; a Gson failure on
     * that object also gives null.
     */
    private static <T> void getGroupDetail(String groupId, Class<T> type, ChatUtils.CallBack<T> callBack) {
        HashMap<String, Object> params = userParams();
        params.put("groupId", groupId);
        call(HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryGroupInfo(params), js -> {
            T bean = null;
            if (js != null && ok(js) && js.optJSONObject("data") != null) {
                try {
                    bean = MGson.newGson().fromJson(js.optJSONObject("data").toString(), type);
                } catch (RuntimeException unreadable) {
                    bean = null;
                }
            }
            post(callBack, bean);
        });
    }

    /**
     * The group chat's info from the server, null when it does not exist (any more) for the user.
     */
    public static void getCommonGroupBeanByGroupId(String groupId, ChatUtils.CallBack<CommonGroupBean> callBack) {
        getGroupDetail(groupId, CommonGroupBean.class, callBack);
    }

    /**
     * The class discussion's info from the server, null when it does not exist (any more) for the user.
     */
    public static void getClassMessageBeanByGroupId(String groupId, ChatUtils.CallBack<ClassMessageBean> callBack) {
        getGroupDetail(groupId, ClassMessageBean.class, callBack);
    }

    /**
     * The members kept with the local group record; when none are kept, they are loaded from the IM
     * group (and kept). Never null.
     */
    public void getGroupMembersForLocale(Context context, String groupId, ChatUtils.CallBack<List<Contact>> callBack) {
        // Whether the id names an ordinary group or a discussion decides which local table is
        // read; any other id goes straight to the IM lookup.
        String json = null;
        if (GroupUtils.isOrdinaryGroup(groupId)) {
            CommonGroupBean bean = CommonGroupBean.getGroupBeanById(groupId, null);
            if (bean != null) json = bean.getMemberList();
        } else if (GroupUtils.isDiscussion(groupId)) {
            ClassMessageBean bean = ClassMessageBean.getClassMessageBeanById(groupId);
            if (bean != null) json = bean.getMemberList();
        }
        List<Contact> contacts = null;
        if (!EmptyUtils.isEmpty(json)) {
            contacts = MGson.newGson().fromJson(json, new TypeToken<List<Contact>>() {
            }.getType());
        }
        // An empty stored list counts the same as none, so the members are then fetched from IM.
        if (!EmptyUtils.isEmpty(contacts)) {
            post(callBack, contacts);
        } else {
            // A null IM result becomes an empty list, which keeps the result non-null.
            MessageCustomEvent.getGroupMembers(groupId, result ->
                    post(callBack, result == null ? new ArrayList<>() : result));
        }
    }

    /**
     * Creates a group chat of the user and the chosen people, if the school allows the user to
     * create groups of that size. Success: booField1 true, strField1 the group id, strField2 its
     * name; failure: strField1 the message.
     */
    public void createGroup(LifecycleProvider lifecycleProvider, Context context, List<Contact> contacts,
                            ChatUtils.CallBack<CommonBean> callBack) {
        // Everything below runs in checkCreateGroupAuth's callback, which supplies the size limit
        // maxCount.
        GroupUtils.checkCreateGroupAuth(lifecycleProvider, context, maxCount -> {
            JyUser user = EyuApplication.I.getJyUser();
            List<String> members = new ArrayList<>();
            List<String> names = new ArrayList<>();
            // An account is the login platform code followed by the person id; the user always
            // comes first, both as member and in the name.
            members.add(user.getLoginPlatformCode() + user.getPersonid());
            names.add(user.getName());
            for (Contact contact : contacts) {
                // A contact without its own platform code is on the user's (as V6SelectContactActivity reads it).
                String account = (TextUtils.isEmpty(contact.getLoginPlatformCode()) ? user.getLoginPlatformCode()
                        : contact.getLoginPlatformCode()) + contact.getPersonId();
                // Duplicates are dropped, including the user if they were also selected, so their
                // name does not appear twice in the group name.
                if (!members.contains(account)) {
                    members.add(account);
                    names.add(contact.getName());
                }
            }
            // maxCount of 0 or less means no limit; the count includes the user, so with maxCount
            // 3 the user plus three contacts (4) is refused.
            if (maxCount > 0 && members.size() > maxCount) {
                post(callBack, new CommonBean("群成员不能超过" + maxCount + "人", false));
                return;
            }
            HashMap<String, Object> params = userParams();
            params.put("memberList", members);
            // The group name joins all member names with "、", starting with the user's.
            params.put("groupName", TextUtils.join("、", names));
            call(HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).createGroup(params), js -> {
                CommonBean bean;
                // Success also needs a non-empty groupId; an ok reply without one is reported as a
                // failure.
                if (js != null && ok(js) && !EmptyUtils.isEmpty(js.optString("groupId"))) {
                    CommonBean made = new CommonBean(js.optString("groupId"), true);
                    made.strField2 = js.optString("groupName");
                    // Kept on the phone before the caller sends to the group or opens it (both look it up there).
                    getCommonGroupBeanByGroupId(made.strField1, group -> {
                        // An existing local record is not replaced. The caller is told of success
                        // even when the detail lookup returns null and nothing is stored.
                        if (group != null && CommonGroupBean.getGroupBeanById(made.strField1, null) == null) {
                            DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao().insertOrReplace(group);
                        }
                        post(callBack, made);
                    });
                    // Returns here because the success callback is posted from the nested lookup,
                    // not by the post below.
                    return;
                } else {
                    String desc = js == null ? null : js.optString("desc");
                    // Falls back to the generic network message when the server gives no
                    // description or did not answer.
                    bean = new CommonBean(EmptyUtils.isEmpty(desc) ? EyuApplication.I.getString(R.string.network_nogood) : desc, false);
                }
                post(callBack, bean);
            });
        });
    }

    /**
     * Dissolves the group chat (owner only, checked by the server); gives whether it was done.
     */
    public void destroyGroup(LifecycleProvider lifecycleProvider, Context context, String groupId,
                             ChatUtils.CallBack<Boolean> callBack) {
        HashMap<String, Object> params = userParams();
        params.put("groupId", groupId);
        call(HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).destroyGroup(params), js -> {
            boolean done = js != null && ok(js);
            // Failures are shown as a toast here, so callers only get false; the toast is posted
            // because this callback runs on the IO thread.
            if (!done) {
                String desc = js == null ? null : js.optString("desc");
                MAIN.post(() -> ToastUtil.showToast(EmptyUtils.isEmpty(desc)
                        ? EyuApplication.I.getString(R.string.network_nogood) : desc));
            }
            post(callBack, done);
        });
    }

    /**
     * Whether the C2C peer (IM account) has muted the user; false when unknown.
     */
    public void getOtherSideToSelfDisturb(String peer, ChatUtils.CallBack<Boolean> callBack) {
        // The first six characters of the peer account are sent as the login platform code and the
        // rest as the person id, so an account of six or fewer characters gives false without a
        // request.
        if (peer == null || peer.length() <= 6) {
            post(callBack, false);
            return;
        }
        String me = EyuApplication.I.getJyUser().getImIdentifier();
        HashMap<String, Object> params = new HashMap<>();
        params.put("personid", peer.substring(6));
        params.put("loginplatformcode", peer.substring(0, 6));
        params.put("type", 1);
        call(HttpApi.Instanse().getTimService(HttpActions.EDUOPEN).getMessageDisturbOrTopStatus(params), js -> {
            boolean disturb = false;
            JSONArray array = js != null && ok(js) ? js.optJSONArray("data") : null;
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // The result is true if any returned entry names the user's own IM identifier with
                // status 1; missing fields read as "" and 0.
                if (o != null && o.optString("identity").equals(me) && o.optInt("status") == 1) {
                    disturb = true;
                }
            }
            post(callBack, disturb);
        });
    }

    /**
     * Unread message counts of private discussions (those the user may not post in freely) from
     * the server, kept on the local records.
     */
    public static void queryPrivateDiscussGroupNoReadCount(List<ClassMessageBean> list) {
        // Only discussions that isNotOpenDiscussMember selects are asked about; getUnreadCount
        // covers the others from IM. Without any such discussion, no request is made.
        List<String> ids = new ArrayList<>();
        for (ClassMessageBean bean : list) {
            if (ClassMessageBean.isNotOpenDiscussMember(bean)) ids.add(bean.getDiscussionId());
        }
        if (ids.isEmpty()) return;
        HashMap<String, Object> params = userParams();
        params.put("discussionIds", ids);
        call(HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).getNoReaderMsg(params), js -> {
            JSONArray array = js != null && ok(js) ? js.optJSONArray("data") : null;
            if (array == null) return;
            List<ClassMessageBean> changed = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // Replies are matched to local records by discussionId; ids with no local record
                // are skipped, and a missing count stores 0.
                ClassMessageBean bean = o == null ? null : ClassMessageBean.getClassMessageBeanById(o.optString("discussionId"));
                if (bean != null) {
                    bean.setUnreadCount(o.optLong("count"));
                    changed.add(bean);
                }
            }
            save(changed);
        });
    }

    /**
     * Comment (read) and view counts of the discussions, kept on the local records.
     */
    public static void queryCommentAndView(List<String> groupIds) {
        // A null or empty id list sends no request.
        if (EmptyUtils.isEmpty(groupIds)) return;
        HashMap<String, Object> params = userParams();
        params.put("groupIds", groupIds);
        call(HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).queryCommentAndView(params), js -> {
            JSONArray array = js != null && ok(js) ? js.optJSONArray("data") : null;
            if (array == null) return;
            List<ClassMessageBean> changed = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                ClassMessageBean bean = o == null ? null : ClassMessageBean.getClassMessageBeanById(o.optString("groupId"));
                if (bean != null) {
                    // commentNum is stored as the read number and viewNum as the look number;
                    // missing values store 0.
                    bean.setReadNumber(o.optInt("commentNum"));
                    bean.setLookNumber(o.optInt("viewNum"));
                    changed.add(bean);
                }
            }
            save(changed);
        });
    }

    /**
     * Unread counts of open discussions from their IM conversations, kept on the local records.
     */
    public static void getUnreadCount(List<ClassMessageBean> list) {
        // Runs synchronously on the caller's thread, reading unread counts from the IM SDK's
        // conversations rather than the server.
        List<ClassMessageBean> changed = new ArrayList<>();
        for (ClassMessageBean bean : list) {
            if (ClassMessageBean.isNotOpenDiscussMember(bean)) continue;
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, bean.getDiscussionId());
            bean.setUnreadCount(conversation.getUnreadMessageNum());
            changed.add(bean);
        }
        save(changed);
    }

    /**
     * Leaving a discussion: its messages count as read, locally, in IM and on the server.
     */
    public static void resetUnreadCount(String groupId) {
        // Resets the local record first, then the IM conversation, then tells the server; the
        // server's reply is ignored.
        JyUser user = EyuApplication.I.getJyUser();
        ClassMessageBean.resetMessageUnreadNum(groupId, user.getImIdentifier());
        new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId)).setReadMessage(null, null);
        HashMap<String, Object> params = userParams();
        params.put("discussionId", groupId);
        call(HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).readerMsg(params), js -> {
        });
    }

    /**
     * The refresh event is posted only when there were changes and saveEntity reports them saved;
     * after server queries this runs on the IO thread.
     */
    private static void save(List<ClassMessageBean> changed) {
        if (!changed.isEmpty() && ClassMessageBean.saveEntity(changed, EyuApplication.I.getJyUser().getImIdentifier())) {
            EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
        }
    }
}
