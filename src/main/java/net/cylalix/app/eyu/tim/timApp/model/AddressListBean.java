/*
 * Keeps the user's favourite groups in a local table and mirrors changes to a remote relation
 * service. isCollection, addCollect and deleteCollect work on single rows.
 * getCollectListFromServer replaces the whole table with the server's list and also writes
 * DiscussionBean entries plus two marker rows. getGroupIds finds favourites whose group details
 * are not stored locally, and getGroupFromLocal returns the details that are stored. The user
 * comes from EyuApplication; without one, the fetch does nothing and the add and delete methods
 * report false.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.AddressListBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.GroupUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录
 */
public class AddressListBean {

    private Long _id; // 自增长id
    private String id;//fromSn属于单个通讯录的，groupId属于群
    /**
     * None of the methods in this class set type, so the rows they create keep the default 0.
     */
    private int type;//类型：0：单个通讯录，1：群
    private long collectTime;//收藏时间

    public AddressListBean(Long _id, String id, int type, long collectTime) {
        this._id = _id;
        this.id = id;
        this.type = type;
        this.collectTime = collectTime;
    }

    public AddressListBean() {
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCollectTime() {
        return this.collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    //判断是否收藏
    public static boolean isCollection(String groupId){
        // Looks up the row by group id, and unique() expects at most one match. No row found gives
        // false.
        AddressListBeanDao addressListBeanDao = DbManager.getDaoSession(EyuApplication.I).getAddressListBeanDao();
        AddressListBean addressListBean = addressListBeanDao.queryBuilder()
                .where(AddressListBeanDao.Properties.Id.eq(groupId))
                .unique();
        return !EmptyUtils.isEmpty(addressListBean);
    }


    //拉取服务器上所有已收藏群列表
    public static void getCollectListFromServer() {
        JyUser user = EyuApplication.I.getJyUser();
        // With no logged-in user, no request is made and no event is posted.
        if(user != null){
            AddressListBeanDao addressListBeanDao = DbManager.getDaoSession(EyuApplication.I).getAddressListBeanDao();
            HashMap<String, Object> params = new HashMap<>();
            params.put("collectorPersonId", user.getPersonid());
            params.put("loginPlatformCode", user.getLoginPlatformCode());
            // There is no observeOn, so the callbacks below, including the database writes and the
            // event post, run on the io thread.
            HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                    .queryGroupCollectList(params)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            JSONObject rspJS;
                            try {
                                String rsp = result.string();
                                rspJS = new JSONObject(rsp);
                                // A code other than the app's response_ok string throws, which
                                // routes to onError. A missing data array fails the same way.
                                if(EyuApplication.I.getString(R.string.response_ok).equals(rspJS.optString("code"))) {
                                    JSONArray rows = rspJS.optJSONArray("data");
                                    List<AddressListBean> collectGroup = new ArrayList<>();
                                    List<DiscussionBean> discussionBeans = new ArrayList<>();
                                    for(int i=0;i<rows.length(); i++){
                                        JSONObject temp = rows.getJSONObject(i);
                                        AddressListBean addressListBean = new AddressListBean();
                                        String groupId = temp.optString("chatGroupId");
                                        // Entries without a chatGroupId are skipped entirely.
                                        if(!EmptyUtils.isEmpty(groupId)){
                                            addressListBean.setId(temp.optString("chatGroupId"));
                                            addressListBean.setCollectTime(temp.optLong("createTime"));
                                            collectGroup.add(addressListBean);
                                            //将已收藏的群添加到通讯录列表
                                            if(GroupUtils.isOrdinaryGroup(groupId)){
                                                //普通群
                                                DiscussionBean discussionBean = new DiscussionBean();
                                                // GroupUtils decides the group kind from the id. An
                                                // id that is neither an ordinary group nor a
                                                // discussion is still saved as a favourite but gets
                                                // no DiscussionBean.
                                                discussionBean.setGroupId(groupId);
                                                discussionBean.setGroupType("@TYGP#");
                                                discussionBeans.add(discussionBean);
                                            }else if(GroupUtils.isDiscussion(groupId)){
                                                //讨论组
                                                DiscussionBean discussionBean = new DiscussionBean();
                                                discussionBean.setGroupId(groupId);
                                                discussionBean.setGroupType("discussion");
                                                discussionBeans.add(discussionBean);
                                            }
                                        }
                                    }

                                    //将标识添加到通讯录列表，用于识别展示在通讯录收藏列表里的群
                                    DiscussionBean discussionBean = new DiscussionBean();
                                    // The two marker ids are written on every successful fetch.
                                    // onError writes the same pair, so the contact list finds them
                                    // either way.
                                    discussionBean.setGroupId("common_group_in_collection");
                                    discussionBeans.add(discussionBean);

                                    DiscussionBean discussionBean2 = new DiscussionBean();
                                    discussionBean2.setGroupId("discussion_in_collection");
                                    discussionBeans.add(discussionBean2);

                                    // DiscussionBeans are written first, and then the favourites
                                    // table is emptied and refilled. Favourites absent from the
                                    // server list are therefore dropped locally.
                                    DbManager.getDaoSession(EyuApplication.I).getDiscussionBeanDao().insertOrReplaceInTx(discussionBeans);
                                    //清空旧数据
                                    addressListBeanDao.deleteAll();
                                    //插入数据
                                    addressListBeanDao.insertOrReplaceInTx(collectGroup);

                                    //通知通讯录更新收藏
                                    EventBus.getDefault().post(new EventMsg(null, "query_collect_group_success"));
                                }else {
                                    throw new Exception();
                                }
                            } catch (Exception e) {
                                // Parsing failures take the same path as network failures.
                                onError(e);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the favourites table is left as it was. Only the two
                            // markers are written and the same success event is posted, so
                            // listeners refresh either way.
                            super.onError(e);
                            //将标识添加到通讯录列表，用于识别展示在通讯录收藏列表里的群
                            List<DiscussionBean> discussionBeans = new ArrayList<>();
                            DiscussionBean discussionBean = new DiscussionBean();
                            discussionBean.setGroupId("common_group_in_collection");
                            discussionBeans.add(discussionBean);

                            DiscussionBean discussionBean2 = new DiscussionBean();
                            discussionBean2.setGroupId("discussion_in_collection");
                            discussionBeans.add(discussionBean2);

                            DbManager.getDaoSession(EyuApplication.I).getDiscussionBeanDao().insertOrReplaceInTx(discussionBeans);
                            //通知通讯录更新收藏
                            EventBus.getDefault().post(new EventMsg(null, "query_collect_group_success"));
                        }
                    });
        }
    }

