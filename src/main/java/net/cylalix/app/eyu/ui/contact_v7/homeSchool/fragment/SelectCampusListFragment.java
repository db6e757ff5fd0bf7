/*
 * Lists the schools (org_type "3") under the logged-in user's top-level org so that one can be
 * picked. onViewCreated starts the request and builds the list. A successful response replaces the
 * adapter's data, and a failure shows the server message. Tapping a row posts an
 * "enter_select_school_section" EventBus message with that row's org id as the school id and its
 * name. The fragment only posts events and does not subscribe to any.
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
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter.SelectCampusListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduChildListInfo;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.RecycleViewDivider;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择校区列表界面
 */
public class SelectCampusListFragment extends Fragment {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private Unbinder unbinder;
    private SelectCampusListAdapter selectCampusListAdapter;

    /**
     * Takes no arguments, because the query depends only on the logged-in user.
     */
    public static SelectCampusListFragment newInstance() {
        return new SelectCampusListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_campus_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The response comes through the main-thread scheduler after this method returns, so
        // initRecyclerView has created the adapter before doOnNext runs.
        loadData();
        initRecyclerView();
    }

    private void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());//最顶级机构
        // No school is chosen yet at this step, so school_id is sent as an empty string, unlike
        // the grade and class queries.
        params.put("school_id", "");//学校id
        params.put("org_type", "3");//机构类型 3:学校 4:校区 5:年级 6:老师 7:班级 8:学生 9:行政

        HttpApi.Instanse().getContactService().getEduChildList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<EduChildListInfo>() {
                    @Override
                    public void doOnNext(EduChildListInfo eduChildListInfo) {
                        // Only "000000" counts as success; on any other code the server message is
                        // shown and the list keeps its current rows.
                        if (eduChildListInfo.getCode().equals("000000")) {
                            List<EduChildListInfo.ResultBean.ListBean> list = eduChildListInfo.getResult().getList();

                            selectCampusListAdapter.setNewData(list);
                        } else {
                            ToastUtil.showToast(eduChildListInfo.getMessage());
                        }
                    }
                });
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is switched on here, unlike the campus detail list.
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 1, Color.parseColor("#D9D9D9")));
        selectCampusListAdapter = new SelectCampusListAdapter(R.layout.item_select_campus_list);

        recyclerView.setAdapter(selectCampusListAdapter);

        selectCampusListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventMessage eventMessage = new EventMessage();
                eventMessage.setEventType("enter_select_school_section");
                // The tapped org id goes into the event's schoolId field, not orgId, and the row
                // name goes into orgName; requireNonNull throws if no item exists at that
                // position.
                eventMessage.setSchoolId(Objects.requireNonNull(selectCampusListAdapter.getItem(position)).getOrg_id());
                eventMessage.setOrgName(Objects.requireNonNull(selectCampusListAdapter.getItem(position)).getOrg_name());
                EventBus.getDefault().post(eventMessage);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound RecyclerView field when the view is destroyed.
        unbinder.unbind();
    }
}
