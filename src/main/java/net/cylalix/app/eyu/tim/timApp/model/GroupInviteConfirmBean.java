/*
 * Holds one group-invite confirmation record, which greenDAO stores in a local table and which
 * Gson fills from server JSON. getInviteGroupList fetches the current user's invites, inserts only
 * those whose inviteId is not yet stored, saves each new one as a custom message in that group's
 * IM conversation, then posts a "group_invite_msg_list" event. setGroupInviteConfirmMsgRead later
 * tells the server a group's pending invites were viewed and, once the server accepts, moves those
 * local rows from stat "1" to "2". MemberListConvert lets greenDAO keep memberList in a single
 * text column as a JSON array.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.GroupInviteConfirmBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.converter.PropertyConverter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊邀请确认消息
 */
public class GroupInviteConfirmBean implements Serializable{
    private String inviteId;//邀请ID
    private String groupId;//群ID
    private String ownerId;//群主ID
    private String account;//申请人账号
    private String personId;//申请人人员ID
    private String name;//申请人真名
    private String loginPlatformCode;
    private String platformCode;
    private String stat;//状态：1是邀请记录，2是查看记录
    /**
     * Kept as a string; setGroupInviteConfirmMsgRead sorts its query on this property, newest
     * first.
     */
    private String createTime;

    /**
     * Persisted through MemberListConvert as JSON text rather than as a separate table.
     */
    private List<MemberListBean> memberList;

    public GroupInviteConfirmBean() {
    }

    /**
     * Takes its arguments in the same order as the fields are declared, so a caller that swaps two
     * adjacent String arguments still compiles but fills the wrong fields.
     */
    public GroupInviteConfirmBean(String inviteId,String groupId,String ownerId,String account,String personId,String name,String loginPlatformCode,
                                  String platformCode,String stat,String createTime,List<MemberListBean> memberList){
        this.inviteId = inviteId;
        this.groupId = groupId;
        this.ownerId = ownerId;
        this.account = account;
        this.personId = personId;
        this.name = name;
        this.loginPlatformCode = loginPlatformCode;
        this.platformCode = platformCode;
        this.stat = stat;
        this.createTime = createTime;
        this.memberList = memberList;

    }


    /**
     * One member entry inside memberList, holding a person ID and a name; it is Serializable so
     * the enclosing bean stays serializable as a whole.
     */
    public static class MemberListBean implements Serializable{
        private String personId;
        private String name;

        public String getPersonId() {
            return personId;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public List<MemberListBean> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<MemberListBean> memberList) {
        this.memberList = memberList;
    }

