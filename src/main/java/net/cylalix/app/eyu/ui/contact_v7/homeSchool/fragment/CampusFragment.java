/*
 * Shows the campuses under the logged-in user's top organization together with its student, parent
 * and teacher totals. loadData sends two independent requests on the io scheduler and handles
 * their results on the main thread: the list fills the RecyclerView adapter, and the totals fill
 * three text views. Tapping a campus posts an EventMessage on EventBus for another subscriber to
 * act on. Refresh events received over EventBus reload both requests. EventBus registration lasts
 * from onCreate to onDestroy, while the ButterKnife view bindings last only from onCreateView to
 * onDestroyView.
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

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
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.NewCreateCampusActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter.CampusListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduChildListInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduUserTotalNumInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.dialog.UseSuggestionsDialog;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.RecycleViewDivider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CampusFragment extends Fragment {
    private Unbinder unbinder;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private CampusListAdapter campusListAdapter;
    /**
     * Holds the most recently loaded campus rows; each successful load replaces it with the
     * server's new list.
     */
    private List<EduChildListInfo.ResultBean.ListBean> list;
    @BindView(R.id.tv_parent_num)
    TextView tvParentNum;
    @BindView(R.id.tv_student_num)
    TextView tvStudentNum;
    @BindView(R.id.tv_teacher_num)
    TextView tvTeacherNum;


    public static CampusFragment newInstance() {
        return new CampusFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than with the view means refresh events can arrive while no view
        // is bound.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_campus, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calling loadData before initRecyclerView works because results observed on the main
        // thread are delivered after this method returns, by which time campusListAdapter exists.
        loadData();
        initRecyclerView();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private void loadData() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The organization id comes from the current user's last top organization; school_id and
        // org_type are sent with the fixed values shown.
        hashMap.put("org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        hashMap.put("school_id", "");
        hashMap.put("org_type", "3");
        HttpApi.Instanse().getContactService().getEduChildList(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<EduChildListInfo>() {
            @Override
            public void doOnNext(EduChildListInfo result) {
                // "000000" is treated as success. Any other code shows the server message as a
                // toast and leaves the adapter's rows unchanged.
                if (result.getCode().equals("000000")) {
                    list = result.getResult().getList();
                    // setNewData replaces all rows rather than appending them.
                    campusListAdapter.setNewData(list);
                } else {
                    ToastUtil.showToast(result.getMessage());
                }
            }
        });

        // The totals request runs alongside the list request, and their responses may arrive in
        // either order.
        HttpApi.Instanse().getContactService().getEduUserTotal(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<EduUserTotalNumInfo>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void doOnNext(EduUserTotalNumInfo result) {
                        // ButterKnife nulls the three views together on unbind, so checking one
                        // skips the update when a refresh completes without a view.
                        if (result.getCode().equals("000000") && tvStudentNum != null) {
                            tvStudentNum.setText(result.getResult().getStudent_count() + "位学生");
                            tvParentNum.setText(result.getResult().getParent_count() + "位家长");
                            tvTeacherNum.setText(result.getResult().getTeacher_count() + "位老师");
                        }
                    }
                });

    }


    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter is created here, and the list callback in loadData relies on it being set.
        campusListAdapter = new CampusListAdapter(R.layout.item_campus_list);

        // Adds a divider between rows, built with thickness argument 1 and colour #D9D9D9.
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 1, Color.parseColor("#D9D9D9")));
        recyclerView.setAdapter(campusListAdapter);

        campusListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventMessage eventMessage = new EventMessage();
                eventMessage.setEventType("enter_school_section_fragment");
                // Both the school id and the org id are filled from the same item's org_id;
                // requireNonNull throws if no item exists at the clicked position.
                eventMessage.setSchoolId(Objects.requireNonNull(campusListAdapter.getItem(position)).getOrg_id());
                eventMessage.setOrgId(Objects.requireNonNull(campusListAdapter.getItem(position)).getOrg_id());
                eventMessage.setOrgName(Objects.requireNonNull(campusListAdapter.getItem(position)).getOrg_name());
                // This fragment's own handler has no branch for this event type, so it ignores the
                // message and only other subscribers act on it.
                EventBus.getDefault().post(eventMessage);
            }
        });
    }

    /**
     * Two views share this handler, and it branches on the clicked view's id.
     */
    @OnClick({R.id.layout_new_create_campus, R.id.iv_student_parent_management})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_new_create_campus:
                startActivity(new Intent(getActivity(), NewCreateCampusActivity.class));
                break;
            case R.id.iv_student_parent_management:
                // Using the child fragment manager ties the dialog to this fragment's lifecycle.
                UseSuggestionsDialog.showDialog(getChildFragmentManager());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        // Any of these four event types reloads both the list and the totals. Other types,
        // including the one this fragment posts, are ignored.
        if (event.getEventType().equals("refresh_campus_list")) {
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
        // Unbinding sets the @BindView fields to null, which the totals callback checks for.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so events stop only when the fragment itself is
        // destroyed.
        EventBus.getDefault().unregister(this);

    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports the visibility change to the Sensors analytics helper after the normal handling.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Records the resume with the analytics helper after the superclass has run.
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards the visible-hint change to analytics tracking.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
