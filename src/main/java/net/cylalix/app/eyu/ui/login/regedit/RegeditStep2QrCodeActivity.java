/*
 * Second registration step: it collects an ID card number (usertype 0 only), a phone number and an
 * SMS code, then opens RegeditStep3BindCodeActivity with them. getSecurityCode posts the phone,
 * keeps the returned actCode in vacCode and starts a 90-second countdown that locks the code
 * button. The static lastPhoneActCode keeps the last reply with its expiry time, so reopening the
 * screen in time restores the phone, the code and the remaining countdown. The next button
 * compares the typed code with vacCode on the device before moving on.
 */
package net.cylalix.app.eyu.ui.login.regedit;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.PhoneActCode;
import net.cylalix.app.eyu.entity.UserPhoneInfo;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.settings.CertNoUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.StringFunction;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegeditStep2QrCodeActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.leftBtn)
    ImageButton leftBtn;
    @BindView(R.id.et_idcard)
    EditText etIdcard;
    @BindView(R.id.ll_idcard)
    LinearLayout llIdcard;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.securityCode)
    EditText securityCode;
    @BindView(R.id.codeBtn)
    Button codeBtn;
    @BindView(R.id.nextBtn)
    Button nextBtn;

    /**
     * Type chosen in step 1. Zero keeps the ID card row visible, and any other value hides it in
     * onCreate.
     */
    private int usertype = 0;
    //上一次请求到的手机验证码对象
    public static PhoneActCode lastPhoneActCode;
    private String vacCode;//验证码


    MyCountDownTimer countDownTimer;
    private String codePhone;

    /**
     * Enables the next button when the typed text is non-empty and disables it when empty.
     */
    private TextWatcher codeChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                nextBtn.setEnabled(false);
            } else {
                nextBtn.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regedit_step_qr_code);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // Falls back to type 0 when the usertype extra is absent from the bundle.
        usertype = bundle.getInt("usertype", 0);
        if (usertype != 0) {
            llIdcard.setVisibility(View.GONE);
        }
        // A saved code is reused until 90 s past valid, that is up to 180 s after the request.
        // Example with a request at time t, so valid is t+90 s: reopening at t+60 s restores the
        // fields and restarts the timer with 30 s left. At t+120 s it restores the phone and code
        // with no timer. At t+200 s the else branch clears the saved reply.
        if (lastPhoneActCode != null && System.currentTimeMillis() < lastPhoneActCode.getUserPhoneInfo().getValid() + (90 * 1000)) {

            codePhone = lastPhoneActCode.getUserPhoneInfo().getPhone();
            vacCode = lastPhoneActCode.getUserPhoneInfo().getActCode();
            etPhone.setText(codePhone);
            if (System.currentTimeMillis() < lastPhoneActCode.getUserPhoneInfo().getValid()) {
                startCountDownTimer(lastPhoneActCode.getUserPhoneInfo().getValid() - System.currentTimeMillis());
            }
            codeBtn.requestFocus();
        } else {
            codeBtn.setText("获取验证码");
            lastPhoneActCode = null;
            etPhone.requestFocus();
        }
    }

    @OnClick({R.id.leftBtn, R.id.codeBtn, R.id.nextBtn})
    public void onViewClicked(View view) {
        // Built up front, but only the next-button branch uses it.
        Intent intent = new Intent(this, RegeditStep3BindCodeActivity.class);
        switch (view.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.codeBtn:
                String phone = etPhone.getText().toString().trim();
                // codePhone records the number the code is requested for, and that is the number
                // step 3 receives.
                if (TextUtils.isEmpty(phone) || !StringFunction.isPhoneValid(phone)) {
                    ToastUtil.showToast("请正确输入手机号码！");
                } else {
                    codePhone = phone;
                    getSecurityCode(phone);
                }
                break;
            case R.id.nextBtn:
                // The ID card is checked only while its row is visible, that is for usertype 0,
                // using CertNoUtil.vId.
                if (View.GONE != llIdcard.getVisibility() && (TextUtils.isEmpty(etIdcard.getText().toString().trim()) || !CertNoUtil.vId(etIdcard.getText().toString().trim()))) {
                    ToastUtil.showToast("请正确输入身份证号码！");
                    break;
                }

                if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                    ToastUtil.showToast("请正确输入手机号码！");
                    break;
                }

                // The trimmed code must equal vacCode exactly. If no code was ever fetched,
                // vacCode is null, equals returns false and the step is blocked.
                if (TextUtils.isEmpty(securityCode.getText().toString().trim()) || !securityCode.getText().toString().trim().equals(vacCode)) {
                    ToastUtil.showToast("请正确输入验证码！");
                    break;
                }
                intent.putExtra("usertype", usertype);
                // Passes codePhone rather than the field text, so editing the field after
                // requesting a code still sends step 3 the number the code went to.
                intent.putExtra("phoneNum", codePhone);
                intent.putExtra("idCardNo", etIdcard.getText().toString().trim());
                intent.putExtra("vccCode", vacCode);
                startActivity(intent);
                break;
        }
    }

    private void getSecurityCode(final String phone) {
        FinalHttp ajax = new FinalHttp();
        AjaxParams params = new AjaxParams();
        params.put("phone", phone);
        // The same fixed platform code is stored as the key of the saved reply on success.
        params.put("platformCode", "640000");
        //保存用户输入的手机号
        codePhone = phone;
        ajax.post(HttpActions.QUERYPHONEACTCODE, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                showDialog();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String t) {
                dismissdialog();
                Log.d("phoneActCode:" + t);
                try {
                    JSONObject o = new JSONObject(t);
                    String result = o.optString("result");
                    // On the success code, Gson maps the whole reply to PhoneActCode and org.json
                    // reads actCode separately. A reply without userPhoneInfo leaves vacCode at
                    // its previous value.
                    if (!TextUtils.isEmpty(result) && result.equals("000000")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<PhoneActCode>() {
                        }.getType();
                        PhoneActCode phoneActCode = gson.fromJson(t, type);
                        JSONObject jsonObject = o.optJSONObject("userPhoneInfo");
                        if (jsonObject != null) {
                            vacCode = jsonObject.getString("actCode");
                        }
                        startCountDownTimer(90 * 1000);
                        if (phoneActCode.getUserPhoneInfo() == null) {
                            phoneActCode.setUserPhoneInfo(new UserPhoneInfo());
                        }
                        // valid is set on the device to now plus 90 s, replacing any parsed value,
                        // so it matches the timer just started. The object then becomes the static
                        // saved reply.
                        phoneActCode.getUserPhoneInfo().setValid(System.currentTimeMillis() + (90 * 1000));
                        phoneActCode.getUserPhoneInfo().setKey("640000");
                        lastPhoneActCode = phoneActCode;
                        securityCode.requestFocus();
                    }
                    // Runs whether or not the success branch did; a resultCode of 400 shows the
                    // server's resultDesc as a toast.
                    String resultCode = o.optString("resultCode");
                    String resultDesc = o.optString("resultDesc");
                    if (!TextUtils.isEmpty(resultCode) && resultCode.equals("400")) {
                        ToastUtil.showToast(resultDesc);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Stops any running countdown and unlocks the code button so the user can ask
                // again.
                ToastUtil.showToast("获取验证码失败，请重新获取");
                dismissdialog();
                cancelCountDownTimer();
                setCodeBtnEnabled(true);
            }
        });

    }

    /**
     * 发送验证码倒计时
     *
     * @param i 倒计时时间
     */
    private void startCountDownTimer(long i) {
        // Ticks every second and locks the code button at once; onFinish unlocks it.
        countDownTimer = new MyCountDownTimer(i, 1000);
        countDownTimer.start();
        setCodeBtnEnabled(false);
    }

    protected class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds left, e.g. 45,500 ms shows 45.
            codeBtn.setText((millisUntilFinished / 1000) + "秒再获取");
            codeBtn.setEnabled(false);
        }

        @Override
        public void onFinish() {
            setCodeBtnEnabled(true);
        }

    }

    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 设置验证码按钮点击
     *
     * @param enable
     */
    private void setCodeBtnEnabled(boolean enable) {
        // The enabled state also re-enables the phone field, resets its text colour and shows the
        // button. The disabled state leaves the text to onTick.
        if (enable) {
            codeBtn.setText("重新获取");
            codeBtn.setEnabled(true);
            codeBtn.setBackgroundResource(R.drawable.login_btn);
            etPhone.setEnabled(true);
            etPhone.setTextColor(0xff212121);
            codeBtn.setVisibility(View.VISIBLE);
        } else {
            codeBtn.setEnabled(false);
            codeBtn.setBackgroundResource(R.drawable.gray_corner_btn);
        }

    }
}
