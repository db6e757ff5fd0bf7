/*
 * Shows one class's details screen. It fills the class name from fragment arguments, counts of
 * students, parents and teachers, a header with head-teacher and teacher rows, and a pinned list
 * of students and their parents. onViewCreated reads the arguments, builds the list header and
 * adapter, and then fires four independent network requests. Each request runs on the io scheduler
 * and delivers on the main thread into its own views. Clicks open edit, add or detail activities,
 * always passing orgId. EventBus messages posted elsewhere trigger selective refetches while the
 * fragment stays registered between onCreate and onDestroy.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.AddStudentParentActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.ClassEditActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.ClassHeadTeacherDetailsActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.ClassTeacherDetailsActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter.StudentParentListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.ClassHeadTeacherInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.ClassStudentAndParentBean;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.ClassStudentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.ClassTeacherListInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduUserTotalNumInfo;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener itself because the header rows are found by hand in
 * initRecyclerView, not by ButterKnife, and are wired with setOnClickListener(this).
 */
public class ClassDetailsFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.tv_class_name)
    TextView tvClassName;
    @BindView(R.id.tv_student_num)
    TextView tvStudentNum;
    @BindView(R.id.tv_parent_num)
    TextView tvParentNum;
    @BindView(R.id.tv_teacher_num)
    TextView tvTeacherNum;
    @BindView(R.id.student_parent_recycler_view)
    PinnedSectionListView studentParentRecyclerView;
    @BindView(R.id.layout_add_student_parent)
    RelativeLayout layoutAddStudentParent;

    /**
     * The header view and the fields below are found manually in initRecyclerView, so unbind never
     * clears them. They keep pointing at the last inflated header.
     */
    View headView;

    /**
     * Each pair is toggled by visibility: the "add" row shows while no head teacher is known, and
     * the filled row shows once a name is loaded.
     */
    RelativeLayout layoutAddHeadTeacher;
    RelativeLayout layoutHeadTeacher;
    ImageView ivHeadTeacherAvatar;
    TextView tvHeadTeacherName;

    /**
     * The line views are separators that are hidden or shown together with their rows, but only by
     * the initial load.
     */
    RelativeLayout layoutAddTeacher;
    View lineLayoutAddTeacher;

    RelativeLayout layoutTeacher;
    View lineLayoutTeacher;
    ImageView ivTeacherAvatar;
    TextView tvTeacherName;

    private Unbinder unbinder;
    /**
     * orgId is the class identifier from the arguments. It is sent with every request and passed
     * as the "orgId" extra to every activity started here.
     */
    private String orgId;
    private String orgName;
    /**
     * The adapter starts with this empty list. Later loads hand it new data through setNewData
     * rather than filling this field.
     */
    private List<ClassStudentAndParentBean> memberList = new ArrayList<>();
    private StudentParentListAdapter studentParentListAdapter;

    /**
     * 返回班级详情ClassDetailsFragment实例
     */
    public static ClassDetailsFragment newInstance(String orgId,String orgName) {
        // The bundle keys "orgId" and "orgName" must match the keys read in onViewCreated. If
        // either is renamed on one side only, that value silently reads as null.
        ClassDetailsFragment classDetailsFragment = new ClassDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orgId", orgId);
        bundle.putString("orgName", orgName);
        classDetailsFragment.setArguments(bundle);
        return classDetailsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than with the view lets events be received across view
        // recreation, until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_details, container, false);
        // ButterKnife.bind returns the Unbinder kept for onDestroyView, and it must run before
        // onViewCreated touches any bound field.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            orgId = bundle.getString("orgId");
            orgName = bundle.getString("orgName");
        }
        // If no arguments were set, orgName stays null and the class-name view gets null text.
        tvClassName.setText(orgName);
        // initRecyclerView must run before loadData, because the response callbacks write into the
        // header fields and the adapter that it creates.
        initRecyclerView();
        loadData();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }


    /**
     * Sends four requests whose responses may arrive in any order. Each callback touches only its
     * own views, so no ordering between them is needed.
     */
    private void loadData() {
        HttpApi.Instanse().getContactService().getEduUserTotal(orgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<EduUserTotalNumInfo>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void doOnNext(EduUserTotalNumInfo result) {
                        // Results are applied only when the response code equals the compared
                        // string. The null check skips responses that land after onDestroyView
                        // cleared the bound text views.
                        if (tvStudentNum != null && result.getCode().equals("000000")) {
                            // The count is joined to a fixed suffix. For example, a student_count
                            // of 30 produces "30位学生".
                            tvStudentNum.setText(result.getResult().getStudent_count()+"位学生");
                            tvParentNum.setText(result.getResult().getParent_count()+"位家长");
                            tvTeacherNum.setText(result.getResult().getTeacher_count()+"位老师");
                        }
                    }
                });

        // The first argument comes from the logged-in user's info via getLast_top_org_id, and the
        // second is this class's orgId.
        HttpApi.Instanse().getContactService().getClassHeadTeacher(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(),orgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ClassHeadTeacherInfo>() {
                    @Override
                    public void doOnNext(ClassHeadTeacherInfo result) {
                        if (result.getCode().equals("000000")) {
                            ClassHeadTeacherInfo.ResultBean resultBean = result.getResult();
                            List<ClassHeadTeacherInfo.ResultBean.MemberListBean> memberListBeans = resultBean.getMember_list();

                            // Only the first member is shown. An empty list leaves both
                            // head-teacher rows at their current visibility. A non-success code
                            // shows the server message as a toast instead.
                            if (memberListBeans.size() > 0) {
                                ClassHeadTeacherInfo.ResultBean.MemberListBean memberListBean = memberListBeans.get(0);
                                layoutAddHeadTeacher.setVisibility(View.GONE);
                                layoutHeadTeacher.setVisibility(View.VISIBLE);
                                tvHeadTeacherName.setText(memberListBean.getName());
                            }
                        } else {
                            ToastUtil.showToast(result.getMessage());
                        }
                    }
                });


        // The teacher list is requested with the fixed arguments 1 and 50. The label below counts
        // only the entries in this one response, not teacher_count from the totals request.
        HttpApi.Instanse().getContactService().getClassTeacherList(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(),orgId,1,50)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ClassTeacherListInfo>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void doOnNext(ClassTeacherListInfo result) {
                        if (result.getCode().equals("000000")) {
                            List<ClassTeacherListInfo.ResultBean.MemberListBean> memberListBeans = result.getResult().getMember_list();

                            if (memberListBeans.size() > 0) {
                                layoutAddTeacher.setVisibility(View.GONE);
                                lineLayoutAddTeacher.setVisibility(View.GONE);
                                layoutTeacher.setVisibility(View.VISIBLE);
                                lineLayoutTeacher.setVisibility(View.VISIBLE);
                                // The label is built from the first name and the list size. For
                                // example, with first name "A" and 3 entries it reads "A等3位老师".
                                tvTeacherName.setText(memberListBeans.get(0).getName()+"等"+memberListBeans.size()+"位老师");
                            }
                        } else {
                            ToastUtil.showToast(result.getMessage());
                        }
                    }
                });

        // The student list is requested with the fixed arguments 1 and 100, and only the entries
        // in that response reach the list.
        HttpApi.Instanse().getContactService().getClassStudentList(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(),orgId,1,100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ClassStudentListInfo>() {
                    @Override
                    public void doOnNext(ClassStudentListInfo result) {
                        if (result.getCode().equals("000000")) {
                            // This local memberList shadows the field of the same name. It holds
                            // the raw response entries, which are converted before reaching the
                            // adapter.
                            List<ClassStudentListInfo.ResultBean.MemberListBean> memberList = result.getResult().getMember_list();
                            // An empty response leaves the adapter's previous data and the list
                            // visibility untouched.
                            if (studentParentRecyclerView != null && memberList.size() > 0) {
                                studentParentRecyclerView.setVisibility(View.VISIBLE);
                                // ClassStudentAndParentBean.getMemberList converts the response
                                // entries into the row beans the adapter expects.
                                studentParentListAdapter.setNewData(ClassStudentAndParentBean.getMemberList(memberList));
                            }
                        } else {
                            ToastUtil.showToast(result.getMessage());
                        }
                    }
                });


    }

    /**
     * Builds the list header and the adapter. It is called once per view creation, so each new
     * view gets a fresh header and fresh header fields.
     */
    private void initRecyclerView() {

        // The header is inflated with a null parent because the list attaches it itself through
        // addHeaderView.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.class_detail_recycler_head, null);

        layoutAddHeadTeacher = (RelativeLayout) headView.findViewById(R.id.layout_add_head_teacher);
        layoutHeadTeacher = (RelativeLayout) headView.findViewById(R.id.layout_head_teacher);
        // Both head-teacher rows share this fragment as their listener, and onClick sends them to
        // the same activity.
        layoutAddHeadTeacher.setOnClickListener(this);
        layoutHeadTeacher.setOnClickListener(this);
        ivHeadTeacherAvatar = (ImageView) headView.findViewById(R.id.iv_head_teacher_avatar);
        tvHeadTeacherName = (TextView) headView.findViewById(R.id.tv_head_teacher_name);


        layoutAddTeacher = (RelativeLayout) headView.findViewById(R.id.layout_add_teacher);
        layoutAddTeacher.setOnClickListener(this);

        // The separator fields are found here but only changed by the initial teacher-list load.
        lineLayoutAddTeacher = headView.findViewById(R.id.line_layout_add_teacher);

        layoutTeacher = (RelativeLayout) headView.findViewById(R.id.layout_teacher);
        lineLayoutTeacher = headView.findViewById(R.id.line_layout_teacher);
        layoutTeacher.setOnClickListener(this);

        ivTeacherAvatar = (ImageView) headView.findViewById(R.id.iv_teacher_avatar);
        tvTeacherName = (TextView) headView.findViewById(R.id.tv_teacher_name);

        // The header is added before setAdapter, so it sits above all student rows.
        studentParentRecyclerView.addHeaderView(headView);
        // The adapter callback reports the clicked child view and position. Only the edit control
        // is acted on.
        studentParentListAdapter = new StudentParentListAdapter(getContext(), memberList, new StudentParentListAdapter.CustomClickListener() {
            @Override
            public void onCustomClick(View v, int position) {
                // It reuses AddStudentParentActivity in edit mode by also passing the student's
                // user id and a title. The add path in onViewClicked passes neither.
                if (v.getId() == R.id.item_edit) {
                    Intent intent = new Intent(getActivity(), AddStudentParentActivity.class);
                    intent.putExtra("orgId", orgId);
                    // The class name is taken from the displayed text, so a rename applied through
                    // "refresh_class_name" is passed on.
                    intent.putExtra("className", tvClassName.getText().toString());
                    // The item is cast to ClassStudentAndParentBean, and its student's user id
                    // identifies whom to edit.
                    intent.putExtra("userId",((ClassStudentAndParentBean)studentParentListAdapter.getItem(position)).getStudent().getUser_id());
                    intent.putExtra("title", "编辑学生家长");
                    startActivity(intent);
                }
            }
        });
        studentParentRecyclerView.setAdapter(studentParentListAdapter);

    }

    /**
     * ButterKnife routes clicks on the edit and add-student-parent layouts here through debouncing
     * listeners, set up in ClassDetailsFragment_ViewBinding.
     */
    @OnClick({R.id.layout_edit, R.id.layout_add_student_parent})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_edit:
                Intent intent = new Intent(getActivity(), ClassEditActivity.class);
                intent.putExtra("orgId", orgId);
                intent.putExtra("edit_content", orgName);
                // The head teacher's name is read from the header text. It is empty until the
                // head-teacher request has filled it.
                intent.putExtra("classHeaderMaster", tvHeadTeacherName.getText().toString());
                intent.putExtra("type_title", "班级");
                startActivity(intent);
                break;
            case R.id.tv_add_student_parent:
            case R.id.layout_add_student_parent:
                Intent intents = new Intent(getActivity(), AddStudentParentActivity.class);
                intents.putExtra("orgId", orgId);
                intents.putExtra("className", tvClassName.getText().toString());
                startActivity(intents);
                break;
        }
    }

    /**
     * Handles the four manually wired header rows. The "add" row and the filled row of each kind
     * open the same details activity.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_head_teacher:
            case R.id.layout_add_head_teacher:
                Intent intent = new Intent(getActivity(), ClassHeadTeacherDetailsActivity.class);
                intent.putExtra("orgId", orgId);
                startActivity(intent);
                break;
            case R.id.layout_teacher:
            case R.id.layout_add_teacher:
                Intent intents = new Intent(getActivity(), ClassTeacherDetailsActivity.class);
                intents.putExtra("orgId", orgId);
                startActivity(intents);
                break;
        }
        // Tracking runs after the switch, so every click here is reported, including one matching
        // no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Each event type refetches only what it affects, and most also refresh the totals. Any
        // other event type does nothing.
        switch (eventMessage.getEventType()) {
            case "refresh_class_name":
                // The class name is taken from the event, without a new request.
                tvClassName.setText(eventMessage.getClassName());
                break;
            // Unlike the initial load, this callback also handles an empty list. It restores the
            // add row and clears the name, so a removed head teacher disappears from the screen.
            case "refresh_head_teacher":
                HttpApi.Instanse().getContactService().getClassHeadTeacher(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(),orgId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ClassHeadTeacherInfo>() {
                            @Override
                            public void doOnNext(ClassHeadTeacherInfo result) {
                                if (result.getCode().equals("000000")) {
                                    ClassHeadTeacherInfo.ResultBean resultBean = result.getResult();
                                    List<ClassHeadTeacherInfo.ResultBean.MemberListBean> memberListBeans = resultBean.getMember_list();

                                    if (memberListBeans.size() > 0) {
                                        ClassHeadTeacherInfo.ResultBean.MemberListBean memberListBean = memberListBeans.get(0);
                                        layoutAddHeadTeacher.setVisibility(View.GONE);
                                        layoutHeadTeacher.setVisibility(View.VISIBLE);
                                        tvHeadTeacherName.setText(memberListBean.getName());
                                    } else {
                                        layoutAddHeadTeacher.setVisibility(View.VISIBLE);
                                        layoutHeadTeacher.setVisibility(View.GONE);
                                        tvHeadTeacherName.setText("");
                                    }
                                } else {
                                    ToastUtil.showToast(result.getMessage());
                                }
                            }
                        });

                // The totals are fetched again because changing the head teacher can change the
                // teacher count shown in the summary.
                HttpApi.Instanse().getContactService().getEduUserTotal(orgId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<EduUserTotalNumInfo>() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void doOnNext(EduUserTotalNumInfo result) {
                                if (tvStudentNum != null && result.getCode().equals("000000")) {
                                    tvStudentNum.setText(result.getResult().getStudent_count()+"位学生");
                                    tvParentNum.setText(result.getResult().getParent_count()+"位家长");
                                    tvTeacherNum.setText(result.getResult().getTeacher_count()+"位老师");
                                }
                            }
                        });
                break;
            // Both teacher rows are toggled as in the head-teacher refresh, but the separator
            // lines are left as they are.
            case "refresh_teacher_list":
                HttpApi.Instanse().getContactService().getClassTeacherList(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(),orgId,1,50)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ClassTeacherListInfo>() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void doOnNext(ClassTeacherListInfo result) {
                                if (result.getCode().equals("000000")) {
                                    List<ClassTeacherListInfo.ResultBean.MemberListBean> memberListBeans = result.getResult().getMember_list();

                                    if (memberListBeans.size() > 0) {
                                        layoutAddTeacher.setVisibility(View.GONE);
                                        layoutTeacher.setVisibility(View.VISIBLE);
                                        tvTeacherName.setText(memberListBeans.get(0).getName()+"等"+memberListBeans.size()+"位老师");
                                    } else {
                                        layoutAddTeacher.setVisibility(View.VISIBLE);
                                        layoutTeacher.setVisibility(View.GONE);
                                        tvTeacherName.setText("");
                                    }
                                } else {
                                    ToastUtil.showToast(result.getMessage());
                                }
                            }
                        });

                HttpApi.Instanse().getContactService().getEduUserTotal(orgId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<EduUserTotalNumInfo>() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void doOnNext(EduUserTotalNumInfo result) {
                                if (tvStudentNum != null && result.getCode().equals("000000")) {
                                    tvStudentNum.setText(result.getResult().getStudent_count()+"位学生");
                                    tvParentNum.setText(result.getResult().getParent_count()+"位家长");
                                    tvTeacherNum.setText(result.getResult().getTeacher_count()+"位老师");
                                }
                            }
                        });
                break;
            // This is the same student request as the initial load, followed by a totals refresh.
            // An empty list still leaves the old rows in place.
            case "refresh_student_list":
                HttpApi.Instanse().getContactService().getClassStudentList(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(),orgId,1,100)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ClassStudentListInfo>() {
                            @Override
                            public void doOnNext(ClassStudentListInfo result) {
                                if (result.getCode().equals("000000")) {
                                    List<ClassStudentListInfo.ResultBean.MemberListBean> memberList = result.getResult().getMember_list();
                                    if (studentParentRecyclerView != null && memberList.size() > 0) {
                                        studentParentRecyclerView.setVisibility(View.VISIBLE);
                                        studentParentListAdapter.setNewData(ClassStudentAndParentBean.getMemberList(memberList));
                                    }
                                } else {
                                    ToastUtil.showToast(result.getMessage());
                                }
                            }
                        });
                HttpApi.Instanse().getContactService().getEduUserTotal(orgId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<EduUserTotalNumInfo>() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void doOnNext(EduUserTotalNumInfo result) {
                                if (tvStudentNum != null && result.getCode().equals("000000")) {
                                    tvStudentNum.setText(result.getResult().getStudent_count()+"位学生");
                                    tvParentNum.setText(result.getResult().getParent_count()+"位家长");
                                    tvTeacherNum.setText(result.getResult().getTeacher_count()+"位老师");
                                }
                            }
                        });
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields, but the header-view fields and pending requests stay in place;
        // a late response skips the cleared fields and writes only into header views no longer shown.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onCreate. Without it, EventBus would keep a
        // reference to the destroyed fragment and keep delivering to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The remaining lifecycle overrides only forward to the analytics helper, after calling
        // super.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // This reports each resume to the analytics helper.
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Changes to user visibility are reported as well.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
