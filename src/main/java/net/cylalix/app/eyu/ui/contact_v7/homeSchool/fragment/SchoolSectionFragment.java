/*
 * Shows one campus with its name, its student, parent and teacher totals, and the grades under it.
 * onViewCreated reads the org id, name and school id that newInstance stored, then loadData starts
 * two independent requests: one fills the grade list adapter and the other fills the three count
 * labels. Tapping a grade posts an "enter_grade_fragment" EventBus message, and the header buttons
 * open the grade-creation and edit activities with the current id and name. The fragment stays
 * registered on the default EventBus from onCreate to onDestroy, so other screens can rename the
 * header or trigger a full reload.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.CampusEditActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.NewCreateSchoolSectionActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter.SchoolSectionListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduChildListInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduUserTotalNumInfo;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.RecycleViewDivider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 校区详情
 */
public class SchoolSectionFragment extends Fragment {
    @BindView(R.id.tv_campus_name)
    TextView tvCampusName;
    @BindView(R.id.tv_student_num)
    TextView tvStudentNum;
    @BindView(R.id.tv_parent_num)
    TextView tvParentNum;
    @BindView(R.id.tv_teacher_num)
    TextView tvTeacherNum;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, which clears the
     * bound view fields; the null checks on views in the callbacks rely on this.
     */
    private Unbinder unbinder;
    private SchoolSectionListAdapter schoolSectionListAdapter;
    /**
     * orgId is sent as parent_id for the grade list and as the key for the totals, and it is
     * passed to both launched activities.
     */
    private String orgId;
    private String orgName;
    private String schoolId;
    /**
     * Replaced as a whole by every successful grade-list response; it is never appended to.
     */
    private List<EduChildListInfo.ResultBean.ListBean> list;

    /**
     * The three values travel in the arguments Bundle so they survive fragment recreation;
     * onViewCreated reads them back under the same keys.
     */
    public static SchoolSectionFragment newInstance(String orgId, String orgName, String schoolId) {
        SchoolSectionFragment schoolSectionFragment = new SchoolSectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orgId", orgId);
        bundle.putString("orgName", orgName);
        bundle.putString("schoolId", schoolId);
        schoolSectionFragment.setArguments(bundle);
        return schoolSectionFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView keeps events arriving while the view is
        // destroyed, which is why onEventMainThread checks tvCampusName for null.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_section, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            orgId = bundle.getString("orgId");
            orgName = bundle.getString("orgName");
            schoolId = bundle.getString("schoolId");
        }
        tvCampusName.setText(orgName);
        // loadData runs before initRecyclerView, but both responses are delivered through the
        // main-thread scheduler after onViewCreated returns, so the adapter exists by the time
        // doOnNext uses it.
        loadData();
        initRecyclerView();
    }

    private void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        // The top-level org comes from the logged-in user held by the application, so the query
        // fails if no user is loaded.
        params.put("org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());//最顶级机构
        params.put("school_id", schoolId);//学校id
        params.put("org_type", "5");//机构类型 3:学校 4:校区 5:年级 6:老师 7:班级 8:学生 9:行政

        // parent_id restricts the grade query to children of this org, while school_id and the top
        // org scope it.
        params.put("parent_id", orgId);//父机构id

        // The two requests neither wait for nor depend on each other, so the list and the header
        // counts can appear in either order.
        HttpApi.Instanse().getContactService().getEduChildList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<EduChildListInfo>() {
                    @Override
                    public void doOnNext(EduChildListInfo eduChildListInfo) {
                        // "000000" is the only code treated as success; any other code shows the
                        // server message as a toast and leaves the current list on screen.
                        if (eduChildListInfo.getCode().equals("000000")) {
                            list = eduChildListInfo.getResult().getList();

                            schoolSectionListAdapter.setNewData(list);
                        } else {
                            ToastUtil.showToast(eduChildListInfo.getMessage());
                        }
                    }
                });

        // The totals are looked up by orgId alone, without the top org or school id.
        HttpApi.Instanse().getContactService().getEduUserTotal(orgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<EduUserTotalNumInfo>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void doOnNext(EduUserTotalNumInfo eduUserTotalNumInfo) {
                        // Guards against the response arriving after onDestroyView has cleared the
                        // bound views; the three labels are bound and cleared together, so
                        // checking one is enough.
                        if (tvStudentNum == null) {
                            return;
                        }
                        if (eduUserTotalNumInfo.getCode().equals("000000")) {
                            // For example, a student_count of 30 shows "30位学生". A non-success code
                            // is ignored silently here, unlike the list request.
                            tvStudentNum.setText(eduUserTotalNumInfo.getResult().getStudent_count() + "位学生");
                            tvParentNum.setText(eduUserTotalNumInfo.getResult().getParent_count() + "位家长");
                            tvTeacherNum.setText(eduUserTotalNumInfo.getResult().getTeacher_count() + "位老师");
                        }
                    }
                });
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is switched off here, while both selection fragments switch it on.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 1, Color.parseColor("#D9D9D9")));
        schoolSectionListAdapter = new SchoolSectionListAdapter(R.layout.item_school_section_list);

        recyclerView.setAdapter(schoolSectionListAdapter);

        schoolSectionListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // schoolId comes from this fragment's arguments, while the org id and name come
                // from the tapped row; requireNonNull throws if the adapter has no item at that
                // position.
                EventMessage eventMessage = new EventMessage();
                eventMessage.setEventType("enter_grade_fragment");
                eventMessage.setSchoolId(schoolId);
                eventMessage.setOrgId(Objects.requireNonNull(schoolSectionListAdapter.getItem(position)).getOrg_id());
                eventMessage.setOrgName(Objects.requireNonNull(schoolSectionListAdapter.getItem(position)).getOrg_name());
                EventBus.getDefault().post(eventMessage);
            }
        });
    }

    @OnClick({R.id.layout_new_create_school_section, R.id.layout_edit})
    public void onViewClicked(View view) {
        // Only the two ids listed in @OnClick reach this switch, so the default branch does
        // nothing.
        switch (view.getId()) {
            case R.id.layout_new_create_school_section://新建年级
                Intent intent2 = new Intent(getActivity(), NewCreateSchoolSectionActivity.class);
                intent2.putExtra("orgId", orgId);
                intent2.putExtra("orgName", orgName);
                startActivity(intent2);
                break;
            case R.id.layout_edit://编辑
                Intent intent = new Intent(getActivity(), CampusEditActivity.class);
                intent.putExtra("orgId", orgId);
                // The edit screen receives the current name as "edit_content" and the fixed title
                // "校区" as "type_title".
                intent.putExtra("edit_content", orgName);
                intent.putExtra("type_title", "校区");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // A rename changes only the header text; the four refresh types each rerun loadData, which
        // fetches both the grade list and the totals again. Any other event type is ignored.
        if (event.getEventType().equals("refresh_campus_name")) {//修改当前校区名称
            if (tvCampusName != null) {
                tvCampusName.setText(event.getCampusName());
            }
        } else if (event.getEventType().equals("refresh_school_section_list")) {
            loadData();
        } else if (event.getEventType().equals("refresh_head_teacher")) {
            loadData();
        } else if (event.getEventType().equals("refresh_teacher_list")) {
            loadData();
        } else if (event.getEventType().equals("refresh_student_list")) {
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound views to null, so late network callbacks and events must check
        // them before use.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
