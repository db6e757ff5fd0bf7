/*
 * Shows one class member's details (name, phone, account) passed in through the launching Intent,
 * and lets a user whose subject entry for this class marks them as class head reset that member's
 * password or remove the member. onCreate must run initParams before initData, because initData
 * searches the subject list for this class. initData must run before initViews, because the flag
 * it sets decides whether the two action buttons are shown. The reset and delete requests go
 * through ClassManagementManager callbacks and share one isRequesting flag. Name edits happen in
 * ClassManagementModifyNameActivity and come back as an EventBus Bundle, which onEventMainThread
 * applies to the title and name views.
 */
package net.cylalix.app.eyu.ui.classmanagement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.TeacheSubject;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.TeacheSubjectlistManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classmanagement.bean.ClassmanagementMemberBean;
import net.cylalix.app.eyu.ui.classmanagement.manager.ClassManagementManager;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级管理学生详情页
 */

public class ClassManagementMemberInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Member passed in by launch; the four mMember* strings are copied from it once in initData
     * and used from then on.
     */
    private ClassmanagementMemberBean mMemberBean;
    private String mClassId;
    /**
     * True only when the first subject entry for mClassId has a class identity containing "1"; it
     * decides whether the reset and delete buttons are shown.
     */
    private boolean isBoss = false;
    private List<TeacheSubject> mSubjectList;

    private String mMemberName;
    private String mMemberId;
    private String mMemberAccount;
    private String mMemberPhoneNum;

    private TextView mTitleTv;
    private TextView mNameTv;

    /**
     * Set when a reset or delete request starts and cleared in that request's OnError or OnEnd, so
     * while either request is in flight, taps on both actions are ignored.
     */
    private boolean isRequesting = false;

    /**
     * The extra keys "MemberBean" and "ClassId" must match the ones initData reads; the bean is
     * read back there with getSerializableExtra.
     */
    public static void launch(Context context, ClassmanagementMemberBean memberBean, String classId) {
        Intent intent = new Intent(context, ClassManagementMemberInfoActivity.class);
        intent.putExtra("MemberBean", memberBean);
        intent.putExtra("ClassId", classId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_management_member_info_activity);
        // Registered here and unregistered in onDestroy, so name-change Bundles posted while this
        // screen exists reach onEventMainThread.
        EventBus.getDefault().register(this);
        initParams();
        initData();
        initTitleView();
        initViews();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initParams() {
        // The signed-in user is loaded from the application under "eyu.user"; its teaching subject
        // list string is parsed into mSubjectList for initData to search.
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String subjectListStr = jyUser.getTeachesubjectlist();
        mSubjectList = TeacheSubjectlistManager.paserTeachesubjects(subjectListStr);
    }

    private void initData() {
        Intent intent = getIntent();

        if (intent != null) {
            mClassId = intent.getStringExtra("ClassId");
            mMemberBean = (ClassmanagementMemberBean) intent.getSerializableExtra("MemberBean");

            if (mMemberBean != null) {
                mMemberName = mMemberBean.getName();
                mMemberAccount = mMemberBean.getAccount();
                mMemberPhoneNum = mMemberBean.getMobnum();
                mMemberId = mMemberBean.getPersonid();
            }

            // Only the first entry whose class id equals mClassId is checked; the loop breaks
            // there whether or not that entry grants the flag, so later entries for the same class
            // are never looked at. For example, entries for class A and then class B, where only
            // B's identity contains "1", make isBoss true on a screen opened for B.
            if (mSubjectList != null) {
                for (int i = 0; i < mSubjectList.size(); i++) {
                    if (mSubjectList.get(i).getClassid().equals(mClassId)) {
                        if (mSubjectList.get(i).getClassidentity().contains("1")) {
                            isBoss = true;
                        }

                        break;
                    }
                }
            }
        }
    }

    private void initTitleView() {
        mTitleTv = (TextView) findViewById(R.id.title);

        // A null name becomes an empty string, so the title shows just the suffix instead of
        // "null详情"; later code, including the modify-name launch, then sees the empty string.
        if (mMemberName == null) {
            mMemberName = "";
        }

        mTitleTv.setText(String.format("%s详情", mMemberName));
        ImageButton leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
    }

    private void initViews() {
        mNameTv = (TextView) findViewById(R.id.tv_name);
        ImageView modifyNameIv = (ImageView) findViewById(R.id.iv_modify_name);
        TextView phoneNumTv = (TextView) findViewById(R.id.tv_phone_num);
        TextView accountTv = (TextView) findViewById(R.id.tv_account);
        Button resetBtn = (Button) findViewById(R.id.btn_reset_password);
        Button deleteBtn = (Button) findViewById(R.id.btn_delete_member);

        // isBoss sets the button visibility first; the secret-info check at the end of this method
        // runs afterwards and can hide the reset button again, even for a class head.
        if (isBoss) {
            resetBtn.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.VISIBLE);

        } else {
            resetBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
        }

        // An empty value leaves the TextView with its layout text rather than clearing it.
        if (!TextUtils.isEmpty(mMemberName)) {
            mNameTv.setText(mMemberName);
        }

        if (!TextUtils.isEmpty(mMemberPhoneNum)) {
            phoneNumTv.setText(mMemberPhoneNum);
        }

        if (!TextUtils.isEmpty(mMemberAccount)) {
            accountTv.setText(mMemberAccount);
        }

        modifyNameIv.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);

        // When the current user has the secret-info setting, the reset button and the whole
        // account row are hidden regardless of role.
        if (getJyUser().isSecretInfo()) {
            resetBtn.setVisibility(View.GONE);
            findViewById(R.id.layout_account).setVisibility(View.GONE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                finish();
                break;

            case R.id.iv_modify_name:
                // Request code 1001 is passed along, but the new name reaches this screen through
                // the EventBus Bundle handled in onEventMainThread.
                ClassManagementModifyNameActivity.launchForResult(this, mMemberId, mMemberName, 1001);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "action_myclass_detail_student_info_edit_name");
                UmengEvent.addEvent(this,
                        "action_my_class", map);
                break;

            case R.id.btn_reset_password:
                resetPassword();
                HashMap<String, String> map1 = new HashMap<String, String>();
                map1.put("type", "action_myclass_detail_student_info_reset_password");
                UmengEvent.addEvent(this,
                        "action_my_class", map1);
                break;

            case R.id.btn_delete_member:
                // Deletion needs confirmation: the left button only dismisses the dialog, and the
                // right one dismisses it and then calls deleteMember. The analytics event below is
                // recorded when the dialog opens, not when the deletion is confirmed.
                final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
                dialogBuilder.withTitle("确定删除学生？")
                        .withMessage(null)
                        .withDividerColor(null)
                        .withButtonLeftText("取消")
                        .withButtonRightText("确定")
                        .setButtonLeftClick(new View.OnClickListener() {

                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        }).setButtonRightClick(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        deleteMember();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                        .show();

                HashMap<String, String> map2 = new HashMap<String, String>();
                map2.put("type", "action_myclass_detail_student_info_delete_student");
                UmengEvent.addEvent(this,
                        "action_my_class", map2);
                break;

            default:
                break;
        }
        // Every click path, including default, reaches this tracking call exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Does nothing for a null or empty description.
     */
    private void requestFailed(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 重置密码
     */
    private void resetPassword() {

        // A tap while any request is running is dropped without feedback.
        if (!isRequesting) {
            isRequesting = true;
            ClassManagementManager manager = new ClassManagementManager();
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {
                    showDialog();
                }

                @Override
                public void OnError(String error) {
                    isRequesting = false;
                    dismissdialog();
                    requestFailed("重置密码失败");
                }

                @Override
                public void OnEnd(String result) {
                    isRequesting = false;
                    dismissdialog();
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String resultCode = jsonObject.optString("result");

                            // Only a "result" of "000000" counts as success; optString returns an
                            // empty string for a missing key, so a response without that key gets
                            // the failure toast.
                            if (resultCode != null && resultCode.equals("000000")) {
                                String psw = jsonObject.optString("batchsetpasswd");

                                // When the response has no "batchsetpasswd" value, the toast
                                // reports 12345678 as the new password.
                                if (TextUtils.isEmpty(psw)) {
                                    psw = "12345678";
                                }

                                Toast.makeText(ClassManagementMemberInfoActivity.this, "密码已重置为:" + psw, Toast.LENGTH_SHORT).show();

                            } else {
                                requestFailed("重置密码失败");
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is only logged, and no toast is shown
                            // in that case.
                            e.printStackTrace();
                        }

                    } else {
                        requestFailed("重置密码失败");
                    }

                }
            });
            manager.resetPassword(mMemberId);

        }
    }

    /**
     * 删除学生
     */
    private void deleteMember() {

        // Uses the same isRequesting guard as resetPassword, so a delete cannot start while a
        // reset is running.
        if (!isRequesting) {
            isRequesting = true;
            ClassManagementManager manager = new ClassManagementManager();
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {
                    showDialog();
                }

                @Override
                public void OnError(String error) {
                    isRequesting = false;
                    dismissdialog();
                    requestFailed("删除学生失败");
                }

                @Override
                public void OnEnd(String result) {
                    isRequesting = false;
                    dismissdialog();
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String resultCode = jsonObject.optString("result");

                            if (resultCode != null && resultCode.equals("000000")) {
                                // Posts the deletion before finishing so other subscribers can
                                // drop the member; this screen's own subscriber also receives the
                                // Bundle but ignores its type.
                                sendDeleteStudentSuccessMsg(mMemberId);
                                Toast.makeText(ClassManagementMemberInfoActivity.this, "删除学生成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                requestFailed("删除学生失败");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        requestFailed("删除学生失败");
                    }
                }
            });
            manager.deleteMember(mClassId, mMemberId);

        }
    }

    /**
     * Posts a Bundle tagged "ACTION_DELETE_STUDENT_SUCCESS" with the member id; every EventBus
     * subscriber that takes a Bundle receives it and must filter on "ACTION_EVENTBUS_TYPE".
     */
    private void sendDeleteStudentSuccessMsg(String memberId) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION_EVENTBUS_TYPE", "ACTION_DELETE_STUDENT_SUCCESS");
        bundle.putString("MemberId", memberId);
        EventBus.getDefault().post(bundle);
    }

    /**
     * EventBus的接收方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        // Any Bundle posted on EventBus arrives here on the main thread; only the
        // "ACTION_MODIFY_NAME_SUCCESS" type sent by ClassManagementModifyNameActivity is acted on.
        if (bundle != null) {
            String eventType = bundle.getString("ACTION_EVENTBUS_TYPE");

            if (eventType != null && eventType.equals("ACTION_MODIFY_NAME_SUCCESS")) {
                String newMemberName = bundle.getString("NewMemberName");

                // Ignores events that arrive before the views are bound or that carry an empty
                // name, so the displayed name is never blanked.
                if (mTitleTv == null || mNameTv == null || TextUtils.isEmpty(newMemberName)) {
                    return;
                }

                // mMemberName is updated too, so a later edit starts from the new name.
                mMemberName = newMemberName;
                mNameTv.setText(newMemberName);
                mTitleTv.setText(String.format("%s详情", newMemberName));
            }
        }
    }
}
