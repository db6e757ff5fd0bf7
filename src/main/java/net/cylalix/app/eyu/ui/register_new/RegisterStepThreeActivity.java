/*
 * Final step of registration. It reads a RegisterModel from the intent and fills the account field
 * with its mobile number. It checks the account, the password, the repeated password and the terms
 * checkbox, then sends the model to the register service with an uppercase MD5 hex of the
 * password. On a success code it stores the account and the plain password and logs in with the
 * plain password. A successful login updates HttpActions endpoints, saves the user data and type
 * in EyuPreference, records account history and an analytics event, then opens the payment page
 * and closes. A "register_success" string posted on EventBus also closes the screen.
 */
package net.cylalix.app.eyu.ui.register_new;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.security.MessageDigest;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AccountHistory;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.speech.ToneManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.SysMaintain;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.article.view.widget.ContainsEmojiEditText;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.register_new.moudle.RegisterModel;
import net.cylalix.app.eyu.ui.register_new.moudle.RegisterResponse;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The name and name2 fields hold the password and its repeat; userName holds the account. The
 * ButterKnife fields are only valid after bind in onCreate.
 */
public class RegisterStepThreeActivity extends BaseActivity {
    @BindView(R.id.name)
    ContainsEmojiEditText name;
    @BindView(R.id.name2)
    ContainsEmojiEditText name2;
    @BindView(R.id.user_name)
    ContainsEmojiEditText userName;
    @BindView(R.id.tip)
    ImageView tip;
    @BindView(R.id.check_box)
    CheckBox checkBox;
    @BindView(R.id.protocol)
    TextView protocol;
    @BindView(R.id.clear)
    ImageView clear;
    @BindView(R.id.clear_pwd)
    ImageView clearPwd;
    @BindView(R.id.clear_pwd2)
    ImageView clearPwd2;
    @BindView(R.id.protocol_linear)
    LinearLayout protocolLinear;

    /**
     * Carries the data from the earlier steps. It is taken from the intent extra "model" and
     * filled in with account and password just before the register call.
     */
    RegisterModel model;

