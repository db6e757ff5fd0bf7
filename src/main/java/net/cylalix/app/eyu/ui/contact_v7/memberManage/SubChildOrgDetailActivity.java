/*
 * Shows the details of a child organization under a breadcrumb bar. The "org" and "list" intent
 * extras supply the title, the crumb label and the arguments for the SubChildOrgDetailFragment
 * placed into frag_container.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import butterknife.BindView;

import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.BaseAppCompatActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ChildMenuTree;
import net.cylalix.app.eyu.views.CrumbView;
import net.cylalix.app.eyu.views.TitleBar;

/**
 * 通讯录子组织详情
 */
public class SubChildOrgDetailActivity extends BaseAppCompatActivity {


    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.crumb_view)
    CrumbView mCrumbView;
    private String orgType = "1";


    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_crumb;
    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        ChildMenuTree.ResultBean org = (ChildMenuTree.ResultBean) getIntent().getSerializableExtra("org");
        ArrayList<ChildMenuTree.ResultBean> list = (ArrayList<ChildMenuTree.ResultBean>) getIntent().getSerializableExtra("list");
        // The "org" extra must be present, because its name is read here without a null check.
        mTitleBar.setTitle(org.getName());

        // Tapping the root crumb closes SubOrganizationActivity through the application and then
        // this screen, which returns to the contact root.
        mCrumbView.setActivity(this,"通讯录",org.getName(), v ->{
                EyuApplication.I.finishActivity(SubOrganizationActivity.class);
                finish();
        });

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.frag_container, SubChildOrgDetailFragment.getInstance(org.getTree_id(), list));
        // commitAllowingStateLoss lets the fragment be added even if the activity state has
        // already been saved, instead of throwing.
        ft.commitAllowingStateLoss();
    }

}
