/*
 * Shows the internal staff invitation choices for the user's current top organization. Manual add
 * opens a dialog with two paths: the add-member screen, given the organization's id and name, or
 * the add-account screen, given only its id. Each option records the click with Sensors Data after
 * starting its screen. QR invitation opens the QR code screen with a type extra of 1.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.StartIntent;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.dialog.AddMemberDialog;

/**
 * 内部员工邀请
 */
public class InternalEmployeeInvitationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal_employee_invitation);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back, R.id.layout_manual_add, R.id.layout_qr_code_invitation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_manual_add:
                AddMemberDialog.showDialog(getSupportFragmentManager(),
                        v -> {
                            StartIntent.startAddMemberActivity(this, EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(), EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_name());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        },
                        v -> {
                            StartIntent.startAddAccountActivity(this, EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }, null);
                break;
            case R.id.layout_qr_code_invitation:
                Intent intent=new Intent(this, QrCodeInvitationActivity.class);
                // Type 1 is also the value the QR screen falls back to when the extra is missing.
                intent.putExtra("type",1);
                startActivity(intent);
                break;
        }
    }
}
