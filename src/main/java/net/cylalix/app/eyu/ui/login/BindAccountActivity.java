/*
 * Reuses the child-binding form as a page that links a third-party login to an existing account.
 * onClick checks the two fields, then either sends the bind through LoginThirdBindManager or goes
 * straight to loginWith; a successful bind also ends in loginWith. loginWith hands the account and
 * password back to the login screen and closes this page.
 */
package net.cylalix.app.eyu.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.LoginThirdBindManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

/**
 * QQ/微信登录时第三方账号未绑定：输入已有账号和密码绑定，绑定成功后回到登录页用该账号登录。
 * LoginType 3 为QQ，4 为微信；没有 LoginType 时直接用账号登录。
 */
public class BindAccountActivity extends BaseActivity implements View.OnClickListener {
    private EditText account;
    private EditText pwd;
    private String loginType;
    private String thirdUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_child_step_one);
        loginType = getIntent().getStringExtra("LoginType");
        thirdUid = getIntent().getStringExtra("ThirdUid");
        ((TextView) findViewById(R.id.page_title)).setText("4".equals(loginType) ? "绑定微信" : "绑定QQ");
        // The form's forget link and done button have no use on this page.
        findViewById(R.id.forget).setVisibility(View.GONE);
        findViewById(R.id.done).setVisibility(View.INVISIBLE);
        account = (EditText) findViewById(R.id.account);
        pwd = (EditText) findViewById(R.id.pwd);
        account.setHint("请输入已有账号");
        pwd.setHint("请输入密码");
        Button next = (Button) findViewById(R.id.next);
        next.setText("绑定并登录");
        next.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only cancel and next have this listener, so any other click is the bind button.
        if (v.getId() == R.id.cancel) {
            finish();
            return;
        }
        // Trimmed, so input made only of spaces counts as empty.
        String acc = account.getText().toString().trim();
        String password = pwd.getText().toString().trim();
        if (TextUtils.isEmpty(acc) || TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, "账号和密码不能为空");
            return;
        }
        // Without both the login type and the third-party uid there is nothing to bind.
        if (TextUtils.isEmpty(loginType) || TextUtils.isEmpty(thirdUid)) {
            loginWith(acc, password);
            return;
        }
        bind(acc, password);
    }

    private void bind(final String acc, final String password) {
        LoginThirdBindManager manager = new LoginThirdBindManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                JSONObject json;
                // A reply that is not JSON is shown as a network problem.
                try {
                    json = new JSONObject(result);
                } catch (Exception e) {
                    ToastUtil.showToast(BindAccountActivity.this, getString(R.string.network_nogood));
                    return;
                }
                // Only result 000000 counts as success; any other code shows the server's desc, or
                // a default message when desc is empty.
                if ("000000".equals(json.optString("result"))) {
                    ToastUtil.showToast(BindAccountActivity.this, "绑定成功");
                    loginWith(acc, password);
                } else {
                    String desc = json.optString("desc");
                    ToastUtil.showToast(BindAccountActivity.this, TextUtils.isEmpty(desc) ? "绑定失败" : desc);
                    // On a failed QQ bind the Tencent session is logged out; WeChat gets no such
                    // step.
                    if ("3".equals(loginType) && EyuApplication.I.getTencent() != null) {
                        EyuApplication.I.getTencent().logout(getApplicationContext());
                    }
                }
            }

            @Override
            public void OnError(String error) {
                // An error only closes the dialog and shows a message; the form stays filled for
                // another try.
                dismissdialog();
                ToastUtil.showToast(BindAccountActivity.this, "网络繁忙，请稍后再试");
            }
        });
        manager.sendBind(loginType, thirdUid, "", "", acc, password, "", "");
    }

    /** 登录页在 onNewIntent 里用 h5_login 的账号密码登录 */
    private void loginWith(String acc, String password) {
        Intent intent = new Intent(this, LoginNewActivity.class);
        // CLEAR_TOP with SINGLE_TOP closes the pages above an existing LoginNewActivity and
        // delivers this intent to that instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("h5_login", true);
        intent.putExtra("account", acc);
        intent.putExtra("password", password);
        startActivity(intent);
        // Finished explicitly, which also covers a login screen that was not already in the task.
        finish();
    }
}
