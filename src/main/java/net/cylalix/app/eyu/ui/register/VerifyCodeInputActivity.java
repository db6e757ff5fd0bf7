/*
 * Handles the SMS step of registration for a phone number handed in by the caller. The get-code
 * button starts a 90-second countdown and asks the server to send a code to that phone. The next
 * button sends the phone and the entered code for verification, and on success it opens
 * RealNameInputActivity with the same phone and type. The activity is registered on EventBus from
 * onCreate to onDestroy and closes itself when "parent_register_finish" is posted.
 */
package net.cylalix.app.eyu.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VerifyCodeInputActivity extends BaseActivity {
    @BindView(R.id.phone_edit)
    EditText phoneEdit;
    @BindView(R.id.getVerifyCode)
    Button getVerifyCode;
    @BindView(R.id.next)
    Button next;
    /**
     * The phone number comes only from the intent and is never read from the input field; the
     * field's text is sent as the code.
     */
    String phone;
    /**
     * Defaults to -1 when the extra is absent and is forwarded unchanged to the next screen.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code_input);
        ButterKnife.bind(this);
        // Registration here is paired with unregister in onDestroy, so onEvent receives posts only
        // while the activity exists.
        EventBus.getDefault().register(this);
        phone = getIntent().getStringExtra("phone");
        type = getIntent().getIntExtra("type", -1);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only when the input has non-whitespace text; before any typing
                // its state comes from the layout.
                if (EmptyUtils.isEmpty(s.toString().trim())) {
                    next.setEnabled(false);
                } else {
                    next.setEnabled(true);
                }
            }
        });
    }

    public static void launchSelf(Context context, String phone, int type) {
        Intent intent = new Intent(context, VerifyCodeInputActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @OnClick({R.id.back,R.id.next,R.id.getVerifyCode})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.next:
                getMessageCode();
                break;
            case R.id.getVerifyCode:
                // The countdown starts before the request and runs to the end whether or not
                // sending succeeds.
                countDown();
                getVerifyCode();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        QueryPhoneMessageCodeManager manager = new QueryPhoneMessageCodeManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String errString) {
                if (!TextUtils.isEmpty(errString)) {
                    Toast.makeText(getBaseContext(), errString, Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void OnEnd(String s) {
                // On "000000" nothing visible happens, on another result the server's desc is
                // toasted, and a parse error is dropped without a message.
                Log.d("T9", " verify message code result = " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (s != null) {
                        if (jsonObject.getString("result").equals("000000")) {
                            jsonObject.optJSONObject("userPhoneInfo");

                        } else {
                            // 提示错误信息
                            Toast.makeText(getBaseContext(), jsonObject.getString("desc"), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } catch (Exception e) {

                }
            }

        });

        // Sends only the phone number; the code typed by the user is not involved in this request.
        manager.getPhoneActCode_account(phone);
    }

    private void countDown() {
        getVerifyCode.setEnabled(false);
        // interval starts at 0 and take(91) emits 0 through 90, so the label counts down from 90
        // to 0, and onComplete then restores the text and re-enables the button; bindToLifecycle
        // ties the timer to the activity's lifecycle.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(91)
                .compose(this.<Long>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        getVerifyCode.setText((90 - aLong) + "S再获取");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        getVerifyCode.setText("获取验证码");
                        getVerifyCode.setEnabled(true);
                    }
                });
    }

    /**
     * 验证验证码
     */
    private void getMessageCode() {
        // The button does nothing unless both the intent phone and the typed text are non-empty.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(phoneEdit.getText().toString())) {
            QueryPhoneMessageCodeManager manager = new QueryPhoneMessageCodeManager();
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {
                    // The progress dialog shown here is dismissed in both OnError and OnEnd, so
                    // every finished request closes it.
                    showDialog();
                }

                @Override
                public void OnError(String errString) {
                    dismissdialog();
                    if (!TextUtils.isEmpty(errString)) {
                        Toast.makeText(getBaseContext(), errString, Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                @Override
                public void OnEnd(String s) {
                    dismissdialog();
                    Log.d("T9", " verify message code result = " + s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if (s != null) {
                            if (jsonObject.getString("result").equals("000000")) {
                                //验证码输入校验成功，进入实名认证界面
                                RealNameInputActivity.launchSelf(VerifyCodeInputActivity.this
                                        , VerifyCodeInputActivity.this.phone, VerifyCodeInputActivity.this.type);
                            } else {
                                // 提示错误信息
                                Toast.makeText(getBaseContext(), jsonObject.getString("desc"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    } catch (Exception e) {

                    }
                }

            });

            // The text is sent untrimmed, although the enable check above uses the trimmed value.
            manager.getPhoneActCode_message(phone, phoneEdit.getText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        // Other strings posted on the bus are ignored.
        if ("parent_register_finish".equals(msg)) {
            finish();
        }
    }
}
