/*
 * Collects a child's username and password, checks them against the login service, and on success
 * opens the confirm screen with the child's details. Both fields share one watcher class that
 * enables next only when both fields are non-blank. A shared click callback dispatches cancel,
 * next and forget by view id. launchSelf sends users of one login platform to a browser screen
 * instead of this one. Extending the base class makes this screen finish when the bind success
 * event is posted.
 */
package net.cylalix.app.eyu.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class BindChildStep1Activity extends BaseBindChildActivity {
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.account)
    EditText account;
    @BindView(R.id.pwd)
    EditText pwd;
    @BindView(R.id.forget)
    TextView forget;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.next)
    Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_child_step_one);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        pageTitle.setText(getString(R.string.user_associate_child));
        done.setVisibility(View.INVISIBLE);
        account.addTextChangedListener(new MyTextWatcher(R.id.account));
        pwd.addTextChangedListener(new MyTextWatcher(R.id.pwd));
        ClickUtils.clickView(cancel, new DoClickCallBack(cancel));
        ClickUtils.clickView(next, new DoClickCallBack(next));
        ClickUtils.clickView(forget, new DoClickCallBack(forget));
    }

    /**
     * A user whose platform code equals "330000" gets a browser screen. Every other case,
     * including no stored user, starts this activity.
     */
    public static void launchSelf(Context context) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        // The isEmpty check guards against a missing user before its platform code is read.
        if (!EmptyUtils.isEmpty(jyUser) && "330000".equals(jyUser.getLoginPlatformCode())) {
            StringBuilder url = new StringBuilder("https://portal.example/registerZjh/index.html#/?type=4");
            X5BrowserActivity.launchSelf(context, url.toString(), "关联孩子", true, true);
        } else {
            Intent intent = new Intent(context, BindChildStep1Activity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Does nothing without a logged-in user. Otherwise it sends the typed credentials with
     * studentCanLogin set, plus the stored session id when there is one, to the mocklogin
     * endpoint.
     */
    private void verifyAccountInfo() {
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser != null) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("studentCanLogin", "true");
            map.put("username", account.getText().toString().trim());
            map.put("password", pwd.getText().toString().trim());
            // The session id comes from preferences, not from the user object. An empty value
            // leaves the key out of the request entirely.
            String usessionid = EyuPreference.I().getString("usessionid", "");
            if (!TextUtils.isEmpty(usessionid)) {
                map.put("usessionid", usessionid);
            }
            HttpApi.Instanse().getRegisterService(HttpActions.EDU_MESSAGER)
                    .mocklogin(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>(this) {
                        @Override
                        public void doOnNext(ResponseBody respBody) {
                            // The reply can arrive while the screen is finishing. Skipping it then
                            // avoids showing toasts from, or launching a screen out of, a closing
                            // activity.
                            if (!isFinishing()){
                                try {
                                    // string() reads the whole body. Any read or JSON parse
                                    // failure falls to the catch and shows the network message.
                                    String rsp = respBody.string();
                                    JSONObject rspJson = new JSONObject(rsp);
                                    // Only "000000" counts as valid credentials; any other result
                                    // shows the wrong-credentials toast.
                                    if (rspJson != null && "000000".equals(rspJson.optString("result"))) {
                                        JSONObject userInfo = rspJson.optJSONObject("userinfo");
                                        // A success reply without a userinfo object shows nothing
                                        // at all.
                                        if (userInfo != null) {
                                            String userType = userInfo.optString("usertype");
                                            // The account must be a student one. The account name
                                            // is taken from the field, not from the reply, and
                                            // classEntitys is passed as its raw string.
                                            if (UserType.STUDENT.toString().equals(userType)) {
                                                HashMap<String, Object> param = new HashMap<>();
                                                param.put("personid", userInfo.optString("personid"));
                                                param.put("name", userInfo.optString("name"));
                                                param.put("account", account.getText().toString().trim());
                                                param.put("need", true);
                                                param.put("classEntitys", userInfo.optString("classEntitys"));
                                                ConfirmBindChildActivity.launchSelf(BindChildStep1Activity.this,param);
                                            } else {
                                                ToastUtil.showToast(BindChildStep1Activity.this, "非孩子账号，请重新输入");
                                            }
                                        }
                                    }else {
                                        ToastUtil.showToast(BindChildStep1Activity.this,"用户名或密码错误");
                                    }

                                } catch (Exception e) {
                                    ToastUtil.showToast(BindChildStep1Activity.this,getString(R.string.network_nogood));
                                }
                            }
                        }
                        @Override
                        public void onError(Throwable t) {
                            // The base handling runs first, then a fixed network toast is shown.
                            super.onError(t);
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    });
        }
    }

    /**
     * One instance per view. The stored view's id picks the action, so a view with no matching
     * case does nothing.
     */
    class DoClickCallBack implements ClickUtils.ClickCallBack {

        private View view;

        public DoClickCallBack(View view) {
            this.view = view;
        }

        @Override
        public void doWhat() {
            switch (view.getId()) {
                case R.id.cancel:
                    finish();
                    break;
                case R.id.next:
                    verifyAccountInfo();
                    break;
                case R.id.forget:
                    InputMasterNumberActivity.launchSelf(BindChildStep1Activity.this);
                    break;
            }
        }
    }


    /**
     * Each instance stores the id of the field it watches. Each event re-reads the other field, so
     * both fields are checked whichever one changed.
     */
    class MyTextWatcher implements TextWatcher {
        private int resId;

        public MyTextWatcher(int resId) {
            this.resId = resId;

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (resId) {
                case R.id.account:
                    String ps = pwd.getText().toString();
                    // The raw and trimmed checks together treat empty and whitespace-only text as
                    // blank; e.g. "  " in pwd keeps next disabled even with an account typed.
                    if (EmptyUtils.isEmpty(ps) || EmptyUtils.isEmpty(ps.trim())
                            || EmptyUtils.isEmpty(s.toString()) || EmptyUtils.isEmpty(s.toString().trim())) {
                        next.setEnabled(false);
                    } else {
                        next.setEnabled(true);
                    }
                    break;
                case R.id.pwd:
                    String ac = account.getText().toString();
                    if (EmptyUtils.isEmpty(ac) || EmptyUtils.isEmpty(ac.trim())
                            || EmptyUtils.isEmpty(s.toString()) || EmptyUtils.isEmpty(s.toString().trim())) {
                        next.setEnabled(false);
                    } else {
                        next.setEnabled(true);
                    }
                    break;
            }
        }
    }

}