    //取消收藏群
    public static void deleteCollect(final String groupId, final ChatUtils.CallBack<Boolean> callBack){
        final JyUser user = EyuApplication.I.getJyUser();
        if(user == null){
            callBack.doNext(false);
        }else{
            AddressListBeanDao addressListBeanDao = DbManager.getDaoSession(EyuApplication.I).getAddressListBeanDao();
            AddressListBean addressListBeanTemp = addressListBeanDao.queryBuilder()
                    .where(AddressListBeanDao.Properties.Id.eq(groupId))
                    .unique();
            // Only a locally stored favourite triggers a server call. Unknown ids report false
            // without any request.
            if(addressListBeanTemp != null){
                HashMap<String, Object> params = new HashMap<>();
                params.put("groupId", groupId);
                params.put("collectorPersonId", user.getPersonid());
                params.put("loginPlatformCode", user.getLoginPlatformCode());
                // The server's response is ignored in both callbacks.
                HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                        .deleteCollectGroup(params)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody result) {
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });

                // The local row is deleted and true reported right after the request starts,
                // without waiting for the server's response.
                addressListBeanDao.delete(addressListBeanTemp);
                callBack.doNext(true);
            }else{
                callBack.doNext(false);
            }
        }
    }

    //收藏群添加到通讯录
    public static void addCollect(final String groupId, final ChatUtils.CallBack<Boolean> callBack){
        final JyUser user = EyuApplication.I.getJyUser();
        if(user == null){
            callBack.doNext(false);
        }else{
            // The request is sent without checking for an existing local row, and its outcome is
            // ignored.
            HashMap<String, Object> params = new HashMap<>();
            params.put("groupId", groupId);
            params.put("collectorPersonId", user.getPersonid());
            params.put("loginPlatformCode", user.getLoginPlatformCode());
            HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                    .addGroupCollect(params)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody result) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });

            AddressListBeanDao addressListBeanDao = DbManager.getDaoSession(EyuApplication.I).getAddressListBeanDao();
            AddressListBean addressListBean = new AddressListBean();
            addressListBean.setId(groupId);
            // The local row is stamped with the current time and true is reported without waiting
            // for the server.
            addressListBean.setCollectTime(System.currentTimeMillis());
            addressListBeanDao.insertOrReplace(addressListBean);
            callBack.doNext(true);
        }
    }

    //得到本地缺少群信息的收藏群id
    public static Map<String, Set<String>> getGroupIds() {
        // Returns null when there are no favourites. Otherwise it returns a map with keys common
        // and discuss, and either set may be empty. For example, favourite g1 (ordinary group,
        // details stored) and d1 (discussion, no ClassMessageBean) give common={} and
        // discuss={d1}.
        Map<String, Set<String>> map;
        AddressListBeanDao  addressListBeanDao = DbManager.getDaoSession(EyuApplication.I).getAddressListBeanDao();
        List<AddressListBean> addressListBeanList = addressListBeanDao.loadAll();

        if(EmptyUtils.isEmpty(addressListBeanList)){
            map = null;
        }else{
            map = new HashMap<>();
            // Sets collapse repeated ids from the table into one entry each.
            Set<String> commonGroupIds = new HashSet<>();
            Set<String> discussionGroupIds = new HashSet<>();
            CommonGroupBeanDao commonGroupBeanDao = DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao();
            ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
            for(AddressListBean temp : addressListBeanList){
                String id = temp.getId();
                if(GroupUtils.isOrdinaryGroup(id)){
                    CommonGroupBean commonGroupBean = CommonGroupBean.getGroupBeanById(id,commonGroupBeanDao);
                    if(commonGroupBean == null){
                        commonGroupIds.add(id);
                    }
                }else if(GroupUtils.isDiscussion(id)){
                    ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(id,classMessageBeanDao);
                    if(classMessageBean == null){
                        discussionGroupIds.add(id);
                    }
                }
            }
            map.put("common", commonGroupIds);
            map.put("discuss", discussionGroupIds);
        }
        return map;
    }

    //从本地得到所有收藏群列表
    public static List getGroupFromLocal() {
        // The list is raw and mixes ClassMessageBean and CommonGroupBean items in table order.
        // Favourites whose details are missing, or whose subject or groupName is empty, are left
        // out.
        List list = new ArrayList();
        AddressListBeanDao  addressListBeanDao = DbManager.getDaoSession(EyuApplication.I).getAddressListBeanDao();
        CommonGroupBeanDao commonGroupBeanDao = DbManager.getDaoSession(EyuApplication.I).getCommonGroupBeanDao();
        ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
        List<AddressListBean> addressListBeanList = addressListBeanDao.loadAll();
        for(AddressListBean temp : addressListBeanList) {
            String id = temp.getId();
            if(GroupUtils.isDiscussion(id)){
                ClassMessageBean classMessageBean = ClassMessageBean.getClassMessageBeanById(id,classMessageBeanDao);
                if(classMessageBean!=null){
                    if(!EmptyUtils.isEmpty(classMessageBean.subject)){
                        list.add(classMessageBean);
                    }
                }
            }else if(GroupUtils.isOrdinaryGroup(id)){
                CommonGroupBean commonGroupBean = CommonGroupBean.getGroupBeanById(id,commonGroupBeanDao);
                if(commonGroupBean!=null){
                    if(!EmptyUtils.isEmpty(commonGroupBean.groupName)){
                        list.add(commonGroupBean);
                    }
                }
            }
        }
        return list;
    }

}
