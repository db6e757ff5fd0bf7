/*
 * Shows one row per class under the user's top organization, each with its education stage, head
 * teachers and teachers, and opens detail screens to change them. onCreate binds the views, shows
 * a loading dialog and calls loadData. loadData fetches the child org list and, for each entry,
 * starts three more requests whose answers write into that entry's row object and redraw the
 * adapter. The assembled list reaches the adapter only after a timer scaled by the row count, and
 * the same timer closes the dialog. EventBus refresh messages clear the rows and run loadData
 * again, and onDestroy ends every pending pipeline through the destroyed processor.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter.SettingEachClassListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.ClassHeadTeacherInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.ClassTeacherListInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduChildListInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduDetailsInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.SetEachClassTeacherListInfo;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置各班老师
 */
public class SetEachClassTeacherActivity extends AppCompatActivity {

    /**
     * Shown while the first request runs; dismissed once the delayed refresh in loadData fires or
     * the server reports a failure code.
     */
    private LoadingDialog loadingDialog;
    /**
     * Rows built by loadData, in the order the server lists the classes. The delayed refresh
     * passes this same list to setNewData, and a refresh event clears it in place before
     * reloading.
     */
    private List<SetEachClassTeacherListInfo> setEachClassTeacherList = new ArrayList<>();
    /**
     * Created in initRecyclerView, which runs after loadData has started. This order still works
     * because every answer is delivered on the main thread, so no callback can run before onCreate
     * has returned.
     */
    private SettingEachClassListAdapter settingEachClassListAdapter;
    /**
     * Completes at destroy; every load below runs takeUntil it, so answers and the delayed refresh
     * still pending when the screen is left are dropped.
     */
    private final PublishProcessor<Object> destroyed = PublishProcessor.create();

