/*
 * Lets the user set how many classes each grade gets in the school sections chosen earlier, then
 * saves them to the server. Intent extras decide which of the four section blocks are shown and
 * how many grade rows each list gets. Class counts arrive later as EventBus messages and collect
 * in one map per section. On save, if no org id was passed in, the campus is created first and its
 * returned id becomes the parent for the section request; otherwise the section request is sent
 * directly. A successful save broadcasts refresh and close events and finishes the activity.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter.HighSchoolGradeListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter.KindergartenGradeListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter.MiddleSchoolGradeListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter.PrimarySchoolGradeListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.PeriodArrBean;
import net.cylalix.app.eyu.utils.ToastUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建校园 --- 设置班级数
 */
public class SetClassNumberActivity extends AppCompatActivity {
    /**
     * Each section has a container that initUI shows or hides and a list that initRecyclerView
     * fills. All of them are bound by ButterKnife in onCreate and are null before that.
     */
    @BindView(R.id.kindergarten_recycler_view)
    RecyclerView kindergartenRecyclerView;
    @BindView(R.id.primary_school_recycler_view)
    RecyclerView primarySchoolRecyclerView;
    @BindView(R.id.middle_school_recycler_view)
    RecyclerView middleSchoolRecyclerView;
    @BindView(R.id.high_school_recycler_view)
    RecyclerView highSchoolRecyclerView;
    @BindView(R.id.layout_kindergarten)
    LinearLayout layoutKindergarten;
    @BindView(R.id.layout_primary_school)
    LinearLayout layoutPrimarySchool;
    @BindView(R.id.layout_middle_school)
    LinearLayout layoutMiddleSchool;
    @BindView(R.id.layout_high_school)
    LinearLayout layoutHighSchool;

    /**
     * Parent id for the section request. Empty means the campus still has to be created. A
     * successful create stores the returned id here, so any later save skips the campus step.
     */
    private String orgId;
    /**
     * Sent as school_name when the campus is created, and used only on that path.
     */
    private String campus_name;
    /**
     * Only tested for emptiness after a campus is created: if it is empty, the screen finishes
     * instead of creating sections.
     */
    private String period_ids;
    /**
     * Section choices from the previous screen. They decide both which blocks are visible and
     * which sections go into period_arr, and they default to false when the extra is missing.
     */
    private boolean isSelectKindergarten;
    private boolean isSelectPrimarySchool;
    private boolean isSelectMiddleSchool;
    private boolean isSelectHighSchool;
    /**
     * Grade counts per section. Each count sets both the number of list rows and the number of
     * grades sent; 0 yields none.
     */
    private int kindergartenGradeNumber;
    private int primarySchoolGradeNumber;
    private int middleSchoolGradeNumber;
    private int highSchoolGradeNumber;
    /**
     * Request payload, rebuilt from scratch on every createSchoolSection call.
     */
    private List<PeriodArrBean> period_arr = new ArrayList<>();
    /**
     * Row labels, filled once in initUI before the adapters are created and then shared by
     * reference with them.
     */
    private List<String> kindergartenGradeList = new ArrayList<>();
    private List<String> primarySchoolGradeList = new ArrayList<>();
    private List<String> middleSchoolGradeList = new ArrayList<>();
    private List<String> highSchoolGradeList = new ArrayList<>();
    /**
     * Maps a grade number (a string starting at 1) to the chosen class count. onEventMainThread
     * fills these maps and createSchoolSection reads them; a grade that is missing from the map
     * defaults to one class.
     */
    private HashMap<String, String> kindergartenClassNumberList = new HashMap<>();
    private HashMap<String, String> primarySchoolClassNumberList = new HashMap<>();
    private HashMap<String, String> middleSchoolClassNumberList = new HashMap<>();
    private HashMap<String, String> highSchoolClassNumberList = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout is set because initUI depends on the flags and grade
        // counts. Without extras, all flags stay false and all counts stay 0, so every block is
        // hidden and every list is empty.
        Intent intent = getIntent();
        if (intent != null) {
            orgId = intent.getStringExtra("orgId");
            campus_name = intent.getStringExtra("campus_name");
            period_ids = intent.getStringExtra("period_ids");
            isSelectKindergarten = intent.getBooleanExtra("isSelectKindergarten", false);
            isSelectPrimarySchool = intent.getBooleanExtra("isSelectPrimarySchool", false);
            isSelectMiddleSchool = intent.getBooleanExtra("isSelectMiddleSchool", false);
            isSelectHighSchool = intent.getBooleanExtra("isSelectHighSchool", false);
            kindergartenGradeNumber = intent.getIntExtra("kindergartenGradeNumber", 0);
            primarySchoolGradeNumber = intent.getIntExtra("primarySchoolGradeNumber", 0);
            middleSchoolGradeNumber = intent.getIntExtra("middleSchoolGradeNumber", 0);
            highSchoolGradeNumber = intent.getIntExtra("highSchoolGradeNumber", 0);
        }
        setContentView(R.layout.activity_set_class_number);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so class number events arrive only while
        // this screen exists.
        EventBus.getDefault().register(this);
        // initUI must run first because it fills the label lists that initRecyclerView hands to
        // the adapters. This class never calls a notify method on the adapters, so lists filled
        // later would not show.
        initUI();
        initRecyclerView();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        // A section that was not chosen is set to GONE, so it takes no space even though its
        // adapter is still set up below.
        if (isSelectKindergarten) {
            layoutKindergarten.setVisibility(View.VISIBLE);
        } else {
            layoutKindergarten.setVisibility(View.GONE);
        }

