/*
 * Entry screen for inviting students or parents. Back closes it, and the QR row opens
 * QrCodeInvitationActivity.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import net.cylalix.app.eyu.R;

//学生或家长邀请
public class StudentParentInvitationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_parent_invitation);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back, R.id.layout_qr_code_invitation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.layout_qr_code_invitation://扫码邀请
                Intent intent=new Intent(StudentParentInvitationActivity.this, QrCodeInvitationActivity.class);
                // Passes the int 2 as "type"; its meaning is decided by QrCodeInvitationActivity.
                intent.putExtra("type",2);
                startActivity(intent);
                break;
        }
    }
}
