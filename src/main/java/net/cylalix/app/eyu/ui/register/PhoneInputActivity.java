/*
 * First registration step. The entered phone number is first checked locally: empty and invalid
 * numbers get separate messages. It is then checked with the account validation service, and
 * 301002 stops the flow. Any other reply opens VerifyCodeInputActivity with the phone and the type
 * passed in at launch. The screen also listens on EventBus, so it can close itself once the
 * registration flow posts its finish message.
 */
package net.cylalix.app.eyu.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.StringFunction;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 注册第一步：输入手机号。已注册的手机号不能再注册（账号校验返回 301002 表示账号存在），
 * 否则进入短信验证码页，type（2 为家长）一路带到实名页。
 */
public class PhoneInputActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneNum;
    /**
     * Passed through unchanged to the code page; -1 when the launcher gave no type.
     */
    private int type;

    public static void launchSelf(Context context, int type) {
        Intent intent = new Intent(context, PhoneInputActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_input_view);
        // Must be paired with the unregister in onDestroy, or the bus would keep a reference to
        // the destroyed activity.
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("type", -1);
        ((TextView) findViewById(R.id.title)).setText("注册");
        findViewById(R.id.leftBtn).setOnClickListener(this);
        findViewById(R.id.nextBtn).setOnClickListener(this);
        phoneNum = (EditText) findViewById(R.id.phoneNum);
        phoneNum.setHint("请输入手机号");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftBtn) {
            finish();
            return;
        }
        String phone = phoneNum.getText().toString().trim();
        // The empty check comes first, so a blank field gets its own message rather than the
        // invalid-number one.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "手机号不能为空");
        } else if (!StringFunction.isPhoneValid(phone)) {
            ToastUtil.showToast(this, "请输入正确手机号");
        } else {
            checkPhone(phone);
        }
    }

    private void checkPhone(final String phone) {
        AjaxParams params = new AjaxParams();
        params.put("username", phone);
        params.put("accountType", "1");
        // onStart shows the progress dialog, and both onSuccess and onFailure dismiss it, so it is
        // never left up after a reply.
        new FinalHttp().post(HttpActions.ACCVALIDATE, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                showDialog();
            }

            @Override
            public void onSuccess(String result) {
                dismissdialog();
                try {
                    // Only 301002 blocks registration; every other result code, whatever it is,
                    // continues to the code page.
                    if ("301002".equals(new JSONObject(result).optString("result"))) {
                        ToastUtil.showToast(PhoneInputActivity.this, "该手机号已注册，请直接登录");
                    } else {
                        VerifyCodeInputActivity.launchSelf(PhoneInputActivity.this, phone, type);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(PhoneInputActivity.this, getString(R.string.network_nogood));
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dismissdialog();
                ToastUtil.showToast(PhoneInputActivity.this, "验证手机号失败，请稍后再试");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread for every String posted on the default bus; only the finish
     * message closes this page, so it does not remain in the back stack after registration
     * completes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        if ("parent_register_finish".equals(msg)) {
            finish();
        }
    }
}