        if (isSelectPrimarySchool) {
            layoutPrimarySchool.setVisibility(View.VISIBLE);
        } else {
            layoutPrimarySchool.setVisibility(View.GONE);
        }

        if (isSelectMiddleSchool) {
            layoutMiddleSchool.setVisibility(View.VISIBLE);
        } else {
            layoutMiddleSchool.setVisibility(View.GONE);
        }

        if (isSelectHighSchool) {
            layoutHighSchool.setVisibility(View.VISIBLE);
        } else {
            layoutHighSchool.setVisibility(View.GONE);
        }
        // Labels count grades up while the year counts down. With current year Y and three grades,
        // the rows pair grade 1 with Y, grade 2 with Y-1 and grade 3 with Y-2.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        for (int i = 0; i < kindergartenGradeNumber; i++) {
            kindergartenGradeList.add((i + 1) + "年级" + (currentYear - i) + "级");
        }

        for (int i = 0; i < primarySchoolGradeNumber; i++) {
            primarySchoolGradeList.add((i + 1) + "年级" + (currentYear - i) + "级");
        }

        for (int i = 0; i < middleSchoolGradeNumber; i++) {
            middleSchoolGradeList.add((i + 1) + "年级" + (currentYear - i) + "级");
        }

        for (int i = 0; i < highSchoolGradeNumber; i++) {
            highSchoolGradeList.add((i + 1) + "年级" + (currentYear - i) + "级");
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        //幼儿园
        kindergartenRecyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so these lists do not dispatch nested scroll events to a
        // scrolling parent. All four lists share the same row layout and differ only in adapter
        // and data.
        kindergartenRecyclerView.setNestedScrollingEnabled(false);
        kindergartenRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        KindergartenGradeListAdapter kindergartenGradeListAdapter = new
                KindergartenGradeListAdapter(R.layout.item_setting_class_number_grade_list, kindergartenGradeList);
        kindergartenRecyclerView.setAdapter(kindergartenGradeListAdapter);
        //小学
        primarySchoolRecyclerView.setHasFixedSize(true);
        primarySchoolRecyclerView.setNestedScrollingEnabled(false);
        primarySchoolRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        PrimarySchoolGradeListAdapter primarySchoolGradeListAdapter = new
                PrimarySchoolGradeListAdapter(R.layout.item_setting_class_number_grade_list, primarySchoolGradeList);
        primarySchoolRecyclerView.setAdapter(primarySchoolGradeListAdapter);
        //初中
        middleSchoolRecyclerView.setHasFixedSize(true);
        middleSchoolRecyclerView.setNestedScrollingEnabled(false);
        middleSchoolRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        MiddleSchoolGradeListAdapter middleSchoolGradeListAdapter = new
                MiddleSchoolGradeListAdapter(R.layout.item_setting_class_number_grade_list, middleSchoolGradeList);
        middleSchoolRecyclerView.setAdapter(middleSchoolGradeListAdapter);
        //高中
        highSchoolRecyclerView.setHasFixedSize(true);
        highSchoolRecyclerView.setNestedScrollingEnabled(false);
        highSchoolRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        HighSchoolGradeListAdapter highSchoolGradeListAdapter = new
                HighSchoolGradeListAdapter(R.layout.item_setting_class_number_grade_list, highSchoolGradeList);
        highSchoolRecyclerView.setAdapter(highSchoolGradeListAdapter);
    }

    /**
     * Back and previous both just finish. Save takes one of two paths depending on whether an org
     * id is already known.
     */
    @OnClick({R.id.iv_back, R.id.tv_previous, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_previous:
                finish();
                break;
            case R.id.tv_save:
                if (!TextUtils.isEmpty(orgId)) {//创建学段
                    createSchoolSection();
                } else {//先创建学校以获取orgId，再创建学段
                    // The campus request carries the name from the intent, plus the user's last
                    // top org id and session id read from the application's user object.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("school_name", campus_name);
                    map.put("top_org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
                    map.put("usession_id", EyuApplication.I.getJyUser().getUsessionid());
                    HttpApi.Instanse().getContactService().createCampus(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                                @Override
                                public void doOnNext(ResponseBody responseBody) {
                                    try {
                                        // The body is read with string() and parsed as JSON. A
                                        // read or parse failure is only printed, so the user sees
                                        // no message and the screen stays open.
                                        JSONObject jsonObject = new JSONObject(responseBody.string());
                                        String code = jsonObject.getString("code");
                                        String message = jsonObject.getString("message");
                                        // Only code 000000 counts as success. Any other code shows
                                        // the server's message and leaves orgId unset.
                                        if ("000000".equals(code)) {
                                            // The new campus id becomes the parent for the section
                                            // request and stays in the field. If that request then
                                            // fails, a second save goes straight to
                                            // createSchoolSection without creating the campus
                                            // again.
                                            orgId = jsonObject.getString("result");
                                            if (!TextUtils.isEmpty(period_ids)) {//创建学段
                                                SetClassNumberActivity.this.createSchoolSection();
                                            } else {
                                                SetClassNumberActivity.this.finish();
                                                EventBus.getDefault().post(new EventMessage("close_new_create_campus_activity"));
                                            }
                                            // Posted on every success, whether sections follow or
                                            // the screen has already finished.
                                            EventBus.getDefault().post(new EventMessage("refresh_campus_list"));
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
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // After the base subscriber's own error handling, a generic
                                    // network-error toast is shown.
                                    ToastUtil.showToast("当前网络异常，请稍后再试");
                                }
                            });
                }
                break;
        }
    }

    /**
     * 创建学段
     */
    public void createSchoolSection() {
        // Builds period_arr from the chosen sections in a fixed order: kindergarten, primary,
        // middle, high. Each section has its own period number code, and the payload is posted to
        // createPeriod with orgId as parent_id.
        HashMap<String, Object> map = new HashMap<>();
        map.put("top_org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        map.put("parent_id", orgId);
        map.put("usession_id", EyuApplication.I.getJyUser().getUsessionid());
        // Cleared so a repeated save after a failed request does not send the same sections twice.
        period_arr.clear();
        if (isSelectKindergarten) {
            PeriodArrBean periodArrBean = new PeriodArrBean();
            // Kindergarten is sent as period number 3; primary, middle and high use 0, 1 and 2
            // below.
            periodArrBean.setPeriod_number("3");
            List<PeriodArrBean.PeriodGradeBean> period_grade = new ArrayList<>();
            for (int j = 0; j < kindergartenGradeNumber; j++) {
                PeriodArrBean.PeriodGradeBean periodGradeBean = new PeriodArrBean.PeriodGradeBean();
                // Grade numbers are 1-based strings, matching the keys that onEventMainThread
                // stores.
                periodGradeBean.setGrade_number(String.valueOf(j + 1));
                // A grade with no selection gets one class. For example, with three grades and the
                // map {"2":"4"}, grades 1 and 3 send 1 and grade 2 sends 4. An empty map sends 1
                // for every grade.
                if (kindergartenClassNumberList.size() > 0) {
                    periodGradeBean.setClass_num(kindergartenClassNumberList.get(String.valueOf(j + 1)));
                    if (periodGradeBean.getClass_num() == null) {
                        periodGradeBean.setClass_num("1");
                    }
                } else {
                    periodGradeBean.setClass_num("1");
                }
                period_grade.add(periodGradeBean);
            }
            periodArrBean.setPeriod_grade(period_grade);
            period_arr.add(periodArrBean);
        }
        if (isSelectPrimarySchool) {
            PeriodArrBean periodArrBean = new PeriodArrBean();
            periodArrBean.setPeriod_number("0");
            List<PeriodArrBean.PeriodGradeBean> period_grade = new ArrayList<>();
            for (int j = 0; j < primarySchoolGradeNumber; j++) {
                PeriodArrBean.PeriodGradeBean periodGradeBean = new PeriodArrBean.PeriodGradeBean();
                periodGradeBean.setGrade_number(String.valueOf(j + 1));
                // Same lookup and default of one class as the kindergarten block, using the
                // primary map.
                if (primarySchoolClassNumberList.size() > 0) {
                    periodGradeBean.setClass_num(primarySchoolClassNumberList.get(String.valueOf(j + 1)));
                    if (periodGradeBean.getClass_num() == null) {
                        periodGradeBean.setClass_num("1");
                    }
                } else {
                    periodGradeBean.setClass_num("1");
                }
                period_grade.add(periodGradeBean);
            }
            periodArrBean.setPeriod_grade(period_grade);
            period_arr.add(periodArrBean);
        }
        if (isSelectMiddleSchool) {
            PeriodArrBean periodArrBean = new PeriodArrBean();
            periodArrBean.setPeriod_number("1");
            List<PeriodArrBean.PeriodGradeBean> period_grade = new ArrayList<>();
            for (int j = 0; j < middleSchoolGradeNumber; j++) {
                PeriodArrBean.PeriodGradeBean periodGradeBean = new PeriodArrBean.PeriodGradeBean();
                periodGradeBean.setGrade_number(String.valueOf(j + 1));
                // Same lookup and default, using the middle school map.
                if (middleSchoolClassNumberList.size() > 0) {
                    periodGradeBean.setClass_num(middleSchoolClassNumberList.get(String.valueOf(j + 1)));
                    if (periodGradeBean.getClass_num() == null) {
                        periodGradeBean.setClass_num("1");
                    }
                } else {
                    periodGradeBean.setClass_num("1");
                }
                period_grade.add(periodGradeBean);
            }
            periodArrBean.setPeriod_grade(period_grade);
            period_arr.add(periodArrBean);
        }
        if (isSelectHighSchool) {
            PeriodArrBean periodArrBean = new PeriodArrBean();
            periodArrBean.setPeriod_number("2");
            List<PeriodArrBean.PeriodGradeBean> period_grade = new ArrayList<>();
            for (int j = 0; j < highSchoolGradeNumber; j++) {
                PeriodArrBean.PeriodGradeBean periodGradeBean = new PeriodArrBean.PeriodGradeBean();
                periodGradeBean.setGrade_number(String.valueOf(j + 1));
                // Same lookup and default, using the high school map.
                if (highSchoolClassNumberList.size() > 0) {
                    periodGradeBean.setClass_num(highSchoolClassNumberList.get(String.valueOf(j + 1)));
                    if (periodGradeBean.getClass_num() == null) {
                        periodGradeBean.setClass_num("1");
                    }
                } else {
                    periodGradeBean.setClass_num("1");
                }
                period_grade.add(periodGradeBean);
            }
            periodArrBean.setPeriod_grade(period_grade);
            period_arr.add(periodArrBean);
        }
        // A section chosen with 0 grades is still sent, with an empty grade list.
        map.put("period_arr", period_arr);
        HttpApi.Instanse().getContactService().createPeriod(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                    @Override
                    public void doOnNext(ResponseBody responseBody) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseBody.string());
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");
                            // On success, three events go out: one refreshes the section list and
                            // two close the earlier creation screens. This screen then finishes. A
                            // failure code only shows the server's message.
                            if ("000000".equals(code)) {
                                ToastUtil.showToast("创建成功");
                                EventBus.getDefault().post(new EventMessage("refresh_school_section_list"));
                                EventBus.getDefault().post(new EventMessage("close_new_create_campus_activity"));
                                EventBus.getDefault().post(new EventMessage("close_new_create_school_section_activity"));
                                SetClassNumberActivity.this.finish();
                            } else {
                                ToastUtil.showToast(message);
                            }
                        } catch (JSONException e) {
                            // Read and parse errors are only printed, which leaves the screen open
                            // with no message.
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Same generic network-error toast as the campus request.
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Each event type feeds one section's map, keyed by the grade the event names. A repeat event
     * for the same grade replaces the earlier count, and types not listed here are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        switch (event.getEventType()) {
            case "select_kindergarten_class_number":
                String kindergartenClassNumber = event.getClassNumber();
                String kindergartenClassNumberCorrespondGrade = event.getClassNumberCorrespondGrade();
                // The key must be the grade number as a plain 1-based string, or
                // createSchoolSection will not find it and will send one class.
                kindergartenClassNumberList.put(kindergartenClassNumberCorrespondGrade, kindergartenClassNumber);
                break;
            case "select_primary_school_class_number":
                String primarySchoolClassNumber = event.getClassNumber();
                String primarySchoolClassNumberCorrespondGrade = event.getClassNumberCorrespondGrade();
                primarySchoolClassNumberList.put(primarySchoolClassNumberCorrespondGrade, primarySchoolClassNumber);
                break;
            case "select_middle_school_class_number":
                String middleSchoolClassNumber = event.getClassNumber();
                String middleSchoolClassNumberCorrespondGrade = event.getClassNumberCorrespondGrade();
                middleSchoolClassNumberList.put(middleSchoolClassNumberCorrespondGrade, middleSchoolClassNumber);
                break;
            case "select_high_school_class_number":
                String highSchoolClassNumber = event.getClassNumber();
                String highSchoolClassNumberCorrespondGrade = event.getClassNumberCorrespondGrade();
                highSchoolClassNumberList.put(highSchoolClassNumberCorrespondGrade, highSchoolClassNumber);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus no longer holds this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
