/*
 * Lists an organisation's departments one level at a time so the user can tick departments into a
 * shared selection. The first row is always the organisation named in the arguments. Rows for its
 * direct children are appended once the network response arrives. Ticking a row adds it to or
 * removes it from the selectedDepartmentList held by the host, cast to SelDepartmentActivity, so
 * every level reads and writes that one list. Tapping a row that has children pushes a new
 * instance of this fragment for that child onto the back stack, hiding the current level instead
 * of replacing it.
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

public class DepartmentListFragment extends BaseLazyFragment {

    /**
     * Bundle keys written by getInstance and read back in finishCreateView.
     */
    private static final String ORG_ID = "orgId";
    private static final String ORG_NAME = "orgName";

    @BindView(R.id.recycler)
    RecyclerView mRecycler;

    private DepartmentListAdapter departmentListAdapter;
    private String orgId;
    private String orgName;

    /**
     * Factory for each level. The id and name travel as arguments rather than constructor fields,
     * so they are still present when the system recreates the fragment from its Bundle.
     */
    public static DepartmentListFragment getInstance(String orgId, String orgName) {
        DepartmentListFragment frag = new DepartmentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ORG_ID, orgId);
        bundle.putString(ORG_NAME, orgName);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_recycler;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Without arguments orgId and orgName stay null, and the top row and request are built
        // with nulls.
        if (getArguments() != null) {
            orgId = getArguments().getString(ORG_ID);
            orgName = getArguments().getString(ORG_NAME);
        }

        // The adapter must exist before loading starts, because the response handler appends into
        // departmentListAdapter.
        initRecyclerView();
        loadDepartmentData();
    }

    private void initRecyclerView() {
        List<DepartmentBean> list = new ArrayList<>();
        // This row stands for the current organisation itself, so the whole organisation can be
        // selected as one unit.
        DepartmentBean topDemartment = new DepartmentBean(0);
        topDemartment.setOrg_id(orgId);
        topDemartment.setOrg_name(orgName);

        // Pre-ticks the top row when an entry with the same org id was already selected, for
        // example at another level, so the ticks stay in step with the shared list.
        for (DepartmentBean selbean : ((SelDepartmentActivity) that).selDepartmentList) {
            if (selbean.getOrg_id().equals(topDemartment.getOrg_id())){
                topDemartment.setChecked(true);
                break;
            }
        }

        list.add(topDemartment);
        departmentListAdapter = new DepartmentListAdapter(list);
        mRecycler.setLayoutManager(new LinearLayoutManager(that));
        mRecycler.setAdapter(departmentListAdapter);
        departmentListAdapter.setEmptyView(R.layout.rc_resource_empty_view, mRecycler);

        // Only the choose icon toggles selection. The row is redrawn, and then the host's list and
        // bottom bar are updated to match the new checked state.
        departmentListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_choose){
                DepartmentBean item = departmentListAdapter.getItem(position);
                if (item != null) {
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

        // Drilling down works only for rows flagged as having sub-departments, which the load step
        // sets. Hiding this level and adding to the back stack lets Back return here with its
        // ticks and scroll intact. commitAllowingStateLoss lets the commit happen even after state
        // has been saved.
        departmentListAdapter.setOnItemClickListener((adapter, view, position) -> {
            DepartmentBean item = departmentListAdapter.getItem(position);
            if (item != null && item.isHasSubDepartment()) {
                FragmentManager mFragmentManager = that.getSupportFragmentManager();
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.setBreadCrumbTitle(item.getOrg_name());
                ft.hide(this).add(R.id.frag_container, getInstance(item.getOrg_id(), item.getOrg_name()));
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Requests the children of orgId within the user's last top-level organisation. The
     * subscription is dropped on DESTROY, so no callback touches the adapter after teardown.
     */
    private void loadDepartmentData() {
        HttpApi.Instanse().getContactService().getOrgChildList(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(), orgId, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<AllDepartmentListInfo>() {
                    @Override
                    public void doOnNext(AllDepartmentListInfo result) {
                        // Only the code "000000" is treated as success. Any other code shows the
                        // server's message, and nothing is added.
                        if ("000000".equals(result.getCode())) {
                            List<DepartmentBean> list = result.getResult().getList();

                            List<DepartmentBean> firstLevelList = new ArrayList<>();
                            // The response may hold deeper descendants too. Only beans whose
                            // parent is orgId become rows, and each is pre-ticked against the
                            // shared selection just as the top row is.
                            for (DepartmentBean bean : list) {
                                if (bean.getParent_id().equals(orgId)) {
                                    for (DepartmentBean selbean : ((SelDepartmentActivity) that).selDepartmentList) {
                                        if (selbean.getOrg_id().equals(bean.getOrg_id())){
                                            bean.setChecked(true);
                                            break;
                                        }
                                    }
                                    firstLevelList.add(bean);
                                }
                            }

                            // mark first-level departments that have children of their own
                            for (DepartmentBean bean : list) {
                                // Example: with orgId A, B has parent A and C has parent B, so B
                                // is a row. C's parent matches B, so B is flagged and becomes
                                // tappable. A bean whose parent is not a listed row changes
                                // nothing.
                                for (DepartmentBean element : firstLevelList) {
                                    if (bean.getParent_id().equals(element.getOrg_id())) {
                                        element.setHasSubDepartment(true);
                                        break;
                                    }
                                }
                            }
                            // The rows are appended below the top row added in initRecyclerView.
                            departmentListAdapter.addData(firstLevelList);
                        } else {
                            ToastUtil.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Runs after the base handling and shows a fixed network-error toast. The
                        // list keeps only its top row.
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }
}
