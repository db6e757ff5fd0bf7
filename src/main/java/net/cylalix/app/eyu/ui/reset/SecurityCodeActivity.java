/*
 * Verifies an SMS code for one of two flows chosen by the "codeType" extra: password reset, the
 * default, or phone binding. ClickCallBack routes taps by view id. The code button requests a code
 * through CommonApi, and a reply may carry a platform list that is shown in SelectPlatformDialog.
 * The chosen code is stored in loginPlatformCode and the request is sent again; a successful
 * request starts a 90-second countdown. The next button either checks the code and opens
 * PasswordResetActivity, or binds the phone. Binding first sends isBind "0" and retries with "1"
 * once the user agrees to replace an existing binding. loginPlatformCode and datas are set from
 * server replies and read by later requests and the dialog.
 */
package net.cylalix.app.eyu.ui.reset;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.weigan.loopview.KeyValue;
import com.weigan.loopview.LoopView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.reset.model.PlatformInfo;
import net.cylalix.app.eyu.ui.settings.BindedPhoneActivity;
import net.cylalix.app.eyu.utils.StringFunction;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONObject;

/**
 * 短信验证码校验页面：用于找回密码或绑定手机
 */
public class SecurityCodeActivity extends BaseActivity {


    /**
     * Allowed values of the "codeType" extra. With any other value the title and next-button text
     * keep their layout defaults, and next does nothing after the empty-field checks.
     */
    public static final int CODE_TYPE_PWD = 0;
    public static final int CODE_TYPE_PHONE = 1;

    /**
     * Set once in onCreate and read by initUI, doWhat, getSecurityCode and onBackPressed to pick
     * the flow.
     */
    int code_type;

