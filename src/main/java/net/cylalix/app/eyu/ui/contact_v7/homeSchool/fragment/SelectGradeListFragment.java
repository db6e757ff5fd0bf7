/*
 * Shows the grades of one school as a vertical list and, when a grade is tapped, posts an
 * "enter_select_class" event on the default EventBus carrying the school id and the grade's
 * org_name. newInstance stores the school id in the arguments, and onViewCreated reads it back.
 * onViewCreated then starts the grade request and builds the RecyclerView and its adapter, and the
 * response callback fills that adapter. Whichever subscriber receives the event decides what
 * happens next. The lifecycle overrides at the end forward visibility changes to the analytics
 * helper.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.fragment;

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

import butterknife.BindView;
import butterknife.ButterKnife;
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
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter.SelectGradeListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduChildListInfo;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.RecycleViewDivider;

import org.greenrobot.eventbus.EventBus;

public class SelectGradeListFragment extends Fragment {

    /**
     * Bound by ButterKnife in onCreateView and released in onDestroyView, so it is usable only
     * between those two calls.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private Unbinder unbinder;
    private String schoolId;
    /**
     * Created in initRecyclerView and filled by the request callback in loadData.
     */
    private SelectGradeListAdapter selectGradeListAdapter;
    /**
     * Holds the most recent grade list received from the server; each successful response replaces
     * it entirely.
     */
    private List<EduChildListInfo.ResultBean.ListBean> list;

    public SelectGradeListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this instead of the constructor: it saves the school id in the argument Bundle under
     * "schoolId", so the id survives when the fragment is recreated.
     */
    public static SelectGradeListFragment newInstance(String schoolId) {
        SelectGradeListFragment fragment = new SelectGradeListFragment();
        Bundle args = new Bundle();
        args.putString("schoolId", schoolId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_grade_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            // Without arguments, schoolId stays null and is sent as null in the request and in
            // click events.
            schoolId = extras.getString("schoolId");
        }

        // The request starts before the adapter exists. Its result arrives through observeOn(main
        // thread), which posts to the main looper, so doOnNext runs only after this method has
        // returned and initRecyclerView has set the adapter.
        loadData();
        initRecyclerView();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Asks for the child organisations of the user's last top organisation within this school,
        // with org_type sent as the fixed string "6".
        HashMap<String, Object> params = new HashMap<>();
        params.put("org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        params.put("school_id", schoolId);
        params.put("org_type", "6");

        HttpApi.Instanse().getContactService().getEduChildList(
                params
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<EduChildListInfo>() {
            @Override
            public void doOnNext(EduChildListInfo result) {
                // Only code "000000" counts as success; any other code shows the server message as
                // a toast and leaves the list unchanged.
                if (result.getCode().equals("000000")) {
                    list = result.getResult().getList();
                    // setNewData replaces the adapter contents rather than appending, so repeated
                    // loads do not duplicate grades.
                    selectGradeListAdapter.setNewData(list);
                } else {
                    ToastUtil.showToast(result.getMessage());
                }
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Draws a one-pixel light-grey divider between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 1, Color.parseColor("#D9D9D9")));

        selectGradeListAdapter = new SelectGradeListAdapter(R.layout.item_select_grade_list);
        recyclerView.setAdapter(selectGradeListAdapter);
        selectGradeListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventMessage eventMessage = new EventMessage();
                eventMessage.setEventType("enter_select_class");
                eventMessage.setSchoolId(schoolId);
                // requireNonNull turns a missing item at the clicked position into an immediate
                // NullPointerException instead of posting an event with a null name.
                eventMessage.setOrgName(Objects.requireNonNull(selectGradeListAdapter.getItem(position)).getOrg_name());
                EventBus.getDefault().post(eventMessage);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding; recyclerView must not be used after this.
        unbinder.unbind();
    }

    /**
     * Each of these overrides calls the superclass first and then reports the change to the
     * analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
