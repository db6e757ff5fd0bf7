/*
 * Caches, per group and per statistic type (speaking or viewing), which members are recorded, and
 * works out who has and hasn't spoken or viewed. getSpeckNum and getLookNum ask the server for
 * members who haven't, collect their person ids, and hand them to doNext. doNext, on a background
 * task, drops ids already present in the local DataStatistics table for that group and type. Back
 * on the main thread the group's member list is read from the local class record or fetched, and
 * refreshStatistics splits members through rebuildData, reports to CallBack, then replaces the
 * cached rows for that group and type. Rows are written one by one once each user's details
 * resolve through insert and insertNext.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DataStatisticsDao;
import net.cylalix.app.eyu.tim.presentation.event.MessageCustomEvent;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发言/查看统计缓存表
 */
public class DataStatistics {

    /**
     * Row key; insertNext leaves it null when it builds a row.
     */
    public Long id;

    public String groupId;
    public String personId; // 用户ID
    public String personName; // 用户姓名
    public String loginPlatformCode; // 用户登录平台代码
    public String platformCode; // 用户平台代码
    public String userType; // 用户类型
    public long time;//记录写入的时间
    public int type;//统计类型

    public static final int SPECK_TYPE = 1;//统计的是发言
    public static final int LOOK_TYPE = 2;//统计的是 查看 观看
    public int count;//用来存发言或查看计算的个数



    /**
     * Sets every stored column; the no-argument constructor below leaves id and strings null and
     * numbers zero.
     */
    public DataStatistics(Long id, String groupId, String personId, String personName,
                          String loginPlatformCode, String platformCode,
                          String userType, long time, int type, int count) {
        this.id = id;
        this.groupId = groupId;
        this.personId = personId;
        this.personName = personName;
        this.loginPlatformCode = loginPlatformCode;
        this.platformCode = platformCode;
        this.userType = userType;
        this.time = time;
        this.type = type;
        this.count = count;
    }