    /**
     * Lookup table that getBytesMD5 uses to turn each 4-bit half of a digest byte into one
     * lowercase hex character.
     */
    private static char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_three);
        ButterKnife.bind(this);
        // Registration must be paired with the unregister in onDestroy, or the bus keeps a
        // reference to the finished activity and onEvent can still fire.
        EventBus.getDefault().register(this);
        // initUI reads model.userinfo right away, so this screen must be started with a
        // Serializable "model" extra whose userinfo is set.
        model = (RegisterModel) getIntent().getSerializableExtra("model");
        initUI();
    }

    private void initUI() {
        userName.setText(model.userinfo.mobnum);
        // Only the two password fields get watchers, so only clearPwd and clearPwd2 change
        // visibility while typing.
        name.addTextChangedListener(new MyTextWatcher(R.id.name));
        name2.addTextChangedListener(new MyTextWatcher(R.id.name2));
        String protocolStr = "您已阅读并同意 《浙江教育公共服务平台服务条款》";
        SpannableString spannableString = new SpannableString(protocolStr);
        String protocolPrefix = "您已阅读并同意 《";
        String protocolName = "浙江教育公共服务平台服务条款";
        ForegroundColorSpan red = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.app_color));
        // The coloured and clickable range runs from the end of the prefix to the end of the name.
        // The prefix is 9 characters and the name 14, so it covers indices 9 to 23 of the
        // 24-character text and leaves the closing bracket plain.
        spannableString.setSpan(red, protocolPrefix.length(), (protocolPrefix + protocolName).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        MyClickSpan clickSpan = new MyClickSpan();
        spannableString.setSpan(clickSpan, protocolPrefix.length(), (protocolPrefix + protocolName).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        protocol.setText(spannableString);
        // Without LinkMovementMethod, a TextView does not send taps to ClickableSpan, so the terms
        // link would not open.
        protocol.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Opens the service terms page in X5BrowserActivity when the linked part of the protocol text
     * is tapped.
     */
    class MyClickSpan extends ClickableSpan {
        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            Intent intent = new Intent(RegisterStepThreeActivity.this, X5BrowserActivity.class);
            intent.putExtra("url", "http://ued.t.example/zj_edu_dev/html_other_edu/service/Service_protocol.html");
            startActivity(intent);
            // Reports the tap to the Sensors Data SDK after the browser has been started.
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the span colour from super.updateDrawState but removes the default link
            // underline.
            ds.setUnderlineText(false);
        }
    }


    @OnClick({R.id.cancel, R.id.tip, R.id.clear, R.id.protocol_linear, R.id.submit, R.id.clear_pwd, R.id.clear_pwd2})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.protocol_linear:
                // Tapping anywhere on the protocol row flips the checkbox, so the user does not
                // have to hit the small box itself.
                checkBox.setChecked(!checkBox.isChecked());
                break;
            case R.id.clear_pwd:
                name.setText("");
                break;
            case R.id.clear_pwd2:
                name2.setText("");
                break;
            case R.id.tip:
                // A new 200 x 100 dp popup is built on each tap and shown below the tip icon with
                // the help layout. The transparent background gives it no visible frame of its
                // own.
                PopupWindow popupWindow = new PopupWindow(DensityUtil.dp2px(this, 200), DensityUtil.dp2px(this, 100));
                View popupView = LayoutInflater.from(this).inflate(R.layout.pop_register_help, null);
                popupWindow.setContentView(popupView);
                popupWindow.setFocusable(true);
                popupWindow.setAnimationStyle(R.style.myAnimation);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                if (!popupWindow.isShowing()) {
                    popupWindow.showAsDropDown(tip);
                }
                break;
            case R.id.clear:
                userName.setText("");
                break;
            case R.id.submit:
                // String.matches must match the whole text, so the trimmed account must be 4 to 18
                // non-whitespace characters. For example, "abc" fails and "abcd" passes.
                String regex = "\\S{4,18}";
                String account = userName.getEditableText().toString().trim();
                if (!account.matches(regex)) {
                    ToastUtil.showToast(this, "用户名不符合要求");
                    return;
                }
                // The password is not trimmed, so a leading or trailing space fails this 6 to 16
                // non-whitespace check. It is checked on its own before the comparison with the
                // repeat.
                String regex2 = "\\S{6,16}";
                if (!name.getEditableText().toString().matches(regex2)) {
                    ToastUtil.showToast(this, "密码不符合要求");
                    return;
                }
                if (!name.getEditableText().toString().equals(name2.getEditableText().toString())) {
                    ToastUtil.showToast(this, "两次输入的密码不一致");
                    return;
                }
                if (!checkBox.isChecked()) {
                    ToastUtil.showToast(this, "请阅读并同意服务条款");
                    return;
                }
                // Only after every check has passed is the model changed and the network call
                // made. An early return leaves model untouched.
                model.account = userName.getEditableText().toString().trim();
                // The server gets the uppercase hex MD5 of the password. For example, a 16-byte
                // digest becomes 32 characters such as "E10A…".
                model.password = getStringMD5(name.getEditableText().toString()).toUpperCase();
                HttpApi.Instanse().getRegisterService(HttpActions.AAM_URL)
                        .register(model)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<RegisterResponse>(this) {
                            @Override
                            public void doOnNext(RegisterResponse response) {
                                // Any result code other than the three tested here falls through
                                // to the generic failure toast.
                                if ("000000".equals(response.result)) {
                                    EyuPreference.I().setAccount(model.account);
                                    // The plain password is stored and passed to login, not the
                                    // MD5 form sent to the register service.
                                    EyuPreference.I().setPwd(name.getEditableText().toString());
                                    // The empty platform codes and false dialog flag do not change
                                    // the login request; login always posts an empty
                                    // loginPlatformCode.
                                    login(model.account, name.getEditableText().toString(), "", "", false);
                                } else if ("301002".equals(response.result)) {
                                    ToastUtil.showToast(RegisterStepThreeActivity.this, "用户已存在");
                                } else if ("301009".equals(response.result)) {
                                    ToastUtil.showToast(RegisterStepThreeActivity.this, "账号格式错误");
                                } else {
                                    ToastUtil.showToast(RegisterStepThreeActivity.this, "注册失败");
                                }

                            }
                        });
                break;
        }
    }

    /**
     * Starts the given screen and closes this one, so back navigation does not return to the
     * filled-in registration form.
     */
    @Override
    public void nextPage(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it calls finish(). Strings other than "register_success" are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if ("register_success".equals(event)) {
            finish();
        }
    }

    /**
     * 用户登录
     *
     * @param userName              账号
     * @param password              密码
     * @param platformCode
     * @param loginPlatformCode
     * @param isShowErrorPwdDialog
     */
    private void login(final String userName, final String password, String platformCode, String loginPlatformCode, final boolean isShowErrorPwdDialog) {
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(RegisterStepThreeActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            Toast.makeText(RegisterStepThreeActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // studentCanLogin is always sent as "true", and the password travels as given by the
        // caller.
        AjaxParams params = new AjaxParams();
        params.put("studentCanLogin", "true");
        params.put("username", userName);
        params.put("password", password);
        params.put("loginPlatformCode", "");
        FinalHttp fh = new FinalHttp();
        // Timeout of 30000 ms, or 30 seconds, for this single request. A new FinalHttp is made on
        // each call.
        fh.configTimeout(30000);
        fh.postNoHeader(HttpActions.LOGIN, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                showDialog("正在登录");
            }

            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onSuccess(final String msg) {
                ToneManager.getInstance(RegisterStepThreeActivity.this).cacelAllNotify();
                Log.i("peng", "login---> " + msg);
                dismissdialog();
                // The progress dialog is dismissed first, so it does not stay up if the activity
                // finished while the request was running.
                if (isFinishing()) {
                    return;
                }
                if (!TextUtils.isEmpty(msg)) {
                    try {
                        JyUser jyUser = JyUser.parseJSON(msg);
                        if (jyUser != null && jyUser.getResult().equals("000000")) {
                            EyuPreference.I().putBoolean("third_login_flag", false);
                            // Endpoint setup only happens when the server sends a non-empty URL;
                            // otherwise the current HttpActions values stay in place.
                            if (jyUser.getCmsFtUrl() != null
                                    && !jyUser.getCmsFtUrl().equals("")) {
                                HttpActions.NETDISK_CMS_FT = jyUser.getCmsFtUrl();
                                HttpActions.init_NETDISK_CMS_FT();
                            }

                            // 网关
                            if (jyUser.getCmsGatewayUrl() != null
                                    && !jyUser.getCmsGatewayUrl().equals("")) {
                                // SPATIAL and the icon interface are set before
                                // init_NETDISK_CMS_GATEWAY runs, keeping the same order as the
                                // assignments the gateway init follows.
                                HttpActions.NETDISK_CMS_GATEWAY = jyUser.getCmsGatewayUrl();
                                HttpActions.SPATIAL = jyUser.getSpaceUrl();
                                HttpActions.init_ICON_INTERFACE(jyUser.getPlatformCode(), jyUser.getLoginPlatformCode());
                                HttpActions.init_NETDISK_CMS_GATEWAY();
                            }

                            // This must run before toPayPage, because it stores jyUser's account,
                            // and toPayPage reads the account back from EyuPreference for the page
                            // URL.
                            saveUserInfo(jyUser, userName, password, false);

                            toPayPage(jyUser);


                        } else if (jyUser != null && jyUser.getResult().equals("000011")) {
                            dismissdialog();
                            Toast.makeText(RegisterStepThreeActivity.this, "暂不提供学生账号登录", Toast.LENGTH_SHORT).show();
                        } else if (jyUser != null && jyUser.getResult().equals("301000")) {
                            dismissdialog();
                        } else if (jyUser != null && jyUser.getResult().equals("111111")) {
                            dismissdialog();
                            Intent intent = new Intent(RegisterStepThreeActivity.this, SysMaintain.class);
                            intent.putExtra("desc", jyUser.getDesc());
                            startActivity(intent);
                        } else if (jyUser != null) {
                            dismissdialog();
                            // A JSONException from here or from JyUser.parseJSON is caught below,
                            // which only dismisses the dialog and shows no message.
                            JSONObject obj = new JSONObject(msg);
                            String desc = obj.optString("desc");
                            if (TextUtils.isEmpty(desc)) {
                                desc = "登录失败";
                            }
                            Toast.makeText(RegisterStepThreeActivity.this, desc, Toast.LENGTH_SHORT)
                                    .show();
                        }

                    } catch (JSONException e) {
                        dismissdialog();
                        e.printStackTrace();
                    }

                } else {
                    dismissdialog();

                    Toast.makeText(RegisterStepThreeActivity.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
                }

            }

            // A transport failure only dismisses the dialog and shows a busy-network toast;
            // nothing is stored.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dismissdialog();
                Toast.makeText(RegisterStepThreeActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Opens the pay page with the user id and the display name followed by the account in
     * full-width parentheses. mCanReturn is false, and this activity finishes so the registration
     * flow is closed.
     */
    private void toPayPage(JyUser jyUser) {
        Intent intent = new Intent(this, X5BrowserActivity.class);
        intent.putExtra("url", HttpActions.ARTICLE_BEAUTY_PREVIEW + "register/pay.html?userid=" + jyUser.getPersonid() + "&username=" + jyUser.getName() + "（" + EyuPreference.I().getAccount() + "）");
        intent.putExtra("mCanReturn", false);
        startActivity(intent);
        finish();
    }

    private void nextPage(Class<?> cls, boolean isFinish) {
        Intent intent = new Intent(RegisterStepThreeActivity.this, cls);
        startActivity(intent);
        if (isFinish)
            finish();
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the bytes. If the digest cannot be made, it
     * prints the exception and returns null.
     */
    public static String getBytesMD5(byte[] btInput) {
        try {
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char hexChars[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int before the shift, so the & 0xf is needed. For
                // byte 0xAB, the int is 0xFFFFFFAB, >>> 4 gives 0x0FFFFFFA, and & 0xf gives 0xA,
                // which maps to 'a'. The next line maps the low half 0xB to 'b'.
                hexChars[k++] = hexDigits[byte0 >>> 4 & 0xf];
                hexChars[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(hexChars);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts the text with the platform default charset before hashing, so non-ASCII passwords
     * hash the bytes of that charset.
     */
    public static final String getStringMD5(String text) {
        byte[] btInput = text.getBytes();
        return getBytesMD5(btInput);
    }

    /**
     * Keys per account are built as account plus a suffix such as "_platformCode". When
     * isSuperUser is true, the platform code also replaces the login platform code.
     */
    private void saveUserInfo(JyUser jyUser, String userName, String password, boolean isSuperUser) {
        EyuPreference.I().setAccount(jyUser.getAccount());
        EyuPreference.I().putString(jyUser.getAccount() + "_platformCode", jyUser.getPlatformCode());
        if (isSuperUser) {
            EyuPreference.I().putString(jyUser.getAccount() + "_loginPlatformCode", jyUser.getPlatformCode());
        } else {
            EyuPreference.I().putString(jyUser.getAccount() + "_loginPlatformCode", jyUser.getLoginPlatformCode());
        }
        EyuPreference.I().putString(jyUser.getAccount() + "_spaceUrl", jyUser.getSpaceUrl());
        // resetPortalUrl is called after the platform codes and space URL are stored, so that it
        // can see the new values.
        HttpActions.resetPortalUrl();

        // The person id is stored under the login name typed by the user as well as through
        // setPersonId.
        EyuPreference.I().putString(userName, jyUser.getPersonid());
        EyuPreference.I().setPersonId(jyUser.getPersonid());
        EyuPreference.I().setPwd(password);
        EyuPreference.I().putString("usessionid", jyUser.getUsessionid());
        String type = jyUser.getUsertype();
        String classid = jyUser.getClassid();
        String orgid = jyUser.getOrgid();
        // Resolves the stored user type. An empty type gives VISITOR. A PARENT or STUDENT with no
        // classid gives PVISITOR. Any other type becomes TEACHER, then VISITOR if there is no
        // orgid, or EDUCATOR if there is an orgid but no classid.
        if (TextUtils.isEmpty(type)) {
            // 访客
            type = UserType.VISITOR.toString();
        } else {
            if (type.equals(UserType.PARENT.toString())) {
                // 家长
                if (TextUtils.isEmpty(classid)) {
                    // 未认证
                    type = UserType.PVISITOR.toString();
                }
            } else if (type.equals(UserType.STUDENT.toString())) {
                // 学生
                if (TextUtils.isEmpty(classid)) {
                    // 未认证
                    type = UserType.PVISITOR.toString();
                }
            } else {
                // 老师：班级老师、校级老师或访客
                type = UserType.TEACHER.toString();
                if (TextUtils.isEmpty(orgid)) {
                    // 访客
                    type = UserType.VISITOR.toString();
                } else if (TextUtils.isEmpty(classid)) {
                    // 教育者
                    type = UserType.EDUCATOR.toString();
                }
            }
        }

        net.cylalix.app.eyu.log.Log.d("userType:::::::" + type);
        EyuPreference.I().setUserType(type);
        AccountHistory hisAccount = new AccountHistory();
        Log.i("peng", "hisAccount = " + hisAccount);
        Log.i("peng", "user = " + jyUser);
        // Saves the login name, the password as given, and the user object into the account
        // history.
        hisAccount.save(
                userName, password, jyUser);

        // umeng 登录成功后统计身份和地区、机构
        HashMap<String, String> map = new HashMap<>();
        map.put("usertype", EyuPreference.I().getUserType());
        map.put("areaCode", jyUser.getAreaCode());
        map.put("areaName", jyUser.getAreaName());
        map.put("orgaName", jyUser.getOrganame());
        // The usertype sent here is read back from EyuPreference, so it is the resolved type set
        // above and not the raw server value.
        UmengEvent.addEvent(RegisterStepThreeActivity.this, "action_ range", map);
    }


    /**
     * Shows or hides the clear icon that belongs to a field, chosen by the view id given at
     * construction.
     */
    private class MyTextWatcher implements TextWatcher {
        private int resId;

        public MyTextWatcher(int resId) {
            this.resId = resId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // A clear icon is hidden when its field is empty or only whitespace and shown
            // otherwise. For example, typing "  " keeps the icon hidden and typing "a" shows it.
            switch (resId) {
                case R.id.user_name:
                    if (TextUtils.isEmpty(s.toString()) || "".equals(s.toString().trim())) {
                        clear.setVisibility(View.GONE);
                    } else {
                        clear.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.name:
                    if (TextUtils.isEmpty(s.toString()) || "".equals(s.toString().trim())) {
                        clearPwd.setVisibility(View.GONE);
                    } else {
                        clearPwd.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.name2:
                    if (TextUtils.isEmpty(s.toString()) || "".equals(s.toString().trim())) {
                        clearPwd2.setVisibility(View.GONE);
                    } else {
                        clearPwd2.setVisibility(View.VISIBLE);
                    }
                    break;
            }

        }
    }
}
