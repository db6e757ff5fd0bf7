/*
 * Fetches server message-list records, stores them as NewMessageListBean rows in the local
 * greenDAO database, and derives display data from them. The singleton must first get reset(),
 * which loads the current JyUser, the DAOs and a single-thread executor. getMsgListAndSave,
 * saveData, queryHistoryMsgList and requestNoticeConfirmStatus queue their database and network
 * work on that executor and skip it once shutDown() has cleared it. Each incoming record goes
 * through parseBean, which fans it out through buildClass/buildOrg into one bean per matching
 * class or organisation, builds each bean in createBean from getMsgBroadHeading, and applies XXCH
 * withdrawal markers. The static map filled by initMap supplies the known ids for that fan-out and
 * for flagging rows of removed classes; results are announced as EventBus messages, and
 * convert2Map, getTypeName and the type lists serve the UI.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.getui.config.PushConfig;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CustomServerBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDisturbDao;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateful singleton: the DAOs, executor, user and load flag are per-instance and set by reset(),
 * while map and the parsing helpers are static and shared by every caller.
 */
public class MsgListUtils {
    /**
     * Integer message types stored in NewMessageListBean.type. getMsgBroadHeading picks one per
     * record, getTypeName gives each a display label, and the type lists below choose which are
     * shown and counted. XXCH is kept apart at 99 and only ever appears on withdrawal marker rows
     * written by parseBean.
     */
    public static final int TZGG = 1;
    public static final int XYZX = 2;
    public static final int YYTX = 3;
    public static final int ZYTX = 4;
    public static final int HDKT = 5;
    public static final int KJDT = 6;
    public static final int DCWJ = 7;
    public static final int PTHD = 8;
    public static final int GXZT = 9;
    public static final int SPDB = 10;
    public static final int RCDK = 11;
    public static final int JYZX = 12;
    public static final int XSDP = 13;
    public static final int SJSB = 14;
    public static final int CYSQ = 15;
    public static final int XXCH = 99;

    public static final String ID_NOTICE = "tzgg";
    public static final String ID_ACTIVITY = "hd";
    public static final String ID_WORK = "zy";
    public static final String ID_CLASS_RECORD = "ktjl";
    public static final String ID_PUNCH = "dk";
    public static final String ID_INQUIRE = "wjdc";
    public static final String ID_FEED = "kjdt";
    public static final String ID_SCHOOL_INFO = "xxzx";
    public static final String ID_PLAT_INFO = "ptzx";
    public static final String ID_APPLY = "sp";
    public static final String ID_APP = "yytx";
    public static final String ID_STUDENT_COMMENT = "xsdp";
    public static final String ID_DATA_REPORT = "sjsb";

    /**
     * Eagerly created, so getInstance never returns null; it is still unusable until reset() has
     * run.
     */
    private static final MsgListUtils INSTANCE = new MsgListUtils();
    /**
     * Keys are class ids, group ids, group numbers as strings and the user's org id, all mapped to
     * a display name. buildClass keeps only classes found here and getMsgListAndSave treats the
     * key set as the list of classes still valid, so initMap must run before either.
     */
    public static Map<String,String> map = new HashMap<>();//特殊的 map classid classname

    private NewMessageListBeanDao messageListBeanDao;
    private CustomServerBeanDao customServerBeanDao;
    private ExecutorService poolExecutor;
    /**
     * Starts true; getMsgListAndSave sets it false while its network request is in flight and back
     * to true in both the success and the error path, so at most one refresh runs at a time.
     */
    private boolean loadFinish = true;

    /**
     * Captured in reset(); getMsgListAndSave reads this cached user, while the static helpers and
     * queryHistoryMsgList read EyuApplication.I.getJyUser() afresh.
     */
    private JyUser jyUser;

    private MsgListUtils() {
    }

    /**
     * Callers still need reset() before any instance method does work, since the DAOs and executor
     * start out null.
     */
    public static MsgListUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Both DAOs come from one DaoSession, so rows written through either share that session's
     * identity scope.
     */
    private void initDao() {
        DaoSession daoSession = DbManager.getDaoSession(EyuApplication.I);
        messageListBeanDao = daoSession.getNewMessageListBeanDao();
        customServerBeanDao = daoSession.getCustomServerBeanDao();
    }

    /**
     * 创建线程池
     */
    public void reset() {
        // Required setup: jyUser, the DAOs and the executor are all null until this runs, and
        // every queued method checks the executor first.
        jyUser = EyuApplication.I.getJyUser();
        initDao();
        // A single thread means queued tasks run strictly in submission order, so a saveData task
        // queued from a response never overlaps the refresh or history task that preceded it.
        poolExecutor = Executors.newSingleThreadExecutor();
    }


    /**
     * 释放线程池
     */
    public void shutDown() {
        // Setting the field to null makes every later call see no executor: queued methods return
        // early and getMsgListAndSave reports false through its callback until reset() creates a
        // new one.
        if (poolExecutor != null) {
            poolExecutor.shutdown();
            poolExecutor = null;
        }
    }

    /**
     * Returns false while a getMsgListAndSave request is still pending, which lets callers avoid
     * starting a second refresh that would be refused anyway.
     */
    public boolean getLoadStatus() {
        return loadFinish;
    }