    /**
     * Filled from the "type" field of a successful code request.
     */
    int type;

    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.clear)
    LinearLayout btnClear;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.get_code)
    Button btnCode;
    @BindView(R.id.nextBtn)
    Button btnNext;
    @BindView(R.id.tips_container)
    LinearLayout tipsContainer;
    //记录服务器平台，
    String loginPlatformCode;
    /**
     * Platform list from the latest 301000 reply; SelectPlatformDialog reads it in its
     * constructor, so it must be assigned before the dialog is created.
     */
    List<PlatformInfo> datas;


    /**
     * Shows the clear button only while the phone field has text; the other two hooks only log.
     */
    private TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            Log.d("--code--beforeTextChanged:" + charSequence);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            Log.d("--code--onTextChanged:" + charSequence);
            if (TextUtils.isEmpty(charSequence)) {
                btnClear.setVisibility(View.GONE);
            } else {
                btnClear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            Log.d("--code--afterTextChanged:" + editable);
        }
    };
    /**
     * Next is enabled only while the code field is non-empty: the disabled state uses the
     * app_color background, the enabled state the login_btn drawable. The state before the first
     * edit comes from the layout.
     */
    private TextWatcher codeChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (TextUtils.isEmpty(charSequence)) {
                btnNext.setBackgroundColor(getResources().getColor(R.color.app_color));
                btnNext.setEnabled(false);
            } else {
                btnNext.setBackgroundResource(R.drawable.login_btn);
                btnNext.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_code);
        ButterKnife.bind(this);
        // The phone flow fills in the number and reads the current user's platform code directly,
        // so it expects a logged-in user.
        code_type = getIntent().getIntExtra("codeType", CODE_TYPE_PWD);
        if (code_type == CODE_TYPE_PHONE) {
            etPhone.setText(getIntent().getStringExtra("phone"));
            loginPlatformCode = EyuApplication.I.getJyUser().getLoginPlatformCode();
            tipsContainer.setVisibility(View.VISIBLE);
        }
        initUI();
    }

    /**
     * Starts this screen with both extras; the phone is used only when codeType is
     * CODE_TYPE_PHONE.
     */
    public static void launch(Context context, int codeType, String phone) {
        Intent intent = new Intent(context, SecurityCodeActivity.class);
        intent.putExtra("codeType", codeType);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }


    private void initUI() {
        actionBar.onBackBtnClick(v -> onBackPressed());
        if (code_type == CODE_TYPE_PWD) {
            actionBar.setTitle(getString(R.string.security_code_title_pwd));
            btnNext.setText(R.string.settings_bind_next);
        } else if (code_type == CODE_TYPE_PHONE) {
            actionBar.setTitle(getString(R.string.security_code_title_phone));
            btnNext.setText(R.string.label_bind_phone);
        }
        // Each button gets its own ClickCallBack, and that callback dispatches on the wrapped
        // view's id.
        ClickUtils.clickView(btnNext, new ClickCallBack(btnNext));
        ClickUtils.clickView(btnCode, new ClickCallBack(btnCode));
        ClickUtils.clickView(btnClear, new ClickCallBack(btnClear));
        etPhone.addTextChangedListener(textChangeListener);
        etCode.addTextChangedListener(codeChangeListener);
    }

    Disposable disposable;

    /**
     * A countdown starts only when none is active, so repeated successes never stack timers. The
     * label shows 90 right away. interval then emits 0 to 89 once per second, so after the first
     * second the label still reads 90 (90 - 0), and the last tick reads 1 (90 - 89). Completion
     * restores the button, and bindUntilEvent disposes the stream on DESTROY, so no update reaches
     * a destroyed view.
     */
    private void startCountDown() {
        if (disposable == null || disposable.isDisposed()) {
            btnCode.setEnabled(false);
            int times = 90;
            btnCode.setText(times + "秒再获取");
            disposable = Observable.interval(1, TimeUnit.SECONDS)
                    .take(times)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(aLong -> btnCode.setText((times - aLong) + "秒再获取"), throwable -> {

                    }, () -> {
                        btnCode.setText("重新获取");
                        btnCode.setEnabled(true);
                    });
        }
    }


    /**
     * Holds one view and runs the action for its id when ClickUtils invokes doWhat.
     */
    class ClickCallBack implements ClickUtils.ClickCallBack {
        private View view;

        public ClickCallBack(View view) {
            this.view = view;
        }

        @Override
        public void doWhat() {
            switch (view.getId()) {
                case R.id.clear:
                    //清空
                    etPhone.setText("");
                    break;
                // An invalid number shows a toast and breaks before any request is sent.
                case R.id.get_code: {
                    String phone = etPhone.getText().toString();
                    if (!StringFunction.isPhoneValid(phone)) {
                        ToastUtil.showToast("请输入正确手机号");
                        break;
                    }
                    //获取验证码
                    getSecurityCode(phone);
                }

                break;
                case R.id.nextBtn:
                    //验证
                    String secCode = etCode.getText().toString();
                    String secPhone = etPhone.getText().toString();
                    // The phone is checked before the code, so a blank form reports the missing
                    // phone first.
                    if (EmptyUtils.isEmpty(secPhone)) {
                        ToastUtil.showToast("请先输入手机号，获取验证码");
                        break;
                    }
                    if (EmptyUtils.isEmpty(secCode)) {
                        ToastUtil.showToast("请输入验证码");
                        break;
                    }
                    // The phone flow starts binding with isBind "0"; a replacement with "1" only
                    // happens through the dialog shown on result 400002.
                    if (code_type == CODE_TYPE_PHONE) {
                        bindPhone("0");
                        break;
                    }
                    if (code_type == CODE_TYPE_PWD) {
                        securityValidate();
                    }
                    break;
            }
        }
    }

    /**
     * In the password flow the platform code sent is loginPlatformCode, which stays unset until a
     * reply or the dialog fills it; the phone flow always sends the current user's code. On
     * "000000" the reply's platform code and type are stored and the countdown starts. On "301000"
     * the user picks a platform, which is stored before this method calls itself again with the
     * same number. Other codes toast the server's "desc". A parse exception is routed to onFail,
     * which shows the generic failure toast.
     */
    private void getSecurityCode(String phone) {
        CommonApi.getInstance().getVerifyCode(this, EmptyUtils.isEmpty(loginPlatformCode) ? null : this, phone, code_type == CODE_TYPE_PWD ? loginPlatformCode : EyuApplication.I.getJyUser().getLoginPlatformCode(), new CommonApi.CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String code = new JSONObject(result).optString("result");
                    String tips = new JSONObject(result).optString("desc");

                    switch (code) {
                        case "000000":
                            //成功
                            loginPlatformCode = new JSONObject(result).optString("loginPlatformCode");
                            type = new JSONObject(result).optInt("type");
                            startCountDown();
                            break;
                        case "301000":
                            //跳转选择平台
                            datas = MGson.newGson().fromJson(new JSONObject(result).optString("data"), new TypeToken<List<PlatformInfo>>() {
                            }.getType());
                            // An empty or missing list shows no dialog and no message.
                            if (!EmptyUtils.isEmpty(datas)) {
                                SelectPlatformDialog dialog = new SelectPlatformDialog(SecurityCodeActivity.this, R.style.dialogStyle);
                                dialog.show();
                                dialog.setCallBack((info) -> {
                                    //记录loginPlatformCode
                                    loginPlatformCode = info.getPlatformCode();
                                    //重新发送
                                    getSecurityCode(phone);
                                });
                            }
                            break;
                        default:
                            ToastUtil.showToast(tips);
                            break;
                    }
                } catch (Exception e) {
                    onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showToast("获取验证码失败，请重新获取");
            }
        });
    }

    /**
     * Sends the typed phone and code with loginPlatformCode. Success means the "result" field
     * equals the response_ok string resource; otherwise the server's "desc" is shown, or a fixed
     * wrong-code message when "desc" is empty.
     */
    private void securityValidate() {
        CommonApi.getInstance().checkPhoneActCode(this, this, etPhone.getText().toString(), etCode.getText().toString(), loginPlatformCode, null, new CommonApi.CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("result");
                    String message = jsonObject.optString("desc");
                    if (getString(R.string.response_ok).equals(code)) {
                        //成功
                        startPasswordResetActivity(etCode.getText().toString());
                    } else {
                        message = EmptyUtils.isNotEmpty(message) ? message : "验证码错误，请重新输入";
                        ToastUtil.showToast(message);
                    }
                } catch (Exception e) {
                    onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showToast(getString(R.string.network_nogood));
            }
        });
    }

    /**
     * Passes loginPlatformCode along so the reset runs on the same platform the code was requested
     * under.
     */
    private void startPasswordResetActivity(String actCode) {
        Intent intent = new Intent(this, PasswordResetActivity.class);
        intent.putExtra("phone", etPhone.getText().toString());
        intent.putExtra("actCode", actCode);
        intent.putExtra("platformCode", loginPlatformCode);
        startActivity(intent);
    }

    /**
     * Needs at least 11 characters when non-empty, otherwise substring throws; for example
     * "13812345678" becomes "+86  138 1234 5678".
     */
    private String formatNum(String mobile) {
        String re = "";
        if (!TextUtils.isEmpty(mobile)) {
            re = "+86  " + mobile.substring(0, 3) + " " + mobile.substring(3, 7) + " " + mobile.substring(7, 11);
        }
        return re;
    }

    /**
     * Confirming the dialog sends the bind request again with isBind "1".
     */
    private void showBindPhoneDialog(String schoolname, String name, String account) {
        MessageDialogUtils.showTipsDialog(this, fillColor(schoolname, name, account).toString(), "取消", "确认", () -> bindPhone("1"));
    }

    /**
     * Colours from the first occurrence of the school name to one character past the account, so
     * the closing parenthesis is included. With school "S", name "N" and account "A", the span
     * covers "SN(账号A)".
     */
    public CharSequence fillColor(String schoolname, String name, String account) {
        String warning = "该手机号已经被" + schoolname + name + "(账号" + account + ")绑定,请确认是否更换绑定";

        int start = warning.indexOf(schoolname);
        int end = warning.indexOf(account) + account.length() + 1;
        SpannableStringBuilder spb = new SpannableStringBuilder(warning);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.app_color));
        spb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spb;
    }

    /**
     * On the ok code, the stored user's mobile is updated in application storage,
     * BindedPhoneActivity is opened, and this screen closes. Result 400002 carries the current
     * holder's organame, name and account for the confirm dialog. Any exception during parsing or
     * the update ends in onFail, which shows the network toast.
     */
    private void bindPhone(String isBind) {
        CommonApi.getInstance().bindPhone(this, this, etPhone.getText().toString(), etCode.getText().toString(), isBind, new CommonApi.CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("result");
                    if (getString(R.string.response_ok).equals(code)) {
                        //修改本地手机号
                        JyUser jyuser = (JyUser) EyuApplication.I.readObject("eyu.user");
                        jyuser.setMobnum(etPhone.getText().toString());
                        EyuApplication.I.saveObject(jyuser, "eyu.user");
                        //绑定成功，跳转
                        Intent i = new Intent(SecurityCodeActivity.this, BindedPhoneActivity.class);
                        i.putExtra("phone", etPhone.getText().toString());
                        startActivity(i);

                        SecurityCodeActivity.this.finish();

                    } else if ("400002".equals(code)) {
                        String schoolname = jsonObject.optString("organame");
                        String name = jsonObject.optString("name");
                        String account = jsonObject.optString("account");
                        showBindPhoneDialog(schoolname, name, account);
                    } else {
                        String message = jsonObject.optString("desc");
                        if (EmptyUtils.isNotEmpty(message)) {
                            ToastUtil.showToast(message);
                        } else {
                            ToastUtil.showToast(getString(R.string.setting_bind_phone_fail));
                        }
                    }
                } catch (Exception e) {
                    onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showToast(getString(R.string.network_nogood));
            }
        });
    }

    /**
     * Hides the soft keyboard before closing so it does not stay open over the previous screen.
     */
    @Override
    public void finish() {
        KeyboardUtils.hideSoftInput(this);
        super.finish();
    }

    /**
     * In the phone flow, back asks for confirmation: the confirm button leaves the user here, and
     * only cancel closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (code_type == CODE_TYPE_PHONE) {
            MessageDialogUtils.showTipsDialogWithCancelEvent(this, "为了您的账号安全请绑定手机", "暂不绑定", "继续绑定", new MessageDialogUtils.OnClickListener2() {
                @Override
                public void confirm() {

                }

                @Override
                public void cancel() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Bottom-anchored, full-width platform picker. It copies datas when constructed into a
     * code-to-info map and a wheel list, and it is not cancelable, so it closes only through its
     * two buttons.
     */
    private class SelectPlatformDialog extends Dialog implements View.OnClickListener {
        private ChatUtils.CallBack<PlatformInfo> callBack;
        LoopView loopView;

        public void setCallBack(ChatUtils.CallBack<PlatformInfo> callBack) {
            this.callBack = callBack;
        }

        Map<String, PlatformInfo> map = new HashMap<>();
        List<KeyValue> list = new ArrayList<>();

        public SelectPlatformDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
            // Assigned before init because init inflates the layout with this context.
            this.context = context;
            init();
        }

        private void init() {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_platform, null);
            TextView cancel = view.findViewById(R.id.cancel);
            TextView confirm = view.findViewById(R.id.confirm);
            loopView = (LoopView) view.findViewById(R.id.loopview);
            list.clear();
            map.clear();
            for (PlatformInfo info : datas) {
                map.put(info.getPlatformCode(), info);
                list.add(new KeyValue(info.getPlatformCode(), info.getPlatformName()));
            }
            loopView.setItems(list);
            loopView.setInitPosition(0);
            cancel.setOnClickListener(this);
            confirm.setOnClickListener(this);

            setCancelable(false);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    context.getResources().getDisplayMetrics().widthPixels,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            setContentView(view, layoutParams);
            Window dialogWindow = this.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.popAnimation);
        }

        Context context;

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancel:
                    dismiss();
                    break;
                case R.id.confirm:
                    dismiss();
                    if (callBack != null) {
                        // Wheel index to key to PlatformInfo. If datas holds duplicate platform
                        // codes, the map keeps the last entry, so every wheel row with that code
                        // resolves to that last info.
                        callBack.doNext(map.get(list.get(loopView.getSelectedItem()).getKey()));
                    }
                    break;
                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
