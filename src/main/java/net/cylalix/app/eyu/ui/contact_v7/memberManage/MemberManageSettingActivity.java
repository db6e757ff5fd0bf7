/*
 * A settings screen for the current user's top organization, holding a member-join switch, an
 * approval switch, a switch for who may start group chats, and a row that opens a contact picker.
 * onCreate starts two queries that fill these controls: queryGroupChat stores its result in
 * groupChatData, and loadOrgSetting sets the join box. Each switch row flips its checkbox first
 * and then sends the request, so every request method reads the new value straight from the
 * checkbox. The join and approval requests toggle the box back on failure. groupChatData is shared
 * by queryGroupChat, the picker launch in onViewClicked and onActivityResult, which writes the
 * picked members back into it and redraws the names.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.GroupChatInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.OrgInfo;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberManageSettingActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult when opening SetVisibleRangeActivity, and
     * matched again in onActivityResult.
     */
    public static final int REQ_SET_VISIBLE_RANGE = 1;
    @BindView(R.id.check_member_join)
    CheckBox checkMemberJoin;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.layout_approval)
    RelativeLayout layoutApproval;
    @BindView(R.id.check_approval)
    CheckBox checkApproval;
    @BindView(R.id.check_member_create_group)
    CheckBox mCheckMemberCreateGroup;
    @BindView(R.id.tv_selected_contact)
    TextView mTvSelectedContact;
    @BindView(R.id.layout_selected_contact)
    LinearLayout mLayoutSelectedContact;
    @BindView(R.id.tv_create_group_desc)
    TextView mTvCreateGroupDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_manage_setting);
        ButterKnife.bind(this);

        // Both requests are asynchronous and update different widgets, so their responses can
        // arrive in either order without affecting each other.
        queryGroupChat();
        loadOrgSetting();
    }

    /**
     * Asks for the top organization's join setting with groupType "1", using the same groupId and
     * platform codes that updateOrgSetting sends.
     */
    private void loadOrgSetting(){
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", jyUser.getUserInfo().getLast_top_org_id());
        params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        params.put("platformCode", jyUser.getPlatformCode());
        params.put("groupType", "1");
        HttpApi.Instanse().getWorkBenchService().getGroupJoinInfo(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // The whole body is read once with string(); a JSON or IO failure is
                            // only printed and leaves the checkbox in its layout state.
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("result");
                            if ("000000".equals(code)) {
                                // optString returns an empty string when joinStatus is absent, so
                                // a missing value unchecks the box the same way as "0".
                                String joinStatus = mObject.optString("joinStatus");
                                if("1".equals(joinStatus)){
                                    checkMemberJoin.setChecked(true);
                                }else{
                                    checkMemberJoin.setChecked(false);
                                }
                            }else {
                                ToastUtil.showToast(mObject.getString("desc"));
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Writes the join switch as 1 or 0 from the checkbox, which the click handler has already
     * toggled; for example, tapping an unchecked row checks the box and sends joinStatus 1.
     */
    private void updateOrgSetting(){
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", jyUser.getUserInfo().getLast_top_org_id());
        params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        params.put("platformCode", jyUser.getPlatformCode());
        params.put("joinStatus", checkMemberJoin.isChecked()?1:0);
        params.put("groupType", "1");
        HttpApi.Instanse().getWorkBenchService().setGroupJoin(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("result");
                            if ("000000".equals(code)) {
                                ToastUtil.showToast("设置成功");
                            }else {
                                // The server refused the change, so the checkbox is toggled back
                                // to the state it had before the tap.
                                checkMemberJoin.toggle();
                                ToastUtil.showToast(mObject.getString("desc"));
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A transport failure also restores the previous checkbox state, keeping
                        // the box in line with the last value the server accepted.
                        checkMemberJoin.toggle();
                    }
                });
    }

    /**
     * Reads the organization record: invite_member_join "0" unchecks the join box and hides the
     * divider and approval row, "1" checks it and shows them, and any other value leaves all three
     * as they are; verify_mode 0 or 1 sets the approval box the same way.
     */
    @Deprecated
    private void loadData() {
        HttpApi.Instanse().getContactService().getOrgInfo(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(), "0")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<OrgInfo>(this) {
                    @Override
                    public void doOnNext(OrgInfo result) {
                        if ("000000".equals(result.getCode())) {
                            if (result.getResult() != null) {
                                if ("0".equals(result.getResult().getInvite_member_join())) {
                                    checkMemberJoin.setChecked(false);
                                    viewLine.setVisibility(View.GONE);
                                    layoutApproval.setVisibility(View.GONE);
                                }else if("1".equals(result.getResult().getInvite_member_join())) {
                                    checkMemberJoin.setChecked(true);
                                    viewLine.setVisibility(View.VISIBLE);
                                    layoutApproval.setVisibility(View.VISIBLE);
                                }
                                if (result.getResult().getVerify_mode() == 0) {
                                    checkApproval.setChecked(false);
                                }else if(result.getResult().getVerify_mode()==1){
                                    checkApproval.setChecked(true);
                                }
                            }
                        }else {
                            ToastUtil.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Sends the approval flag. The same org id goes in as both org_id and top_org_id. A
     * non-success code or a network failure rolls the checkbox back and shows a message.
     */
    private void setApproval() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        params.put("top_org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        params.put("usession_id", EyuApplication.I.getJyUser().getUsessionid());
        // checkApproval was toggled in onViewClicked before this call, so the request carries the
        // new value; for example, a box turned on sends verify_mode 1.
        params.put("verify_mode", checkApproval.isChecked() ? 1 : 0);
        HttpApi.Instanse().getContactService().updateDepartment(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            // This endpoint reports its status under "code" and its error text
                            // under "message", whereas the join endpoints use "result" and "desc".
                            String code = mObject.getString("code");
                            if ("000000".equals(code)) {
                                ToastUtil.showToast("修改成功");
                            }else {
                                // Reverts the box to the state it had before the tap, matching the
                                // rollback in onError below.
                                checkApproval.toggle();
                                ToastUtil.showToast(mObject.optString("message"));
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        checkApproval.toggle();
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.layout_member_create_group,
            R.id.tv_selected_contact, R.id.layout_member_join, R.id.layout_approval})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_member_create_group:
                mCheckMemberCreateGroup.toggle();
                setGroupChatEnable();
                break;
            case R.id.tv_selected_contact:
                Intent intent = new Intent(this, SetVisibleRangeActivity.class);
                // If queryGroupChat has not succeeded yet, the picker opens without a "members"
                // extra.
                if(groupChatData != null){
                    // The cast is needed because putExtra takes a Serializable, so the member list
                    // must be an ArrayList at runtime or a ClassCastException is thrown.
                    intent.putExtra("members", (ArrayList<GroupChatInfo.DataBean.MemberListBean>) groupChatData.getMemberList());
                }
                startActivityForResult(intent, REQ_SET_VISIBLE_RANGE);
                break;
            case R.id.layout_member_join:
                checkMemberJoin.toggle();
                updateOrgSetting();
                break;
            case R.id.layout_approval:
                checkApproval.toggle();
                setApproval();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker can be opened before queryGroupChat succeeds; a result that arrives while
        // groupChatData is still null is ignored.
        if(resultCode == RESULT_OK && requestCode == REQ_SET_VISIBLE_RANGE && groupChatData != null){
            // The picked list replaces the stored member list, so the next time the picker opens
            // it starts from this selection.
            groupChatData.setMemberList((ArrayList<GroupChatInfo.DataBean.MemberListBean>) data.getSerializableExtra("list"));

            StringBuilder builder = new StringBuilder();
            // Joins the names with "、" and then drops the trailing separator; for example, [Li,
            // Wang] becomes "Li、Wang、" and then "Li、Wang". An empty list skips the deletion and
            // leaves the text empty.
            for(GroupChatInfo.DataBean.MemberListBean data1: groupChatData.getMemberList()){
                builder.append(data1.getName()).append("、");
            }
            if(groupChatData.getMemberList().size()>0){
                builder.deleteCharAt(builder.length()-1);
            }
            mTvSelectedContact.setText(builder.toString());
        }
    }

    /**
     * Sends the group-chat switch for the organization after the click handler has flipped the
     * box. The platform codes come from the stored "eyu.user" object rather than from getJyUser.
     */
    private void setGroupChatEnable(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("schoolId", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        params.put("type", mCheckMemberCreateGroup.isChecked()?0:1);//群聊类型：0-开启，1-关闭
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        params.put("platformCode", jyUser.getPlatformCode());
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).setGroupChatEnable(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            // Success is checked against the app's R.string.response_ok resource,
                            // not the literal code the other requests compare against.
                            if (EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                                // The contact row is shown only while the box is unchecked, and
                                // its visibility changes only after the server accepts the change.
                                if(mCheckMemberCreateGroup.isChecked()){//所有成员可发起群聊
                                    mLayoutSelectedContact.setVisibility(View.GONE);
                                }else{
                                    mLayoutSelectedContact.setVisibility(View.VISIBLE);
                                }
                            }else {
                                ToastUtil.showToast(mObject.optString("desc"));
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Set only by a successful queryGroupChat and null until then; onViewClicked reads it, and
     * onActivityResult reads and updates its member list.
     */
    private GroupChatInfo.DataBean groupChatData;

    /**
     * Loads the group-chat setting for the organization: type "0" checks the switch and hides the
     * contact row, and any other type unchecks it and shows the row. The current member names are
     * then written to the contact text.
     */
    private void queryGroupChat() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("schoolId", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).groupChatAttribute(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<GroupChatInfo>(this) {
                    @Override
                    public void doOnNext(GroupChatInfo result) {
                        if (EyuApplication.I.getString(R.string.response_ok).equals(result.getCode())) {
                            groupChatData = result.getData();
                            if ("0".equals(result.getData().getType())){//开启
                                mCheckMemberCreateGroup.setChecked(true);
                                mLayoutSelectedContact.setVisibility(View.GONE);
                            } else {
                                mCheckMemberCreateGroup.setChecked(false);
                                mLayoutSelectedContact.setVisibility(View.VISIBLE);
                            }

                            StringBuilder builder = new StringBuilder();
                            // A null or empty member list skips the loop and sets an empty text.
                            if(result.getData().getMemberList()!=null && result.getData().getMemberList().size()>0){
                                for(GroupChatInfo.DataBean.MemberListBean data: result.getData().getMemberList()){
                                    builder.append(data.getName()).append("、");
                                }
                                // Removes the trailing "、"; this runs only after at least one name
                                // has been appended, so the builder is never empty here.
                                builder.deleteCharAt(builder.length()-1);
                            }
                            mTvSelectedContact.setText(builder.toString());
                        } else {
                            ToastUtil.showToast(result.getDesc());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }
}
