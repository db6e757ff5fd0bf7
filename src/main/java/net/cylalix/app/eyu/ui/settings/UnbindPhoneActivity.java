/*
 * Lets a user unbind the phone number from their account after retyping it in full. onCreate reads
 * the bound number from the "phone" extra, shows it masked, and wires the back and unbind buttons.
 * onClick calls unBind only when the typed text matches that number, and unBind sends the saved
 * login identity to the unbind endpoint. On success the cached user loses its phone number and
 * BindPhoneActivity replaces this screen.
 */
package net.cylalix.app.eyu.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http2.ApiRequest;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONObject;

public class UnbindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private TextView tv_phone;
    private Button leftBtn;
    private String orgPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_phone);
        orgPhone = getIntent().getStringExtra("phone");
        // Keeps the first three characters and everything from index 7 on, and replaces indexes 3
        // to 6 with four asterisks, so "12345678901" becomes "123****8901". The extra must be
        // present and at least seven characters long, or this line throws.
        String t_phone=orgPhone.substring(0,3)+"****"+orgPhone.
                substring(7,orgPhone.length());
        et_phone= (EditText) findViewById(R.id.et_phone);
        tv_phone= (TextView) findViewById(R.id.tv_phone);
        tv_phone.setText(t_phone);
        et_phone= (EditText) findViewById(R.id.et_phone);
        et_phone.requestFocus();
        findViewById(R.id.leftBtn).setOnClickListener(this);
        findViewById(R.id.btn_unbind).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.btn_unbind:
                String phone = et_phone.getText().toString();
                // This is an exact string match, so stray spaces count as a mismatch, and a
                // mismatch clears the field for retyping.
                if (orgPhone.equals(phone)) {
                    unBind();
                }else{
                    ToastUtil.showToast(this,"已绑定手机号输入错误，请重新输入");
                    et_phone.setText("");
                }
                break;
        }
    }


    private void unBind() {
        Map<String, String> map = new HashMap<>();
        String pwd = EyuPreference.I().getPwd();
        String usessionid=EyuPreference.I().getString("usessionid","");
        // A saved password means an account login, so account and password identify the user.
        // Otherwise the stored third-party login type and uid are sent instead.
        if (!TextUtils.isEmpty(pwd)) {
            map.put("username", EyuPreference.I().getAccount());
            map.put("password", EyuPreference.I().getPwd());
        } else {
            String opertype = EyuPreference.I().getString("third_login_type", "");
            String thirdaccount = EyuPreference.I().getString("third_login_uid", "");
            map.put("opertype", opertype);
            map.put("thirdaccount", thirdaccount);
        }

        // The platform code is stored per account under the account name plus
        // "_loginPlatformCode". An empty string is sent if none was saved.
        map.put("loginPlatformCode",
                EyuPreference.I().getString(EyuPreference.I().getAccount()
                        + "_loginPlatformCode", ""));
        map.put("usessionid",usessionid);

        ApiRequest.build(this)
                .url(HttpActions.UNBINDPHONE)
                .get(map)
                .noConvert()
                .listener(response -> {
                    try {
                        JSONObject data = new JSONObject(response.string());
                        String code = data.optString("result");
                        // Success means "result" equals the response_ok resource; a missing or
                        // different value takes the failure branch.
                        if (getString(R.string.response_ok).equals(code)) {
                            // Writing the changed user back under "eyu.user" lets later readers of
                            // the cache see no bound phone.
                            JyUser jyUser=EyuApplication.I.getJyUser();
                            jyUser.setMobnum("");
                            EyuApplication.I.saveObject(jyUser, "eyu.user");
                            Intent intent = new Intent(this, BindPhoneActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            String desc = data.optString("desc");
                            if (EmptyUtils.isNotEmpty(desc)) {
                                ToastUtil.showToast(desc);
                            } else {
                                // Thrown only to reach the catch, so an error without "desc" gets
                                // the same generic failure toast as an unparsable response.
                                throw new Exception();
                            }
                        }
                    } catch (Exception e) {
                        ToastUtil.showToast(getString(R.string.setting_unbind_phone_fail));
                    }
                }).request(this);
    }
}
