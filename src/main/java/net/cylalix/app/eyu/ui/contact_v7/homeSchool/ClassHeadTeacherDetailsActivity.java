/*
 * Shows and changes the head teacher of the class given by orgId. onCreate reads orgId, binds the
 * views, registers on EventBus and loads the current head teacher, showing the first returned
 * member. "Set" opens SelectHeadTeacherActivity, and the choice comes back as a
 * "select_head_teacher" event that updates the row. headTeacherId is the shared state: it is
 * written by the load and by that event, and read by remove and save. The visibility of
 * layoutHeadTeacher stands for whether a teacher is chosen. Registration in onCreate is paired
 * with unregistration in onDestroy.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.ClassHeadTeacherInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.dialog.DeletePromptDialog;
import net.cylalix.app.eyu.utils.ToastUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级班主任详情
 */
public class ClassHeadTeacherDetailsActivity extends AppCompatActivity {

    @BindView(R.id.layout_head_teacher)
    RelativeLayout layoutHeadTeacher;
    @BindView(R.id.iv_head_teacher_avatar)
    ImageView ivHeadTeacherAvatar;
    @BindView(R.id.tv_head_teacher_name)
    TextView tvHeadTeacherName;

    /**
     * Passed to the load call and sent as org_id in the remove and save requests.
     */
    private String orgId;
    /**
     * Stays null until the load returns a member or a selection event arrives.
     */
    private String headTeacherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classes_head_teacher_details);
        Intent intent = getIntent();
        if (intent != null) {
            orgId = intent.getStringExtra("orgId");
        }
        ButterKnife.bind(this);
        // Registration comes before loadData and before the selection screen can be opened, so a
        // "select_head_teacher" event cannot be missed while this screen exists.
        EventBus.getDefault().register(this);
        loadData();
    }

    private void loadData() {
        // The load takes the user's top org id and orgId as direct arguments rather than a map.
        // Its subscriber is built without the activity argument that the other requests pass.
        HttpApi.Instanse().getContactService().getClassHeadTeacher(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(), orgId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ClassHeadTeacherInfo>() {
                    @Override
                    public void doOnNext(ClassHeadTeacherInfo result) {
                        if(result.getCode().equals("000000")){
                            ClassHeadTeacherInfo.ResultBean classHeadTeacherInfo = result.getResult();
                            List<ClassHeadTeacherInfo.ResultBean.MemberListBean> member_list = classHeadTeacherInfo.getMember_list();
                            // An empty member list leaves the row at its layout visibility. Only
                            // index 0 is used when several members come back, and the avatar view
                            // is not filled here.
                            if(member_list.size() > 0){
                                ClassHeadTeacherInfo.ResultBean.MemberListBean memberListBean = member_list.get(0);
                                layoutHeadTeacher.setVisibility(View.VISIBLE);
                                headTeacherId = memberListBean.getUser_id();
                                tvHeadTeacherName.setText(memberListBean.getName());
                            }
                        }else{
                            // Any code other than "000000" shows the server message, and the row
                            // stays unchanged.
                            ToastUtil.showToast(result.getMessage());
                        }
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.iv_remove, R.id.layout_set_head_teacher, R.id.layout_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_remove:
                // The delete request is only sent from the dialog's click listener; the dialog
                // text asks whether to delete this head teacher.
                DeletePromptDialog.showDialog(getSupportFragmentManager(), "确定删除此班主任吗？", new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("top_org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
                        map.put("org_id", orgId);
                        map.put("usession_id", EyuApplication.I.getJyUser().getUsessionid());
                        // Deletes whichever teacher headTeacherId currently holds, either the
                        // loaded one or the last one selected.
                        map.put("to_user_id", headTeacherId);
                        HttpApi.Instanse().getContactService().deleteClassHeadTeacher(map).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseSubscriber<ResponseBody>(ClassHeadTeacherDetailsActivity.this, true) {
                                    @Override
                                    public void doOnNext(ResponseBody result) {
                                        try {
                                            JSONObject mObject = new JSONObject(result.string());
                                            String code = mObject.getString("code");
                                            String message = mObject.getString("message");
                                            if ("000000".equals(code)) {
                                                ToastUtil.showToast("删除成功");
                                                // Hiding the row makes a later Save show the
                                                // "请选择班主任" prompt, because Save tests visibility
                                                // rather than headTeacherId. Unlike Save, this path
                                                // keeps the screen open.
                                                layoutHeadTeacher.setVisibility(View.GONE);
                                                EventBus.getDefault().post(new EventMessage("refresh_head_teacher"));
                                            } else {
                                                ToastUtil.showToast(message);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        super.onError(t);
                                        ToastUtil.showToast("当前网络异常，请稍后再试");
                                    }
                                });
                        // The tracking call runs right after the request is subscribed, whatever
                        // the request later returns.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            case R.id.layout_set_head_teacher:
                // No extras are passed. The chosen teacher comes back only through the EventBus
                // event handled below.
                startActivity(new Intent(this, SelectHeadTeacherActivity.class));
                break;
            case R.id.layout_save:
                // A GONE row means no teacher is loaded or selected, for example after a delete or
                // an empty load. In that case a prompt is shown and nothing is sent.
                if (layoutHeadTeacher.getVisibility() == View.GONE) {
                    ToastUtil.showToast("请选择班主任");
                    return;
                }
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("top_org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
                hashMap.put("org_id", orgId);
                hashMap.put("usession_id", EyuApplication.I.getJyUser().getUsessionid());
                // A single user id is sent under the key target_user_ids.
                hashMap.put("target_user_ids", headTeacherId);
                HttpApi.Instanse().getContactService().setClassHeadTeacher(hashMap).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    JSONObject mObject = new JSONObject(result.string());
                                    String code = mObject.getString("code");
                                    String message = mObject.getString("message");
                                    if ("000000".equals(code)) {
                                        ToastUtil.showToast("保存成功");
                                        // Other screens listening for "refresh_head_teacher" are
                                        // told to reload, and then this screen closes.
                                        EventBus.getDefault().post(new EventMessage("refresh_head_teacher"));
                                        finish();
                                    } else {
                                        ToastUtil.showToast(message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Other event types are ignored. A selection replaces both the stored id and the shown
        // name, and it also shows the row again if a delete had hidden it.
        if (eventMessage.getEventType().equals("select_head_teacher")) {
            headTeacherId = eventMessage.getHeadTeacherId();
            String headTeacherName = eventMessage.getHeadTeacherName();
            layoutHeadTeacher.setVisibility(View.VISIBLE);
            tvHeadTeacherName.setText(headTeacherName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity and its views.
        EventBus.getDefault().unregister(this);
    }
}
