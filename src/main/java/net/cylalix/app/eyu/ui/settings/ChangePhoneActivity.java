/*
 * First step of changing the bound phone: shows the current number from the "phone" extra in
 * masked form and asks the user to type it in full. A match opens SecurityCodeActivity with
 * codeType 1 and the number, then finishes; a mismatch clears the field for another try.
 */
package net.cylalix.app.eyu.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.reset.SecurityCodeActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 修改手机号之 身份验证
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener{

    private EditText et_phone;
    private TextView tv_phone;
    private Button leftBtn;

    private String orgPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        orgPhone = getIntent().getStringExtra("phone");
        // Keeps the first 3 characters and everything from index 7, so "12345678901" becomes
        // "123****8901".
        String t_phone = orgPhone.substring(0, 3) + "****"
                + orgPhone.substring(7, orgPhone.length());

        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setText(t_phone);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.requestFocus();
        findViewById(R.id.leftBtn).setOnClickListener(this);
        findViewById(R.id.btn_verification).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.btn_verification:
                String phone = et_phone.getText().toString();
                // Exact string comparison with no trimming, so surrounding spaces count as a
                // mismatch.
                if (orgPhone.equals(phone)) {
                    ToastUtil.showToast(this, "验证成功");
                    Intent intent = new Intent(ChangePhoneActivity.this,
                            SecurityCodeActivity.class);
                    intent.putExtra("codeType", 1);
                    intent.putExtra("phone", orgPhone);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showToast(this, "已绑定手机号输入错误，请重新输入");
                    et_phone.setText("");
                }
                break;
        }
        // Records the click for both handled ids and for any unmatched one.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
