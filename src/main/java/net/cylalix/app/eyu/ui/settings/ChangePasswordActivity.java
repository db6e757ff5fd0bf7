/*
 * Lets a logged-in user set a new password. onClick checks the two entered fields against each
 * other, against the old password passed in the "pwd" extra, and against a 6 to 20 length range,
 * then takes one of two server paths depending on isUseContact7 of the current user. On the
 * contact path, changePassword chains two encodePassword requests (old, then new) through
 * EncodeCallbac and hands both server-encoded results to modifyPassword; otherwise
 * ChangePwdManager submits the plain values with the stored person id. On result code "000000",
 * either path rewrites the saved account history and stored password with the new value and
 * finishes.
 */
package net.cylalix.app.eyu.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.KeyboardUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.apigateway.security.login.MD5Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AccountHistory;
import net.cylalix.app.eyu.entity.BaseResponse;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ChangePwdManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.utils.InputMethodUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码activity
 *
 */
public class ChangePasswordActivity extends BaseActivity implements
        View.OnClickListener {
    private EditText pwdEt, pwd1Et;
    private TextView title;
    private ImageButton leftBtn;
    /**
     * Set on each click and read later by the asynchronous success handlers and changePwdSuc; by
     * the time any request is sent it has passed every check in onClick.
     */
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_change_pwd);
        initTitle();
        pwdEt = (EditText) findViewById(R.id.et_pwd);
        pwd1Et = (EditText) findViewById(R.id.et_pwd1);
        InputMethodUtil.showInputMethod(this, pwdEt, 200);
    }

    private void initTitle() {
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.label_settings_change_pwd);
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Checks run in order and each failure shows its own message, records the click and
        // returns: empty first field, empty confirmation, mismatch, equal to the old password,
        // then length.
        KeyboardUtils.hideSoftInput(this);
        pwd = pwdEt.getText().toString();
        String pwd1 = pwd1Et.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(getBaseContext(), R.string.setting_pwd_empty,
                    Toast.LENGTH_SHORT).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        } else if (TextUtils.isEmpty(pwd1)) {
            Toast.makeText(getBaseContext(), R.string.setting_pwd1_empty,
                    Toast.LENGTH_SHORT).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        } else if (!TextUtils.equals(pwd, pwd1)) {
            Toast.makeText(getBaseContext(), R.string.setting_pwd_not_equal,
                    Toast.LENGTH_SHORT).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // The old password comes from the launching intent rather than user input; if the extra is
        // absent, oldPwd is null, equals returns false and this check passes.
        String oldPwd = getIntent().getStringExtra("pwd");
        if(pwd.equals(oldPwd)){
            Toast.makeText(getBaseContext(), "新旧密码不能相同",
                    Toast.LENGTH_SHORT).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Only the char count is enforced: 6 and 20 pass, 5 and 21 fail; which characters are used
        // is not checked.
        if (pwd.length() < 6 || pwd.length() > 20) {
        	ToastUtil.showToast(this, "请输入6-20位字符,可使用字母、数字或符号的组合");
        	SensorsDataAutoTrackHelper.trackViewOnClick(view);
        	return;
		}
        // Contact path encodes both values on the server before submitting; the other path sends
        // them through ChangePwdManager with the person id from preferences.
        if(EyuApplication.I.getJyUser().isUseContact7()){
            changePassword(oldPwd,pwd);
        }else{
            ChangePwdManager cpm = new ChangePwdManager();
            // OnStart shows the progress dialog; OnError dismisses it and shows the message only
            // when the message is non-empty.
            cpm.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<BaseResponse>() {
                @Override
                public void OnStart() {
                    showDialog();
                }

                @Override
                public void OnError(String error) {
                    if (!TextUtils.isEmpty(error)) {
                        dismissdialog();
                        Toast.makeText(getBaseContext(), error,
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void OnEnd(BaseResponse result) {
                    dismissdialog();
                    if (result != null) {
                        // Only "000000" counts as success: the new password is written into
                        // account history via changePwdSuc and into preferences before finishing.
                        if ("000000".equals(result.getResult())) {
                            ToastUtil.showToast(getString(R.string.setting_pwd_succeed));
                            changePwdSuc();
                            EyuPreference.I().setPwd(pwd);
                            finish();
                        } else {
                            String msg = result.getDesc();
                            // Falls back to the stock failure text when the server's desc is
                            // empty.
                            if (!EmptyUtils.isNotEmpty(msg)) {
                                msg = getString(R.string.setting_pwd_fail);
                            }
                            ToastUtil.showToast(msg);
                        }
                    } else {
                        ToastUtil.showToast(getString(R.string.setting_pwd_fail));
                    }
                }
            });
            cpm.changePwd(EyuPreference.I().getPersonId(), oldPwd,
                    pwd);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void changePassword(String oldPasssword, final String newPasssword) {
        // Runs strictly in sequence: the new password is encoded only after the old one's encode
        // calls back, and modifyPassword is reached only after both; a failed step shows its
        // message and the chain stops because setResult is never called.
        encodePassword(oldPasssword, new EncodeCallbac() {
            @Override
            public void setResult(String result) {
                final String encodeOldPassword = result;
                encodePassword(newPasssword, new EncodeCallbac() {
                    @Override
                    public void setResult(String result) {
                        final String encodeNewPassword = result;
                        modifyPassword(encodeOldPassword,encodeNewPassword);
                    }
                });
            }
        });
    }

    private void encodePassword(String password , final EncodeCallbac callbac) {
        HashMap<String, Object> map = new HashMap<>();
        // The value is MD5-hashed locally first; the server replies with a JSON body holding
        // "code", "message" and, on success, the encoded form in "result".
        map.put("password", MD5Util.getMD5(password));
        HttpApi.Instanse().getContactService().getPasswordMD5Encrypt(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(ChangePasswordActivity.this, true) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // Reads the whole body as text; a malformed body or read failure is
                            // only logged, and the callback is not invoked.
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            String  message = mObject.getString("message");
                            if ("000000".equals(code)){
                                String encodeOldPassword = mObject.getString("result");
                                callbac.setResult(encodeOldPassword);
                            } else {
                                ToastUtil.showToast(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Calls the subscriber's own error handling first, then shows a generic
                        // network message.
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    private void modifyPassword(String encodePassword, String encodeNewPassword) {
        if (TextUtils.isEmpty(encodePassword) || TextUtils.isEmpty(encodeNewPassword)) {
            ToastUtil.showToast("密码修改失败！");
        }
        HashMap<String, Object> map = new HashMap<>();
        // Sends the session id and person id of the current JyUser along with the two
        // server-encoded values.
        map.put("usession_id", EyuApplication.I.getJyUser().getUsessionid());
        map.put("user_id", EyuApplication.I.getJyUser().getPersonid());
        map.put("old_password", encodePassword);
        map.put("new_password", encodeNewPassword);
        HttpApi.Instanse().getContactService().modifyPasswordByUser(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(ChangePasswordActivity.this, true) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            String  message = mObject.getString("message");
                            // Same success steps as the ChangePwdManager path, with a fixed
                            // success message; any other code shows the server's message.
                            if ("000000".equals(code)){
                                ToastUtil.showToast("密码修改成功！");
                                changePwdSuc();
                                EyuPreference.I().setPwd(pwd);
                                finish();
                            } else {
                                ToastUtil.showToast(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Replaces the current account's entry in the cached account history: the old entry is
     * removed, then saved again with the new password and the user object read from "eyu.user".
     */
    void changePwdSuc(){
        JyUser user = (JyUser) EyuApplication.I
                .readObject("eyu.user");
        AccountHistory mAccountHistory = (AccountHistory) EyuApplication.I.readObject("acc.history");
        mAccountHistory.remove(EyuPreference.I().getAccount());
        mAccountHistory.save(EyuPreference.I().getAccount(),
                pwd, user);
    }

    /**
     * Receives the server-encoded string; called only on a success code, and on the main thread
     * because of observeOn.
     */
    private interface EncodeCallbac {
        void setResult(String result);
    }

    private void logOut() {
        EyuPreference.I().setIfHasLogin(false);
        EyuPreference.I().putLong("proCheckTime", 0L);
        // 登出清除组织缓存
        EyuApplication.I.delCache("eyu.organize");
        EyuApplication.I.finishAllActivity();
        Intent intent = new Intent(this, LoginNewActivity.class);
        startActivity(intent);
    }
}
