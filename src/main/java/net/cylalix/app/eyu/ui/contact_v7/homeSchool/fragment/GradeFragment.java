/*
 * Shows the grades under one school section together with the section's teacher, student and
 * parent totals, for the ids given to newInstance. onViewCreated reads the arguments, sets the
 * header and calls loadData, whose two background requests report on the main thread to fill the
 * adapter and the three count labels. Tapping a grade posts an EventBus message carrying the
 * school id, the grade's id and name and this section's name, so a subscriber can open that
 * grade's classes. The header buttons open the section edit and grade creation screens, and
 * refresh events posted from elsewhere rerun loadData.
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
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.NewCreateGradeActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.SchoolSectionEditActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter.GradeListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduChildListInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduUserTotalNumInfo;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.RecycleViewDivider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GradeFragment extends Fragment {

    /**
     * Set in onCreateView and released in onDestroyView; unbinding sets the bound view fields to
     * null.
     */
    private Unbinder unbinder;
    /**
     * Not used in any request of its own besides the list query; it is passed on in row-tap events
     * so the next screen gets the school.
     */
    private String schoolId;
    /**
     * The section name: the header label, the edit_content extra, and the schoolSectionName
     * carried in row-tap events.
     */
    private String orgName;
    private String orgId;

    @BindView(R.id.tv_school_section_name)
    TextView tvSchoolSectionName;
    @BindView(R.id.tv_parent_num)
    TextView tvParentNum;
    @BindView(R.id.tv_student_num)
    TextView tvStudentNum;
    @BindView(R.id.tv_teacher_num)
    TextView tvTeacherNum;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Holds the list from the last successful response; each load replaces the reference rather
     * than merging rows.
     */
    private List<EduChildListInfo.ResultBean.ListBean> list;
    private GradeListAdapter gradeListAdapter;

    /**
     * Keeps the values as fragment arguments so they survive re-creation by the framework;
     * onViewCreated reads them back by the same keys.
     */
    public static GradeFragment newInstance(String orgId, String orgName, String schoolId) {
        GradeFragment gradeFragment = new GradeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orgId", orgId);
        bundle.putString("orgName", orgName);
        bundle.putString("schoolId", schoolId);
        gradeFragment.setArguments(bundle);
        return gradeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, from here until onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grade, container, false);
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
        tvSchoolSectionName.setText(orgName);
        // Results arrive in a later main-thread message, after initRecyclerView has created
        // gradeListAdapter.
        loadData();
        initRecyclerView();
    }

    private void loadData() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        hashMap.put("school_id", schoolId);
        // The same query as the class list, but with org_type "6" and this section as parent_id,
        // returning its child grades.
        hashMap.put("org_type", "6");
        hashMap.put("parent_id", orgId);
        HttpApi.Instanse().getContactService().getEduChildList(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<EduChildListInfo>() {
                    @Override
                    public void doOnNext(EduChildListInfo result) {
                        // On success the whole list goes to the adapter unfiltered; any other code
                        // keeps the old rows and shows the server message.
                        if (result.getCode().equals("000000")) {
                            list = result.getResult().getList();
                            gradeListAdapter.setNewData(list);
                        } else {
                            ToastUtil.showToast(result.getMessage());
                        }
                    }
                });
        // The totals request needs only orgId; failure codes are ignored, leaving the previous
        // label text.
        HttpApi.Instanse().getContactService().getEduUserTotal(orgId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<EduUserTotalNumInfo>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void doOnNext(EduUserTotalNumInfo result) {
                        // The bound field is null once onDestroyView has unbound the views, so the
                        // callback stops here instead of writing to released labels.
                        if (tvStudentNum == null) {
                            return;
                        }
                        if (result.getCode().equals("000000")) {
                            // Each count is joined to a fixed suffix, e.g. a parent_count of 40
                            // shows as "40" followed by that suffix.
                            tvStudentNum.setText(result.getResult().getStudent_count() + "位学生");
                            tvParentNum.setText(result.getResult().getParent_count() + "位家长");
                            tvTeacherNum.setText(result.getResult().getTeacher_count() + "位老师");
                        }
                    }
                });
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the list scrolls with its parent, and a grey divider
        // separates the rows.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL,
                1, Color.parseColor("#D9D9D9")));
        gradeListAdapter = new GradeListAdapter(R.layout.item_grade_list);
        recyclerView.setAdapter(gradeListAdapter);
        gradeListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The event type names the classes screen and carries what
                // ClassFragment.newInstance takes: the school id, the grade's id and name, and
                // this section's name. requireNonNull throws if the position has no item.
                EventMessage eventMessage = new EventMessage();
                eventMessage.setEventType("enter_classes_fragment");
                eventMessage.setSchoolId(schoolId);
                eventMessage.setOrgId(Objects.requireNonNull(gradeListAdapter.getItem(position)).getOrg_id());
                eventMessage.setOrgName(Objects.requireNonNull(gradeListAdapter.getItem(position)).getOrg_name());
                eventMessage.setSchoolSectionName(orgName);
                EventBus.getDefault().post(eventMessage);
            }
        });
    }

    /**
     * Edit sends the id, the current name and a fixed title; create sends only the section id.
     */
    @OnClick({R.id.layout_edit, R.id.layout_new_create_grade})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_edit:
                Intent intent1 = new Intent(getActivity(), SchoolSectionEditActivity.class);
                intent1.putExtra("orgId", orgId);
                intent1.putExtra("edit_content", orgName);
                intent1.putExtra("type_title", "学段");
                startActivity(intent1);
                break;
            case R.id.layout_new_create_grade:
                Intent intent2 = new Intent(getActivity(), NewCreateGradeActivity.class);
                intent2.putExtra("orgId", orgId);
                startActivity(intent2);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Grade list, head teacher, teacher and student refresh types all reload both requests;
        // other types are ignored.
        if (eventMessage.getEventType().equals("refresh_grade_list")) {
            loadData();
        } else if (eventMessage.getEventType().equals("refresh_head_teacher")) {
            loadData();
        } else if (eventMessage.getEventType().equals("refresh_teacher_list")) {
            loadData();
        } else if (eventMessage.getEventType().equals("refresh_student_list")) {
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super, which is why onDestroyView must stay paired with the bind in
        // onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
