/*
 * Opens the org drill-down: it reads the "org" list item from the intent, puts its name on the
 * title bar and the breadcrumb, and adds a SubOrgDetailFragment for it to frag_container.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.BaseAppCompatActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.SubOrgListInfo;
import net.cylalix.app.eyu.views.CrumbView;
import net.cylalix.app.eyu.views.TitleBar;

public class SubOrgDetailActivity extends BaseAppCompatActivity {


    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.crumb_view)
    CrumbView mCrumbView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_crumb;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The "org" extra is required; without it the next line throws on null.
        SubOrgListInfo.ResultBean.ListBean org = (SubOrgListInfo.ResultBean.ListBean) getIntent().getSerializableExtra("org");
        mTitleBar.setTitle(org.getOrg_name());
        mCrumbView.setActivity(this, "通讯录", org.getOrg_name(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The breadcrumb root closes SubOrganizationActivity as well as this screen.
                EyuApplication.I.finishActivity(SubOrganizationActivity.class);
                finish();
            }
        });

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The org id is passed as both top org and current org, so the first level lists this
        // org's own child departments and members.
        ft.add(R.id.frag_container, SubOrgDetailFragment.getInstance(org.getOrg_id(), org.getOrg_type(), org.getOrg_id()));
        ft.commitAllowingStateLoss();
    }


}
