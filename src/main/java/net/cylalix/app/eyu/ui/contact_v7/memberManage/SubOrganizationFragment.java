/*
 * Shows one level of the organization tree inside the contact picker, as a breadcrumb tab bar
 * above a list of sub-organizations. Both come from the fragment arguments written by newInstance.
 * Views are bound in onCreateView, filled in onActivityCreated, which runs later, and released in
 * onDestroyView. A row tap asks the host V6SelectContactActivity to push the next level one step
 * deeper than the last breadcrumb tab.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.contact_v6.ContactBaseFragment;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter.SubOrgnizationAdapter;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.SubOrgListInfo;
import net.cylalix.app.eyu.widget.OrganziTabView;

public class SubOrganizationFragment extends ContactBaseFragment {


    @BindView(R.id.tabView)
    OrganziTabView tabView;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    /**
     * Kept so onDestroyView can release the bound views.
     */
    Unbinder unbinder;
    private SubOrgnizationAdapter subOrgnizationAdapter;
    /**
     * The last breadcrumb tab, which is the level this fragment shows. Its depth is the base for
     * the next level.
     */
    TabBean tabBean;

    /**
     * Use this factory rather than the constructor, because onActivityCreated reads both lists
     * back from the arguments under these exact keys.
     */
    public static SubOrganizationFragment newInstance(ArrayList<TabBean> datas,ArrayList<SubOrgListInfo.ResultBean.ListBean> list) {
        SubOrganizationFragment subOrganizationFragment = new SubOrganizationFragment();
        Bundle args = new Bundle();
        args.putSerializable("tabBeans", datas);
        args.putSerializable("list", list);
        subOrganizationFragment.setArguments(args);
        return subOrganizationFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<TabBean> datas = (ArrayList<TabBean>) getArguments().getSerializable("tabBeans");
        // Copies the arguments list so the tab view gets its own ArrayList instead of the one held
        // in the Bundle.
        ArrayList<TabBean> tabBeans = new ArrayList<>(datas);
        tabView.setData(tabBeans);
        // The tab list must not be empty: with size 0 the index is -1 and get throws
        // IndexOutOfBoundsException.
        tabBean = tabBeans.get(tabBeans.size() - 1);

        ArrayList<SubOrgListInfo.ResultBean.ListBean> list = (ArrayList<SubOrgListInfo.ResultBean.ListBean>) getArguments().getSerializable("list");
        initRecyclerView(list);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's layout params from the XML are not applied
        // against the container.
        View inflate = inflater.inflate(R.layout.fragment_suborganization, null);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so the bound fields are cleared only once the view is being torn down.
        // They stay null until onCreateView binds a new view.
        unbinder.unbind();
    }

    /**
     * 初始化 部门列表
     *
     * @param list
     */
    private void initRecyclerView(ArrayList<SubOrgListInfo.ResultBean.ListBean> list) {
        mRecycler.setHasFixedSize(true);
        mRecycler.setNestedScrollingEnabled(true);
        mRecycler.setFocusableInTouchMode(true);
        mRecycler.requestFocus();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(linearLayoutManager);
        subOrgnizationAdapter = new SubOrgnizationAdapter(R.layout.item_sub_orgnization, list);
        mRecycler.setAdapter(subOrgnizationAdapter);
        subOrgnizationAdapter.setEmptyView(R.layout.rc_resource_empty_view, mRecycler);
        subOrgnizationAdapter.setOnItemClickListener((adapter, view, position) -> {
            SubOrgListInfo.ResultBean.ListBean listBean = subOrgnizationAdapter.getItem(position);
            // The host must be V6SelectContactActivity or the cast throws. The org id goes in as
            // both of the first two arguments, and the depth is the current tab's depth plus one,
            // so a tab at depth 2 opens the next level at 3.
            if(listBean!=null){
                ((V6SelectContactActivity)getActivity()).nextSubFragment(listBean.getOrg_id(),
                        listBean.getOrg_id(),listBean.getOrg_name(),tabBean.pathLehth+1);
            }
        });
    }
}
