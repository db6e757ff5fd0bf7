/*
 * Resolves chat user profiles by personId through layered caches: the in-memory
 * EyuApplication.userMap, two database tables that hold user JSON (ChatUser and ChatOtherUser),
 * and HTTP endpoints. Results reach callers through CallBack.doNext, where null usually means not
 * found or failed. One lazily created instance holds the two DAOs and the logged-in JyUser. reset
 * reloads them, and several methods re-read a null field before using it. checkUpdate refreshes
 * rows older than eight hours in the background, while static helpers validate IM identifiers (a
 * six-digit login platform code followed by the personId), build avatar URLs, turn group members
 * into Contact objects and pick the chat panel's operations for each ChatType.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import com.huawei.android.hms.agent.common.ThreadUtil;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.adapter.MoreGridAdapter;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.OtherUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ChatOtherUserDao;
import net.cylalix.app.eyu.recast.db.greendao.ChatUserDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.api.OkhttpRequest;
import net.cylalix.app.eyu.tim.callback.BatchQueryUserCallBack;
import net.cylalix.app.eyu.tim.timApp.model.ChatOtherUser;
import net.cylalix.app.eyu.tim.timApp.model.ChatUser;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatUtils
{
    /**
     * Selects the operation set returned by getOperatesByType.
     */
    public enum ChatType
    {
        C2C/* 一对一聊天 */, GROUP/* 群聊 */, SERVER/* 服务号 */
    }

    /**
     * Single result channel for every lookup here. Most failure paths call doNext(null) instead of
     * signalling an error, so implementations must accept null.
     */
    public interface CallBack<T>
    {
        void doNext(T user);
    }

    /**
     * Private, so the only instance is the one held by Chat and returned by getInstance.
     */
    private ChatUtils()
    {
    }

    /**
     * These three fields are read once, when the instance is created. reset replaces all three,
     * and some methods reload a field only when it is null.
     */
    private ChatUserDao dao = DbManager.getDaoSession(EyuApplication.I).getChatUserDao();
    private ChatOtherUserDao otherUserDao = DbManager.getDaoSession(EyuApplication.I).getChatOtherUserDao();
    private JyUser jyUser = EyuApplication.I.getJyUser();

    /**
     * Holder class: INSTANCE is built on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once even under concurrent calls.
     */
    static class Chat
    {
        private static ChatUtils INSTANCE = new ChatUtils();
    }

    public static ChatUtils getInstance()
    {
        return Chat.INSTANCE;
    }

    /**
     * 通过personId批量查询用户信息
     *
     * @param personids personid对应的列表
     * @param callBack  回调
     */
    public void batchQueryUserByIds(LifecycleProvider lifecycleProvider, final Set<String> personids, final CallBack<List<JyUser>> callBack)
    {
        // Both the cache-stage and the server-stage lists go to the same callback, so a caller may
        // get doNext more than once for one request. The Set is copied into a list because
        // batchQuery takes a List.
        new BatchUserInfoRequest(lifecycleProvider, new BatchQueryUserCallBack()
        {
            @Override
            public void loadFromCache(List<JyUser> userList)
            {
                if (callBack != null)
                {
                    callBack.doNext(userList);
                }
            }

            @Override
            public void refreshFromServer(List<JyUser> userList)
            {
                if (callBack != null)
                {
                    callBack.doNext(userList);
                }
            }
        }, null).batchQuery(new ArrayList<String>(personids));
    }

    /**
     * 获取用户信息 如果有缓存则读取缓存数据 如果无缓存则从服务器获取
     *
     * @param personid 用户id
     * @param callBack 回调
     */
    public void getUserInfo(final String personid, final CallBack<JyUser> callBack)
    {
        // Looks in memory, then the ChatUser table, then the aamif server. The body runs on the io
        // scheduler, and emitted users reach callBack on the main thread through the subscriber
        // below.
        Flowable.create(new FlowableOnSubscribe<JyUser>()
        {
            @Override
            public void subscribe(FlowableEmitter<JyUser> e) throws Exception
            {
                // 如果内存有缓存则读取内存缓存
                if (EyuApplication.userMap.get(personid) != null)
                {
                    // A memory hit is emitted directly. The stream is not completed here, just as
                    // on the database path.
                    e.onNext(EyuApplication.userMap.get(personid));
                }
                else
                {
                    // 查询缓存
                    ChatUser chatUser = dao.queryBuilder().where(ChatUserDao.Properties.PersonId.eq(personid)).unique();
                    if (chatUser != null)
                    {
                        // The ChatUser table stores the raw server response text (see the insert
                        // below), so it is parsed with the same parser as a fresh response.
                        e.onNext(JyUser.parseJSONNotSave(chatUser.getUserInfo()));
                    }
                    else
                    {
                        // Reads the current logged-in user instead of the jyUser field, so this
                        // step does not depend on when the singleton was created.
                        JyUser jyUser = EyuApplication.I.getJyUser();
                        // 内存缓存与数据库均无数据则尝试从服务器获取,如果aamif地址为空则直接返回
                        if (jyUser != null && !EmptyUtils.isEmpty(jyUser.getAamifUrl()))
                        {
                            // Relative path appended to the user's aamif base URL. For example,
                            // personid "123" gives "aamif/rest/user/123".
                            final String results = "aamif/rest/user/" + personid;
                            // No schedulers are set on this inner request. Its result is pushed
                            // into the outer emitter e, which already observes on the main thread.
                            HttpApi.Instanse().getTimService(jyUser.getAamifUrl()).getUserInfoById(results).subscribe(new BaseSubscriber<ResponseBody>()
                            {
                                @Override
                                public void doOnNext(ResponseBody result)
                                {
                                    try
                                    {
                                        String rsp = result.string();
                                        JyUser mjyUser = JyUser.parseJSONNotSave(rsp);
                                        // A response counts as valid only if it parses and its
                                        // result equals the response_ok string resource. Otherwise
                                        // the throw jumps to the outer catch, which reports null.
                                        if (mjyUser == null || !EyuApplication.I.getString(R.string.response_ok).equals(mjyUser.getResult()))
                                        {
                                            throw new Exception();
                                        }
                                        // 缓存至内存
                                        EyuApplication.userMap.put(mjyUser.getPersonid(), mjyUser);
                                        // The user is emitted before any database writes. Those
                                        // writes have their own try, so a storage failure is only
                                        // logged and never turns a good result into a null
                                        // delivery.
                                        e.onNext(mjyUser);
                                        try
                                        {
                                            ChatUser chatUser = new ChatUser();
                                            chatUser.personId = personid;
                                            // Stores the raw response text, which the ChatUser
                                            // read path parses back with parseJSONNotSave.
                                            chatUser.userInfo = rsp;
                                            chatUser.createTime = System.currentTimeMillis();
                                            chatUser.updateTime = System.currentTimeMillis();
                                            dao.insertOrReplace(chatUser);
                                            // Reloads the DAO if it was cleared, because this
                                            // callback can run long after the method was entered.
                                            if (ChatUtils.this.otherUserDao == null)
                                            {
                                                ChatUtils.this.otherUserDao = DbManager.getDaoSession(EyuApplication.I).getChatOtherUserDao();
                                            }
                                            // Refreshes an existing ChatOtherUser row for this
                                            // person but never creates one. With several matching
                                            // rows, only the first is updated.
                                            List<ChatOtherUser> userList = ChatUtils.this.otherUserDao.queryBuilder().where(ChatOtherUserDao.Properties.PersonId.eq(personid)).list();
                                            if (userList != null && !userList.isEmpty())
                                            {
                                                ChatOtherUser otherUser = userList.get(0);
                                                otherUser.updateTime = System.currentTimeMillis();
                                                // This table holds the Gson form of JyUser, not the
                                                // raw response, matching what getOtherUserInfo and
                                                // getUserById read with fromJson.
                                                otherUser.userInfo = MGson.newGson().toJson(mjyUser);
                                                ChatUtils.this.otherUserDao.insertOrReplace(otherUser);
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                    catch (Exception exception)
                                    {
                                        // On failure, the callback receives null and the stream
                                        // completes. On success no completion is signalled.
                                        deliverNull(callBack);
                                        e.onComplete();
                                    }
                                }

                                @Override
                                public void onError(Throwable t)
                                {
                                    // A transport error reports null through deliverNull, and
                                    // nothing is emitted on the outer stream.
                                    super.onError(t);
                                    deliverNull(callBack);
                                }
                            });
                        }
                        else
                        {
                            // With no logged-in user or an empty aamif URL, no request is made and
                            // the caller gets null straight away.
                            deliverNull(callBack);
                        }
                    }
                }
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<JyUser>()
        {
            // Runs on the main thread because of observeOn above, so callBack may touch UI.
            @Override
            public void doOnNext(JyUser result)
            {
                if (callBack != null)
                {
                    callBack.doNext(result);
                }
            }

            @Override
            public void onError(Throwable t)
            {
                super.onError(t);
            }
        });
    }


    /**
     * Failure paths in getUserInfo run on io or network threads. Posting here makes null results
     * arrive on the main thread, like successful ones.
     */
    private void deliverNull(final CallBack<JyUser> callBack)
    {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable()
        {
            @Override
            public void run()
            {
                if (callBack != null)
                {
                    callBack.doNext(null);
                }
            }
        });
    }

    /**
     * 通过接口获取其他用户信息
     *
     * @param personId
     * @param callBack
     */
    public void getOtherUserInfo(final String personId, final CallBack<JyUser> callBack)
    {
        // A cache hit is answered synchronously on the caller's thread before this method returns.
        // Only a cache miss goes to the EDU_MESSAGER endpoint, whose answer arrives on the main
        // thread.
        try
        {
            // Reloads the logged-in user and DAO if they were cleared, because both are used in
            // the request path.
            if (jyUser == null)
            {
                jyUser = EyuApplication.I.getJyUser();
            }
            if (otherUserDao == null)
            {
                otherUserDao = DbManager.getDaoSession(EyuApplication.I).getChatOtherUserDao();
            }
            // Loads by primary key, which is the personId. The stored value is Gson-serialized
            // JyUser JSON.
            ChatOtherUser otherUser = DbManager.getDaoSession().getChatOtherUserDao().load(personId);
            if (otherUser != null)
            {
                if (callBack != null)
                {
                    callBack.doNext(MGson.newGson().fromJson(otherUser.userInfo, JyUser.class));
                }
            }
            else
            {
                // Asks for the person under the logged-in user's platform code. If jyUser is still
                // null here, the exception is caught at the bottom and reported as null.
                HttpApi.Instanse().getTimService(HttpActions.EDU_MESSAGER).getOtherUserInfoById(personId, jyUser.getPlatformCode())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseBody>()
                        {
                            @Override
                            public void doOnNext(ResponseBody result)
                            {
                                try
                                {
                                    String rsp = result.string();
                                    JyUser otherUser = JyUser.parseJSONNotSave(rsp);
                                    // Caches only a response whose result equals response_ok, then
                                    // hands the parsed user to the caller. Any other outcome
                                    // reports null.
                                    if (otherUser != null && EyuApplication.I.getString(R.string.response_ok).equals(otherUser.getResult()))
                                    {
                                        ChatOtherUser chatOtherUser = new ChatOtherUser();
                                        chatOtherUser.personId = personId;
                                        chatOtherUser.userInfo = MGson.newGson().toJson(otherUser);
                                        chatOtherUser.createTime = System.currentTimeMillis();
                                        chatOtherUser.updateTime = System.currentTimeMillis();
                                        // Writes through the field DAO. It was made non-null at
                                        // the top of this method unless reset later set it to
                                        // null.
                                        otherUserDao.insertOrReplace(chatOtherUser);
                                        if (callBack != null)
                                        {
                                            callBack.doNext(otherUser);
                                        }
                                    }
                                    else
                                    {
                                        if (callBack != null)
                                        {
                                            callBack.doNext(null);
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                    if (callBack != null)
                                    {
                                        callBack.doNext(null);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable t)
                            {
                                super.onError(t);
                                if (callBack != null)
                                {
                                    callBack.doNext(null);
                                }
                            }
                        });
            }
        }
        catch (Exception e)
        {
            // Covers failures before the request is sent, such as a null logged-in user or a
            // database error, so the caller still gets exactly one null.
            if (callBack != null)
            {
                callBack.doNext(null);
            }
        }
    }
    /**
     * 获取用户信息
     * @param personId
     * @param callBack
     */
    public void getJyUserInfo(final String personId, final CallBack callBack)
    {
        // Uses the logged-in user's login platform code, which assumes a user is available after
        // the reload. CallBack is the raw type here.
        if (jyUser == null)
        {
            jyUser = EyuApplication.I.getJyUser();
        }
        getJyUserInfo(personId, jyUser.getLoginPlatformCode(), callBack);
    }

    /**
     * Delegates with currentThread false, so the lookup goes through FlowableCreator rather than
     * blocking the caller.
     */
    public void getJyUserInfo(final String personId,String loginPlatFormCode, final CallBack<JyUser> callBack)
    {
        getJyUserInfo(false, personId, loginPlatFormCode, callBack);
    }
    /**
     * 获取用户信息
     * @param currentThread 是否在当前线程
     * @param personId
     * @param loginPlatformCode
     * @param callBack
     */
    public void getJyUserInfo(boolean currentThread, final String personId,String loginPlatformCode, final CallBack<JyUser> callBack)
    {
        // In both modes the cache is checked by personId first. An empty loginPlatformCode falls
        // back to the logged-in user's code.
        try
        {
            JyUser jyUser = EyuApplication.I.getJyUser();
            // When true, the database read and the HTTP request (OkhttpRequest returns the body
            // directly) run on the caller's thread, and callBack has run before this method
            // returns.
            if (currentThread)
            {
                ChatOtherUser chatOtherUser = DbManager.getDaoSession().getChatOtherUserDao().load(personId);
                if (EmptyUtils.isNotEmpty(chatOtherUser))
                {
                    if (callBack != null)
                    {
                        callBack.doNext(MGson.newGson().fromJson(chatOtherUser.userInfo, JyUser.class));
                    }
                }
                else
                {
                    // For example, a null or empty loginPlatformCode sends the logged-in user's
                    // login platform code instead.
                    ResponseBody result = OkhttpRequest.getOtherUserInfoById(personId, EmptyUtils.isEmpty(loginPlatformCode)?jyUser.getLoginPlatformCode():loginPlatformCode);
                    doGetJyUserInfoResult(personId, result.string(), callBack);
                }
            }
            else
            {
                // Resolved once, before the work starts, so compute uses a fixed code even if the
                // logged-in user changes meanwhile.
                final String code = EmptyUtils.isEmpty(loginPlatformCode)?jyUser.getLoginPlatformCode():loginPlatformCode;
                FlowableCreator.create(new FlowableCreator.OnWork<Map<String, Object>>()
                {
                    @Override
                    public Map<String, Object> compute()
                    {
                        // compute always returns this map. deliver treats it as valid only when
                        // both "hasCache" and "data" were put.
                        Map<String, Object> map = new HashMap<>();
                        try
                        {
                            ChatOtherUser chatOtherUser = DbManager.getDaoSession().getChatOtherUserDao().load(personId);
                            if (EmptyUtils.isNotEmpty(chatOtherUser))
                            {
                                map.put("hasCache", true);
                                map.put("data", chatOtherUser.getUserInfo());
                            }
                            else
                            {
                                map.put("hasCache", false);
                                map.put("data", OkhttpRequest.getOtherUserInfoById(personId, code).string());
                            }
                        }
                        catch (Exception e)
                        {
                            // If the request or body read fails after hasCache was set to false,
                            // the map has one entry. deliver sees a size other than 2 and reports
                            // null.
                            e.printStackTrace();
                        }
                        return map;
                    }

                    @Override
                    public void deliver(Map<String, Object> map)
                    {
                        // Two entries means a complete result. For example, {hasCache=true,
                        // data=json} goes to fromJson, and {hasCache=false, data=rsp} is validated
                        // and cached.
                        if (map.size() == 2)
                        {
                            boolean hasCache = Boolean.parseBoolean(map.get("hasCache").toString());
                            String data = map.get("data").toString();
                            if (hasCache)
                            {
                                if (callBack != null)
                                {
                                    callBack.doNext(MGson.newGson().fromJson(data, JyUser.class));
                                }
                            }
                            else
                            {
                                // A fresh server response still has to be checked for response_ok
                                // and cached, which the shared helper does.
                                doGetJyUserInfoResult(personId, data, callBack);
                            }
                        }
                        else
                        {
                            if (callBack != null)
                            {
                                callBack.doNext(null);
                            }
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            if (callBack != null)
            {
                callBack.doNext(null);
            }
        }
    }

    /**
     * Shared by the blocking and the FlowableCreator paths of getJyUserInfo. It validates a raw
     * response, stores it, and reports the user, or null on any failure.
     */
    private void doGetJyUserInfoResult(String personId, String rsp, final CallBack<JyUser> callBack)
    {
        try
        {
            JyUser otherUser = JyUser.parseJSONNotSave(rsp);
            if (otherUser != null && EyuApplication.I.getString(R.string.response_ok).equals(otherUser.getResult()))
            {
                ChatOtherUser chatOtherUser = new ChatOtherUser();
                chatOtherUser.personId = personId;
                // Parses rsp a second time to store the Gson form of JyUser, the format the cache
                // readers expect from fromJson.
                chatOtherUser.userInfo = MGson.newGson().toJson(JyUser.parseJSONNotSave(rsp));
                chatOtherUser.createTime = System.currentTimeMillis();
                chatOtherUser.updateTime = System.currentTimeMillis();
                DbManager.getDaoSession().getChatOtherUserDao().insertOrReplace(chatOtherUser);
                if (callBack != null)
                {
                    callBack.doNext(otherUser);
                }
            }
            else
            {
                if (callBack != null)
                {
                    callBack.doNext(null);
                }
            }
        }
        catch (Exception e)
        {
            if (callBack != null)
            {
                callBack.doNext(null);
            }
        }
    }

    /**
     * 在当前线程获取用户信息
     * @param personId
     * @param loginPlatFormCode
     * @param callBack
     */
    public void getJyUserInfoOnCurrentThread(String personId,String loginPlatFormCode,final CallBack<JyUser> callBack){
        // Empty ids get null. The logged-in user's own id is answered from memory without a
        // lookup. Any other id takes the blocking path, so callBack has run before this returns.
        if (EmptyUtils.isEmpty(personId))
        {
            if (callBack != null)
            {
                callBack.doNext(null);
            }
        }
        else if (personId.equals(EyuApplication.I.getJyUser().getPersonid()))
        {
            if (callBack != null)
            {
                callBack.doNext(EyuApplication.I.getJyUser());
            }
        }
        else 
        {
            getJyUserInfo(true, personId, loginPlatFormCode, callBack);
        }
    }
    /**
     * 格式化字符串,避免出现null
     *
     * @param text 字符串
     * @return 非null的字符串
     */
    public static String formatStr(String text)
    {
        // Turns null into an empty string and returns any other value unchanged.
        return text == null ? "" : text;
    }

    /**
     * 在后台线程更新超过8小时未更新的用户信息
     */
    public void checkUpdate()
    {
        // 8 * 60 * 60 * 1000 = 28,800,000 ms. Rows whose updateTime is earlier than now minus
        // eight hours are refreshed.
        final long time = System.currentTimeMillis() - 8 * 60 * 60 * 1000;
        // The queries and the loop run on ThreadUtil's executor, not on the caller's thread. The
        // HTTP answers are handled later on io threads.
        ThreadUtil.INST.excute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (dao == null)
                    {
                        dao = DbManager.getDaoSession(EyuApplication.I).getChatUserDao();
                    }
                    // Stale ChatUser rows are refreshed in batches through the aamif list
                    // endpoint.
                    List<ChatUser> chatUsers = dao.queryBuilder().where(ChatUserDao.Properties.UpdateTime.lt(time)).list();
                    if (chatUsers != null && !chatUsers.isEmpty())
                    {
                        // Splits the stale rows into groups of 10. For example, 23 rows give
                        // ceil(2.3) = 3 batches covering indexes 0–9, 10–19 and 20–22.
                        int perSize = 10;
                        int count = (int) Math.ceil(chatUsers.size() / (double) perSize);
                        for (int i = 0; i < count; i++)
                        {
                            List<ChatUser> list = new ArrayList<>();
                            // The Math.min bound keeps the last, shorter batch inside the list.
                            for (int index = i * perSize; index < Math.min((i + 1) * perSize, chatUsers.size()); index++)
                            {
                                list.add(chatUsers.get(index));
                            }
                            batchQueryUserAndReplace(list, dao);
                        }
                    }
                    if (otherUserDao == null)
                    {
                        otherUserDao = DbManager.getDaoSession(EyuApplication.I).getChatOtherUserDao();
                    }
                    // Stale ChatOtherUser rows are refreshed one request per row, with a short
                    // pause between rows in queryOtherUserAndReplace.
                    List<ChatOtherUser> chatOtherUsers = otherUserDao.queryBuilder().where(ChatOtherUserDao.Properties.UpdateTime.lt(time)).list();
                    if (chatOtherUsers != null && !chatOtherUsers.isEmpty())
                    {
                        for (ChatOtherUser chatOtherUser : chatOtherUsers)
                        {
                            queryOtherUserAndReplace(chatOtherUser, otherUserDao);
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any exception, such as a stored row without parseable JSON, ends the whole
                    // run, and later batches or rows are not refreshed.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only runs with a non-empty batch, a logged-in user and an aamif URL. It maps personId to
     * row, sends all ids in one request, patches name and mobnum on matching rows, and writes the
     * whole batch back.
     */
    private void batchQueryUserAndReplace(final List<ChatUser> list, final ChatUserDao dao) throws Exception
    {
        if (list != null && !list.isEmpty() && jyUser != null && !EmptyUtils.isEmpty(jyUser.getAamifUrl()))
        {
            List<String> strings = new ArrayList<>();
            final Map<String, ChatUser> map = new HashMap<>();
            for (ChatUser user : list)
            {
                // The personId comes from the stored JSON, not the row key. If "userinfo" is
                // missing, optJSONObject returns null and this line throws to checkUpdate.
                String personId = new JSONObject(user.getUserInfo()).optJSONObject("userinfo").optString("personid");
                strings.add(personId);
                map.put(personId, user);
            }
            // Empties the batch list, which checkUpdate builds fresh for each batch. The rows
            // remain reachable through map for the response handler.
            list.clear();
            HashMap<String, Object> param = new HashMap<>();
            param.put("personids", strings.toArray());
            HttpApi.Instanse().getTimService(jyUser.getAamifUrl()).getUserInfoList(param).subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<ResponseBody>()
            {
                @Override
                public void doOnNext(ResponseBody result)
                {
                    try
                    {
                        String rsp = result.string();
                        JSONObject dataJs = new JSONObject(rsp);
                        // The whole batch is dropped unless the response's result equals
                        // response_ok.
                        if (dataJs != null && EyuApplication.I.getString(R.string.response_ok).equals(dataJs.optString("result")))
                        {
                            JSONArray array = dataJs.optJSONArray("userinfolist");
                            if (array != null && array.length() > 0)
                            {
                                for (int i = 0; i < array.length(); i++)
                                {
                                    JSONObject object = array.getJSONObject(i);
                                    String personid = object.optString("personid");
                                    // Entries for ids that were not requested are ignored.
                                    if (map.containsKey(personid))
                                    {
                                        String name = object.optString("name");
                                        String mobnum = object.optString("mobnum");
                                        ChatUser chatUser = map.get(personid);
                                        JSONObject data = new JSONObject(chatUser.getUserInfo());
                                        JSONObject userJs = data.optJSONObject("userinfo");
                                        // Only name and mobnum are replaced inside the stored
                                        // userinfo object. Every other stored field stays as it
                                        // was.
                                        userJs.put("name", name);
                                        userJs.put("mobnum", mobnum);
                                        data.put("userinfo", userJs);
                                        // Only rows found in the response get a new updateTime.
                                        // Rows the server omitted are written back unchanged and
                                        // stay stale for the next checkUpdate.
                                        chatUser.updateTime = System.currentTimeMillis();
                                        chatUser.userInfo = data.toString();
                                        map.put(personid, chatUser);
                                    }
                                }
                                List<ChatUser> chatUsers = new ArrayList<>();
                                for (Map.Entry<String, ChatUser> entry : map.entrySet())
                                {
                                    chatUsers.add(entry.getValue());
                                }
                                // Writes all rows of the batch in a single transaction.
                                dao.insertOrReplaceInTx(chatUsers);
                                map.clear();
                                chatUsers.clear();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable t)
                {
                    super.onError(t);
                }
            });
        }
    }

    private void queryOtherUserAndReplace(final ChatOtherUser user, final ChatOtherUserDao dao) throws Exception
    {
        if (user != null)
        {
            // Sleeps 10 ms on the checkUpdate thread before each request, spacing out the per-row
            // calls.
            Thread.sleep(10);
            String personId = new JSONObject(user.getUserInfo()).optJSONObject("userinfo").optString("personid");
            // Skips the request when there is no logged-in user or no aamif URL, even though the
            // request itself goes to EDU_MESSAGER with the user's platform code.
            if (jyUser != null && !EmptyUtils.isEmpty(jyUser.getAamifUrl()))
            {
                HttpApi.Instanse().getTimService(HttpActions.EDU_MESSAGER).getOtherUserInfoById(personId, jyUser.getPlatformCode()).subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<ResponseBody>()
                {
                    @Override
                    public void doOnNext(ResponseBody result)
                    {
                        try
                        {
                            String rsp = result.string();
                            OtherUser otherUser = OtherUser.parseJSON(rsp);
                            // The response is validated through OtherUser parsing, and the raw
                            // response text is stored as userInfo.
                            if (otherUser != null && EyuApplication.I.getString(R.string.response_ok).equals(otherUser.getResult()))
                            {
                                user.updateTime = System.currentTimeMillis();
                                user.userInfo = rsp;
                                dao.insertOrReplace(user);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t)
                    {
                        super.onError(t);
                    }
                });
            }
        }
    }

    /**
     * 删除用户数据
     *
     * @param personid
     */
    public void removeUser(String personid)
    {
        // Clears the person from all three cache levels: memory, the ChatUser table through this
        // instance's dao, and the ChatOtherUser table.
        if (EyuApplication.userMap.get(personid) != null)
        {
            EyuApplication.userMap.remove(personid);
        }
        ChatUser.deleteByUserId(personid, dao);
        ChatOtherUser.deleteByUserId(personid);
    }

    /**
     * Reloads both DAOs and the logged-in user. Later lookups use whatever database session and
     * user the application holds at this moment.
     */
    public void reset()
    {
        dao = DbManager.getDaoSession(EyuApplication.I).getChatUserDao();
        otherUserDao = DbManager.getDaoSession(EyuApplication.I).getChatOtherUserDao();
        jyUser = EyuApplication.I.getJyUser();
    }

    public static boolean isC2CIdentifierValidate(String identifier)
    {
        // matches needs the whole string to be six digits followed by one or more word characters.
        // For example, "123456abc" passes, while "123456" and "12345x" fail.
        return !EmptyUtils.isEmpty(identifier) && identifier.matches("\\d{6}\\w+");
    }

    public static boolean isNeedShowConversation(String identifier)
    {
        // Identifiers for system-style conversations are hidden. Matching is exact, and a null
        // identifier is not in the list, so it returns true.
        List<String> list = new ArrayList<>();
        list.add("friendcircle");
        list.add("groupalt");
        list.add("customerservice");
        list.add("nodisturb");
        list.add("groupinvite");
        return !list.contains(identifier);
    }

    /**
     * 根据personId获取用户信息 如果获取不到返回null
     *
     * @param personId
     * @return
     */
    public static JyUser getUserById(String personId)
    {
        // Checks memory, then the ChatOtherUser table, and makes no network request. It returns
        // null on a miss or on any exception.
        try
        {
            if (EyuApplication.userMap.get(personId) != null)
            {
                return EyuApplication.userMap.get(personId);
            }
            else
            {
                ChatOtherUser otherUser = DbManager.getDaoSession().getChatOtherUserDao().load(personId);
                if (otherUser != null)
                {
                    return MGson.newGson().fromJson(otherUser.userInfo, JyUser.class);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Reads the ChatOtherUser table, and on a miss sends a blocking request, so it must run where
     * blocking is acceptable. A valid response is cached before it is returned.
     */
    public static JyUser getUserById(String personId,String loginPlatformCode)
    {
        try
        {
            ChatOtherUser chatOtherUser = DbManager.getDaoSession().getChatOtherUserDao().load(personId);
            if (EmptyUtils.isNotEmpty(chatOtherUser))
            {
                return MGson.newGson().fromJson(chatOtherUser.userInfo, JyUser.class);
            }
            else
            {
                // An empty code falls back to the logged-in user's login platform code. With no
                // logged-in user it stays empty.
                if (EmptyUtils.isEmpty(loginPlatformCode))
                {
                    JyUser jyUser = EyuApplication.I.getJyUser();
                    if (jyUser!=null)
                    {
                        loginPlatformCode = jyUser.getLoginPlatformCode();
                    }
                }
                ResponseBody result = OkhttpRequest.getOtherUserInfoById(personId, loginPlatformCode);
                String rsp = result.string();
                JyUser otherUser = JyUser.parseJSONNotSave(rsp);
                if (otherUser != null && EyuApplication.I.getString(R.string.response_ok).equals(otherUser.getResult()))
                {
                    ChatOtherUser cachedUser = new ChatOtherUser();
                    cachedUser.personId = personId;
                    // Stores the Gson form of a second parse of rsp, matching the format the cache
                    // readers decode.
                    cachedUser.userInfo = MGson.newGson().toJson(JyUser.parseJSONNotSave(rsp));
                    cachedUser.createTime = System.currentTimeMillis();
                    cachedUser.updateTime = System.currentTimeMillis();
                    DbManager.getDaoSession().getChatOtherUserDao().insertOrReplace(cachedUser);
                    return otherUser; 
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取聊天消息用户名字
     *
     * @param timMessage
     * @param callBack
     */
    public void getUserName(TIMMessage timMessage, final CallBack<String> callBack)
    {
        // The sender identifier is expected to be a six-character platform prefix plus the
        // personId. A sender of six characters or fewer gets no callback at all.
        String sender = timMessage.getSender();
        if (!EmptyUtils.isEmpty(sender) && sender.length() > 6)
        {
            // Removes the platform prefix. For example, "123456p42" gives personId "p42".
            final String personId = sender.substring(6);
            JyUser jyUser = getUserById(personId);
            if (jyUser != null && !EmptyUtils.isEmpty(jyUser.getName()))
            {
                // A cached name is reported synchronously. Otherwise the IM SDK sender profile's
                // nickname, or null on error, arrives later. callBack is not null-checked on any
                // of these paths.
                callBack.doNext(jyUser.getName());
            }
            else
            {
                timMessage.getSenderProfile(new TIMValueCallBack<TIMUserProfile>()
                {
                    @Override
                    public void onError(int code, String desc)
                    {
                        callBack.doNext(null);
                    }

                    @Override
                    public void onSuccess(TIMUserProfile timUserProfile)
                    {
                        callBack.doNext(timUserProfile.getNickName());
                    }
                });
            }
        }
    }

    public static String getUserHeadUrl(String personId, String loginPlatformCode,String platformCode)
    {
        // For example, personId "p1", login code "100001" and an empty platformCode give
        // EDU_MESSAGER + "usermanage/queryHead.action?loginPlatformCode=100001&diandino=p1".
        StringBuilder builder = new StringBuilder(HttpActions.EDU_MESSAGER + "usermanage/queryHead.action");
        // An empty loginPlatformCode uses the logged-in user's code, which requires a user to be
        // present.
        String resolvedLoginPlatformCode = EmptyUtils.isEmpty(loginPlatformCode)?EyuApplication.I.getJyUser().getLoginPlatformCode():loginPlatformCode;
        builder.append("?").append("loginPlatformCode").append("=").append(resolvedLoginPlatformCode);
        if (!EmptyUtils.isEmpty(platformCode)){
            builder.append("&").append("platformCode").append("=").append(platformCode);
        }
        builder.append("&").append("diandino").append("=").append(personId);
        return builder.toString();
    }

    public static String getUserHeadUrl(String personId, String loginPlatformCode)
    {
        // An empty platformCode leaves the platformCode parameter out of the URL.
        return getUserHeadUrl(personId, loginPlatformCode, "");
    }

    /**
     * Keeps only members whose identifier passes isC2CIdentifierValidate, with duplicates
     * collapsed by the map. It fetches their IM SDK profiles and builds one Contact per returned
     * profile.
     */
    public static void getUserNameFromTIM(List<TIMGroupMemberInfo> timGroupMemberInfos, final CallBack<List<Contact>> callBack)
    {
        if (!EmptyUtils.isEmpty(timGroupMemberInfos))
        {
            final Map<String, TIMGroupMemberInfo> map = new HashMap<>();
            for (TIMGroupMemberInfo memberInfo : timGroupMemberInfos)
            {
                if (isC2CIdentifierValidate(memberInfo.getUser()))
                {
                    map.put(memberInfo.getUser(), memberInfo);
                }
            }
            // If no member has a valid identifier, no request is made and callBack is never
            // called.
            if (!EmptyUtils.isEmpty(map))
            {
                List<String> params = new ArrayList<>();
                for (Map.Entry<String, TIMGroupMemberInfo> entry : map.entrySet())
                {
                    params.add(entry.getKey());
                }
                TIMFriendshipManager.getInstance().getUsersProfile(params, true, new TIMValueCallBack<List<TIMUserProfile>>()
                {
                    @Override
                    public void onError(int code, String desc)
                    {
                        if (callBack != null)
                        {
                            callBack.doNext(null);
                        }
                    }

                    @Override
                    public void onSuccess(final List<TIMUserProfile> timUserProfiles)
                    {
                        // A null callBack or an empty profile list means nothing is delivered. The
                        // error path is the only one that reports null.
                        if (callBack != null && !EmptyUtils.isEmpty(timUserProfiles))
                        {
                            FlowableCreator.create(new FlowableCreator.OnWork<List<Contact>>()
                            {
                                @Override
                                public List<Contact> compute()
                                {
                                    List<Contact> contacts = new ArrayList<>();
                                    for (TIMUserProfile profile : timUserProfiles)
                                    {
                                        String identifier = profile.getIdentifier();
                                        Contact contact = new Contact();
                                        // Splits the identifier at index 6 into login platform
                                        // code and personId, the same layout
                                        // isC2CIdentifierValidate accepts.
                                        contact.setPersonId(identifier.substring(6));
                                        contact.setLoginPlatformCode(identifier.substring(0, 6));
                                        if (!EmptyUtils.isEmpty(profile.getNickName()))
                                        {
                                            contact.setName(profile.getNickName());
                                        }
                                        else
                                        {
                                            // With no nickname, the name comes from a blocking
                                            // lookup (cache first, then HTTP) inside compute. The
                                            // callback has set the name before the loop moves on.
                                            ChatUtils.getInstance().getJyUserInfoOnCurrentThread(contact.getPersonId(), contact.getLoginPlatformCode(), new CallBack<JyUser>()
                                            {
                                                @Override
                                                public void doNext(JyUser user)
                                                {
                                                    if (user != null)
                                                    {
                                                        contact.setName(user.getName());
                                                    }
                                                }
                                            });
                                        }
                                        // Each profile is matched back to the member info
                                        // collected above by its identifier, to read the role and
                                        // custom fields.
                                        TIMGroupMemberInfo info = map.get(identifier);
                                        // Stores the member's role as its string form.
                                        contact.setType(String.valueOf(info.getRole()));
                                        String userType = "";
                                        try
                                        {
                                            // The "usertype" custom field is read as bytes and
                                            // decoded as UTF-8. If it is missing or fails to
                                            // decode, the error is logged and userType stays
                                            // empty, which triggers the blocking lookup below.
                                            byte[] userTypeByte = (byte[]) profile.getCustomInfo().get("usertype");
                                            userType = new String(userTypeByte, "UTF-8");
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                        if (EmptyUtils.isEmpty(userType))
                                        {
                                            ChatUtils.getInstance().getJyUserInfoOnCurrentThread(contact.getPersonId(), contact.getLoginPlatformCode(), new CallBack<JyUser>()
                                            {
                                                @Override
                                                public void doNext(JyUser jyUser)
                                                {
                                                    if (jyUser != null)
                                                    {
                                                        contact.setUserType(jyUser.getUsertype());
                                                    }
                                                }
                                            });
                                        }
                                        else
                                        {
                                            contact.setUserType(userType);
                                        }
                                        if (EmptyUtils.isNotEmpty(info.getCustomInfo()))
                                        {
                                            byte[] bytes = info.getCustomInfo().get("MemberDefined1");
                                            if (bytes!=null){
                                                // Decodes MemberDefined1 with the platform default
                                                // charset, unlike usertype above.
                                                String memberDefined1  = new String(bytes);
                                                contact.setMemberDefined1(memberDefined1);
                                            }
                                        }
                                        contacts.add(contact);
                                    }
                                    return contacts;
                                }

                                @Override
                                public void deliver(List<Contact> contacts)
                                {
                                    // Delivers the full list once. Profiles whose fallback lookups
                                    // failed simply lack a name or user type.
                                    callBack.doNext(contacts);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    public static void getUserNameFromTIMById(final String identifier, final CallBack<String> callBack)
    {
        // Asks for a single profile, wrapping the identifier in a one-element list.
        TIMFriendshipManager.getInstance().getUsersProfile(ArraysUtil.asList(identifier), true, new TIMValueCallBack<List<TIMUserProfile>>()
        {
            @Override
            public void onError(int code, String desc)
            {
                if (callBack != null)
                {
                    callBack.doNext(null);
                }
            }

            @Override
            public void onSuccess(final List<TIMUserProfile> timUserProfiles)
            {
                // Only the first returned profile is used. An empty result or a null callBack
                // produces no callback.
                if (callBack != null && !EmptyUtils.isEmpty(timUserProfiles))
                {
                    String nickName = timUserProfiles.get(0).getNickName();
                    if (EmptyUtils.isEmpty(nickName))
                    {
                        // With no nickname, this falls back to the non-blocking getJyUserInfo,
                        // using the same split at index 6. A failed lookup reports "" rather than
                        // null.
                        ChatUtils.getInstance().getJyUserInfo(identifier.substring(6), identifier.substring(0,6), new CallBack<JyUser>()
                        {
                            @Override
                            public void doNext(JyUser user)
                            {
                                callBack.doNext(user == null ? "" : user.getName());
                            }
                        });
                    }
                    else
                    {
                        callBack.doNext(nickName);
                    }
                }
            }
        });
    }

    public static List<MoreGridAdapter.Operates> getOperatesByType(ChatType type)
    {
        // For example, C2C yields IMAGE, VIDEO, VOICE and FILE, and SERVER yields only IMAGE and
        // PHOTO.
        List<MoreGridAdapter.Operates> operates = new ArrayList<>();
        switch (type)
        {
            case GROUP:
                operates.add(MoreGridAdapter.Operates.IMAGE);
                operates.add(MoreGridAdapter.Operates.VIDEO);
                operates.add(MoreGridAdapter.Operates.VOICE);
                operates.add(MoreGridAdapter.Operates.FILE);
                // GROUP gets INQUIRE in addition to the C2C set, but only when the student page is
                // not being shown.
                if (!PageShowUtils.shouldShowStudentPage())
                {
                    operates.add(MoreGridAdapter.Operates.INQUIRE);
                }
                break;
            case C2C:
                operates.add(MoreGridAdapter.Operates.IMAGE);
                operates.add(MoreGridAdapter.Operates.VIDEO);
                operates.add(MoreGridAdapter.Operates.VOICE);
                operates.add(MoreGridAdapter.Operates.FILE);
                break;
            case SERVER:
                operates.add(MoreGridAdapter.Operates.IMAGE);
                operates.add(MoreGridAdapter.Operates.PHOTO);
                break;
        }
        return operates;
    }

    /** A user lookup result as CallBack<JyUser>. */
    public interface JyUserCallBack extends CallBack<JyUser> {
    }

    /** A user lookup result delivered to onHandleSuccess. */
    public abstract static class HandleRespose implements CallBack<JyUser> {
        public abstract void onHandleSuccess(JyUser jyUser);

        /**
         * Forwards every result unchanged, including the null that failed lookups send, so
         * onHandleSuccess implementations must handle null.
         */
        @Override
        public void doNext(JyUser user) {
            onHandleSuccess(user);
        }
    }
}