    @BindView(R.id.tv_school_name)
    TextView tvSchoolName;
    @BindView(R.id.switch_btn)
    CheckBox switchBtn;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_each_class_teacher);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so refresh events reach onEventMainThread
        // only while the screen exists.
        EventBus.getDefault().register(this);
        // initUI runs first so the dialog is already showing when loadData starts its first
        // request.
        initUI();
        loadData();
        initRecyclerView();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        // The school name comes from the user's last top organization, which is also the org id
        // loadData queries.
        tvSchoolName.setText(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_name());

        // A change of the switch only reports an analytics click. Its checked state is not read
        // anywhere in this class.
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });

        loadingDialog = new LoadingDialog(this, R.style.Loading);
        loadingDialog.setMessage("请稍后...");
        // Only initUI shows the dialog, so a reload started by a refresh event runs without one.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 获取年级/班级列表数据
     */
    private void loadData() {
        // Parameters that ask for the child orgs of the user's top organization.
        HashMap<String, Object> params = new HashMap<>();
        params.put("org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        params.put("org_type", "7");

        HttpApi.Instanse().getContactService().getEduChildList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(destroyed)
                .subscribe(new BaseSubscriber<EduChildListInfo>() {

                    @Override
                    public void doOnNext(EduChildListInfo result) {
                        // Any code other than "000000" counts as failure, shows the server message as
                        // a toast and closes the loading dialog; the list stays empty.
                        if (result.getCode().equals("000000")) {
                            // Each listed org becomes one row. Its class name and org id are set
                            // at once, and the stage, head teachers and teachers are filled in
                            // later by the three requests below.
                            List<EduChildListInfo.ResultBean.ListBean> list = result.getResult().getList();
                            for (int i = 0; i < list.size(); i++) {
                                // A fresh object on each pass, captured by all three callbacks, so
                                // their answers update the right row whatever order they arrive
                                // in.
                                SetEachClassTeacherListInfo setEachClassTeacherListInfo = new SetEachClassTeacherListInfo();
                                setEachClassTeacherListInfo.setClassName(list.get(i).getOrg_name());
                                setEachClassTeacherListInfo.setOrgId(list.get(i).getOrg_id());

                                // 获取教育阶段
                                HttpApi.Instanse().getContactService().getEduDetailsInfo(list.get(i).getOrg_id())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .takeUntil(destroyed)
                                        .subscribe(new BaseSubscriber<EduDetailsInfo>() {

                                            @Override
                                            public void doOnNext(EduDetailsInfo result) {
                                                if (result.getCode().equals("000000")) {
                                                    // Maps period_type to a stage label: 3 gives 幼儿园, 0
                                                    // gives 小学, 1 gives 初中 and 2 gives 高中. Any other
                                                    // value, or a failure code, leaves the row's stage
                                                    // unset.
                                                    if (result.getResult().getPeriod_type()==3){
                                                        setEachClassTeacherListInfo.setPeriodType("幼儿园");
                                                    }else if (result.getResult().getPeriod_type()==0){
                                                        setEachClassTeacherListInfo.setPeriodType("小学");
                                                    }else if (result.getResult().getPeriod_type()==1){
                                                        setEachClassTeacherListInfo.setPeriodType("初中");
                                                    }else if (result.getResult().getPeriod_type()==2){
                                                        setEachClassTeacherListInfo.setPeriodType("高中");
                                                    }
                                                    // An answer that lands before the delayed setNewData
                                                    // still updates the row object, and it shows once
                                                    // the list is handed over.
                                                    settingEachClassListAdapter.notifyDataSetChanged();
                                                }
                                            }

                                        });

                                // 获取班主任列表
                                HttpApi.Instanse().getContactService().getClassHeadTeacher(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(), list.get(i).getOrg_id())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .takeUntil(destroyed)
                                        .subscribe(new BaseSubscriber<ClassHeadTeacherInfo>() {

                                            @Override
                                            public void doOnNext(ClassHeadTeacherInfo result) {
                                                if (result.getCode().equals("000000")) {
                                                    ClassHeadTeacherInfo.ResultBean classHeadTeacherInfo = result.getResult();
                                                    List<ClassHeadTeacherInfo.ResultBean.MemberListBean> member_list = classHeadTeacherInfo.getMember_list();
                                                    // The member list is stored as returned. A failure
                                                    // code leaves the row's head-teacher list unset.
                                                    setEachClassTeacherListInfo.setHeadTeacherList(member_list);
                                                    settingEachClassListAdapter.notifyDataSetChanged();
                                                }
                                            }

                                        });

                                // 获取普通教师列表
                                HttpApi.Instanse().getContactService().getClassTeacherList(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(), list.get(i).getOrg_id(), 1, 50)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .takeUntil(destroyed)
                                        .subscribe(new BaseSubscriber<ClassTeacherListInfo>() {

                                            @SuppressLint("SetTextI18n")
                                            @Override
                                            public void doOnNext(ClassTeacherListInfo result) {
                                                if (result.getCode().equals("000000")) {
                                                    List<ClassTeacherListInfo.ResultBean.MemberListBean> member_list = result.getResult().getMember_list();
                                                    // As with head teachers, a failure code leaves the
                                                    // row's teacher list unset and skips the redraw.
                                                    setEachClassTeacherListInfo.setTeacherList(member_list);
                                                    settingEachClassListAdapter.notifyDataSetChanged();
                                                }
                                            }

                                        });

                                // Added right away, before any of its three answers arrive, so row
                                // order follows the server's list and not the order of the
                                // answers.
                                setEachClassTeacherList.add(setEachClassTeacherListInfo);
                            }

                            // 按班级数量延迟后再刷新列表
                            Flowable.timer(setEachClassTeacherList.size() * 100, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .takeUntil(destroyed)
                                    .subscribe(new BaseSubscriber<Long>() {
                                        @Override
                                        public void doOnNext(Long aLong) {
                                            // The list is handed over after size × 100 ms: 5
                                            // classes wait 500 ms, and an empty list fires at once
                                            // and simply closes the dialog. Per-class answers that
                                            // arrive later still show through their own
                                            // notifyDataSetChanged calls.
                                            settingEachClassListAdapter.setNewData(setEachClassTeacherList);

                                            if (null != loadingDialog && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                        }
                                    });
                        } else {
                            ToastUtil.showToast(result.getMessage());
                            if (null != loadingDialog && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }

                });
    }

    /**
     * 初始化recyclerView
     */
    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Built with the row layout only. Its data stays empty until the timer in loadData calls
        // setNewData.
        settingEachClassListAdapter = new SettingEachClassListAdapter(R.layout.item_setting_each_class_list);
        recyclerView.setAdapter(settingEachClassListAdapter);

        // Four child views lead to two screens. Both head-teacher actions (add and set) open
        // ClassHeadTeacherDetailsActivity, and both teacher actions open
        // ClassTeacherDetailsActivity, each passing the tapped row's org id as orgId.
        settingEachClassListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.item_layout_add_head_teacher) {
                    // 添加班主任
                    Intent intent = new Intent(SetEachClassTeacherActivity.this, ClassHeadTeacherDetailsActivity.class);
                    // requireNonNull throws NullPointerException if the adapter holds no item at
                    // this position.
                    intent.putExtra("orgId", Objects.requireNonNull(settingEachClassListAdapter.getItem(position)).getOrgId());
                    startActivity(intent);
                } else if (view.getId() == R.id.item_layout_add_teacher) {
                    // 添加老师
                    Intent intent = new Intent(SetEachClassTeacherActivity.this, ClassTeacherDetailsActivity.class);
                    intent.putExtra("orgId", Objects.requireNonNull(settingEachClassListAdapter.getItem(position)).getOrgId());
                    startActivity(intent);
                } else if (view.getId() == R.id.item_layout_head_teacher) {
                    // 设置班主任
                    Intent intent = new Intent(SetEachClassTeacherActivity.this, ClassHeadTeacherDetailsActivity.class);
                    intent.putExtra("orgId", Objects.requireNonNull(settingEachClassListAdapter.getItem(position)).getOrgId());
                    startActivity(intent);
                } else if (view.getId() == R.id.item_layout_teacher) {
                    // 设置老师
                    Intent intent = new Intent(SetEachClassTeacherActivity.this, ClassTeacherDetailsActivity.class);
                    intent.putExtra("orgId", Objects.requireNonNull(settingEachClassListAdapter.getItem(position)).getOrgId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Back and save both only finish the screen. Tapping the teacher-management row toggles the
     * switch, which reaches nothing but the analytics listener set in initUI.
     */
    @OnClick({R.id.iv_back, R.id.layout_save, R.id.layout_teacher_management_class})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_save:
                finish();
                break;
            case R.id.layout_teacher_management_class:
                switchBtn.toggle();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        // Both event types do the same work: clear the rows, redraw the empty list and reload
        // everything. The screen stays empty until the new timer fires.
        switch (message.getEventType()) {
            case "refresh_head_teacher":
                // 刷新班主任信息
                setEachClassTeacherList.clear();
                // Redrawing before loadData makes the old rows disappear at once, instead of
                // staying until the new list is handed over.
                settingEachClassListAdapter.notifyDataSetChanged();
                loadData();
                break;
            case "refresh_teacher_list":
                // 刷新老师信息
                setEachClassTeacherList.clear();
                settingEachClassListAdapter.notifyDataSetChanged();
                loadData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Completing destroyed stops the child-list, per-class and timer pipelines, so their
        // answers no longer reach the adapter or the dialog.
        destroyed.onComplete();
        // Closes the dialog if the first load has not yet reached its timer or a failure answer.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
