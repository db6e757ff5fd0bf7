/*
 * Collects a phone number, checks it on the device, and posts it to the account-validation
 * endpoint. If the server replies with the expected result code, it opens SecurityCodeActivity
 * with the number and the returned platform code. initUI caches the stored user in mJyUser, and
 * accValidate later reads it to decide whether to send platform fields. Control runs from onClick
 * to accValidate, then to the HTTP callback, then to nextPage. The progress dialog opens in
 * onStart and is dismissed in both onSuccess and onFailure, so it never stays up after a reply.
 */
package net.cylalix.app.eyu.ui.reset;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.StringFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInputActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton leftBtn;
    private TextView title;

    private Button nextBtn;
    private EditText phoneNum;
    /**
     * Read once in initUI from application storage and may be null; when it is null, the request
     * carries only username and accountType.
     */
    private JyUser mJyUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_input_view);

        initUI();
    }

    private void initUI() {
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        title = (TextView) findViewById(R.id.title);
        title.setText("短信验证码登录");

        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        phoneNum = (EditText) findViewById(R.id.phoneNum);
        nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);

    }

    /**
     * Builds the validation request and reacts to the reply; the typed phone is captured so the
     * callback can forward it.
     */
    private void accValidate(final String phone) {

        AjaxParams params = new AjaxParams();
        params.put("username", phone);
        params.put("accountType", "1");

        if(mJyUser != null) {

            String loginMobile = mJyUser.getMobnum();
            // Platform codes are sent only when the typed number equals the cached account's
            // mobile: with cached 13800000000 and typed 13900000000, neither field is added.
            if(!TextUtils.isEmpty(loginMobile) && loginMobile.equals(phone)) {
                params.put("platformCode",mJyUser.getPlatformCode());
                params.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
            }

            Log.d("T9"," miss login  platformCode = " + mJyUser.getPlatformCode() + " loginPlatformCode = " + mJyUser.getLoginPlatformCode());
        }

        FinalHttp http = new FinalHttp();

        http.post(HttpActions.ACCVALIDATE, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                showDialog();
            }

            @Override
            public void onSuccess(String result) {
                dismissdialog();

                net.cylalix.app.eyu.log.Log.d(result);

                if(!TextUtils.isEmpty(result)) {

                    try {
                        JSONObject object = new JSONObject(result);
                        if(object != null) {
                            String errorCode = object.optString("result");

                            // Only the result code 301002 leads on; any other code, including a
                            // missing one, shows the account-not-found toast.
                            if(!TextUtils.isEmpty(errorCode) && errorCode.equals("301002")) {

                                nextPage(phone, object.optString("platformCode"));
                            } else {

                                Toast.makeText(PhoneInputActivity.this, "手机账号不存在", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dismissdialog();
                Toast.makeText(PhoneInputActivity.this, "验证手机号失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The "phone" extra is read from the input field when this runs; the platform code comes from
     * the server reply.
     */
    private void nextPage(String photo, String platformCode) {

        Intent intent = new Intent(this, SecurityCodeActivity.class);
        intent.putExtra("phone", phoneNum.getText().toString());
        intent.putExtra("platformCode", platformCode);
        startActivity(intent);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        switch(v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.nextBtn:

                String phone = phoneNum.getText().toString();

                // Each early return calls trackViewOnClick itself, because returning skips the
                // shared call at the end of the method.
                if(TextUtils.isEmpty(phone)) {

                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // Empty input is rejected first, so the format check only sees non-empty text.
                if(!StringFunction.isPhoneValid(phone)) {

                    Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                accValidate(phone);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
