/*
 * First step of finding a child's account: the parent enters the phone number registered with the
 * class. After a local format check, findClass sends that number with the signed-in user's
 * platform codes to the bind service. When the reply has a success code and a non-empty classList,
 * the array is handed on as JSON text to InputChildNameActivity. Every other outcome shows a toast
 * and stays on this screen, and the progress dialog is dismissed on every path.
 */
package net.cylalix.app.eyu.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.StringFunction;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * 忘记孩子账号：输入班级登记的家长手机号（主号），查出孩子所在班级，再到下一步按孩子姓名查找。
 */
public class InputMasterNumberActivity extends BaseBindChildActivity implements View.OnClickListener {
    private EditText phoneNum;

    public static void launchSelf(Context context) {
        context.startActivity(new Intent(context, InputMasterNumberActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_input_view);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.user_associate_child));
        phoneNum = (EditText) findViewById(R.id.phoneNum);
        phoneNum.setHint("请输入班级登记的家长手机号");
        findViewById(R.id.leftBtn).setOnClickListener(this);
        findViewById(R.id.nextBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The layout has only these two buttons, so anything that is not the back button is
        // treated as the next button.
        if (v.getId() == R.id.leftBtn) {
            finish();
            return;
        }
        String phone = phoneNum.getText().toString().trim();
        // An invalid number stops the flow before any request; StringFunction decides what counts
        // as valid.
        if (!StringFunction.isPhoneValid(phone)) {
            ToastUtil.showToast(this, "请输入正确手机号");
            return;
        }
        findClass(phone);
    }

    private void findClass(String phone) {
        JyUser user = EyuApplication.I.getJyUser();
        // With no signed-in user there are no platform codes to send, so the tap does nothing and
        // shows no message.
        if (user == null) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("phoneNumber", phone);
        param.put("platformCode", user.getPlatformCode());
        param.put("loginPlatformCode", user.getLoginPlatformCode());
        showDialog();
        HttpApi.Instanse().getBindService(HttpActions.EDU_MESSAGER).findClassByPhoneNumber(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody body) {
                        // Dismissed before the isFinishing check, so the dialog is closed even
                        // when the activity is leaving.
                        dismissdialog();
                        if (isFinishing()) {
                            return;
                        }
                        try {
                            // The body can be read only once, so its text is parsed straight into
                            // one JSONObject.
                            JSONObject json = new JSONObject(body.string());
                            JSONArray classes = json.optJSONArray("classList");
                            // The result code is checked before the list. A non-success reply
                            // shows its desc, or a generic text when desc is empty, even if it
                            // also carries classes.
                            if (!"000000".equals(json.optString("result"))) {
                                String desc = json.optString("desc");
                                ToastUtil.showToast(InputMasterNumberActivity.this, TextUtils.isEmpty(desc) ? "查询失败" : desc);
                            } else if (classes == null || classes.length() == 0) {
                                ToastUtil.showToast(InputMasterNumberActivity.this, "没有找到该手机号登记的班级");
                            } else {
                                // The classes travel as a JSON string, so the next screen must
                                // parse them again.
                                InputChildNameActivity.launchSelf(InputMasterNumberActivity.this, classes.toString());
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(InputMasterNumberActivity.this, getString(R.string.network_nogood));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissdialog();
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }
}
