/*
 * Collects a person's name during sign-up, creates an account under a locally generated digit
 * password, then logs in with it and saves the returned session and profile. onCreate binds the
 * views, registers on the EventBus, and wires the name field and the agreement checkbox so that
 * next is enabled only while the trimmed name is non-empty and the box is checked. Tapping next
 * checks the name and posts a RegisterModel on the io scheduler. On success it stores the account
 * and password and calls login, whose success path calls saveUserInfo and opens MainActivity. A
 * "parent_register_finish" string event posted on the bus closes the screen.
 */
package net.cylalix.app.eyu.ui.register;

import android.content.Context;
import android.content.Intent;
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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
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
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.SysMaintain;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.register_new.moudle.RegisterModel;
import net.cylalix.app.eyu.ui.register_new.moudle.RegisterResponse;
import net.cylalix.app.eyu.ui.register_new.moudle.UserInfoModel;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class RealNameInputActivity extends BaseActivity {


    @BindView(R.id.phone_edit)
    EditText phoneEdit;
    @BindView(R.id.next)
    Button next;
    @BindView(R.id.check_box)
    CheckBox checkBox;
    @BindView(R.id.protocol)
    TextView protocol;
    @BindView(R.id.protocol_linear)
    LinearLayout protocolLinear;

    /**
     * phone and type are read from the Intent that launchSelf builds. type falls back to -1 when
     * the extra is absent.
     */
    String phone;
    int type;
    /**
     * Assigned on each next tap and read again inside the register callback, which takes the
     * account to store and log in with from it.
     */
    RegisterModel model;
    /**
     * Lookup table for getBytesMD5: index n (0 to 15) gives the lowercase hex character for that
     * nibble.
     */
    private static char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',};
    /**
     * Generated once per activity instance, so repeated taps on next send the same password.
     * Register receives its uppercase MD5 hex, while login and the preferences receive the plain
     * digits.
     */
    String pwd=newPassword();

    /**
     * Builds an 8-character string in which each character is an independent
     * SecureRandom.nextInt(10) digit, for example "04718263". Leading zeros are kept because the
     * result is a string, not a number.
     */
    private static String newPassword() {
        SecureRandom random = new SecureRandom();
        char[] chars = new char[8];
        for (int i = 0; i < chars.length; i++) {
            // Adding n in 0..9 to '0' gives the characters '0' through '9'.
            chars[i] = (char) ('0' + random.nextInt(10));
        }
        return new String(chars);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_input);
        ButterKnife.bind(this);

        // Pairs with the unregister in onDestroy. Without it, onEvent would never receive the
        // finish event.
        EventBus.getDefault().register(this);

        phone = getIntent().getStringExtra("phone");
        type = getIntent().getIntExtra("type",-1);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //空方法
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //空方法
            }

            // Recomputes the button state after every edit: an empty trimmed name disables it, and
            // otherwise the button follows the checkbox. onCheckedChang applies the same rule from
            // the checkbox side, so typing first or checking first ends in the same state.
            @Override
            public void afterTextChanged(Editable s) {
                if(EmptyUtils.isEmpty(s.toString().trim())){
                    next.setEnabled(false);
                }else {
                    if(checkBox.isChecked()){
                        next.setEnabled(true);
                    }else {
                        next.setEnabled(false);
                    }
                }
            }
        });

        String preStr = "您已阅读并同意 《";
        String name = getString(R.string.app_name) + "用户注册协议";
        String edStr = "》";
        // The spans run from preStr.length() to (preStr + name).length(), so only the agreement
        // name is colored and clickable, not the leading text or the brackets. For example, preStr
        // is 9 characters long, so the spans start at index 9.
        SpannableString spannableString = new SpannableString(preStr + name + edStr);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this,R.color.app_color));
        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end boundary would join the span.
        // The string is never edited after this.
        spannableString.setSpan(foregroundColorSpan, preStr.length(), (preStr + name).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置文字的点击事件
        ClickableSpan clickableSpan = new MyClickSpan();
        spannableString.setSpan(clickableSpan, preStr.length(), (preStr + name).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        protocol.setText(spannableString);
        // The ClickableSpan only receives taps when LinkMovementMethod is set. Without it the span
        // would be drawn but not respond.
        protocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Entry point for this screen. The phone extra becomes both the account and the mobile number
     * sent to register.
     */
    public static void launchSelf(Context context, String phone, int type) {
        Intent intent = new Intent(context, RealNameInputActivity.class);
        intent.putExtra("phone",phone);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    /**
     * One handler for the three views wired in RealNameInputActivity_ViewBinding, dispatched by
     * view id.
     */
    @OnClick({R.id.back, R.id.next,R.id.protocol_linear})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                // Accepts 2 to 8 characters, all in the range U+4E00 to U+9FA5, after trimming. A
                // name with a space, a Latin letter or nine characters fails, shows a toast and
                // sends nothing.
                String username="^[\\u4E00-\\u9FA5]{2,8}$";
                if(!(phoneEdit.getEditableText().toString().trim().matches(username))){
                    ToastUtil.showToast(this,"请输入正确的姓名");
                    break;
                }
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("account", phone);
                paramMap.put("password", getBytesMD5(pwd.getBytes()).toUpperCase());

                Map<String, Object> userinfo = new HashMap<>();
                userinfo.put("usertype", type);
                userinfo.put("mobnum", phone);
                userinfo.put("gender", 1);
                userinfo.put("name", phoneEdit.getText().toString().trim());
                paramMap.put("userinfo", userinfo);

                // The request body actually sent. userinfo.usertype is the fixed string "2" and
                // gender is "1".
                model = new RegisterModel();
                model.account=phone;
                // The MD5 of the digit string's default-charset bytes, written as 32 uppercase hex
                // characters.
                model.password=getBytesMD5(pwd.getBytes()).toUpperCase();
                UserInfoModel userInfoModel=new UserInfoModel();
                userInfoModel.mobnum=phone;
                userInfoModel.usertype=2+"";
                userInfoModel.gender=1+"";
                userInfoModel.name=phoneEdit.getText().toString().trim();
                model.userinfo=userInfoModel;

                // The call runs on the io scheduler and delivers on the main thread, so doOnNext
                // can show toasts and start login directly.
                HttpApi.Instanse().getRegisterService(HttpActions.AAM_URL)
                        .register(model)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<RegisterResponse>(this){
                        @Override
                        public void doOnNext(RegisterResponse registerResponse) {
                            // Only result "000000" continues. The account and plain pwd are saved
                            // before login, so they persist even if login then fails. Two specific
                            // codes get their own toasts, and every other code gets a generic
                            // failure toast.
                            if("000000".equals(registerResponse.result)){
                                EyuPreference.I().setAccount(model.account);
                                EyuPreference.I().setPwd(pwd);
                                // The empty platform codes and false flag are not read by login.
                                login(model.account,pwd, "", "", false);
                            }else if("301002".equals(registerResponse.result)){
                                ToastUtil.showToast(RealNameInputActivity.this,"用户已存在");
                            }else if("301009".equals(registerResponse.result)){
                                ToastUtil.showToast(RealNameInputActivity.this,"账号格式错误");
                            }else {
                                ToastUtil.showToast(RealNameInputActivity.this,"注册失败");
                            }
                        }
                });
                break;
            case R.id.protocol_linear:
                // performClick toggles the box, which fires onCheckedChang through the bound
                // listener, so the button state updates as well.
                checkBox.performClick();
                break;

        }
    }

    @OnCheckedChanged(R.id.check_box)
    public void onCheckedChang(CompoundButton buttonView,boolean isCheck){
        if(isCheck){
            if(EmptyUtils.isEmpty(phoneEdit.getText().toString().trim())){
                next.setEnabled(false);
            }else {
                next.setEnabled(true);
            }
        }else {
            next.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this unregister, EventBus would keep a reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event){
        // Only this exact string closes the screen. Any other String posted on the bus is ignored.
        if("parent_register_finish".equals(event)){
            finish();
        }
    }

    /**
     * 登录方法
     *
     * @param acc      账号
     * @param pwd      密码
     */
    private void login(String acc, String pwd, String loginPlatformCode, String platformCode, boolean isModifyPsw) {
        // Both guards return early with a toast. When login is called from register, both values
        // are non-empty.
        if (TextUtils.isEmpty(acc)) {
            Toast.makeText(RealNameInputActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(RealNameInputActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final String acc1 = acc;
        final String pwd1 = pwd;
        AjaxParams params = new AjaxParams();
        params.put("studentCanLogin", "true");
        params.put("username", acc);
        params.put("password", pwd);
        // A fixed login platform code is always sent. The loginPlatformCode argument is not used.
        String loginPlatformCode2 = "330000";
        params.put("loginPlatformCode", loginPlatformCode2);
        FinalHttp finalHttp = new FinalHttp();
        // configTimeout receives 30 * 1000 = 30000.
        finalHttp.configTimeout(30 * 1000);
        finalHttp.postNoHeader(HttpActions.LOGIN, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                // The dialog shown here is dismissed on every result branch and in onFailure.
                showDialog("正在登录");
            }

            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onSuccess(String t) {
                ToneManager.getInstance(RealNameInputActivity.this).cacelAllNotify();
                Log.i("devlog", "login---> received");
                dismissdialog();
                // If the activity is already finishing when the response arrives, it stops after
                // dismissing the dialog.
                if (isFinishing()) {
                    return;
                }
                if (!TextUtils.isEmpty(t)) {
                    try {
                        JyUser user = JyUser.parseJSON(t);
                        // Dispatches on the result code. "000000" with usertype "0" or "2"
                        // completes the login. The other listed codes have their own handling, and
                        // any other code shows desc from the raw JSON. When parseJSON returns
                        // null, no branch runs and no message is shown.
                        if (user != null && user.getResult().equals("000000")) {
                            if (user.getUsertype().equals("0")
                                    || user.getUsertype().equals("2")) {
                                EyuPreference.I().putBoolean(
                                        "third_login_flag", false);
                                // Server-supplied URLs replace the HttpActions static endpoints
                                // only when they are non-empty, and each replacement is followed
                                // by its init call.
                                if (user.getCmsFtUrl() != null
                                        && !user.getCmsFtUrl().equals("")) {
                                    HttpActions.NETDISK_CMS_FT = user
                                            .getCmsFtUrl();
                                    HttpActions.init_NETDISK_CMS_FT();
                                }
                                if (user.getCmsGatewayUrl() != null
                                        && !user.getCmsGatewayUrl().equals("")) {
                                    HttpActions.NETDISK_CMS_GATEWAY = user
                                            .getCmsGatewayUrl();
                                    HttpActions.SPATIAL = user.getSpaceUrl();
                                    HttpActions.init_ICON_INTERFACE(
                                            user.getPlatformCode(),
                                            user.getLoginPlatformCode());
                                    HttpActions.init_NETDISK_CMS_GATEWAY();
                                }
                                // Passing false for multiplePlatform stores the user's
                                // loginPlatformCode as the login platform. The cached "deptree"
                                // plus personid object is then set to null before MainActivity
                                // opens.
                                saveUserInfo(user, acc1, pwd1, false);
                                EyuApplication.I.saveObject(null,
                                        "deptree" + user.getPersonid());
                                MainActivity.launchSelf(RealNameInputActivity.this,
                                        0);

                            } else {

                                dismissdialog();
                                Toast.makeText(RealNameInputActivity.this,
                                        "学生版不支持此账号登录,请下载教师版。", Toast.LENGTH_SHORT)
                                        .show();
                            }

                        } else if (user != null
                                && user.getResult().equals("000011")) {
                            dismissdialog();
                            Toast.makeText(RealNameInputActivity.this,
                                    "暂不提供学生账号登录", Toast.LENGTH_SHORT).show();

                        } else if (user != null
                                && user.getResult().equals("301000"))
                        {
                            // "301000" only dismisses the dialog, with no message.
                            dismissdialog();
                        }else if (user != null
                                && user.getResult().equals(
                                "111111")) {
                            dismissdialog();
                            // "111111" opens SysMaintain and passes the server's desc text.
                            Intent intent = new Intent(
                                    RealNameInputActivity.this,
                                    SysMaintain.class);
                            intent.putExtra("desc", user.getDesc());
                            startActivity(intent);
                        } else if (user != null) {
                            dismissdialog();
                            // Parses the raw response again to read desc, falling back to a
                            // default text when it is missing or empty. A JSONException is caught
                            // below.
                            JSONObject ob = new JSONObject(t);
                            String reason = ob.optString("desc");
                            if (TextUtils.isEmpty(reason)) {
                                reason = "登录失败";
                            }
                            Toast.makeText(RealNameInputActivity.this, reason, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        dismissdialog();
                        e.printStackTrace();
                    }

                } else {
                    dismissdialog();
                    Toast.makeText(RealNameInputActivity.this, "账号或密码错误",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Transport failures only dismiss the dialog and show a generic busy toast.
                dismissdialog();
                Toast.makeText(RealNameInputActivity.this, "网络繁忙，请稍后再试",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts cls with no extras and finishes this activity only when finish is true.
     */
    private void nextPage(Class<?> cls,boolean finish){
        Intent intent = new Intent(this,cls);
        startActivity(intent);
        if(finish){
            finish();
        }
    }

    /**
     * Hashes data with MD5 and encodes the 16-byte digest as 32 lowercase hex characters, high
     * nibble first, using hexDigits. If MessageDigest throws, the exception is printed and null is
     * returned.
     */
    public static String getBytesMD5(byte[] data) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data);
            byte[] encrypted = digest.digest();
            char str[] = new char[encrypted.length * 2];
            int stringnum = 0;
            for (byte b : encrypted) {
                // b is promoted to a signed int before the shift, and & 0xf keeps only the nibble.
                // For example, (byte)0xA7 becomes 0xFFFFFFA7, then >>> 4 gives 0x0FFFFFFA, and &
                // 0xf gives 0xA, which is 'a'. The low nibble 7 gives '7'.
                str[stringnum++] = hexDigits[b >>> 4 & 0xf];
                str[stringnum++] = hexDigits[b & 0xf];
            }
            result = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Converts msg with the platform default charset before hashing.
     */
    public static final String getStringMD5(String msg) {
        return getBytesMD5(msg.getBytes());
    }


    /**
     * 保存用户信息
     * @param user
     * @param acc
     * @param pwd
     * @param multiplePlatform
     */
    private void saveUserInfo(JyUser user, String acc, String pwd,
                              boolean multiplePlatform) {
        // Per-account values go under keys prefixed with the account, such as
        // "<account>_platformCode" and "<account>_spaceUrl".
        EyuPreference.I().setAccount(user.getAccount());
        EyuPreference.I().putString(
                user.getAccount() + "_platformCode", user.getPlatformCode());
        if (multiplePlatform) {
            EyuPreference.I().putString(
                    user.getAccount() + "_loginPlatformCode",
                    user.getPlatformCode());
        } else {
            EyuPreference.I().putString(
                    user.getAccount() + "_loginPlatformCode",
                    user.getLoginPlatformCode());
        }

        EyuPreference.I().putString(
                user.getAccount() + "_spaceUrl", user.getSpaceUrl());
        HttpActions.resetPortalUrl();
        EyuPreference.I().putString(acc, user.getPersonid());
        EyuPreference.I().setPersonId(user.getPersonid());
        EyuPreference.I().setPwd(pwd);
        EyuPreference.I().putString("usessionid", user.getUsessionid());
        String userType = user.getUsertype();
        String classid = user.getClassid();
        String orgid = user.getOrgid();
        // Normalizes the type. An empty value becomes VISITOR, and PARENT or STUDENT without a
        // classid becomes PVISITOR. Any other value becomes TEACHER, then VISITOR if orgid is
        // empty, otherwise EDUCATOR if classid is empty. For example, an unlisted type with an
        // orgid but no classid ends as EDUCATOR.
        if (TextUtils.isEmpty(userType)) {
            userType = UserType.VISITOR.toString();
        } else if (userType.equals(UserType.PARENT.toString())) {
            if (TextUtils.isEmpty(classid)) {
                userType = UserType.PVISITOR.toString();
            }
        } else if (userType.equals(UserType.STUDENT.toString())) {
            if (TextUtils.isEmpty(classid)) {
                userType = UserType.PVISITOR.toString();
            }
        } else {
            userType = UserType.TEACHER.toString();
            if (TextUtils.isEmpty(orgid)) {
                userType = UserType.VISITOR.toString();
            } else if (TextUtils.isEmpty(classid)) {
                userType = UserType.EDUCATOR.toString();
            }
        }
        net.cylalix.app.eyu.log.Log.d("userType:::::::" + userType);
        EyuPreference.I().setUserType(userType);
        AccountHistory accountHis = new AccountHistory();
        Log.i("devlog", "hisAccount = " + accountHis);
        Log.i("devlog", "user = " + user);
        // Records the account, plain password and user in AccountHistory.
        accountHis.save(acc, pwd, user);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("usertype", EyuPreference.I().getUserType());
        map.put("areaCode", user.getAreaCode());
        map.put("areaName", user.getAreaName());
        map.put("orgaName", user.getOrganame());
        // usertype is read back from preferences, so the event carries the normalized value set
        // above.
        UmengEvent.addEvent(RealNameInputActivity.this, "action_ range", map);
    }

    /**
     * Opens X5BrowserActivity with a fixed url extra when the agreement text is tapped.
     */
    class MyClickSpan extends ClickableSpan {

        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(RealNameInputActivity.this,X5BrowserActivity.class);
            intent.putExtra("url","https://protocol.example/service/Service_par.html?headCode=shanghai");
            startActivity(intent);
            // Reports the tap to the analytics helper after the browser activity has been started.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the link color and underline, and the next line removes the underline
            // again.
            super.updateDrawState(ds);
            //去掉下划线
            ds.setUnderlineText(false);
        }
    }
}
