/*
 * Shows one level of a department tree for picking departments: a top row for the organisation
 * passed in, then its direct child departments fetched from the contact service. Selection state
 * lives in the host SelDepartmentActivity's selDepartmentList. Rows are pre-checked from that
 * list, and each checkbox tap adds to it or removes from it, so the fragment only works inside
 * that activity. Tapping a row that has children hides this fragment and adds a new instance for
 * that department to frag_container on the back stack, so back returns up one level.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.BaseLazyFragment;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter.DepartmentListAdapter;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.AllDepartmentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.utils.ToastUtil;

public class ChildDepartmentListFragment extends BaseLazyFragment {
    private static final String ORG_ID = "orgId";
    private static final String ORG_MENU = "orgMenu";
    private static final String ORG_NAME = "orgName";
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    private String orgId;
    /**
     * Only 0 triggers the child-department request; any other value shows just the top row. getInt
     * yields 0 when the argument is absent.
     */
    private int orgMenu;
    private String orgName;
    private DepartmentListAdapter departmentListAdapter;

    /**
     * Pass orgMenu 0 for a level that should load its own children.
     */
    public static ChildDepartmentListFragment getInstance(String orgId, int orgMenu, String orgName) {
        ChildDepartmentListFragment frag = new ChildDepartmentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ORG_ID, orgId);
        bundle.putInt(ORG_MENU, orgMenu);
        bundle.putString(ORG_NAME, orgName);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_recycler;
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        // Without arguments the fields keep null and 0, so the request still runs with a null
        // orgId and no child row can match it.
        if (getArguments() != null) {
            orgId = getArguments().getString(ORG_ID);
            orgMenu = getArguments().getInt(ORG_MENU);
            orgName = getArguments().getString(ORG_NAME);
        }
        initRecyclerView();
        if (orgMenu == 0)
            loadDepartmentData();
    }

    private void initRecyclerView() {
        //包括顶级部门
        List<DepartmentBean> list = new ArrayList<>();
        // The top row stands for the organisation passed in, so it can be selected as a whole
        // alongside its children.
        DepartmentBean topDemartment = new DepartmentBean(0);
        topDemartment.setOrg_id(orgId);
        topDemartment.setOrg_name(orgName);
        // Pre-checks the top row if its id is already in the host's selection; the cast fails if
        // the host is not SelDepartmentActivity.
        for (DepartmentBean selbean : ((SelDepartmentActivity) that).selDepartmentList) {
            if (selbean.getOrg_id().equals(topDemartment.getOrg_id())) {
                topDemartment.setChecked(true);
                break;
            }
        }
        list.add(topDemartment);
        departmentListAdapter = new DepartmentListAdapter(list);
        mRecycler.setLayoutManager(new LinearLayoutManager(that));
        mRecycler.setAdapter(departmentListAdapter);
        departmentListAdapter.setEmptyView(R.layout.rc_resource_empty_view, mRecycler);
        //单个点击事件
        departmentListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_choose) {
                DepartmentBean item = departmentListAdapter.getItem(position);
                if (item != null) {
                    //切换当前部门的选中状态 并且刷新adapter
                    item.setCheck();
                    departmentListAdapter.notifyItemChanged(position);
                    if (item.isChecked()) {
                        ((SelDepartmentActivity) that).addItem(item);
                    } else {
                        ((SelDepartmentActivity) that).removeItem(item);
                    }
                    ((SelDepartmentActivity) that).refreshBottomVisibility();
                }
            }
        });
        //RecyclerView的点击事件
        departmentListAdapter.setOnItemClickListener((adapter, view, position) -> {
            DepartmentBean item = departmentListAdapter.getItem(position);
            if (item != null) {
                if (item.isHasSubDepartment()) {
                    FragmentManager mFragmentManager = that.getSupportFragmentManager();
                    FragmentTransaction ft = mFragmentManager.beginTransaction();
                    // The department name becomes the breadcrumb title of the back-stack entry.
                    ft.setBreadCrumbTitle(item.getOrg_name());
                    ft.hide(this)
                            .add(R.id.frag_container, getInstance(item.getOrg_id(), 0, item.getOrg_name()));
                    ft.addToBackStack(null);
                    // Commits even after state is saved, where a plain commit would throw; the
                    // transaction may then be lost on restore.
                    ft.commitAllowingStateLoss();
                }
            }
        });
    }

    /*
    * 获取部门列表
    * */
    private void loadDepartmentData() {
        HttpApi.Instanse().getContactService()
                .getOrgChildList(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(), orgId, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<AllDepartmentListInfo>() {
                    @Override
                    public void doOnNext(AllDepartmentListInfo result) {
                        if ("000000".equals(result.getCode())) {
                            // The returned list can hold departments below the first level, so two
                            // passes pick out this level and flag the rows that have children.
                            List<DepartmentBean> list = result.getResult().getList();
                            List<DepartmentBean> firstLevelList = new ArrayList<>();
                            for (DepartmentBean bean : list) {
                                // First pass keeps only direct children of orgId and checks those
                                // already in the host's selection.
                                if (bean.getParent_id().equals(orgId)) {
                                    for (DepartmentBean selbean : ((SelDepartmentActivity) that).selDepartmentList) {
                                        if (selbean.getOrg_id().equals(bean.getOrg_id())) {
                                            bean.setChecked(true);
                                            break;
                                        }
                                    }
                                    firstLevelList.add(bean);
                                }
                            }
                            //先遍历集合取出一级部门 再遍历一级部门获取是否有子部门
                            for (DepartmentBean bean : list) {
                                for (DepartmentBean element : firstLevelList) {
                                    if (bean.getParent_id().equals(element.getOrg_id())) {
                                        element.setHasSubDepartment(true);
                                        break;
                                    }
                                }
                            }

                            // Appends after the top row built in initRecyclerView.
                            departmentListAdapter.addData(firstLevelList);
                        } else {
                            // Non-success codes show the server message; transport errors go to
                            // onError instead.
                            ToastUtil.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

}
