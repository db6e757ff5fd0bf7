/*
 * Runs the second registration screen, where the user enters a mobile number, requests an SMS code
 * and then submits that code for checking. Tapping get_code validates the number, stores it in the
 * RegisterModel received through the "model" extra, locks the button for a 90-second countdown and
 * asks QueryPhoneMessageCodeManager to send a code. Tapping submit sends the number and the code
 * through the same manager. Only a "000000" result forwards the model to
 * RegisterStepThreeActivity. The activity listens on the default EventBus from onCreate until
 * onDestroy, and a "register_success" string closes it.
 */
package net.cylalix.app.eyu.ui.register_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.QueryPhoneMessageCodeManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.view.widget.ContainsEmojiEditText;
import net.cylalix.app.eyu.ui.register_new.moudle.RegisterModel;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RegisterStepTwoActivity extends BaseActivity {
    @BindView(R.id.name)
    ContainsEmojiEditText name;
    @BindView(R.id.clear)
    ImageView clear;
    @BindView(R.id.verify_code_input)
    ContainsEmojiEditText verifyCodeInput;
    @BindView(R.id.get_code)
    Button getCode;
    /**
     * Registration data carried between steps. It is read from the "model" extra in onCreate,
     * receives the mobile number when a code is requested, and is handed to step three after a
     * successful check.
     */
    RegisterModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_two);
        // Binding must happen before initUI, because initUI attaches a watcher to the bound name
        // field.
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy. Without this registration, onEvent would never
        // receive register_success.
        EventBus.getDefault().register(this);
        model = (RegisterModel) getIntent().getSerializableExtra("model");
        initUI();
    }

    private void initUI() {
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only when the text holds a non-whitespace character. For
                // example, "   " hides it and " 1" shows it.
                if (!TextUtils.isEmpty(s.toString()) && !"".equals(s.toString().trim())) {
                    clear.setVisibility(View.VISIBLE);
                } else {
                    clear.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick({R.id.cancel, R.id.clear, R.id.submit, R.id.get_code})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.clear:
                // Emptying the field also hides the clear button, through the watcher set up in
                // initUI.
                name.setText("");
                break;
            case R.id.submit:
                // Checks only that a code was typed. getMessageCode also requires a non-empty
                // phone number and does nothing without one.
                if (TextUtils.isEmpty(verifyCodeInput.getEditableText().toString())) {
                    ToastUtil.showToast(RegisterStepTwoActivity.this, "请输入验证码");
                } else {
                    getMessageCode();
                }
                break;
            case R.id.get_code:
                // String.matches needs the whole text to match, so only exactly 11 digits starting
                // with 1 pass. For example, 13800000000 passes, while 138000000001 (12 digits) or
                // text with a leading space shows the toast.
                if (name.getEditableText().toString().matches("^[1][0-9]{10}")) {
                    model.userinfo.mobnum = name.getEditableText().toString();
                    verifyCodeInput.setFocusable(true);
                    verifyCodeInput.requestFocus();
                    // The countdown starts before the request is sent, so the button stays locked
                    // for the full period even if the request fails.
                    countDown();
                    getVerifyCode();
                } else {
                    ToastUtil.showToast(RegisterStepTwoActivity.this, "请输入正确的手机号");
                }
                break;
        }
    }

    /**
     * Requests an SMS code for the number in the name field. Errors and non-"000000" results only
     * produce a toast, and no progress dialog is shown.
     */
    private void getVerifyCode() {
        QueryPhoneMessageCodeManager manager = new QueryPhoneMessageCodeManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                if (!TextUtils.isEmpty(error)) {
                    Toast.makeText(getBaseContext(), error,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(String result) {
                Log.d("T9", " verify message code result = " + result);
                try {
                    // The JSONObject constructor throws on text it cannot parse. The empty catch
                    // then swallows it, so nothing is shown to the user.
                    JSONObject jsonObject = new JSONObject(result);
                    if (result != null) {
                        if (jsonObject.getString("result").equals(
                                "000000")) {
                            JSONObject object = jsonObject
                                    .optJSONObject("userPhoneInfo");
                        } else {
                            Toast.makeText(
                                    getBaseContext(),
                                    jsonObject.getString("desc"),
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        manager.getPhoneActCode_account(name.getEditableText().toString());

    }


    /**
     * interval(0, 1, SECONDS) emits 0 at once and then one value per second. take(91) stops after
     * the values 0 to 90, so the label counts from 90S down to 0S over 90 seconds. After that,
     * onComplete restores the text and re-enables the button.
     */
    private void countDown() {
        getCode.setEnabled(false);
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(91).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        // A tick of 0 displays 90, and a tick of 90 displays 0.
                        getCode.setText((90 - aLong) + "S再获取");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        getCode.setText("获取验证码");
                        getCode.setEnabled(true);
                    }
                });
    }

    /**
     * Submits the number and the entered code for checking. The BaseActivity dialog opens in
     * OnStart and is dismissed in both OnError and OnEnd, so it does not stay on screen after a
     * reply.
     */
    private void getMessageCode() {
        if (!TextUtils.isEmpty(name.getEditableText().toString())
                && !TextUtils.isEmpty(verifyCodeInput.getText().toString())) {
            QueryPhoneMessageCodeManager manager = new QueryPhoneMessageCodeManager();
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {
                    showDialog();
                }

                @Override
                public void OnError(String error) {
                    dismissdialog();
                    if (!TextUtils.isEmpty(error)) {
                        Toast.makeText(getBaseContext(), error,
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void OnEnd(String result) {
                    dismissdialog();
                    Log.d("T9", " verify message code result = " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (result != null) {
                            if (jsonObject.getString("result").equals(
                                    "000000")) {
                                // Step three receives the same model object, which holds the
                                // mobile number only if get_code succeeded its check on this
                                // screen.
                                Intent intent = new Intent(RegisterStepTwoActivity.this, RegisterStepThreeActivity.class);
                                intent.putExtra("model", model);
                                startActivity(intent);
                            } else {
                                Toast.makeText(
                                        getBaseContext(),
                                        jsonObject.getString("desc"),
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            manager.getPhoneActCode_message(name.getEditableText().toString(), verifyCodeInput.getText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this unregister, the bus would keep a reference to the destroyed activity and
        // keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String string) {
        // Any other string posted on the bus is ignored.
        if ("register_success".equals(string)) {
            finish();
        }
    }
}
