/*
 * Shows the classes under one grade together with the grade's teacher, student and parent totals,
 * for the ids passed in through newInstance. onViewCreated reads those arguments and calls
 * loadData, which starts two independent background requests whose results come back on the main
 * thread: one refills classList and the adapter, the other sets the three count labels. Tapping a
 * row does not navigate itself; it posts an EventBus message with that class's id and name. The
 * two header buttons open the grade edit and class creation screens, and refresh events posted
 * elsewhere rerun loadData or replace the grade label.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.GradeEditActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.NewCreateClassActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter.ClassListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduChildListInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduUserTotalNumInfo;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.RecycleViewDivider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassFragment extends Fragment {

    /**
     * Set in onCreateView and released in onDestroyView; after that the bound views must not be
     * touched, which is why every callback checks getView first.
     */
    private Unbinder unbinder;
    /**
     * The grade's org id: sent as parent_id for the class list, used alone for the totals query,
     * and passed as an extra to both screens opened by onViewClicked.
     */
    private String orgId;
    /**
     * The grade name from the arguments: shown in the header, and its first three characters
     * filter class names and become the grade_name extra.
     */
    private String orgName;
    private String schoolId;
    private String schoolSectionName;

    @BindView(R.id.tv_grade_name)
    TextView tvGradeName;
    @BindView(R.id.tv_teacher_num)
    TextView tvTeacherNum;
    @BindView(R.id.tv_student_num)
    TextView tvStudentNum;
    @BindView(R.id.tv_parent_num)
    TextView tvParentNum;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private ClassListAdapter classListAdapter;
    /**
     * One list instance reused for every load: cleared and refilled on each successful response,
     * then handed to the adapter with setNewData.
     */
    private List<EduChildListInfo.ResultBean.ListBean> classList = new ArrayList<>();

    /**
     * Keeps the four values in the argument bundle rather than in fields, so a fragment re-created
     * by the framework still has them; onViewCreated reads them back by the same keys.
     */
    public static ClassFragment newInstance(String orgId, String orgName, String schoolId, String schoolSectionName) {
        ClassFragment classFragment = new ClassFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orgId", orgId);
        bundle.putString("orgName", orgName);
        bundle.putString("schoolId", schoolId);
        bundle.putString("schoolSectionName", schoolSectionName);
        classFragment.setArguments(bundle);
        return classFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events still arrive after
        // onDestroyView has unbound the views. onEventMainThread ignores events while no view
        // exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class, container, false);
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
            schoolSectionName = bundle.getString("schoolSectionName");
        }
        tvGradeName.setText(orgName);
        // loadData may run before the adapter exists because observeOn(mainThread) delivers
        // results in a later main-thread message, after initRecyclerView below has set
        // classListAdapter.
        loadData();
        initRecyclerView();
    }

    private void loadData() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // org_id comes from the signed-in user's last top org, while parent_id is this grade, so
        // the server returns the grade's child nodes of org_type "7".
        hashMap.put("org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        hashMap.put("school_id", schoolId);
        hashMap.put("org_type", "7");
        hashMap.put("parent_id", orgId);
        HttpApi.Instanse().getContactService().getEduChildList(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<EduChildListInfo>() {
                    @Override
                    public void doOnNext(EduChildListInfo result) {
                        if (getView() == null) {
                            return;
                        }
                        // Any other response code leaves the current rows in place and shows the
                        // server's message.
                        if (result.getCode().equals("000000")) {
                            List<EduChildListInfo.ResultBean.ListBean> list = result.getResult().getList();
                            // An empty or null list clears the old rows.
                            classList.clear();
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    // Keeps only classes whose names start with the grade's first
                                    // three characters (the whole grade name when shorter).
                                    if (list.get(i).getOrg_name().startsWith(prefix(orgName))) {
                                        classList.add(list.get(i));
                                    }
                                }
                            }
                            classListAdapter.setNewData(classList);
                        } else {
                            ToastUtil.showToast(result.getMessage());
                        }
                    }
                });
        // The totals request needs only orgId; a non-success code is ignored, so the labels keep
        // whatever they showed before.
        HttpApi.Instanse().getContactService().getEduUserTotal(orgId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<EduUserTotalNumInfo>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void doOnNext(EduUserTotalNumInfo result) {
                        if (getView() == null) {
                            return;
                        }
                        if (result.getCode().equals("000000")) {
                            // Each count is joined to a fixed suffix, e.g. a student_count of 32
                            // shows as "32" followed by that suffix; the lint suppression covers
                            // this concatenation.
                            tvStudentNum.setText(result.getResult().getStudent_count() + "位学生");
                            tvParentNum.setText(result.getResult().getParent_count() + "位家长");
                            tvTeacherNum.setText(result.getResult().getTeacher_count() + "位老师");
                        }
                    }
                });
    }

    /**
     * Takes the first three characters, or the whole name when shorter: "ABCDE" gives "ABC", "AB"
     * stays "AB".
     */
    private static String prefix(String name) {
        return name.length() < 3 ? name : name.substring(0, 3);
    }

    private void initRecyclerView() {
        // Nested scrolling is off so the list scrolls with its parent layout, and a grey divider
        // is drawn between rows.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL,
                1, Color.parseColor("#D9D9D9")));
        classListAdapter = new ClassListAdapter(R.layout.item_class_list);
        recyclerView.setAdapter(classListAdapter);
        classListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The event type names the class-details screen; whichever subscriber handles it
                // does the navigation. requireNonNull throws if the tapped position has no item.
                EventMessage eventMessage = new EventMessage();
                eventMessage.setEventType("enter_classes_details_fragment");
                eventMessage.setOrgId(Objects.requireNonNull(classListAdapter.getItem(position)).getOrg_id());
                eventMessage.setOrgName(Objects.requireNonNull(classListAdapter.getItem(position)).getOrg_name());
                EventBus.getDefault().post(eventMessage);
            }
        });
    }

    /**
     * Edit passes the id, current name, a fixed title and the section name; create passes the id
     * and the three-character prefix as grade_name.
     */
    @OnClick({R.id.layout_edit, R.id.layout_new_create_class})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_edit:
                Intent intent1 = new Intent(getActivity(), GradeEditActivity.class);
                intent1.putExtra("orgId", orgId);
                intent1.putExtra("edit_content", orgName);
                intent1.putExtra("type_title", "年级");
                intent1.putExtra("schoolSectionName", schoolSectionName);
                startActivity(intent1);
                break;
            case R.id.layout_new_create_class:
                Intent intent2 = new Intent(getActivity(), NewCreateClassActivity.class);
                intent2.putExtra("orgId", orgId);
                intent2.putExtra("grade_name", prefix(orgName));
                startActivity(intent2);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Events can arrive between onDestroyView and onDestroy, when the bound views are gone.
        if (getView() == null) {
            return;
        }
        if (eventMessage.getEventType().equals("refresh_class_list")) {
            loadData();
        } else if (eventMessage.getEventType().equals("refresh_grade_name")) {
            // Only the header label changes; the orgName field, which drives the class filter and
            // the extras, keeps its argument value.
            tvGradeName.setText(eventMessage.getGradeName());
        } else if (eventMessage.getEventType().equals("refresh_head_teacher")) {
            // The head teacher, teacher and student refresh types all reload both requests, so the
            // class rows and the totals are updated together.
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
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no events reach this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