    public DataStatistics() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * 获取百聊未发言的同学
     */
    public static void getSpeckNum(String classId,final CallBack callBack) {
        // The manager reports through the listener set next, so it must be in place before the
        // request at the end starts. OnStart and OnError do nothing, so a failed request never
        // reaches callBack.
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {

            }

            @Override
            public void OnEnd(final String result) {
                try {
                    // Only a non-empty body whose result field equals the expected code goes
                    // further; anything else ends without calling callBack, as does any parse
                    // exception caught below.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("result");
                        if (resultCode != null && resultCode.equals("000000")) {
                            JSONObject pageVo = jsonObject.optJSONObject("pageVO");
                            if (pageVo != null) {
                                int totalCount = pageVo.optInt("totalCount");

                                // A non-zero totalCount with a missing or empty memberUnViewVOList
                                // stops here, while a zero totalCount continues with an empty
                                // pending list.
                                if (totalCount != 0) {
                                    JSONArray unViewmenJsonArray = jsonObject.optJSONArray("memberUnViewVOList");
                                    if (unViewmenJsonArray != null && unViewmenJsonArray.length() > 0) {
                                        List<String> unSpeech = new ArrayList<String>();
                                        for (int i = 0; i < unViewmenJsonArray.length(); i++) {
                                            JSONObject item = unViewmenJsonArray.getJSONObject(i);
                                            // Each entry is parsed to a SpeechStatisticsBean and
                                            // only its person id is kept, in server order.
                                            SpeechStatisticsBean speechStatisticsBean = SpeechStatisticsBean.parseDataFromBoutiqueJson(item);
                                            unSpeech.add(speechStatisticsBean.getPersonId());
                                        }
                                        doNext(classId,unSpeech,SPECK_TYPE,callBack);
                                    }
                                } else {
                                    doNext(classId,new ArrayList<String>(),SPECK_TYPE,callBack);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        // The reply to this request arrives later in OnEnd above.
        aamFamsManager.getSpeechCoommet(classId, 1);
    }
    private static void doNext(final String classId, final List<String> todo, final int type, final CallBack callBack){
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... params) {
                DataStatisticsDao dataStatisticsDao =  DbManager.getDaoSession(EyuApplication.I).getDataStatisticsDao();
                // Loads every cached row for this group and statistic type, that is, members
                // recorded by an earlier refresh.
                List<DataStatistics> list = dataStatisticsDao.queryBuilder().where(DataStatisticsDao.Properties.GroupId.eq(classId), DataStatisticsDao.Properties.Type.eq(type)).list();
                if (list != null && !list.isEmpty() && todo != null && !todo.isEmpty()) {

                    List<String> deleteId = new ArrayList<>();
                    for (String toDoId : todo) {
                        for (DataStatistics dataStatistics: list) {
                            if (toDoId.equals(dataStatistics.personId)) {
                                deleteId.add(toDoId);
                            }
                        }
                    }

                    if (!deleteId.isEmpty()) {
                        for (String delete : deleteId) {
                            todo.remove(delete);
                        }
                    }
                }
                return todo;
            }

            @Override
            protected void onPostExecute(final List<String> list) {
                super.onPostExecute(list);

                // Runs on the main thread; if there is no class record for classId, it ends with
                // onError and an empty message.
                ClassMessageBean messageBean = ClassMessageBean.getClassMessageBeanById(classId);
                if (messageBean == null) {
                    callBack.onError("");
                    return;
                }
                //本地没有成员列表时从服务端获取
                if (!EmptyUtils.isEmpty(messageBean.getMemberList()) ) {
                    // The stored member list is a JSON array that Gson parses into Contact
                    // objects.
                    List<Contact> contacts = MGson.newGson().fromJson(messageBean.getMemberList(), new TypeToken<List<Contact>>() {
                    }.getType());
                    refreshStatistics(contacts, list, classId, type, callBack);
                }else {
                    // Fetched members arrive through a callback, so refreshStatistics can run well
                    // after this task finishes.
                    MessageCustomEvent.doGetGroupMembers(classId, messageBean, new ChatUtils.CallBack<List<Contact>>() {
                        @Override
                        public void doNext(final List<Contact> contacts) {
                            refreshStatistics(contacts, list, classId, type,callBack);
                        }
                    });
                }
            }
        }.execute();

    }


    /**
     * Reports first and writes the cache second: callBack receives the member count, the ids of
     * members who have done it, and the still-pending ids, and then a background task rewrites the
     * cache. callBack may be null, but contacts is read for its size.
     */
    private static void refreshStatistics(final List<Contact> contacts, final List<String> list, final String classId, final int type, CallBack callBack) {
        final List<String> doList = new ArrayList<>();//用于显示 已发言
        final List<String> doListIdentifiers = new ArrayList<>();

        // Fills exactly one of doList or doListIdentifiers, depending on whether list is empty;
        // see rebuildData.
        rebuildData(list, contacts, doList, doListIdentifiers);

        if (callBack != null) {
            callBack.getDoOrToDoList(contacts.size(), doList, list);
        }

        //数据库的操作

        new AsyncTask<List<String>, Void, Void>() {

            @Override
            protected Void doInBackground(List<String>[] params) {
                DataStatisticsDao dataStatisticsDao =  DbManager.getDaoSession(EyuApplication.I).getDataStatisticsDao();
                //先删除以前的缓存数据,然后在更新，新增
                List<DataStatistics> dataStatisticsList = dataStatisticsDao.queryBuilder().where(DataStatisticsDao.Properties.GroupId.eq(classId),
                        DataStatisticsDao.Properties.Type.eq(type)).list();
                // Every earlier row of this group and type is deleted one at a time, even when
                // doListIdentifiers is empty, which then leaves nothing cached for them.
                for (DataStatistics dataStatistics: dataStatisticsList) {
                    dataStatisticsDao.delete(dataStatistics);
                }

                // params[0] is doListIdentifiers passed to execute below; each insert resolves its
                // user asynchronously, so rows can land after this task returns.
                for (final String identifier : params[0]) {
                    insert(identifier,dataStatisticsDao, classId,type);
                }
                return null;
            }
        }.execute(doListIdentifiers);
    }


    private static void insert(
            final String identifier,final DataStatisticsDao dataStatisticsDao,final String classId,final int type){
        // Example: "pppppp42" gives loginPlatform "pppppp" and id "42"; an identifier of exactly
        // six characters gives an empty id.
        if (EmptyUtils.isEmpty(identifier) || identifier.length() < 6) {
            return;
        }
        // 前6位为登录平台代码，其后为用户id
        final String id = identifier.substring(6);
        final String loginPlatform = identifier.substring(0,6);
        // The user lookup answers through a callback; a null JyUser writes no row.
        ChatUtils.getInstance().getJyUserInfo(id, loginPlatform, new ChatUtils.CallBack<JyUser>() {
            @Override
            public void doNext(JyUser jyUser) {
                if (jyUser != null) {
                    insertNext(dataStatisticsDao,classId,type,loginPlatform,jyUser);
                }
            }
        });
    }
    /**
     * personId, platform code, name and user type come from the resolved JyUser, and the login
     * platform from the identifier's prefix. time is the moment of insertion, and count stays
     * zero.
     */
    private static void insertNext(DataStatisticsDao dataStatisticsDao,String classId,int type,String loginPlatform,JyUser jyUser){
        DataStatistics dataStatistics = new DataStatistics();
        dataStatistics.setGroupId(classId);
        dataStatistics.setPersonId(jyUser.getPersonid());
        dataStatistics.setPlatformCode(jyUser.getPlatformCode());
        dataStatistics.setLoginPlatformCode(loginPlatform);
        dataStatistics.setPersonName(jyUser.getName());
        dataStatistics.setUserType(jyUser.getUsertype());
        dataStatistics.setTime(System.currentTimeMillis());
        dataStatistics.setType(type);

        dataStatisticsDao.insert(dataStatistics);
    }

    /**
     * 把数据 重组
     * @param todoList 未查看/回复数据
     * @param infos 总的成员列表
     * @param doList 已查看/回复 数据
     * @param todoIdentifiers 需要写入db的数据
     */
    private static void rebuildData(final List<String> todoList,final List<Contact> infos,
                                    final List<String> doList,final List<String> todoIdentifiers){
        // A null or empty member list leaves both output lists untouched.
        if (!EmptyUtils.isEmpty(infos)) {
            if (todoList != null && !todoList.isEmpty()) {
                //先将总的成员列表分出已发言 未发言列表
                for (Contact info : infos) {
                    boolean isNext = true;
                    String id = info.getPersonId();
                    for (String studentId : todoList) {
                        // Assumes every Contact has a non-null personId.
                        if (id.equals(studentId)) {
                            isNext = false;
                            break;
                        }
                    }
                    if (isNext) {
                        doList.add(id);
                    }
                }
            }else {
                for (Contact info : infos) {
                    todoIdentifiers.add(info.getPersonId());
                }
            }
        }
    }

    /**
     *获取百聊未查看的数量
     */
    public static void getLookNum(String classId,final CallBack callBack) {
        // Follows the getSpeckNum flow, but uses LOOK_TYPE and the getSpeechStatistics request; a
        // zero totalCount here reaches neither doNext nor callBack.
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {

            }

            @Override
            public void OnEnd(final String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("result");
                        if (resultCode != null && resultCode.equals("000000")) {
                            JSONObject pageVo = jsonObject.optJSONObject("pageVO");
                            if (pageVo != null) {
                                int totalCount = pageVo.optInt("totalCount");

                                if (totalCount != 0) {
                                    JSONArray unViewmenJsonArray = jsonObject.optJSONArray("memberUnViewVOList");
                                    if (unViewmenJsonArray != null && unViewmenJsonArray.length() > 0) {
                                        List<String> unLook = new ArrayList<String>();
                                        for (int i = 0; i < unViewmenJsonArray.length(); i++) {
                                            JSONObject item = unViewmenJsonArray.getJSONObject(i);
                                            SpeechStatisticsBean speechStatisticsBean = SpeechStatisticsBean.parseDataFromBoutiqueJson(item);
                                            unLook.add(speechStatisticsBean.getPersonId());
                                        }
                                        doNext(classId,unLook,LOOK_TYPE,callBack);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        aamFamsManager.getSpeechStatistics(classId, 1);
    }

    /**
     * getDoOrToDoList receives the group's member count, the done ids and the pending ids; onError
     * is called only when the class record is missing.
     */
    public interface CallBack {
        void getDoOrToDoList(int count,List<String> doList,List<String> toDoList);
        void onError(String error);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLoginPlatformCode() {
        return loginPlatformCode;
    }

    public void setLoginPlatformCode(String loginPlatformCode) {
        this.loginPlatformCode = loginPlatformCode;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
