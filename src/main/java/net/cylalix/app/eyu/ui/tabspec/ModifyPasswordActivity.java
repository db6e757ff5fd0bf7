/*
 * Screen that sets a new password for the account whose id arrives in the "userId" intent extra. A
 * button click checks the two fields locally, then makes two chained requests. The first request
 * turns the typed password into an encoded string, and the second sends that string with the
 * session id. Both requests are bound to the activity's DESTROY event, so replies that arrive
 * after the screen closes are dropped.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.BaseAppCompatActivity;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改孩子密码
 */

public class ModifyPasswordActivity extends BaseAppCompatActivity {


    @BindView(R.id.password_et)
    EditText mPasswordEt;
    @BindView(R.id.repassword_et)
    EditText mRepasswordEt;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_child_password;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    /**
     * Checks run in a fixed order and each failure shows one toast and stops: empty, then length,
     * then whether the two fields match. Only when all three pass does the network chain start.
     */
    @OnClick(R.id.ok_btn)
    public void onViewClicked() {
        if (TextUtils.isEmpty(mPasswordEt.getText().toString())) {
            ToastUtil.showToast("新密码不能为空");
        } else if (mPasswordEt.getText().toString().length() < 8 || mPasswordEt.getText().toString().length() > 12) {
            ToastUtil.showToast("密码必须为8-12位英文或数字");
        } else if (!mPasswordEt.getText().toString().equals(mRepasswordEt.getText().toString())) {
            ToastUtil.showToast("2次输入密码不同");
        } else {
            encodePassword();
        }
    }

    /**
     * First step: sends the trimmed password to the EDU_MESSAGER register service. It reads the
     * "encodePassword" field from the JSON reply and passes it on to modifyPassword.
     */
    private void encodePassword() {
        HttpApi.Instanse()
                .getRegisterService(HttpActions.EDU_MESSAGER)
                .encodePassword(mPasswordEt.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ModifyPasswordActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(ModifyPasswordActivity.this){
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.string());
                            // optString does not throw when the field is absent, so the second
                            // request is sent even if the reply lacks it. A reply that is not
                            // JSON, or that fails to read, is only logged, and the chain stops
                            // with no toast.
                            modifyPassword(jsonObject.optString("encodePassword"));
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Second step: sends the session id, the target user id and the encoded password to
     * modifyPasswordByParent.
     */
    private void modifyPassword(String encodePassword) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("usession_id", EyuApplication.I.getJyUser().getUsessionid());
        // Taken straight from the launching intent; this screen does not check it.
        map.put("user_id", getIntent().getStringExtra("userId"));
        map.put("new_password", encodePassword);

        HttpApi.Instanse().getContactService()
                .modifyPasswordByParent(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ModifyPasswordActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(ModifyPasswordActivity.this){
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // The network toast is added after the base error handling, so the user
                        // sees it on any request failure.
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }

                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            // getString throws if "code" or "message" is missing. The catch below
                            // then only logs, and neither toast appears.
                            String code = mObject.getString("code");
                            String message = mObject.getString("message");
                            // Only the code "000000" counts as success and closes the screen. Any
                            // other code shows the server's message and leaves the form open for
                            // another try.
                            if ("000000".equals(code)) {
                                ToastUtil.showToast("密码修改成功！");
                                finish();
                            } else {
                                ToastUtil.showToast(message);
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
