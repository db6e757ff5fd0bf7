/*
 * Shows the sections (child organizations) of one school as a vertical list and reports the user's
 * pick through EventBus. newInstance puts the school id in the arguments, and onViewCreated reads
 * it back, starts the request and builds the list. The request sends the user's last top org id,
 * the school id and org type "5". A success code fills the adapter, and any other code shows the
 * server's message as a toast. Tapping a row posts an "enter_select_grade" event with the school
 * id and the row's org name, and a listener elsewhere handles the next step.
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
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter.SelectSchoolSectionListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduChildListInfo;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.RecycleViewDivider;

import org.greenrobot.eventbus.EventBus;

public class SelectSchoolSectionListFragment extends Fragment{

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Read from the arguments in onViewCreated. It is sent as school_id in the request and copied
     * into every click event.
     */
    private String schoolId;

    private Unbinder unbinder;

    private SelectSchoolSectionListAdapter selectSchoolSectionListAdapter;

    /**
     * Holds the last successful result. The same list is handed to the adapter through setNewData.
     */
    private List<EduChildListInfo.ResultBean.ListBean> list;

    /**
     * The arguments bundle is kept by Android when the fragment is re-created, so the id is stored
     * there instead of in a constructor field.
     */
    public static SelectSchoolSectionListFragment newInstance(String schoolId) {
        SelectSchoolSectionListFragment selectSchoolSectionListFragment = new SelectSchoolSectionListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("schoolId", schoolId);
        selectSchoolSectionListFragment.setArguments(bundle);
        return selectSchoolSectionListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_school_section_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments schoolId stays null, and the request and the click events carry a null
        // school id.
        if(bundle != null){
            schoolId = bundle.getString("schoolId");
        }

        // The request starts before the adapter exists. This works because observeOn(mainThread)
        // delivers the result only after this method, and so initRecyclerView, has returned.
        loadData();
        initRecyclerView();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private void loadData() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        map.put("school_id", schoolId);
        map.put("org_type", "5");

        HttpApi.Instanse()
                .getContactService()
                .getEduChildList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<EduChildListInfo>() {
            @Override
            public void doOnNext(EduChildListInfo eduChildListInfo) {
                // Only the code "000000" counts as success. setNewData replaces the adapter's
                // rows, so a second load does not append to the first.
                if(eduChildListInfo.getCode().equals("000000")){
                    list = eduChildListInfo.getResult().getList();
                    selectSchoolSectionListAdapter.setNewData(list);
                }else{
                    ToastUtil.showToast(eduChildListInfo.getMessage());
                }
            }
        });
    }

    private void initRecyclerView() {
        // Fixed size lets the RecyclerView skip re-measuring itself when its items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        //添加分割线
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 1, Color.parseColor("#D9D9D9")));

        selectSchoolSectionListAdapter = new SelectSchoolSectionListAdapter(
                R.layout.item_select_school_section_list);
        recyclerView.setAdapter(selectSchoolSectionListAdapter);

        selectSchoolSectionListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventMessage eventMessage = new EventMessage();
                eventMessage.setEventType("enter_select_grade");
                eventMessage.setSchoolId(schoolId);
                // The name is taken from the adapter's item at the tapped position. requireNonNull
                // throws rather than posting an event with no name.
                eventMessage.setOrgName(Objects.requireNonNull(selectSchoolSectionListAdapter.getItem
                        (position)).getOrg_name());
                EventBus.getDefault().post(eventMessage);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings so recyclerView no longer refers to the destroyed
        // view.
        unbinder.unbind();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each of these lifecycle overrides also reports the state change to the Sensors Data
        // analytics helper.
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
