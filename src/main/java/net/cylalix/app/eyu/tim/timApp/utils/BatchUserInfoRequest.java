/*
 * Looks up user profiles for a list of person ids in two stages. batchQuery first reads the rows
 * cached in the ChatOtherUser table, parses each stored JSON into a JyUser and hands the result to
 * loadFromCache. syncDataFromServer then fetches the same ids from the server in pages of 30,
 * hands the result to refreshFromServer and writes it back to the table. get picks one of two
 * endpoints from the signed-in user's isUseContact7 flag, and convert maps the newer response
 * shape onto JyUser. Both stages share the callback, context and optional lifecycle provider held
 * in the fields.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.content.Context;

import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ChatOtherUserDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.module.api.OkhttpRequest;
import net.cylalix.app.eyu.tim.callback.BatchQueryUserCallBack;
import net.cylalix.app.eyu.tim.timApp.model.ChatOtherUser;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserInfo;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatchUserInfoRequest {
    /**
     * Optional; both callback hooks are skipped when it is null, but the cache write-back still
     * runs.
     */
    BatchQueryUserCallBack callBack;
    Context context;
    LifecycleProvider provider;

    public BatchUserInfoRequest(BatchQueryUserCallBack callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    /**
     * The two-argument constructor leaves provider null, and that null is passed unchanged to
     * FlowableCreator.create in both stages.
     */
    public BatchUserInfoRequest(LifecycleProvider provider, BatchQueryUserCallBack callBack, Context context) {
        this.provider = provider;
        this.callBack = callBack;
        this.context = context;
    }

    public void batchQuery(List<String> userIds) {
         FlowableCreator.create(provider, new FlowableCreator.OnWork<List<JyUser>>() {
             @Override
             public List<JyUser> compute() {
                 // Selects every cached row whose PersonId is in userIds; forCurrentThread gives a
                 // query instance bound to the thread that runs compute.
                 List<ChatOtherUser> list =  DbManager.getDaoSession().getChatOtherUserDao().queryBuilder()
                         .where(ChatOtherUserDao.Properties.PersonId.in(userIds)).build().forCurrentThread().list();
                 List<JyUser> userList = new ArrayList<>();
                 if(EmptyUtils.isNotEmpty(list)) {
                     for (ChatOtherUser otherUser : list) {
                         // Rows whose stored JSON parses to null are dropped, so the cache list
                         // can be shorter than userIds.
                         JyUser user = MGson.newGson().fromJson(otherUser.userInfo, JyUser.class);
                         if (user != null) {
                             userList.add(user);
                         }
                     }
                 }

                 return userList;
             }

             @Override
             public void deliver(List<JyUser> list) {
                 if(callBack != null) {
                     callBack.loadFromCache(list);
                 }

                 // The server sync always follows the cache delivery, and an empty cache result is
                 // what makes the sync pass the context below.
                 syncDataFromServer(userIds, EmptyUtils.isEmpty(list));
             }
         });
    }


    private void syncDataFromServer(List<String> list, boolean needShowDialog) {
        JyUser user = EyuApplication.I.getJyUser();
        // With no signed-in user, neither refreshFromServer nor the cache write runs.
        if(user == null) return;

        // context is handed to FlowableCreator only when needShowDialog is true; otherwise null is
        // passed.
        FlowableCreator.create(provider, needShowDialog ? context : null, new FlowableCreator.OnWork<List<JyUser>>() {
            @Override
            public List<JyUser> compute() {
                int preSize = 30;
                // Example: 65 ids give ceil(65 / 30) = 3 pages covering indexes 0-29, 30-59 and
                // 60-64; an empty list gives 0 pages and an empty result.
                int pageCount = (int) Math.ceil((list.size() * 1.0) / preSize);
                List<JyUser> userList = new ArrayList<>();
                for (int i = 0; i < pageCount; i++) {
                    List<String> queryData = new ArrayList<>();
                    int index = i * preSize;
                    while(index < Math.min(list.size(), (i + 1) * preSize)) {
                        queryData.add(list.get(index));
                        index++;
                    }

                    // Each page is fetched by its own call, so a page that fails adds only the
                    // users parsed before the failure, and later pages still run.
                    userList.addAll(BatchUserInfoRequest.this.get(queryData));
                }

                return userList;
            }

            @Override
            public void deliver(List<JyUser> list) {
                if(callBack  != null){
                    // The callback sees the server list before it is written to the table.
                    callBack.refreshFromServer(list);
                }

                List<ChatOtherUser> otherUsers = new ArrayList<>();
                for (JyUser jyUser : list) {
                    ChatOtherUser otherUser = new ChatOtherUser();
                    otherUser.setPersonId(jyUser.getPersonid());
                    otherUser.setUserInfo(MGson.newGson().toJson(jyUser));
                    // Each row is stamped with the current time at the moment it is built.
                    otherUser.setUpdateTime(System.currentTimeMillis());
                    otherUsers.add(otherUser);
                }
                // Writes all rows in one transaction and replaces any existing row with the same
                // key; an empty list writes nothing.
                DbManager.getDaoSession().getChatOtherUserDao().insertOrReplaceInTx(otherUsers);
            }
        });
    }

    /**
     * Fetches one page of ids and never throws. With no signed-in user it returns an empty list;
     * on any exception (network error, null body, bad JSON) it prints the trace and returns the
     * users parsed so far.
     */
    private List<JyUser> get(List<String> ids) {
        List<JyUser> list = new ArrayList<>();
        JyUser user = EyuApplication.I.getJyUser();
        if(user != null) {
            try {
                // The flag chooses the response format: the newer one is a JSON object whose
                // result map is read through Gson, the older one a userinfolist array parsed entry
                // by entry.
                if(user.isUseContact7()) {
                    ResponseBody body = OkhttpRequest.batchQueryUsersV7(ids);
                    String response = body.string();
                    BatchQueryResultBean resultBean = MGson.newGson().fromJson(response, BatchQueryResultBean.class);
                    // Map keys are ignored; each value is converted on its own, and null values
                    // are skipped.
                    Map<String, UserInfo.ResultBean> map = resultBean.result;
                    if(EmptyUtils.isNotEmpty(map)) {
                        for (Map.Entry<String, UserInfo.ResultBean> entry : map.entrySet()) {
                            UserInfo.ResultBean info = entry.getValue();
                            JyUser jyUser = convert(info);
                            if(jyUser != null) {
                                list.add(jyUser);
                            }
                        }
                    }

                } else {
                    ResponseBody body = OkhttpRequest.batchQueryUsersV6(ids);
                    String response = body.string();
                    // optJSONArray returns null when the key is missing or not an array, so such a
                    // response yields an empty page.
                    JSONArray array = new JSONObject(response).optJSONArray("userinfolist");
                    if(array != null) {
                        if(array.length() > 0){
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                JyUser jyUser = JyUser.parseJSONNotSave(object);
                                if(jyUser != null) {
                                    list.add(jyUser);
                                }
                            }
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return list;
    }

    /**
     * Returns null for a null bean. Otherwise it returns a JyUser with the id, name, phone,
     * organisation name and user type copied; the one platform code fills both the login and the
     * current platform code.
     */
    private JyUser convert(UserInfo.ResultBean resultBean) {
        JyUser user = null;
        if(resultBean != null) {
            user = new JyUser();
            user.setPersonid(resultBean.getUser_id());
            user.setName(resultBean.getName());
            user.setMobnum(resultBean.getPhone());
            user.setLoginPlatformCode(resultBean.getPlatform_code());
            user.setPlatformCode(resultBean.getPlatform_code());
            user.setOrganame(resultBean.getLast_top_org_name());
            user.setUsertype(resultBean.getLast_user_type());
            List<JyUserInfo.UserOrgBean> list = resultBean.getUser_org();
            if(EmptyUtils.isNotEmpty(list)) {
                for (JyUserInfo.UserOrgBean bean : list) {
                    // Only the first organisation whose type is "7" supplies classid and
                    // classname; if there is none, both stay unset.
                    if("7".equals(bean.getOrg_type())) {
                        user.setClassid(bean.getOrg_id());
                        user.setClassname(bean.getOrg_name());
                        break;
                    }
                }
            }
        }

        return user;
    }

    /**
     * Gson target for the newer batch response; get reads only result, which holds one entry per
     * user keyed by a string.
     */
    public class BatchQueryResultBean {
        public String code;
        public String message;
        public Map<String, UserInfo.ResultBean> result;
    }
}
