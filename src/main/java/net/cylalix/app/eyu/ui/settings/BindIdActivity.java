/*
 * Binds an ID card number to the signed-in account. Input must pass three local checks before the
 * keyboard is hidden and bindIdCard sends the number to HttpActions.ID_CARD_BIND, together with
 * the session id, stored account, stored password and login platform code. On server result 0, the
 * stored "eyu.user" object gets the number and is saved again, a preference links the number to
 * the platform code, and BindedIdActivity opens while this screen finishes. A watcher shows the
 * clear button only while the field holds text.
 */
package net.cylalix.app.eyu.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.json.JSONObject;

/**
 * @Title: BindIdActivity
 * @Description: 绑定身份证
 */
public class BindIdActivity extends SwipeBackActivity implements OnClickListener {

    EditText et_id;
    ImageButton clearBtn;
    private JyUser jyUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_id);
        // The user object is read from storage under "eyu.user" and cast to JyUser. bindIdCard
        // needs it for the session id and platform code.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        initView();
    }

    private void initView() {
        et_id = findViewById(R.id.et_id);
        clearBtn = findViewById(R.id.clear);
        findViewById(R.id.save).setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        findViewById(R.id.leftBtn).setOnClickListener(this);
        // textChangeListener is a field initializer, so it is already built by the time onCreate
        // calls initView.
        et_id.addTextChangedListener(textChangeListener);
    }

    private TextWatcher textChangeListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Visibility tracks the current text: GONE when empty, VISIBLE as soon as a character
            // is typed.
            if (TextUtils.isEmpty(s)) {
                clearBtn.setVisibility(View.GONE);
            } else {
                clearBtn.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each early return in the save branch records the click itself, because returning skips
        // the tracking call at the end of the method.
        switch (v.getId()) {
            case R.id.save:
                final String cert = et_id.getText().toString();
                if (TextUtils.isEmpty(cert)) {
                    Toast.makeText(getBaseContext(), R.string.settings_cert_empty,
                            Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Checks run in order: empty, then length, then CertNoUtil.vId. A 17-character
                // entry stops here with the validation toast, and vId is reached only by
                // 18-character input.
                if(cert.length()!=18){
                    Toast.makeText(getBaseContext(), R.string.settings_cert_validate,
                            Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if(!CertNoUtil.vId(cert)){
                    Toast.makeText(getBaseContext(), R.string.settings_cert_validate,
                            Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The keyboard is hidden only after all checks pass, so a rejected entry leaves it
                // open for correction.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_id.getWindowToken(), 0);
                bindIdCard(cert);
                break;
            case R.id.leftBtn:
                finish();
                break;
            case R.id.clear:
                et_id.setText("");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void bindIdCard(final String cert){

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("usessionid", jyUser.getUsessionid());
        mapParams.put("bindtype", "2");
        mapParams.put("idcard", cert);
        mapParams.put("username", EyuPreference.I().getAccount());
        mapParams.put("password", EyuPreference.I().getPwd());
        mapParams.put("loginPlatformCode", jyUser.getLoginPlatformCode());

        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            // The progress dialog opens in OnStart and is dismissed at the start of both OnError
            // and OnEnd, so it closes on every finished request.
            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String ex) {
                dismissdialog();
                ToastUtil.showToast(BindIdActivity.this, ex);
            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                try {
                    Log.d("bindIdCard OnEnd:" + result);
                    JSONObject jObject = new JSONObject(result);
                    // A missing or non-integer "result", or a body that is not JSON, throws here.
                    // The exception is caught below and only printed, so the user sees no toast
                    // and the progress dialog is already gone.
                    if (jObject.getInt("result") == 0) {
                        // The stored user is read again rather than the field, updated with the
                        // number, and written back under the same key. This local variable shadows
                        // the field.
                        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
                        jyUser.setIdcardno(cert);
                        EyuApplication.I.saveObject(jyUser, "eyu.user");
                        // The key is the number followed by "_loginPlatformCode". For example,
                        // number N is stored as "N_loginPlatformCode" with the current platform
                        // code as its value.
                        EyuPreference.I().putString(
                                cert + "_loginPlatformCode",
                                jyUser.getLoginPlatformCode());
                        Intent intent = new Intent(BindIdActivity.this, BindedIdActivity.class);
                        intent.putExtra("cert",cert);
                        startActivity(intent);
                        finish();
                        ToastUtil.showToast(BindIdActivity.this, "身份证号绑定成功");
                    } else if (jObject.getInt("result") == 301002) {
                        ToastUtil.showToast(BindIdActivity.this,"该身份证号已被绑定");
                    } else {
                        ToastUtil.showToast(BindIdActivity.this, "身份证号绑定失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        manager.startJsonLoad(HttpActions.ID_CARD_BIND, mapParams);
    }
}
