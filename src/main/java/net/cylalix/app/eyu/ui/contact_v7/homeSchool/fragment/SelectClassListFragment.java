/*
 * Lists the classes (org_type "7") of one school, keeping only those whose names begin like the
 * given orgName, so that one can be picked. newInstance stores the name and school id,
 * onViewCreated reads them and starts the request, and the response is filtered into classList
 * before it goes to the adapter. Tapping a row posts a "select_class_info" EventBus message with
 * that class's org id and name. The fragment only posts events and does not subscribe to any.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter.SelectClassListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduChildListInfo;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.views.RecycleViewDivider;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择班级列表界面
 */
public class SelectClassListFragment extends Fragment {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private Unbinder unbinder;
    private SelectClassListAdapter selectClassListAdapter;
    private String orgName;
    private String schoolId;
    /**
     * Reused across loads: cleared and refilled on each successful non-empty response, then given
     * to the adapter as its data.
     */
    private List<EduChildListInfo.ResultBean.ListBean> classList = new ArrayList<>();

    /**
     * orgName is used only as the filter prefix and schoolId only as the query's school_id.
     */
    public static SelectClassListFragment newInstance(String orgName, String schoolId) {
        SelectClassListFragment selectClassListFragment = new SelectClassListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orgName", orgName);
        bundle.putString("schoolId", schoolId);
        selectClassListFragment.setArguments(bundle);
        return selectClassListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_class_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments both fields stay null; the filter then calls substring on a null
        // orgName as soon as a non-empty list arrives.
        Bundle bundle = getArguments();

        if (bundle != null) {
            orgName = bundle.getString("orgName");
            schoolId = bundle.getString("schoolId");
        }

        loadData();
        initRecyclerView();
    }

    private void loadData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());//最顶级机构
        params.put("school_id", schoolId);//学校id
        // No parent_id is sent, so the server returns every class of the school and the filter
        // below narrows it.
        params.put("org_type", "7");//机构类型 3:学校 4:校区 5:年级 6:老师 7:班级 8:学生 9:行政

        //只保留名称前三个字符与 orgName 相同的班级
        HttpApi.Instanse().getContactService().getEduChildList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<EduChildListInfo>() {
                    @Override
                    public void doOnNext(EduChildListInfo eduChildListInfo) {
                        if (eduChildListInfo.getCode().equals("000000")) {
                            List<EduChildListInfo.ResultBean.ListBean> list = eduChildListInfo.getResult().getList();

                            // A null or empty list leaves the adapter's current rows unchanged,
                            // with no toast; only a non-success code shows a message.
                            if (list != null && list.size() > 0) {
                                // Clearing first means a repeated load replaces the rows rather
                                // than appending duplicates.
                                classList.clear();
                                for (int i = 0; i < list.size(); i++) {
                                    // For example, with orgName "2018级" only names that start
                                    // with "201" are kept; a shorter orgName is matched whole.
                                    if (list.get(i).getOrg_name().startsWith(orgName.substring(0, Math.min(3, orgName.length())))) {
                                        classList.add(list.get(i));
                                    }
                                }

                                // If no class name matches the prefix, the adapter receives the
                                // emptied classList and shows no rows.
                                selectClassListAdapter.setNewData(classList);
                            }
                        } else {
                            ToastUtil.showToast(eduChildListInfo.getMessage());
                        }
                    }
                });
    }

    /**
     * Built after loadData is called, which works because the response is delivered on the main
     * thread after onViewCreated returns.
     */
    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 1, Color.parseColor("#D9D9D9")));
        selectClassListAdapter = new SelectClassListAdapter(R.layout.item_select_class_list);

        recyclerView.setAdapter(selectClassListAdapter);

        selectClassListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventMessage eventMessage = new EventMessage();
                eventMessage.setEventType("select_class_info");
                // Only the class's org id and name are sent; the school id is not included in this
                // event.
                eventMessage.setOrgId(Objects.requireNonNull(selectClassListAdapter.getItem(position)).getOrg_id());
                eventMessage.setOrgName(Objects.requireNonNull(selectClassListAdapter.getItem(position)).getOrg_name());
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
