/*
 * Shows one level of a child-organization tree taken from the launching intent. The intent carries
 * a title name, a parent id and the whole flat node list; the list is filtered to that parent's
 * children and shown with a breadcrumb. Tapping a node whose is_menu is 0 opens its detail screen.
 * Tapping any other node refills the list with that node's children, filtered from the same stored
 * flat list, so drilling down makes no further requests.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.BaseAppCompatActivity;
import net.cylalix.app.eyu.recast.base.StartIntent;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter.ChildOrgnizationAdapter;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ChildMenuTree;
import net.cylalix.app.eyu.views.CrumbView;
import net.cylalix.app.eyu.views.TitleBar;

/**
 * 子组织
 */
public class ChildOrganizationActivity extends BaseAppCompatActivity {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.crumb_view)
    CrumbView mCrumbView;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    private ChildOrgnizationAdapter subOrgnizationAdapter;
    /**
     * Full unfiltered node list from the intent; every drill-down filters it again, so it must
     * never be replaced by a filtered level.
     */
    ArrayList<ChildMenuTree.ResultBean> list;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_sub_organization;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        String subName = getIntent().getStringExtra("subName");
        String pid = getIntent().getStringExtra("pid");
        mTitleBar.setTitle(subName);
        list = (ArrayList<ChildMenuTree.ResultBean>) getIntent().getSerializableExtra("list");
        // getNodeList calls list.size() and pid.equals(...), so the intent must carry both "list"
        // and "pid".
        ArrayList<ChildMenuTree.ResultBean> pList = ContactFragment.getNodeList(list, pid);
        initRecyclerView(pList);
        mCrumbView.setActivity(this, "通讯录", subName, view -> finish());
    }

    /**
     * Runs again on every drill-down, building a new layout manager and adapter each time; the
     * parameter is the current level and shadows the full-list field.
     */
    private void initRecyclerView(ArrayList<ChildMenuTree.ResultBean> list) {
        mRecycler.setHasFixedSize(true);
        mRecycler.setNestedScrollingEnabled(true);
        mRecycler.setFocusableInTouchMode(true);
        mRecycler.requestFocus();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(that, RecyclerView.VERTICAL, false);
        mRecycler.setLayoutManager(linearLayoutManager);
        subOrgnizationAdapter = new ChildOrgnizationAdapter(R.layout.item_sub_orgnization, list);
        mRecycler.setAdapter(subOrgnizationAdapter);
        subOrgnizationAdapter.setEmptyView(R.layout.rc_resource_empty_view, mRecycler);
        subOrgnizationAdapter.setOnItemClickListener((adapter, view, position) -> {
            ChildMenuTree.ResultBean listItem = subOrgnizationAdapter.getItem(position);
            if (listItem.getIs_menu() == 0) {
                if (listItem != null) {
                    // Passes only the current level's nodes, while the drill-down below filters
                    // the full field list.
                    StartIntent.starSubChildOrgDetailActivity(that, listItem, list);
                }
            } else {
                ArrayList<ChildMenuTree.ResultBean> pList = ContactFragment.getNodeList(this.list, listItem.getTree_id());
                initRecyclerView(pList);
                // The breadcrumb switches to the tapped node's name, but its click still closes
                // the activity rather than stepping back one level.
                mCrumbView.setActivity(this, "通讯录", listItem.getName(), view1 -> finish());
            }
        });
    }
}