    /**
     * 获取群聊邀请确认消息列表
     */
    public static void getInviteGroupList(final ChatUtils.CallBack<Boolean> callBack){
        // Every request identifies the logged-in user by platform codes and a combined person ID
        // taken from the application's current JyUser.
        HashMap<String, Object> hashMap = new HashMap<>();
        JyUser jyUser = EyuApplication.I.getJyUser();
        hashMap.put("platformCode",jyUser.getPlatformCode());
        hashMap.put("loginPlatformCode",jyUser.getLoginPlatformCode());
        // The person ID sent is the login platform code followed by the user's person ID, so "A"
        // and "1001" become "A1001".
        hashMap.put("personId",jyUser.getLoginPlatformCode() + jyUser.getPersonid());

        // The request runs on the IO scheduler and results arrive on the Android main thread, so
        // the toast, the callback and the event post all happen on the UI thread.
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                .getInviteGroupDetail(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String rsp = result.string();
                            JSONObject rspJs = new JSONObject(rsp);
                            // Success means the response "code" equals the app's response_ok
                            // string resource; any other code shows the server's "message" as a
                            // toast, and that branch never calls the callback.
                            if(EyuApplication.I.getString(R.string.response_ok).equals(rspJs.optString("code"))){
                                if (callBack != null) {
                                    // The callback receives true as soon as the code matches,
                                    // before any row is stored, so an exception later in the loop
                                    // makes the catch block call it again with false.
                                    callBack.doNext(true);
                                }
                                JSONArray data = rspJs.optJSONArray("data");
                                if (data != null && data.length() > 0) {
                                    GroupInviteConfirmBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInviteConfirmBeanDao();
                                    Gson gson = MGson.newGson();
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject object = data.getJSONObject(i);
                                        String inviteId = object.optString("inviteId");
                                        // Looking up by inviteId removes duplicates: an invite
                                        // already in the table is neither inserted again nor
                                        // echoed into the conversation, so repeated fetches add
                                        // nothing new.
                                        GroupInviteConfirmBean inviteBean = dao.queryBuilder().where(GroupInviteConfirmBeanDao.Properties.InviteId.eq(inviteId)).unique();
                                        if (inviteBean == null) {
                                            // Gson maps the JSON keys onto this class's fields by
                                            // name, including the nested memberList.
                                            inviteBean = gson.fromJson(object.toString(), GroupInviteConfirmBean.class);
                                            dao.insert(inviteBean);

                                            String groupId = object.optString("groupId");

                                            //保存至会话中
                                            JSONObject dataJs = new JSONObject();
                                            // The custom element payload nests the raw invite
                                            // object under actionParam.data, with type -1, beside
                                            // the fixed userAction value.
                                            dataJs.put("userAction", 9994);
                                            JSONObject paramJS = new JSONObject();
                                            paramJS.put("type", -1);
                                            paramJS.put("data", object);
                                            dataJs.put("actionParam", paramJS);
                                            TIMMessage timMessage = new TIMMessage();
                                            TIMCustomElem elem = new TIMCustomElem();
                                            elem.setData(dataJs.toString().getBytes());
                                            elem.setDesc("");
                                            timMessage.addElement(elem);
                                            // The message goes into the group conversation named
                                            // by the invite's own groupId, stored locally with
                                            // "groupinvite" as the sender string instead of being
                                            // sent.
                                            TIMConversation timConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
                                            TIMConversationExt ext = new TIMConversationExt(timConversation);
                                            ext.saveMessage(timMessage, "groupinvite", false);
                                        }
                                    }
                                    // Posted once after the loop whenever data is non-empty, even
                                    // if every invite was already stored and nothing changed.
                                    EventBus.getDefault().post(new EventMsg<String>(null, "group_invite_msg_list"));
                                }
                            }else{
                                //返回错误提示
                                ToastUtil.showToast(rspJs.optString("message"));
                            }
                        }catch (Exception e){
                            // Covers failures in parsing, reading the body, the database and the
                            // message save; the user gets no toast here, only a log line and a
                            // false callback.
                            Log.d("获取群聊邀请确认消息列表失败" + e.getMessage());
                            if (callBack != null) {
                                callBack.doNext(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Network or transport failures reach here rather than doOnNext, so the
                        // callback still receives false.
                        super.onError(t);
                        Log.d("获取群聊邀请确认消息列表失败" + t.getMessage());
                        if (callBack != null) {
                            callBack.doNext(false);
                        }
                    }
                });
    }

    /**
     * 将群聊邀请确认消息置为已读
     */
    public static void setGroupInviteConfirmMsgRead(String identifier){
        // Only rows for this group with stat "1" are loaded; when none exist the method returns
        // without contacting the server.
        final GroupInviteConfirmBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInviteConfirmBeanDao();
        final List<GroupInviteConfirmBean> list = dao.queryBuilder().where(GroupInviteConfirmBeanDao.Properties.GroupId.eq(identifier), GroupInviteConfirmBeanDao.Properties.Stat.eq("1"))
                .orderDesc(GroupInviteConfirmBeanDao.Properties.CreateTime).list();
        if (!EmptyUtils.isEmpty(list)) {

            JyUser jyUser = EyuApplication.I.getJyUser();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("groupId", identifier);
            hashMap.put("platformCode", jyUser.getPlatformCode());
            hashMap.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            hashMap.put("personId", jyUser.getLoginPlatformCode() + jyUser.getPersonid());
            // No observeOn is set, so doOnNext and the database update run on the IO thread and
            // not on the main thread.
            HttpApi.Instanse().getTimService(HttpActions.IM_RELATION)
                    .inviteGroupView(hashMap)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseSubscriber<ResponseBody>() {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result.string());
                                String code = jsonObject.getString("code");
                                // Rows change only after the server reports success; on any other
                                // code they stay at "1", and the next call sends the request again
                                // for the same rows.
                                if (EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                                    for (GroupInviteConfirmBean bean : list) {
                                        bean.setStat("2");
                                    }
                                    // All the changed rows are written in a single transaction, so
                                    // the group's records are updated together.
                                    dao.updateInTx(list);
                                }
                            } catch (JSONException e) {
                                // Parse and read failures are only printed, and the rows keep stat
                                // "1".
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Failures here leave the local rows untouched, and nothing is
                            // reported to the caller.
                            super.onError(t);
                        }
                    });
        }
    }

    /**
     * greenDAO calls this converter for memberList: it writes the list as a fastjson array string
     * and reads that string back into MemberListBean objects.
     */
    public static class MemberListConvert implements PropertyConverter<List<MemberListBean>, String> {

        @Override
        public List<MemberListBean> convertToEntityProperty(String databaseValue) {
            return JSON.parseArray(databaseValue, MemberListBean.class);
        }

        @Override
        public String convertToDatabaseValue(List<MemberListBean> entityProperty) {
            return JSON.toJSONString(entityProperty);
        }
    }
}
