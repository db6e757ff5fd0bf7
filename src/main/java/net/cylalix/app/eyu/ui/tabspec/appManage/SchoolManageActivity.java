/*
 * Acts as the hub of school management actions for the user's current top organization, with each
 * row opening its own screen. Visibility is refreshed in onResume rather than onCreate, so
 * returning from another screen reapplies it. The home-school row shows only when the current
 * organization's type is 2. The logo-setting marker shows until a per-person preference records
 * that the workbench logo has been set.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.recast.base.StartIntent;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.HomeSchoolAddressBookActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.MemberManageSettingActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserTopOrgBean;

public class SchoolManageActivity extends AppCompatActivity {
    @BindView(R.id.layout_home_school)
    RelativeLayout mLayoutHomeSchool;
    @BindView(R.id.new_logo_setting)
    ImageView mNewLogoSetting;
    @BindView(R.id.new_title_setting)
    ImageView mNewTitleSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_manage);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isSchool = initTopOrg();
        mLayoutHomeSchool.setVisibility(isSchool ? View.VISIBLE : View.GONE);

        // The preference key carries the person id, so each account on the device tracks its own
        // flag. An absent key reads as false and shows the marker.
        boolean isSetWorkbenckLogo = EyuPreference.I().getBoolean("if_set_workbench_logo_"+EyuApplication.I.getJyUser().getPersonid(), false);
        mNewLogoSetting.setVisibility( !isSetWorkbenckLogo ? View.VISIBLE: View.GONE);
    }

    private boolean initTopOrg() {
        JyUserInfo loginInfo = EyuApplication.I.getJyUser().getUserInfo();
        String lastTopOrgId = loginInfo.getLast_top_org_id();

        boolean isSchool = false;
        // Stops at the first entry whose id equals the last top organization id, whether or not it
        // is a school. With no matching entry the result stays false.
        for (UserTopOrgBean bean : loginInfo.getUser_top_org()) {
            if (!bean.getTop_org_id().equals(lastTopOrgId)) {
                continue;
            }
            String type = bean.getOrg_type();//org_type 2:学校
            if ("2".equals(type)) {
                isSchool = true;
            }
            break;
        }
        return isSchool;
    }

    /**
     * Clicks whose view id matches no case below fall through the switch and do nothing.
     */
    @OnClick({R.id.iv_back, R.id.layout_add_member, R.id.layout_organization_manage, R.id.layout_home_school, R.id.layout_address_book_setting, R.id.layout_title_setting, 2131756497, 2131756499, 2131756501})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_add_member:
                startActivity(new Intent(this, SchoolManageAddMemberActivity.class));
                break;
            case R.id.layout_organization_manage:
                // The user info is read at click time, so the organization passed is the one
                // current when the row is tapped.
                JyUserInfo loginInfo = EyuApplication.I.getJyUser().getUserInfo();
                StartIntent.startMemberDepartManageActivity(this, loginInfo.getLast_top_org_id(), loginInfo.getLast_top_org_name(), null);
                break;
            case R.id.layout_home_school:
                startActivity(new Intent(this, HomeSchoolAddressBookActivity.class));
                break;
            case R.id.layout_address_book_setting:
                startActivity(new Intent(this, MemberManageSettingActivity.class));
                break;
            case R.id.layout_title_setting:
                startActivity(new Intent(this, WorkbenchTitleSettingActivity.class));
                break;
        }
    }
}
