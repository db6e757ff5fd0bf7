/*
 * Shows one level of the organization tree as a list: the launching intent supplies the title
 * ("subName") and the ready-made entries ("list"), so no data is loaded here. A breadcrumb sits
 * above the list with the fixed root label and the current name, and tapping it closes the screen.
 * Tapping a row opens the detail screen for that entry.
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
import net.cylalix.app.eyu.ui.contact_v7.memberManage.adapter.SubOrgnizationAdapter;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.SubOrgListInfo;
import net.cylalix.app.eyu.views.CrumbView;
import net.cylalix.app.eyu.views.TitleBar;

public class SubOrganizationActivity extends BaseAppCompatActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.crumb_view)
    CrumbView mCrumbView;
    @BindView(R.id.recycler)
    RecyclerView mRecycler;
    private SubOrgnizationAdapter subOrgnizationAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_sub_organization;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        String subName = getIntent().getStringExtra("subName");
        mTitleBar.setTitle(subName);
        // The extra must have been stored as an ArrayList of these entries, or the cast throws
        // ClassCastException. The list is passed unchanged to the adapter.
        ArrayList<SubOrgListInfo.ResultBean.ListBean> list = (ArrayList<SubOrgListInfo.ResultBean.ListBean>) getIntent().getSerializableExtra("list");
        initRecyclerView(list);
        // Any tap on the breadcrumb finishes this activity, which returns to the screen that
        // launched it.
        mCrumbView.setActivity(this, "通讯录", subName,  v -> {
            finish();
        });
    }

    /**
     * 初始化 部门列表
     * @param list
     */
    private void initRecyclerView(ArrayList<SubOrgListInfo.ResultBean.ListBean> list) {
        mRecycler.setHasFixedSize(true);
        mRecycler.setNestedScrollingEnabled(true);
        mRecycler.setFocusableInTouchMode(true);
        mRecycler.requestFocus();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(linearLayoutManager);
        subOrgnizationAdapter = new SubOrgnizationAdapter(R.layout.item_sub_orgnization, list);
        mRecycler.setAdapter(subOrgnizationAdapter);
        // Registered after setAdapter, so the adapter already owns the list when the empty layout
        // is attached with the RecyclerView as its parent.
        subOrgnizationAdapter.setEmptyView(R.layout.rc_resource_empty_view, mRecycler);
        subOrgnizationAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The entry is re-read from the adapter by position rather than from the captured
            // list, and a null result is skipped so no detail screen opens.
            SubOrgListInfo.ResultBean.ListBean listBean = subOrgnizationAdapter.getItem(position);
            if(listBean!=null){
                StartIntent.starSubOrgDetailActivity(that,listBean);
            }
        });
    }
}