    /**
     * 查询公告的确认状态
     * @param classId
     */
    public void requestNoticeConfirmStatus(final String classId) {
        // Silently does nothing when reset() has not run or after shutDown(); there is no callback
        // to report that case.
        if (poolExecutor != null && !poolExecutor.isShutdown()) {
            poolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // A null or empty classId leaves the class filter off, so notices of every
                    // class are checked.
                    QueryBuilder queryBuilder = messageListBeanDao.queryBuilder();
                    if (!EmptyUtils.isEmpty(classId)) {
                        queryBuilder.where(NewMessageListBeanDao.Properties.ClassId.eq(classId));
                    }
                    //筛选公告出来且无需确认状态,对所有公告按id进行去重
                    List<NewMessageListBean> listBeans = queryBuilder.where(NewMessageListBeanDao.Properties.IsDelete.eq(false), NewMessageListBeanDao.Properties.Type.eq(TZGG), NewMessageListBeanDao.Properties.NoticeConfirm.eq(false), NewMessageListBeanDao.Properties.NoticeId.isNotNull()).orderDesc(NewMessageListBeanDao.Properties.CreateTime).list();
                    // This local map shadows the static class-name map. Because the query is
                    // ordered newest first and later puts overwrite earlier ones, the bean kept
                    // for each noticeId is the oldest one; the HashMap then drops the date order.
                    Map<String, NewMessageListBean> map = new HashMap<>();
                    for (NewMessageListBean listBean : listBeans) {
                        map.put(listBean.getNoticeId(), listBean);
                    }
                    // The query result list is reused as the de-duplicated list, so listBeans now
                    // holds exactly one bean per noticeId.
                    listBeans.clear();
                    for (Map.Entry<String, NewMessageListBean> entry : map.entrySet()) {
                        listBeans.add(entry.getValue());
                    }

                    // Splits the work into pages of 20. For 45 notices: ceil(45 / 20.0) = 3 pages
                    // covering indices 0-19, 20-39 and 40-44, the last bounded by Math.min. With
                    // no notices pageCount is 0, nothing is queried and no event is posted.
                    int pageCount = (int) Math.ceil(listBeans.size() / 20.0);
                    // A one-element array is used because the lambda can only capture effectively
                    // final locals; it counts how many page callbacks have come back.
                    final int[] size = {0};
                    for (int index = 0; index < pageCount; index++) {
                        ArrayList<NewMessageListBean> list = new ArrayList<>();
                        for (int i = index * 20; i < Math.min(listBeans.size(), (index + 1) * 20); i++) {
                            list.add(listBeans.get(i));
                        }

                        // Each page is handed to queryNoticeConfirmStatus together with the DAO;
                        // the callback ignores its argument and only counts completions.
                        NewMessageListBean.queryNoticeConfirmStatus(list, messageListBeanDao, aBoolean -> {
                            size[0]++;
                            EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                            // Once every page has answered (3 of 3 in the example above) a final
                            // refresh_unread_count and a set_message_read event follow the
                            // per-page ones, so listeners can act once after the whole batch.
                            if (size[0] == pageCount) {
                                EventBus.getDefault().post(new EventMsg(null, "refresh_unread_count"));
                                EventBus.getDefault().post(new EventMsg(null, "set_message_read"));
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * 创建map
     */
    public static void initMap() {
        // Without a logged-in user the previous map contents are kept untouched.
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser != null) {
            // Cleared first so ids of classes or groups the user has left do not survive a
            // rebuild.
            map.clear();
            List<ClassEntity> entities = jyUser.getClassEntities();
            if (entities != null && !entities.isEmpty()) {
                for (ClassEntity entity : entities) {
                    map.put(entity.getClassId(), entity.getClassName());
                }
            }
            List<NewGroupsBean> groups = jyUser.getNewGroupsBeans();
            if (groups != null && !groups.isEmpty()) {
                for (NewGroupsBean bean : groups) {
                    map.put(bean.getGroupId(), bean.getGroupName());
                    // Each group is stored twice, under its id and under its number converted to a
                    // string, so lookups by either key resolve to the same name.
                    map.put(String.valueOf(bean.getGroupNumber()), bean.getGroupName());
                }
            }
            // The user's own organisation is added last, so its name wins if the org id collides
            // with a class or group id.
            map.put(jyUser.getOrgid(), jyUser.getOrganame());
        }
    }

    /**
     * 获取历史消息列表
     *
     * @param pageSize 每页消息数量
     */
    public void queryHistoryMsgList(final int pageSize, final ChatUtils.CallBack<Integer> callBack) {
        // Like requestNoticeConfirmStatus, this does nothing and calls nothing back when the
        // executor is missing or shut down.
        if (poolExecutor != null && !poolExecutor.isShutdown()) {
            poolExecutor.execute(() -> {
                JyUser jyUser = EyuApplication.I.getJyUser();
                HashMap<String, Object> map = new HashMap<>();
                // The oldest history row's CreateTime is sent as firstMsgTime, so each call pages
                // further back from what is already stored. 0 means no history yet.
                List<NewMessageListBean> list = messageListBeanDao.queryBuilder().where(NewMessageListBeanDao.Properties.HistoryMsg.eq(true)).orderAsc(NewMessageListBeanDao.Properties.CreateTime).limit(1).list();
                long firstMsgTime = 0;
                if (!EmptyUtils.isEmpty(list)) {
                    firstMsgTime = list.get(0).getCreateTime();
                }
                //组装请求参数
                map.put("platformcodes", new String[]{jyUser.getPlatformCode()});
                // The user's department and grade lists are stored as JSON string arrays and are
                // parsed back into List<String> so Gson serialises them as arrays in the request
                // body.
                map.put("deptids", MGson.newGson().fromJson(jyUser.getDeptList(), new TypeToken<List<String>>() {
                }.getType()));
                map.put("grades", MGson.newGson().fromJson(jyUser.getGradeList(), new TypeToken<List<String>>() {
                }.getType()));
                map.put("classids", new String[]{jyUser.getClassid()});
                map.put("province", jyUser.getProvinceCode());
                map.put("city", jyUser.getCityCode());
                map.put("districtId", jyUser.getAreaCode());

                map.put("personid", jyUser.getPersonid());
                map.put("susertype", jyUser.getUsertype());
                map.put("mergeFlag", 0);
                // Sent together with size so the server returns the page just older than the
                // oldest stored history row; 0 asks for the newest page.
                map.put("firstMsgTime", firstMsgTime);
                map.put("size", pageSize);
                // observeOn moves doOnNext and onError to the main thread, so both the parsing and
                // the database inserts below, and the callback, run there rather than on the
                // executor.
                HttpApi.Instanse().getTimService(HttpActions.NEW_MESSAGE_LIST_URL).queryHistoryMsgList(map).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String rsp = result.string();
                            JSONObject rspJS = new JSONObject(rsp);
                            String code = rspJS.optString("code");
                            // A response whose code differs from the response_ok string resource
                            // is turned into an exception so it ends in the catch below and
                            // reports -1.
                            if (!EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                                throw new Exception(rspJS.optString("desc"));
                            }
                            // History responses nest the records one level deeper, under
                            // data.data, unlike the flat data array read by saveData.
                            JSONArray array = rspJS.optJSONObject("data").optJSONArray("data");
                            for (int index = 0; index < array.length(); index++) {
                                //转换bean
                                List<NewMessageListBean> listBeans = MsgListUtils.parseBean(array.getJSONObject(index), false);
                                if (!EmptyUtils.isEmpty(listBeans)) {
                                    for (NewMessageListBean bean : listBeans) {
                                        // Marked as history so the next call finds these rows when
                                        // it looks up the oldest history CreateTime.
                                        bean.setHistoryMsg(true);
                                    }
                                    // parseBean can return null for withdrawal records that
                                    // matched nothing, hence the emptiness check before the batch
                                    // insert.
                                    messageListBeanDao.insertOrReplaceInTx(listBeans);
                                }
                            }
                            EventBus.getDefault().post(new EventMsg(null, "init_message_list_finish"));
                            if (callBack != null) {
                                // Reports how many server records the page held, before fan-out
                                // into per-class beans; 0 tells the caller there is nothing older
                                // left to fetch.
                                callBack.doNext(array.length());
                            }

                        } catch (Exception e) {
                            if (callBack != null) {
                                // -1 is the failure value for both a non-OK code and any parsing
                                // or database error, and onError below uses the same value for
                                // network failures.
                                callBack.doNext(-1);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.doNext(-1);
                        }
                    }
                });
            });
        }
    }

    /**
     * 请求最新的消息列表并缓存到数据库
     *
     * @param callBack 回调
     */
    public void getMsgListAndSave(final ChatUtils.CallBack<Boolean> callBack) {
        // Refused immediately with false when reset() has not run, the executor is gone, or a
        // previous refresh has not finished; loadFinish is left untouched in that case.
        if (jyUser == null || poolExecutor == null || poolExecutor.isShutdown() || !loadFinish) {
            if (callBack != null) {
                callBack.doNext(false);
            }
            return;
        }

        // Set before queuing so a second call arriving while this task waits on the executor is
        // already refused.
        loadFinish = false;
        poolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<String> classids = new ArrayList<>();

                // The key set of the static map is used as the list of class ids that are still
                // valid, so initMap must have run or every class-bound row would be flagged as
                // deleted.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    classids.add(entry.getKey());
                }
                // The org id is added again in case initMap has not put it in the map, so
                // organisation messages are not flagged as removed.
                classids.add(jyUser.getOrgid());
                //判断班级是否已被移除，并更新数据库
                List<NewMessageListBean> listBeans = null;
                try {
                    // Rows without a classId are never flagged. A query failure is only logged and
                    // leaves listBeans null, so the refresh continues without the clean-up.
                    listBeans = messageListBeanDao.queryBuilder().where(NewMessageListBeanDao.Properties.ClassId.isNotNull(), NewMessageListBeanDao.Properties.ClassId.notIn(classids)).list();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!EmptyUtils.isEmpty(listBeans)) {
                    for (NewMessageListBean bean : listBeans) {
                        // Rows are soft-deleted by flag rather than removed, and written back in
                        // one transaction.
                        bean.setIsDelete(true);
                    }
                    messageListBeanDao.insertOrReplaceInTx(listBeans);
                }
                //取最新一条非推送消息的时间作为查询起点
                List<NewMessageListBean> listBeanList = messageListBeanDao.queryBuilder()
                        .where(NewMessageListBeanDao.Properties.Type.notEq(KJDT), NewMessageListBeanDao.Properties.IsPush.eq(false))
                        .orderDesc(NewMessageListBeanDao.Properties.CreateTime).list();
                // Space feed (KJDT) and pushed rows are skipped, so lastMsgTime is the CreateTime
                // of the newest non-push row of any other type, or 0 when there is none.
                long queryTime = 0;
                if (!EmptyUtils.isEmpty(listBeanList)) {
                    queryTime = listBeanList.get(0).getCreateTime();
                }

                HashMap<String, Object> map = new HashMap<>();
                map.put("loginplatformcode", jyUser.getLoginPlatformCode());
                map.put("personid", jyUser.getPersonid());
                map.put("lastMsgTime", queryTime);
                map.put("mergeFlag", 0);
                map.put("platformcode", jyUser.getPlatformCode());
                map.put("userType", jyUser.getUsertype());
                map.put("areaList", new String[]{jyUser.getProvinceCode(), jyUser.getCityCode(), jyUser.getAreaCode()});

                // No observeOn is applied here, so the callbacks run on whatever thread the
                // service delivers on; saveData then moves the heavy work back onto the executor.
                HttpApi.Instanse().getTimService(HttpActions.NEW_MESSAGE_LIST_URL)
                        .queryMsgList(map).subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        // Cleared before saving so the gate reopens even if saveData fails or is
                        // skipped; a new refresh may therefore start while this response is still
                        // being stored.
                        loadFinish = true;
                        saveData(result, callBack);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // The error path must reopen the gate too, otherwise getMsgListAndSave
                        // would refuse every later call.
                        loadFinish = true;
                        if (callBack != null) {
                            callBack.doNext(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * 缓存数据
     *
     * @param result   返回体
     * @param callBack 返回回调 true 为保存成功
     */
    private void saveData(final ResponseBody result, final ChatUtils.CallBack<Boolean> callBack) {
        // After shutDown the response is dropped here and callBack is not invoked.
        if (poolExecutor == null || poolExecutor.isShutdown()) {
            return;
        }

        // Runs on the single executor thread, so storing one response never interleaves with
        // another task of this class.
        poolExecutor.execute(() -> {
            try {
                String rsp = result.string();
                JSONObject jsonObject = new JSONObject(rsp);
                String code = jsonObject.optString("code");
                if (!EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                    // Unlike the history request, the error text is read from the message field
                    // here.
                    throw new Exception(jsonObject.optString("message"));
                }
                // Here the records sit directly in a top-level data array.
                JSONArray array = jsonObject.optJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    // Each record has its own try, so a record that parseBean rejects (missing
                    // content, unknown or empty businessType, unsupported join type) is skipped
                    // and the rest are still stored.
                    try {
                        List<NewMessageListBean> messageListBeans = MsgListUtils.parseBean(array.getJSONObject(i), false);
                        if (!EmptyUtils.isEmpty(messageListBeans)) {
                            for (NewMessageListBean listBean : messageListBeans) {
                                // Called before the insert so category 130 system messages also
                                // get their CustomServerBean copy.
                                MsgListUtils.dealSystemMessageToCustom(listBean);
                                messageListBeanDao.insertOrReplace(listBean);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                // true means the batch was processed, even if every single record was skipped;
                // false is reported only for a bad response code or an unreadable body.
                if (callBack != null) {
                    callBack.doNext(true);
                }
                EventBus.getDefault().post(new EventMsg(null, "init_message_list_finish"));

            } catch (Exception e) {
                if (callBack != null) {
                    callBack.doNext(false);
                }
            }
        });
    }

    /**
     * Copies system notifications into the custom-server table. Only category 130 records whose
     * content.system.type is 20 or 21 are copied; anything else, or any JSON failure, is ignored
     * and merely logged.
     */
    public static void dealSystemMessageToCustom(NewMessageListBean listBean) {
        try {
            if (listBean.getCategory() == 130) {
                String msgContent = listBean.getMessageContent();
                JSONObject contentJS = new JSONObject(msgContent);
                // Navigates content.system.type inside the stored record JSON; a missing level
                // makes a null dereference, which the catch below absorbs.
                int type = contentJS.optJSONObject("content").optJSONObject("system").optInt("type");
                if(type==20){
                    CustomServerBean customServerBean = new CustomServerBean();
                    // The row id is derived from the message id, so receiving the same message
                    // again replaces its row instead of adding a duplicate.
                    customServerBean.setId("system_" + contentJS.optString("msgid"));
                    customServerBean.setMsgId(contentJS.optString("msgid"));
                    customServerBean.setState(1);
                    customServerBean.setType(130);
                    customServerBean.setCreateTime(listBean.getCreateTime());
                    customServerBean.setMsgType(0);
                    // Type 20 stores only the text of data.content.
                    customServerBean.setContent(contentJS.optJSONObject("content").optJSONObject("system").optJSONObject("data").optString("content"));
                    customServerBean.setFromOrTo(Constant.MsgWay.RECEIVE);
                    customServerBean.setIsRead(listBean.getIsRead());
                    // The whole list bean is kept as JSON in data alongside the extracted fields.
                    customServerBean.setData(MGson.newGson().toJson(listBean));
                    DbManager.getDaoSession(EyuApplication.I).getCustomServerBeanDao().insertOrReplace(customServerBean);
                    // Posted with -3 as the first argument, unlike the null used by the list
                    // refresh events.
                    EventBus.getDefault().post(new EventMsg(-3, "refresh_unread_count"));

                }else if(type==21){
                    CustomServerBean customServerBean = new CustomServerBean();
                    customServerBean.setId("system_" + contentJS.optString("msgid"));
                    customServerBean.setMsgId(contentJS.optString("msgid"));
                    customServerBean.setState(1);
                    customServerBean.setType(130);
                    customServerBean.setCreateTime(listBean.getCreateTime());
                    // Type 21 uses msgType 21 and keeps the entire data object as its JSON string
                    // instead of only the content text.
                    customServerBean.setMsgType(21);
                    customServerBean.setContent(contentJS.optJSONObject("content").optJSONObject("system").optString("data"));
                    customServerBean.setFromOrTo(Constant.MsgWay.RECEIVE);
                    customServerBean.setIsRead(listBean.getIsRead());
                    customServerBean.setData(MGson.newGson().toJson(listBean));
                    DbManager.getDaoSession(EyuApplication.I).getCustomServerBeanDao().insertOrReplace(customServerBean);
                    EventBus.getDefault().post(new EventMsg(-3, "refresh_unread_count"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析投递到用户的载体
     *
     * @param record
     * @param isPush 是否为推送消息
     * @return
     */
    public static List<NewMessageListBean> parseBean(JSONObject record, boolean isPush) throws Exception {
        // Turns one server record into zero or more beans and may write marker rows itself. The
        // caller still has to persist what is returned, and null is a possible result.
        List<NewMessageListBean> listBeans = new ArrayList<>();

        // Records without a content object are rejected with an exception, which makes saveData
        // skip them.
        if (record.optJSONObject("content") == null) {
            throw new Exception("过期或无效数据不存储");
        }
        NewMessageListBeanDao listBeanDao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
        int category = record.optJSONObject("content").optInt("category");
        // Category 210 is a withdrawal: it records an XXCH marker and flags the already stored
        // messages that share its businessId.
        if (category == 210) {
            String businessId = record.optJSONObject("content").optJSONObject("cancel").optString("businessId");
            // classids arrives as a JSON string and is parsed as a set, so repeated ids collapse
            // into one marker each.
            Set<String> set = MGson.newGson().fromJson(record.optString("classids"), new TypeToken<Set<String>>() {
            }.getType());

            // Without class ids a single class-less marker is kept per businessId; the count check
            // stops repeated withdrawals from adding more markers.
            if (EmptyUtils.isEmpty(set)) {//如果不存在班级id
                //判断该条消息存在于数据库
                if (listBeanDao.queryBuilder().where(NewMessageListBeanDao.Properties.Type.eq(XXCH), NewMessageListBeanDao.Properties.BusinessId.eq(businessId)).count() == 0) {
                    NewMessageListBean listBean = new NewMessageListBean();
                    // Markers get a random message id so they never replace a real message row
                    // with the same msgid.
                    listBean.setMessageId("XXCH_" + UUID.randomUUID().toString());
                    listBean.setBusinessId(businessId);
                    listBean.setIsDelete(true);
                    listBean.setMessageContent(record.toString());
                    listBean.setType(XXCH);
                    listBean.setCreateTime(record.optLong("createtime"));
                    listBean.setCategory(category);
                    listBean.setIsPush(isPush);
                    listBean.setTypeName(getTypeName(XXCH));
                    listBeanDao.insertOrReplace(listBean);
                }
            } else {//如果存在班级id
                List<NewMessageListBean> newBeans = new ArrayList<>();
                // With class ids there is one marker per class, each written only if that class
                // does not already have one for this businessId.
                for (Iterator<String> iterable = set.iterator(); iterable.hasNext(); ) {
                    String classId = iterable.next();
                    if (listBeanDao.queryBuilder().where(NewMessageListBeanDao.Properties.Type.eq(XXCH), NewMessageListBeanDao.Properties.BusinessId.eq(businessId), NewMessageListBeanDao.Properties.ClassId.eq(classId)).count() == 0) {
                        NewMessageListBean listBean = new NewMessageListBean();
                        listBean.setMessageId("XXCH_" + UUID.randomUUID().toString());
                        listBean.setBusinessId(businessId);
                        listBean.setClassId(classId);
                        listBean.setCategory(category);
                        listBean.setCreateTime(record.optLong("createtime"));
                        listBean.setMessageContent(record.toString());
                        listBean.setIsDelete(true);
                        listBean.setIsPush(isPush);
                        listBean.setType(XXCH);
                        listBean.setTypeName(getTypeName(XXCH));
                        newBeans.add(listBean);
                    }
                }
                // Only the missing markers are inserted, in one transaction; an empty list is
                // passed when every class already had one.
                listBeanDao.insertOrReplaceInTx(newBeans);
            }

            // Finds the live, non-marker rows of the withdrawn business so they can be hidden;
            // with class ids the search is limited to those classes.
            QueryBuilder<NewMessageListBean> queryBuilder = listBeanDao.queryBuilder().where(NewMessageListBeanDao.Properties.BusinessId.eq(businessId), NewMessageListBeanDao.Properties.IsDelete.eq(false), NewMessageListBeanDao.Properties.Type.notEq(XXCH));
            if (!EmptyUtils.isEmpty(set)) {
                queryBuilder.where(NewMessageListBeanDao.Properties.ClassId.in(set));
            }
            List<NewMessageListBean> result = queryBuilder.list();
            if (!EmptyUtils.isEmpty(result)) {
                for (NewMessageListBean bean : result) {
                    bean.setIsDelete(true);
                }
            } else {
                // The flagged beans are only changed in memory and returned for the caller to
                // store; null rather than an empty list means nothing matched.
                result = null;
            }
            return result;
        } else {
            // For every other category the orgatype decides whether the message is fanned out per
            // class, per organisation, both, or kept as one bean.
            String orgatype = record.optJSONObject("content").optString("orgatype");
            if ("class".equals(orgatype)) {
                buildClass(record, listBeans, isPush);
                // buildClass can add nothing when none of the listed classes are in the static
                // map, and the single unscoped bean is the fallback then.
                if (listBeans.size() == 0) {
                    listBeans.add(createBean(record, isPush));
                }
            } else if ("orga".equals(orgatype)) {
                buildOrg(record, listBeans, isPush);
                if (listBeans.size() == 0) {
                    listBeans.add(createBean(record, isPush));
                }
            } else if ("orgaAndClass".equals(orgatype)) {
                // Classes first, then organisations, so the first class bean keeps the real
                // message id and organisation beans follow with virtual ids.
                buildClass(record, listBeans, isPush);
                buildOrg(record, listBeans, isPush);
                if (listBeans.size() == 0) {
                    listBeans.add(createBean(record, isPush));
                }
            } else {
                listBeans.add(createBean(record, isPush));
            }

            // Checks every fresh bean against existing withdrawal markers, so a message delivered
            // after its withdrawal is stored already hidden.
            if (!EmptyUtils.isEmpty(listBeans)) {
                for (NewMessageListBean listBean : listBeans) {
                    // Clears the DAO's identity scope before each lookup, so entities loaded later
                    // come fresh from the database rather than from its cache.
                    listBeanDao.detachAll();
                    QueryBuilder<NewMessageListBean> queryBuilder = listBeanDao.queryBuilder().where(NewMessageListBeanDao.Properties.Type.eq(XXCH), NewMessageListBeanDao.Properties.BusinessId.eq(listBean.businessId));
                    // Only ZYTX beans with a classId are matched per class, since class-scoped
                    // markers exist for those; any other type is hidden by any marker with the
                    // same businessId.
                    if (listBean.type == ZYTX && !EmptyUtils.isEmpty(listBean.classId)) {
                        queryBuilder.where(NewMessageListBeanDao.Properties.ClassId.eq(listBean.classId));
                    }
                    if (queryBuilder.count() > 0) {
                        listBean.setIsDelete(true);
                    }
                }
            }
        }
        return listBeans;
    }

    /**
     * 生成班级消息
     *
     * @param record
     * @param listBeans
     */
    private static void buildClass(JSONObject record, List<NewMessageListBean> listBeans, boolean isPush) throws Exception {
        // Adds one bean per listed class that the static map knows, each tagged with its class id.
        JSONArray arrayClass = record.optJSONObject("content").optJSONArray("toclasses");//班级消息
        if (arrayClass != null && arrayClass.length() != 0) {
            for (int index = 0; index < arrayClass.length(); index++) {
                String classId = arrayClass.getString(index);
                // Classes missing from the map are dropped, so initMap must have run or every
                // class message falls back to a single unscoped bean.
                if (map.containsKey(classId)) {
                    NewMessageListBean listBean = createBean(record, isPush);
                    listBean.setClassId(classId);
                    // Only the first bean in the list keeps the server msgid; later ones are
                    // flagged virtual and get a derived id built from the first one's id.
                    if (listBeans.size() > 0) {
                        listBean.setVirtual(true);
                        String messageId = listBeans.get(0).getMessageId();
                        // Example: if msgid is m1 and classes A, B and C all match, the ids become
                        // m1, then m1_virtualId2 for B (size 1 + 1) and m1_virtualId3 for C.
                        listBean.setMessageId(messageId + "_virtualId" + (listBeans.size() + 1));
                    }
                    listBeans.add(listBean);
                }
            }
        } else {
            // With no toclasses array or an empty one, a single bean without a class id is added.
            listBeans.add(createBean(record, isPush));
        }
    }

    /**
     * 生成单位消息bean
     *
     * @param record
     * @param listBeans
     * @param isPush
     * @throws Exception
     */
    private static void buildOrg(JSONObject record, List<NewMessageListBean> listBeans, boolean isPush) throws Exception {
        // getJSONArray throws JSONException when toorgas is absent, so orga and orgaAndClass
        // records without it are rejected as a whole.
        JSONArray arrayOrga = record.optJSONObject("content").getJSONArray("toorgas");//单位消息
        if (arrayOrga != null && arrayOrga.length() != 0) {
            JyUser user = EyuApplication.I.getJyUser();
            for (int index = 0; index < arrayOrga.length(); index++) {
                String orgId = arrayOrga.getString(index);
                // Only the logged-in user's own organisation produces a bean; other org ids in the
                // list are ignored.
                if (orgId.equals(user.getOrgid())) {
                    NewMessageListBean listBean = createBean(record, isPush);
                    listBean.setClassId(orgId);
                    // Virtual ids follow the same rule as buildClass; after two class beans, for
                    // example, the organisation bean gets the suffix _virtualId3.
                    if (listBeans.size() > 0) {
                        listBean.setVirtual(true);
                        String messageId = listBeans.get(0).getMessageId();
                        listBean.setMessageId(messageId + "_virtualId" + (listBeans.size() + 1));
                    }
                    listBeans.add(listBean);
                }
            }
        } else {
            // An empty toorgas array yields one unscoped bean.
            listBeans.add(createBean(record, isPush));
        }
    }

    /**
     * 生成单个消息bean
     *
     * @param record
     * @param isPush
     * @return
     * @throws Exception
     */
    private static NewMessageListBean createBean(JSONObject record, boolean isPush) throws Exception {
        // optString yields an empty string when msgid is missing, and that value is used as-is as
        // both the lookup key and the new message id.
        String msgId = record.optString("msgid");
        // When getNewMsgListBean returns a bean, that bean is reused rather than rebuilding every
        // field from the record.
        NewMessageListBean listBean = NewMessageListBean.getNewMsgListBean(msgId, null);
        if (listBean == null) {
            listBean = new NewMessageListBean();
            listBean.setMessageId(msgId);
            listBean.setBusinessType(record.optString("businessType"));
            listBean.setMessageContent(record.toString());
            listBean.setBusinessId(record.optString("businessid"));
            listBean.setCreateTime(record.optLong("createtime"));
            listBean.setDeadline(record.optJSONObject("content").optLong("deadline"));
            listBean.setScope(record.optInt("scope"));
            // The server sends isRead as an int, and only 1 counts as read.
            listBean.setIsRead(record.optInt("isRead") == 1);
            // The array positions are fixed by getMsgBroadHeading: type, category, endTime,
            // noticeId, topAppMsgType, projectId, cid, joinType. Changing the order there breaks
            // the parsing here.
            Object[] values = getMsgBroadHeading(record);
            listBean.setCategory(Integer.parseInt(values[1].toString()));
            listBean.setType(Integer.parseInt(values[0].toString()));
            listBean.setEndTime(Long.parseLong(values[2].toString()));
            // Null checks guard the string slots, although getMsgBroadHeading always fills them
            // with at least an empty string.
            listBean.setNoticeId(values[3] == null ? null : values[3].toString());
            listBean.setTopAppMsgType(Integer.parseInt(values[4].toString()));
            listBean.setProjectId(values[5] == null ? null : values[5].toString());
            listBean.setCid(values[6] == null ? null : values[6].toString());
            listBean.setJoinType(Integer.parseInt(values[7].toString()));
            listBean.setVirtual(false);
            listBean.setIsPush(isPush);
            listBean.setTypeName(getTypeName(listBean.getType()));
            // A bean is hidden if a type-wide do-not-disturb entry (operate type 3, disturb on)
            // was created at or before the message time. forCurrentThread is needed because this
            // method runs on the executor as well as on the main thread.
            List<MessageDisturb> list = DbManager.getDaoSession().getMessageDisturbDao().queryBuilder().where(MessageDisturbDao.Properties.Identifier.eq(MessageDisturb.getIdentifierByType(listBean.getType())), MessageDisturbDao.Properties.OperateType.eq(3), MessageDisturbDao.Properties.Disturb.eq(true), MessageDisturbDao.Properties.CreateTime.le(listBean.getCreateTime())).build().forCurrentThread().list();
            // Muting is applied only when the bean is first created; later mute changes do not
            // alter stored beans here.
            listBean.setIsDelete(EmptyUtils.isNotEmpty(list));
        } else {
            // For a reused bean only the read flag is refreshed, and it is ORed, so a message once
            // read never becomes unread again.
            listBean.setIsRead(listBean.isRead || record.optInt("isRead") == 1);
        }
        return listBean;
    }

    /**
     * 获取文字主体
     *
     * @param object 源数据
     * @return
     * @throws Exception businessType没有返回
     */
    private static Object[] getMsgBroadHeading(JSONObject object) throws Exception {
        // Maps businessType plus topAppMsgType to the list type and category. Empty businessType,
        // an unlisted businessType and unsupported join records all throw, which rejects the
        // record.
        String businessType = object.optString("businessType");
        int type;
        int category;
        long endTime = 0;
        String noticeId = "";
        String projectId = "";
        String cid = "";
        int joinType = 0;
        // optInt returns 0 when topAppMsgType is absent, which falls into the default branch of
        // every check below.
        int topAppMsgType = object.optJSONObject("content").optInt("topAppMsgType");//新的分类方式
        if (EmptyUtils.isEmpty(businessType)) {
            throw new Exception("非法数据");
        }
        switch (businessType) {
            case "file":
                category = object.optJSONObject("content").optInt("category");
                type = YYTX;
                break;
            // Example: a text record with topAppMsgType 4 becomes SJSB; any other text record
            // becomes YYTX.
            case "text":
                if (topAppMsgType == 4) {
                    type = SJSB;
                } else {
                    type = YYTX;
                }
                category = object.optJSONObject("content").optInt("category");
                break;
            case "studentcomment":
                category = object.optJSONObject("content").optInt("category");
                type = XSDP;
                break;
            case "oa":
                // Example: an oa record with topAppMsgType 10 becomes DCWJ, with 6 through 9 it
                // becomes SJSB, and anything else YYTX.
                if (topAppMsgType == 6 || topAppMsgType == 7 || topAppMsgType == 8 || topAppMsgType == 9) {
                    type = SJSB;
                } else if (topAppMsgType == 10) {
                    type = DCWJ;
                } else {
                    type = YYTX;
                }
                category = object.optJSONObject("content").optInt("category");
                break;
            case "mobilecourse":
                category = 38;
                type = HDKT;
                break;
            case "link":
                // Example: a link record with topAppMsgType 1 becomes SPDB, 3 or 5 becomes SJSB,
                // 11 becomes DCWJ and anything else YYTX.
                if (topAppMsgType == 1) {
                    type = SPDB;
                } else if (topAppMsgType == 3 || topAppMsgType == 5) {
                    type = SJSB;
                } else if (topAppMsgType == 11) {
                    type = DCWJ;
                } else {
                    type = YYTX;
                }
                category = object.optJSONObject("content").optInt("category");
                break;
            case "ams":
                category = object.optJSONObject("content").optInt("category");
                type = PTHD;
                // Activity records also carry an end time, taken from content.ams.endTime.
                endTime = object.optJSONObject("content").optJSONObject("ams").optLong("endTime");
                break;
            case "score":
                // Score records read their category from content.type instead of content.category.
                category = object.optJSONObject("content").optInt("type");
                type = TZGG;
                break;
            case "survey":
                category = object.optJSONObject("content").optInt("category");
                type = DCWJ;
                break;
            case "microapp":
            case "pal":
            case "notification":
                category = object.optJSONObject("content").optInt("category");
                type = GXZT;
                break;
            case "system":
                category = object.optJSONObject("content").optInt("category");
                type = GXZT;
                break;
            case "feed":
                // Fixed categories (100 here, 38 and 150 elsewhere) are assigned to record kinds
                // whose content carries no usable category field.
                category = 100;
                type = KJDT;
                break;
            case "attendance":
                category = object.optJSONObject("content").optInt("category");
                type = RCDK;
                endTime = object.optJSONObject("content").optJSONObject("attendance").optLong("endTime");
                break;
            case "notice":
                // Notices split on noticeType: 4 gives category 87 and JYZX, 5 gives 88 and XYZX,
                // 6 gives 86 and YYTX, and any other value keeps the record's category as a TZGG
                // notice.
                int noticeType = object.optJSONObject("content").optJSONObject("notice").optInt("noticeType");
                switch (noticeType) {
                    case 4:
                        category = 87;
                        type = JYZX;
                        break;
                    //校园资讯
                    case 5:
                        category = 88;
                        type = XYZX;
                        break;
                    case 6:
                        category = 86;
                        type = YYTX;
                        break;
                    default:
                        category = object.optJSONObject("content").optInt("category");
                        type = TZGG;
                        break;
                }
                break;
            case "studentwork":
                JSONObject jsonObject = object.optJSONObject("content").optJSONObject("msg");
                // Homework records take their category from msg.catagoryid, spelled that way in
                // the payload, and convert2Map later uses it to choose the title text.
                category = jsonObject.optInt("catagoryid");
                endTime = jsonObject.optLong("endTime");
                type = ZYTX;
                break;
            case "joinclass":
                category = object.optJSONObject("content").optInt("category");
                if ("joinclass".equals(businessType)) {
                    // The join kind sits inside classInfo, which is itself a JSON string and has
                    // to be parsed again; only type 1 is accepted and the class id is read from
                    // the same string.
                    joinType = new JSONObject(object.optJSONObject("content").optJSONObject("joinclass").optString("classInfo")).optInt("type");
                    if (joinType != 1) {
                        throw new Exception();
                    }
                    cid = new JSONObject(object.optJSONObject("content").optJSONObject("joinclass").optString("classInfo")).optString("classid");
                }
                type = GXZT;
                break;
            case "friendcircle":
                category = 150;
                type = GXZT;
                break;
            // Unlisted business types throw, so saveData skips such records instead of storing
            // them.
            default:
                throw new Exception();
        }
        //判断业务类型, 增加唯一标识
        if ("notice".equals(businessType)) {
            // Only notice records get a noticeId; all others carry an empty string, not null, in
            // that slot.
            noticeId = object.optJSONObject("content").optJSONObject("notice").optString("noticeMsgId");
        }

        // projectId is never assigned in this method and always stays an empty string.
        Object[] array = {type, category, endTime, noticeId, topAppMsgType, projectId, cid, joinType};
        return array;
    }


    /**
     * 将json转成map
     *
     * @param bean json
     * @return map
     */
    public static Map<String, Object> convert2Map(NewMessageListBean bean) throws Exception {
        // Builds the title/content/url fields shown for a stored bean by re-parsing its
        // messageContent JSON. The keys present depend on businessType, and an unlisted type
        // yields an empty map.
        Map<String, Object> map = new HashMap<>();
        // A null bean or one without businessType returns the empty map rather than throwing.
        if (EmptyUtils.isEmpty(bean) || EmptyUtils.isEmpty(bean.getBusinessType())) {
            return map;
        }

        //根据类型分别处理
        String title;
        String content;
        String cover;
        String appMessageUrl = "";
        String sendername = "";
        String messageContent = bean.getMessageContent();
        switch (bean.getBusinessType()) {
            case "text":
                // For topAppMsgType 4 the list-specific msglistContent text is preferred, falling
                // back to the plain text body when it is empty.
                if (bean.getTopAppMsgType() == 4) {
                    content = new JSONObject(messageContent).optJSONObject("content").optString("msglistContent");
                    if (EmptyUtils.isEmpty(content)) {
                        content = new JSONObject(messageContent).optJSONObject("content").optJSONObject("text").optString("content");
                    }
                } else {
                    content = new JSONObject(messageContent).optJSONObject("content").optJSONObject("text").optString("content");
                }
                map.put("title", content);
                break;
            case "oa":
                // oa types 6 to 10 prefer msglistContent for the title and fall back to the head
                // text; content always comes from the body title.
                if (bean.getTopAppMsgType() == 6 || bean.getTopAppMsgType() == 7 || bean.getTopAppMsgType() == 8 || bean.getTopAppMsgType() == 9 || bean.getTopAppMsgType() == 10) {
                    title = new JSONObject(messageContent).optJSONObject("content").optString("msglistContent");
                    if (EmptyUtils.isEmpty(title)) {
                        title = new JSONObject(messageContent).optJSONObject("content").optJSONObject("oa").optJSONObject("head").optString("text");
                    }
                } else {
                    title = new JSONObject(messageContent).optJSONObject("content").optJSONObject("oa").optJSONObject("head").optString("text");
                }

                content = new JSONObject(messageContent).optJSONObject("content").optJSONObject("oa").optJSONObject("body").optString("title");
                appMessageUrl = new JSONObject(messageContent).optJSONObject("content").optString("appMessageUrl");
                map.put("title", title);
                map.put("content", content);
                map.put("appMessageUrl", appMessageUrl);
                break;
            case "link":
                // For link types 3 and 11 msglistContent is preferred for the title; applyStatus
                // is passed through as the raw string.
                if (bean.getTopAppMsgType() == 3 || bean.getTopAppMsgType() == 11) {
                    title = new JSONObject(messageContent).optJSONObject("content").optString("msglistContent");
                    if (EmptyUtils.isEmpty(title)) {
                        title = new JSONObject(messageContent).optJSONObject("content").optJSONObject("link").optString("title");
                    }
                } else {
                    title = new JSONObject(messageContent).optJSONObject("content").optJSONObject("link").optString("title");
                }
                content = new JSONObject(messageContent).optJSONObject("content").optJSONObject("link").optString("content");
                appMessageUrl = new JSONObject(messageContent).optJSONObject("content").optJSONObject("link").optString("appMessageUrl");
                String applyStatus = new JSONObject(messageContent).optJSONObject("content").optString("applyStatus");
                map.put("title", title);
                map.put("content", content);
                map.put("applyStatus", applyStatus);
                map.put("appMessageUrl", appMessageUrl);
                break;
            case "survey":
                content = new JSONObject(messageContent).optJSONObject("content").optJSONObject("survey").optString("content");
                title = new JSONObject(messageContent).optJSONObject("content").optJSONObject("survey").optString("title");
                appMessageUrl = new JSONObject(messageContent).optJSONObject("content").optJSONObject("survey").optString("appMessageUrl");
                map.put("content", content);
                map.put("title", title);
                map.put("appMessageUrl", appMessageUrl);
                break;
            case "notice":
                // Notice content depends on the stored type: JYZX and XYZX get cover and publisher
                // fields, TZGG gets sender details, and YYTX notices (noticeType 6) add nothing,
                // leaving the map empty.
                switch (bean.type) {
                    case JYZX:
                    case XYZX:
                        title = new JSONObject(messageContent).optJSONObject("content").optJSONObject("notice").optString("title");
                        content = new JSONObject(messageContent).optJSONObject("content").optJSONObject("notice").optString("content");
                        cover = new JSONObject(messageContent).optJSONObject("content").optJSONObject("notice").optString("picUrl");
                        String sendername1 = new JSONObject(messageContent).optJSONObject("content").optJSONObject("notice").optString("publisher");
                        appMessageUrl = new JSONObject(messageContent).optJSONObject("content").optJSONObject("notice").optString("appMessageUrl");
                        map.put("title", title);
                        map.put("content", content);
                        map.put("sendername", sendername1);
                        map.put("cover", cover);
                        map.put("appMessageUrl", appMessageUrl);
                        break;
                    case TZGG:
                        JSONObject contentJs = new JSONObject(messageContent).optJSONObject("content");
                        JSONObject noticeJs = contentJs.optJSONObject("notice");
                        title = noticeJs.optString("title");
                        content = noticeJs.optString("content");
                        String senderId = contentJs.optString("sender");
                        sendername1 = contentJs.optJSONObject("notice").optString("publisher");
                        String senderid2 = contentJs.optJSONObject("notice").optString("publisherid");
                        String noticeMsgId = noticeJs.optString("noticeMsgId");
                        appMessageUrl = noticeJs.optString("appMessageUrl");
                        map.put("title", title);
                        map.put("content", content);

                        String personId = "";
                        // The sender id prefers content.sender and then notice.publisherid, and
                        // the literal string "null" counts as missing; when neither is usable
                        // senderid is an empty string.
                        if (!EmptyUtils.isEmpty(senderId) && !"null".equals(senderId)) {
                            personId = senderId;
                        } else if (!EmptyUtils.isEmpty(senderid2) && !"null".equals(senderid2)) {
                            personId = senderid2;
                        }
                        map.put("senderid", personId);
                        // The literal string "null" is treated as missing here too and replaced by
                        // an empty name.
                        map.put("sendername", (!EmptyUtils.isEmpty(sendername1) && !"null".equals(sendername1)) ? sendername1 : "");
                        map.put("noticeMsgId", noticeMsgId);
                        map.put("appMessageUrl", appMessageUrl);
                        break;
                }
                break;
            case "ams":
                title = new JSONObject(messageContent).optJSONObject("content").optJSONObject("ams").optString("title");
                content = new JSONObject(messageContent).optJSONObject("content").optJSONObject("ams").optString("content");
                appMessageUrl = new JSONObject(messageContent).optJSONObject("content").optJSONObject("ams").optString("appMessageUrl");
                cover = new JSONObject(messageContent).optJSONObject("content").optJSONObject("ams").optString("picUrl");
                String sendername1 = new JSONObject(messageContent).optJSONObject("content").optString("sendername");
                map.put("title", title);
                map.put("content", content);
                map.put("appMessageUrl", appMessageUrl);
                map.put("cover", cover);
                map.put("sendername", sendername1);
                break;
            case "microapp":
                String id = new JSONObject(messageContent).optJSONObject("content").optJSONObject("microapp").optString("id");
                map.put("id", id);
                break;
            case "notification":
                appMessageUrl = new JSONObject(messageContent).optJSONObject("content").optJSONObject("notification").optString("appMessageUrl");
                String redirect = new JSONObject(messageContent).optJSONObject("content").optJSONObject("notification").optString("category");
                map.put("appMessageUrl", appMessageUrl);
                map.put("redirect", redirect);
                break;
            case "feed":
                String com = new JSONObject(messageContent).optJSONObject("content").optString("content");
                String operatorname = new JSONObject(messageContent).optJSONObject("content").optString("operatorname");
                // When the operator's name equals the current user's name it is replaced by the
                // first-person form before being prefixed to the text with a space.
                if (!TextUtils.isEmpty(operatorname) && !TextUtils.isEmpty(EyuApplication.I.getJyUser().getName()) && operatorname.equals(EyuApplication.I.getJyUser().getName())) {
                    operatorname = "我";
                }
                content = operatorname + " " + com;
                map.put("content", content);
                break;
            case "score":
                JSONArray subjectArray = new JSONObject(messageContent).optJSONObject("content").optJSONObject("data").getJSONArray("newsubject");
                String scoreid = new JSONObject(messageContent).optJSONObject("content").optJSONObject("data").optString("scoreid");
                // Builds the score summary. Example: total 250 with subjects Math 90 and English
                // 80 gives the prefix, then Math:90， and English:80， with a trailing separator.
                String totalTotal = "总分:" + new JSONObject(messageContent).optJSONObject("content").optJSONObject("data").optString("scoreTotal") + "，";
                StringBuffer buffer = new StringBuffer(totalTotal);
                for (int index = 0; index < subjectArray.length(); index++) {
                    JSONObject subject = subjectArray.getJSONObject(index);
                    buffer.append(subject.optString("name")).append(":").append(subject.optString("score")).append("，");
                }
                // The buffer always holds the total prefix, so this always removes the last
                // separator, the one after the final subject or, with no subjects, the one after
                // the total.
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                String senderName = new JSONObject(messageContent).optJSONObject("content").optJSONObject("data").optString("senderName");
                String title1 = new JSONObject(messageContent).optJSONObject("content").optJSONObject("data").optString("title");
                String senderId = new JSONObject(messageContent).optJSONObject("content").optString("fromid");
                sendername = (EmptyUtils.isEmpty(sendername) || "null".equals(sendername)) ? "" : sendername;

                map.put("sendername", sendername);
                map.put("senderid", senderId);
                map.put("title", title1);
                map.put("content", buffer.toString());
                map.put("pusher", senderName);
                map.put("scoreid", scoreid);
                appMessageUrl = new JSONObject(messageContent).optJSONObject("content").optJSONObject("data").optString("appMessageUrl");
                if (EmptyUtils.isNotEmpty(appMessageUrl)) {
                    map.put("appMessageUrl", appMessageUrl);
                }
                break;
            case "attendance":
                title = new JSONObject(messageContent).optJSONObject("content").optJSONObject("attendance").optString("title");
                content = new JSONObject(messageContent).optJSONObject("content").optJSONObject("attendance").optString("content");
                appMessageUrl = new JSONObject(messageContent).optJSONObject("content").optJSONObject("attendance").optString("appMessageUrl");
                cover = new JSONObject(messageContent).optJSONObject("content").optJSONObject("attendance").optString("picUrl");
                sendername = new JSONObject(messageContent).optJSONObject("content").optString("sendername");
                map.put("content", content);
                map.put("title", title);
                map.put("sendername", sendername);
                map.put("cover", cover);
                map.put("appMessageUrl", appMessageUrl);
                break;
            case "studentcomment":
                title = new JSONObject(messageContent).optJSONObject("content").optJSONObject("studentcomment").optString("title");
                appMessageUrl = new JSONObject(messageContent).optJSONObject("content").optJSONObject("studentcomment").optString("appMessageUrl");
                sendername = new JSONObject(messageContent).optJSONObject("content").optString("sendername");
                map.put("title", title);
                map.put("appMessageUrl", appMessageUrl);
                map.put("sendername", sendername);
                break;
            case "pal":
                JSONObject object = new JSONObject(messageContent).optJSONObject("content").optJSONObject("pal");
                String friendName = object.optString("name");
                int palType = object.optInt("type");
                String palDes = object.optString("content");
                if (palType == 0) {
                    //添加好友
                    content = friendName + palDes;
                } else {
                    content = palDes;
                }
                map.put("content", content);
                break;
            case "joinclass":
                title = new JSONObject(messageContent).optJSONObject("content").optJSONObject("joinclass").optString("classInfo");
                map.put("title", title);
                break;
            case "friendcircle":
                break;
            case "file":
                title = new JSONObject(messageContent).optJSONObject("content").optJSONObject("file").optString("title");
                map.put("title", title);
                break;
            case "system":
                // Only system types 20 and 21 are handled; other system messages produce an empty
                // map.
                int type = new JSONObject(messageContent).optJSONObject("content").optJSONObject("system").optInt("type");
                if(type==20||type==21){
                    title = new JSONObject(messageContent).optJSONObject("content").optJSONObject("system").optJSONObject("data").optString("title");
                    content = new JSONObject(messageContent).optJSONObject("content").optJSONObject("system").optJSONObject("data").optString("content");
                    // Only type 21 carries a link, so type 20 maps appMessageUrl to an empty
                    // string.
                    if(type==21){
                        appMessageUrl = new JSONObject(messageContent).optJSONObject("content").optJSONObject("system").optJSONObject("data").optString("url");
                    }
                    map.put("title", title);
                    map.put("appMessageUrl", appMessageUrl);
                    map.put("content", content);
                }
                break;
            case "studentwork":
                JSONObject hwContent = new JSONObject(messageContent).optJSONObject("content");
                JSONObject hwMsg = hwContent.optJSONObject("msg");
                String cateGoryName = hwMsg.optString("homeworkname");
                String teacherName = hwMsg.optString("teachername");
                String userType = hwContent.optString("usertype");
                String homeUrl = hwMsg.optString("appMessageUrl");
                String typeDesc = hwMsg.optString("catagoryname");
                // The title comes from bean.category, which getMsgBroadHeading took from
                // catagoryid. Categories not listed keep the server's catagoryname.
                switch (bean.category) {
                    case 1:
                    case 94:
                        typeDesc = "老师批阅了你的课后练习";
                        // Parent accounts, recognised by comparing usertype with UserType.PARENT,
                        // get the same message worded for a parent.
                        if (UserType.PARENT.toString().equals(userType)) {
                            typeDesc = "老师批阅了您孩子的课后练习";
                        }
                        break;
                    case 91:
                        typeDesc = "老师赞了你的课后练习";
                        if (UserType.PARENT.toString().equals(userType)) {
                            typeDesc = "老师赞了您孩子的课后练习";
                        }
                        break;
                    case 92:
                        typeDesc = "老师赞了你的课前导学";
                        if (UserType.PARENT.toString().equals(userType)) {
                            typeDesc = "老师赞了您孩子的课前导学";
                        }
                        break;
                    case 93:
                        typeDesc = "老师赞了你的在线检测";
                        if (UserType.PARENT.toString().equals(userType)) {
                            typeDesc = "老师赞了您孩子的在线检测";
                        }
                        break;
                    case 2:
                        typeDesc = "课后练习请及时完成";
                        break;
                    case 3:
                        typeDesc = "老师布置了课后练习";
                        break;
                    case 4:
                        typeDesc = "老师布置了课前导学";
                        break;
                    case 5:
                        typeDesc = "老师批阅了你的课前导学";
                        if (UserType.PARENT.toString().equals(userType)) {
                            typeDesc = "老师批阅了您孩子的课前导学";
                        }
                        break;
                    case 6:
                        typeDesc = "课前导学请及时完成";
                        break;
                    case 7:
                        typeDesc = "在线检测请及时完成";
                        break;
                    case 8:
                        typeDesc = "老师布置了在线检测";
                        break;
                    case 9:
                        typeDesc = "老师批阅了你的在线检测";
                        if (UserType.PARENT.toString().equals(userType)) {
                            typeDesc = "老师批阅了您孩子的在线检测";
                        }
                        break;
                    case 95:
                        typeDesc = "老师通知你订正课后练习，请修改后重新提交";
                        if (UserType.PARENT.toString().equals(userType)) {
                            typeDesc = "老师通知您的孩子订正课后练习，请修改后重新提交";
                        }
                        break;
                    case 96:
                        typeDesc = "老师取消了课前导学";
                        break;
                    case 97:
                        typeDesc = "老师取消了课后练习";
                        break;
                    case 98:
                        typeDesc = "老师取消了在线检测";
                        break;
                    case 99:
                        typeDesc = "您布置的课前导学所有学生均已提交";
                        break;
                    case 100:
                        typeDesc = "您布置的课后练习所有学生均已提交";
                        break;
                    case 101:
                        typeDesc = "您布置的在线检测所有学生均已提交";
                        break;
                    case 102:
                        typeDesc = "您布置的课前导学已到提交截止时间";
                        break;
                    case 103:
                        typeDesc = "您布置的课后练习已到提交截止时间";
                        break;
                    case 104:
                        typeDesc = "您布置的在线检测已到提交截止时间";
                        break;
                    case 105:
                        typeDesc = "导学检测正确答案已公布";
                        break;
                    case 106:
                        typeDesc = "课后练习正确答案已公布";
                        break;
                    case 107:
                        typeDesc = "在线检测正确答案已公布";
                        break;
                    case 108:
                        typeDesc = "老师通知你订正课前导学，请修改后重新提交";
                        if (UserType.PARENT.toString().equals(userType)) {
                            typeDesc = "老师通知您的孩子订正课前导学，请修改后重新提交";
                        }
                        break;
                    case 109:
                        typeDesc = "您布置的课前导学所有学生均已参与";
                        break;
                    case 110:
                        typeDesc = "您布置的课后练习所有学生均已参与";
                        break;
                    case 111:
                        typeDesc = "您布置的在线检测所有学生均已参与";
                        break;
                    case 112:
                        typeDesc = "您布置的课前导学已定时发送成功";
                        break;
                    case 113:
                        typeDesc = "您布置的课后练习已定时发送成功";
                        break;
                    case 114:
                        typeDesc = "您布置的在线检测已定时发送成功";
                        break;
                }
                String name = "";
                if (!EmptyUtils.isEmpty(hwMsg.optString("classname"))) {
                    name = hwMsg.optString("classname");
                }
                String subjectname = hwMsg.optString("subjectname");
                // fromtype defaults to 1 when absent.
                int fromType = hwMsg.optInt("fromtype", 1);
                map.put("classname", name);
                map.put("subjectname", subjectname);
                map.put("title", typeDesc);
                map.put("content", cateGoryName);
                map.put("name", teacherName);
                map.put("appMessageUrl", homeUrl);
                String typeName = "";
                // type 1 decides the label on its own; otherwise the student-page switch decides,
                // and only after that does fromtype 1, 2 or 3 pick a label, any other value
                // leaving it empty.
                int type1 = hwMsg.optInt("type", -1);
                if (type1 == 1) {
                    typeName = "智能检测";
                } else if (PageShowUtils.shouldShowStudentPage()) {
                    typeName = "导学检测";
                } else {
                    switch (fromType) {
                        case 1:
                            typeName = "课前导学";
                            break;
                        case 2:
                            typeName = "课后练习";
                            break;
                        case 3:
                            typeName = "在线检测";
                            break;
                    }
                }
                map.put("typeName", typeName);
                break;
            case "mobilecourse":
                JSONObject jsonObject = new JSONObject(messageContent);
                JSONArray array = jsonObject.optJSONObject("content").optJSONArray("msg");
                // The first element of content.msg supplies the text used as both title and
                // content.
                content = array.getJSONObject(0).optString("title");
                map.put("title", content);
                map.put("content", content);
                break;
        }
        return map;
    }

    /**
     * 需要纳入统计数目以及显示的类型
     *
     * @return
     */
    public static List<Integer> getNeedShowType() {
        // Types counted and shown in the message list. KJDT is added only when the student page is
        // not shown, and GXZT and XXCH are never included.
        List<Integer> types = new ArrayList<>();
        types.add(TZGG);
        types.add(XYZX);
        types.add(YYTX);
        types.add(ZYTX);
        types.add(HDKT);
        types.add(SPDB);
        types.add(DCWJ);
        types.add(PTHD);
        if (!PageShowUtils.shouldShowStudentPage()) {
            types.add(KJDT);
        }
        types.add(RCDK);
        types.add(JYZX);
        types.add(XSDP);
        types.add(SJSB);
        types.add(CYSQ);
        return types;
    }

    /**
     * The same types as getNeedShowType in a different order, with KJDT always left out.
     */
    public static List<Integer> getStudentList() {
        List<Integer> types = new ArrayList<>();
        types.add(TZGG);
        types.add(XYZX);
        types.add(YYTX);
        types.add(ZYTX);
        types.add(HDKT);
        types.add(DCWJ);
        types.add(PTHD);
        types.add(RCDK);
        types.add(JYZX);
        types.add(SPDB);
        types.add(XSDP);
        types.add(SJSB);
        types.add(CYSQ);
        return types;
    }

    /**
     * A narrower set of nine types that always includes KJDT and leaves out RCDK, JYZX, XSDP, SJSB
     * and CYSQ.
     */
    public static List<Integer> getNeedCountType() {
        List<Integer> types = new ArrayList<>();
        types.add(TZGG);
        types.add(XYZX);
        types.add(YYTX);
        types.add(ZYTX);
        types.add(HDKT);
        types.add(SPDB);
        types.add(DCWJ);
        types.add(PTHD);
        types.add(KJDT);
        return types;
    }


    /**
     * Shortens an OA form JSON array to its first entry as key, three spaces, value; for example
     * [{"key":"Reason","value":"Sick"}] gives Reason   Sick.
     */
    public static String buildOaContent(String form) {
        String s = "";
        try {
            // A null or empty form falls through and returns an empty string.
            if (TextUtils.isEmpty(form)) {

            } else {
                // s starts as the raw form, so an empty JSON array returns the form text
                // unchanged.
                s = form;
                JSONArray jsonArray = new JSONArray(form);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String key = jsonObject.getString("key");
                    String value = jsonObject.getString("value");
                    s = key + "   " + value;
                }
            }
        } catch (Exception e) {
            // Any parse failure, including a non-array form or a first entry without key or value,
            // yields an empty string instead of the raw form.
            s = "";
        }
        return s;
    }

    /**
     * Returns the display label for a type constant and throws for any value not listed, so
     * callers such as createBean and initPushConfig must handle the exception.
     */
    public static String getTypeName(int type) throws Exception {
        String typeName;
        switch (type) {
            case TZGG:
                typeName = "通知公告";
                break;
            case XYZX:
                typeName = "校园资讯";
                break;
            case YYTX:
                typeName = "应用提醒";
                break;
            case ZYTX:
                typeName = "导学检测";
                break;
            case HDKT:
                typeName = "课堂记录";
                break;
            case KJDT:
                typeName = "空间动态";
                break;
            case DCWJ:
                typeName = "问卷调查";
                break;
            case PTHD:
                typeName = "活动广场";
                break;
            case GXZT:
                typeName = "应用分类";
                break;
            case SPDB:
                typeName = "流程审批";
                break;
            case RCDK:
                typeName = "习惯养成";
                break;
            case JYZX:
                typeName = "教育云周刊";
                break;
            case XXCH:
                typeName = "消息撤回";
                break;
            case XSDP:
                typeName = "学生点评";
                break;
            case SJSB:
                typeName = "数据上报";
                break;
            case CYSQ:
                typeName = "成员申请";
                break;
            // -1 has no constant in this class but is given a label here.
            case -1:
                typeName = "班级讨论";
                break;
            default:
                throw new Exception("undefine type!");
        }
        return typeName;
    }

    /**
     * Rebuilds the whole push configuration table from the fixed type list below.
     */
    public void initPushConfig() {
        int[] types = {
                JYZX,
                KJDT,
                TZGG,
                XYZX,
                YYTX,
                ZYTX,
                HDKT,
                DCWJ,
                PTHD,
                SPDB,
                RCDK,
                XSDP,
                SJSB,
        };
        List<PushConfig> list = new ArrayList<>();
        for (int index = 0; index < types.length; index++) {
            try {
                // JYZX gets two entries: an extra config of type 2 tagged with an r_ prefix,
                // followed by the ordinary type 1 config, so 13 types produce 14 rows.
                if (types[index] == JYZX) {//云周刊设置单独通知
                    PushConfig config = new PushConfig();
                    config.setAppName(MsgListUtils.getTypeName(types[index]));
                    config.setType(2);
                    config.setIdentifier(MessageDisturb.getIdentifierByType(types[index]));
                    // Tags come from the array position, so JYZX at index 0 gets r_0 and n_0;
                    // reordering the array changes every tag.
                    config.setTag("r_" + index);
                    list.add(config);
                }

                PushConfig config = new PushConfig();
                config.setAppName(MsgListUtils.getTypeName(types[index]));
                config.setType(1);
                config.setIdentifier(MessageDisturb.getIdentifierByType(types[index]));
                config.setTag("n_" + index);
                list.add(config);
            } catch (Exception e) {

            }
        }
        // All existing rows are deleted first, so only the configs built in this call remain.
        DbManager.getDaoSession().getPushConfigDao().deleteAll();
        DbManager.getDaoSession().getPushConfigDao().insertOrReplaceInTx(list);
    }
}
