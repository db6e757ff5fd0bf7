/*
 * Group-chat management screen where the owner changes group settings, opens the banned and
 * manager screens, transfers ownership or dissolves the group. onCreate reads groupId, groupName
 * and isOwner from the intent and binds views, then initUI hides owner-only rows for non-owners
 * and starts two loads. The presenter's member list comes back through groupMemberList, and the
 * group's custom fields set the three switch icons in doNext. Each switch row sends its change
 * through updateGroupMamager and flips its icon only when the server accepts it. EventBus
 * member-change events reload the member list.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.imsdk.TIMCallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.RxMvpActivity;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.presenter.ChatSettingPresenter;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.ChatSettingView;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.ui.view.GroupManagerActivity;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊管理
 */
public class GroupChatManageActivity extends RxMvpActivity<ChatSettingView, ChatSettingPresenter> implements ChatSettingView {
    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.layout_transfer_group_master)
    RelativeLayout layoutTransferGroupMaster;
    @BindView(R.id.layout_set_group_ban)
    RelativeLayout layoutSetGroupBan;
    @BindView(R.id.dimiss)
    TextView dimiss;
    @BindView(R.id.iv_switch_only_group_master_manage)
    ImageView ivSwitchOnlyGroupMasterManage;
    @BindView(R.id.iv_switch_group_chat_invite_confirm)
    ImageView ivSwitchGroupChatInviteConfirm;
    @BindView(R.id.iv_switch_only_group_master_call_everyone)
    ImageView ivSwitchOnlyGroupMasterCallEveryone;
    @BindView(R.id.layout_only_group_master_manage)
    RelativeLayout mLayoutOnlyGroupMasterManage;
    @BindView(R.id.layout_group_chat_invite_confirm)
    RelativeLayout mLayoutGroupChatInviteConfirm;
    @BindView(R.id.layout_only_group_master_call_everyone)
    RelativeLayout mLayoutOnlyGroupMasterCallEveryone;
    @BindView(R.id.layout_group_manage)
    RelativeLayout layourGroupManage;
    @BindView(R.id.owner_manager_view)
    LinearLayout ownerMangerView;

    private String groupId;
    private String groupName;
    /**
     * Defaults to false when the intent lacks the extra, so the owner-only rows stay hidden.
     */
    private boolean isOwner;
    /**
     * Current user, set in initUI; getTeacherList uses it to leave the user out of the teacher
     * check.
     */
    private JyUser jyUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_manage);

        Intent intent=getIntent();
        // With a null intent groupId and groupName stay null and are passed on as they are.
        if (intent!=null){
            groupId=intent.getStringExtra("groupId");
            groupName=intent.getStringExtra("groupName");
            isOwner=intent.getBooleanExtra("isOwner",false);
        }

        // Binding must come after setContentView and before initUI, because initUI touches the
        // bound views.
        ButterKnife.bind(this);

        initUI();
    }

    /**
     * Last non-empty member list from the presenter, refilled in place with clear and addAll
     * rather than reassigned; it is the list handed to GroupManagerActivity.
     */
    private ArrayList<Contact> memberList = new ArrayList<>();
    /**
     * Members other than the current user whose user type is TEACHER, refilled by getTeacherList.
     */
    private ArrayList<Contact> teacherList = new ArrayList<>();
    @NonNull
    @Override
    public ChatSettingPresenter createPresenter() {
        return new ChatSettingPresenter(this);
    }

    private void initUI() {

        jyUser = EyuApplication.I.getJyUser();

        actionBar.onBackBtnClick(v -> finish());

        // The group-manage row, the owner panel and the dissolve button all share the same isOwner
        // test.
        layourGroupManage.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        ownerMangerView.setVisibility(isOwner ? View.VISIBLE : View.GONE);

        dimiss.setVisibility(isOwner ? View.VISIBLE : View.GONE);

        // The answer arrives later in groupMemberList; nothing here waits for it.
        getPresenter().getGroupMemberList(groupId);

        DiscussRelativeInterfaceUtils.getCommonGroupBeanByGroupId(groupId,commonGroupBean -> doNext(commonGroupBean));

        // Dissolve flow: a confirm dialog, then destroyGroup. The common_group_delete event is
        // posted and the screen closed only when the result is true.
        ClickUtils.clickView(dimiss, () -> {
            MessageDialogUtils.showTipsDialog(GroupChatManageActivity.this, "确定要解散群聊吗？", "解散群聊后本群聊天记录将被全部删除", "取消", "确定",
                    () -> {
                        DiscussRelativeInterfaceUtils.getInstance().destroyGroup(GroupChatManageActivity.this, GroupChatManageActivity.this,
                                groupId, aBoolean -> {
                                    if(aBoolean){
                                        // The delete event is posted inside this lookup's
                                        // callback, while finish() below runs at once without
                                        // waiting for it.
                                        DiscussRelativeInterfaceUtils.getCommonGroupBeanByGroupId(groupId,commonGroupBean -> {
                                            EventBus.getDefault().post(new EventMsg (groupId, "common_group_delete"));
                                        });
                                        finish();
                                    }
                                });
                    });
        });
    }

    /**
     * Parses customStr as JSON into a map and selects each switch only when its field is exactly
     * the string "1". Example: {"field2":"1","field3":"0"} selects the manage-only switch and
     * clears invite-confirm. Call-everyone is also cleared, because field4 is absent and get
     * returns null.
     */
    private void doNext(CommonGroupBean commonGroupBean) {
        if(commonGroupBean!=null){
            String customStr = commonGroupBean.customStr;
            Map<String,String> customMap = MGson.newGson().fromJson(customStr,Map.class);
            // With an empty map the switches keep the state they have in the layout.
            if (!EmptyUtils.isEmpty(customMap)) {
                ivSwitchOnlyGroupMasterManage.setSelected("1".equals(customMap.get("field2")) ? true : false);
                ivSwitchGroupChatInviteConfirm.setSelected("1".equals(customMap.get("field3")) ? true : false);
                ivSwitchOnlyGroupMasterCallEveryone.setSelected("1".equals(customMap.get("field4")) ? true : false);
            }
        }
    }

    /**
     * The ChatSettingView callbacks from here on are empty, except groupMemberList; this screen
     * reacts only to the member list.
     */
    @Override
    public void showChatName(String text) {

    }

    @Override
    public void topChat(boolean status, boolean offer) {

    }

    @Override
    public void showTopChatStatus(boolean isTop) {

    }

    @Override
    public void deleteChatHistory(boolean isSuccess) {

    }

    @Override
    public void createGroup(boolean success, String groupId, String groupName, String errorMsg) {

    }

    @Override
    public void groupMemberList(List<Contact> contactList, String imGroupId) {
        // An empty result leaves the old memberList and the visibility of the transfer row as they
        // were.
        if (!EmptyUtils.isEmpty(contactList)) {
            memberList.clear();
            memberList.addAll(contactList);
            // The transfer row is shown only when the user is the owner and at least one other
            // member is a teacher.
            getTeacherList((haveteacher)-> {
                layoutTransferGroupMaster.setVisibility((haveteacher && isOwner) ? View.VISIBLE : View.GONE);
            });
        }
    }

    @Override
    public void inviteGroupMember(boolean success, String errorMsg) {

    }

    @Override
    public void showGroupAnnouncement(String text) {

    }

    @Override
    public void quitGroup(boolean success, String successMsg) {

    }

    @Override
    public void messageNotDisturbStatus(boolean isNotDisturb) {

    }

    @Override
    public void showNewGroupName(boolean isSuccess, String text, String groupId) {

    }

    @Override
    public void showNewGroupNotification(boolean isSuccess, String text, String groupId) {

    }

    @Override
    public void groupOwner(String iMGroupCreaterId, String csrq) {

    }

    @Override
    public void altAllMessage(boolean success, String uId) {

    }

    @Override
    public void messageNotDisturb(boolean disturbFlag) {

    }

    @Override
    public void setMessageDisturbCallBack(boolean messageDisturb, boolean success, String uId) {

    }

    @Override
    public void deleteMembersCallBack(boolean b, String uId) {

    }

    @Override
    public void isAllowInviteMember(boolean success, String message, boolean iMGroupAllowInvite) {

    }

    @Override
    public void setAllowInviteMember(String message, boolean status, boolean allowInvite) {

    }

    /**
     * Each switch row disables itself while its request runs, which blocks repeat taps. Either
     * callback makes it clickable again, and only onSuccess flips the icon. The value sent is the
     * opposite of the current icon state, so a selected icon sends 0.
     */
    @OnClick({R.id.layout_only_group_master_manage, R.id.layout_group_chat_invite_confirm, R.id.layout_only_group_master_call_everyone,
            R.id.layout_set_group_ban, R.id.layout_group_manage, R.id.layout_transfer_group_master})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_only_group_master_manage://只允许群主和管理员管理
                mLayoutOnlyGroupMasterManage.setClickable(false);

                // Type codes 1, 2 and 3 tell the server which of the three settings is being
                // changed.
                updateGroupMamager(1, !ivSwitchOnlyGroupMasterManage.isSelected(), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        mLayoutOnlyGroupMasterManage.setClickable(true);
                    }

                    @Override
                    public void onSuccess() {
                        mLayoutOnlyGroupMasterManage.setClickable(true);
                        ivSwitchOnlyGroupMasterManage.setSelected(!ivSwitchOnlyGroupMasterManage.isSelected());
                    }
                });
                break;

            case R.id.layout_group_chat_invite_confirm://群聊邀请需群主或管理员确认
                mLayoutGroupChatInviteConfirm.setClickable(false);
                updateGroupMamager(2, !ivSwitchGroupChatInviteConfirm.isSelected(), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        mLayoutGroupChatInviteConfirm.setClickable(true);
                    }

                    @Override
                    public void onSuccess() {
                        mLayoutGroupChatInviteConfirm.setClickable(true);
                        ivSwitchGroupChatInviteConfirm.setSelected(!ivSwitchGroupChatInviteConfirm.isSelected());
                    }
                });
                break;
            case R.id.layout_only_group_master_call_everyone://只允许群主和管理员@所有成员
                mLayoutOnlyGroupMasterCallEveryone.setClickable(false);
                updateGroupMamager(3, !(ivSwitchOnlyGroupMasterCallEveryone.isSelected()), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        mLayoutOnlyGroupMasterCallEveryone.setClickable(true);
                    }

                    @Override
                    public void onSuccess() {
                        mLayoutOnlyGroupMasterCallEveryone.setClickable(true);
                        ivSwitchOnlyGroupMasterCallEveryone.setSelected(!ivSwitchOnlyGroupMasterCallEveryone.isSelected());
                    }
                });
                break;
            case R.id.layout_set_group_ban:
                // The banned-members screen receives only groupId.
                Intent intent=new Intent(GroupChatManageActivity.this,SetGroupBannedActivity.class);
                intent.putExtra("groupId",groupId);
                startActivity(intent);
                break;
            case R.id.layout_group_manage:
                GroupManagerActivity.launchSelf(GroupChatManageActivity.this,groupId,memberList);
                break;
            case R.id.layout_transfer_group_master:
                // Passes the tag string transfer_group_master together with the group's id and
                // name.
                SelectGroupManagerActivity.enterIn(GroupChatManageActivity.this, groupId,groupName,"transfer_group_master");
                break;
        }
    }

    /**
     * Builds the request map with the group, the platform codes, the person and the chosen
     * setting, then posts it. personId is loginPlatformCode joined with personid, the same form
     * getTeacherList uses to spot the current user. The request runs on the io scheduler and
     * results come back on the main thread, so the callbacks can change views directly.
     */
    private void updateGroupMamager( int type,boolean open, TIMCallBack callBack) {
        HashMap<String, Object> ts = new HashMap<String, Object>();
        JyUser jyUser = EyuApplication.I.getJyUser();
        ts.put("groupId", groupId);
        ts.put("platformCode", jyUser.getPlatformCode());
        ts.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        ts.put("personId", jyUser.getLoginPlatformCode() + jyUser.getPersonid());
        ts.put("personName", jyUser.getName());
        ts.put("type",type);
        ts.put("value",open ? 1 : 0);

        HttpApi.Instanse().
                getTimService(HttpActions.IM_RELATION)
                .updateGroupMamager(ts)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callBack != null) {
                            callBack.onError(1, null);
                        }
                        ToastUtil.showToast("网络错误，请稍后再试");
                    }

                    @Override
                    public void doOnNext(ResponseBody body) {
                        try {
                            JSONObject mObject = new JSONObject(body.string());
                            String result = mObject.getString("result");
                            // Success means the result field equals the response_ok string
                            // resource. Any other value reports error code 1 and shows the
                            // server's desc, which optString turns into an empty string when it is
                            // missing.
                            if (EyuApplication.I.getString(R.string.response_ok).equals(result)) {
                                if (callBack != null) {
                                    callBack.onSuccess();
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.onError(1, null);
                                }
                                ToastUtil.showToast(mObject.optString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * compute builds the teacher list from memberList, and deliver replaces teacherList and
     * reports whether it is non-empty. Example: members self (TEACHER), B (TEACHER) and C of
     * another type give the list [B], and the callback gets true. With only self as a teacher it
     * gets false.
     */
    private void getTeacherList(ChatUtils.CallBack<Boolean> callBack) {
        FlowableCreator.create(this, new FlowableCreator.OnWork<ArrayList<Contact>>() {
            @Override
            public ArrayList<Contact> compute() {
                ArrayList<Contact> teachers = new ArrayList<>();

                if (!EmptyUtils.isEmpty(memberList)) {
                    for (Contact c : memberList) {
                        String selfId = jyUser.getLoginPlatformCode() + jyUser.getPersonid();
                        // A member counts as the current user when loginPlatformCode joined with
                        // personId matches selfId.
                        if (!((c.getLoginPlatformCode() + c.getPersonId()).equals(selfId))) {

                            if (UserType.TEACHER.toString().equals(c.getUserType())) {
                                teachers.add(c);
                            }
                        }
                    }
                }
                return teachers;
            }

            @Override
            public void deliver(ArrayList<Contact> integers) {
                teacherList.clear();
                teacherList.addAll(integers);
                if (callBack != null) {
                    callBack.doNext(!EmptyUtils.isEmpty(teacherList));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupMemberChange(EventMsg msg) {
        // Only group_member_change events whose value equals this groupId start a reload; the
        // answer comes back through groupMemberList.
        if ("group_member_change".equals(msg.msg) && groupId.equals(msg.value)) {
            getPresenter().getGroupMemberList(groupId);
        }
    }
}
