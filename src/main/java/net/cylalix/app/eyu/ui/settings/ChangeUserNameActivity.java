/*
 * Edits a display name: the signed-in account's name, or a contact's name when the intent carries
 * type 1. The text watcher enables or disables the save button based on length. onClick validates
 * the text and picks the request by type, and each request's listener reports success by setting
 * RESULT_OK and finishing. The account path also writes the new name back into the stored user
 * object under "eyu.user". The contact path instead hands the name back to the caller in the
 * "name" extra.
 */
package net.cylalix.app.eyu.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.StringUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.json.JSONObject;

public class ChangeUserNameActivity extends SwipeBackActivity implements View.OnClickListener {

    private EditText et_name;
    private ImageButton clearBtn;
    private TextView btnSave;
    private JyUser jyUser;
    /**
     * Only set when type is 1; initView and changeNameForAam read it without a null check, so
     * callers using type 1 must pass a "contact" extra.
     */
    private Contact mContact;

    private int type = 0;//0为账户1为通讯录
    private TextView change_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_name);
        // Loaded in both modes, since initView reads its name before deciding whether the
        // contact's name replaces it.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 0);
            if(type==1){
                mContact = (Contact) getIntent().getSerializableExtra("contact");
            }
        }
        initView();
        // Default result, so leaving through the back button or leftBtn reports cancel; only a
        // successful save replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
    }

    private void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        clearBtn = (ImageButton) findViewById(R.id.clear);
        btnSave = (TextView) findViewById(R.id.save);
        change_tips = (TextView) findViewById(R.id.change_tips);

        btnSave.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        findViewById(R.id.leftBtn).setOnClickListener(this);
        // The watcher is attached before setText below, so the prefilled name runs through it and
        // sets the clear and save buttons from the start.
        et_name.addTextChangedListener(textChangeListener);
        String username = jyUser.getName();
        if(type==1){
            username = mContact.getName();
            change_tips.setVisibility(View.GONE);
        }
        et_name.setText(username);

        // Puts the cursor after the prefilled name; skipped when the name is null, since length()
        // would throw.
        if (username != null) {
            et_name.setSelection(username.length());
        }

    }


    private TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear button shows for any non-empty text, and save is enabled from two
            // characters: "张" leaves it disabled, "张三" enables it. Empty text is checked again in
            // onClick, which shows a toast.
            if (TextUtils.isEmpty(s)) {
                clearBtn.setVisibility(View.GONE);
            } else {
                clearBtn.setVisibility(View.VISIBLE);
                if (s.length() >= 2) {
                    btnSave.setEnabled(true);
                } else {
                    btnSave.setEnabled(false);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;

            case R.id.save:
                String newname = et_name.getText().toString();
                if (TextUtils.isEmpty(newname)) {
                    Toast.makeText(getBaseContext(), R.string.setting_change_name_empty, Toast.LENGTH_SHORT)
                            .show();
                    // Tracking is called here because the return skips the call at the end of the
                    // method.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Only text accepted by StringUtil.isChineseByREG is sent; anything else gets a
                // long toast asking for Chinese characters and the screen stays open.
                if(StringUtil.isChineseByREG(newname)){
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_name.getWindowToken(),0);
                    if(type == 1){
                        changeNameForAam(newname);
                    } else {
                        changeName(newname);
                    }

                }else {
                    ToastUtil.showLongToast(this,"请输入中文字符");
                }


                break;

            case R.id.clear:
                // Setting empty text fires the watcher, which hides the clear button.
                et_name.setText("");
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Contact path: the listener is registered first and setUserInfoWithAam then starts the
     * request. OnStart and OnError are empty, so this path shows no progress dialog or error
     * toast.
     */
    private void changeNameForAam(final String name){
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String content) {

            }

            @Override
            public void OnEnd(String json) {
                try {
                    // An empty response leaves the screen open with no message; a parse failure or
                    // a missing "desc" ends in the empty catch.
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        // Success here is the string code "000000", unlike the account path, which
                        // checks for the integer 0.
                        if (jsonObject.optString("result").equals("000000")) {
                            Intent intent = new Intent();
                            // The new name goes back to the caller in the "name" extra; the
                            // contact object itself is not changed here.
                            intent.putExtra("name", name);
                            setResult(RESULT_OK, intent);
                            finish();
                            ToastUtil.showToast(ChangeUserNameActivity.this, "修改成功");
                        } else {
                            ToastUtil.showToast(ChangeUserNameActivity.this, jsonObject.getString("desc"));
                        }
                    }

                } catch (Exception e) {

                }
            }
        });
        boxManager.setUserInfoWithAam(mContact,name);
    }

    /**
     * Account path: sends the stored user's ids with the new name to UPDATE_USERINFO, with a
     * progress dialog shown from OnStart until OnError or OnEnd dismisses it.
     */
    private void changeName(final String name) {
        Map<String, String> mapParams = new HashMap<String, String>();

        String personId = jyUser.getPersonid();
        String platformCode = jyUser.getPlatformCode();
        String loginPlatformCode = jyUser.getLoginPlatformCode();

        mapParams.put("personId", personId);// 接口指定人员id参数为personId
        mapParams.put("userName", name);
        mapParams.put("platformCode", platformCode);
        mapParams.put("loginPlatformCode", loginPlatformCode);
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String content) {
                dismissdialog();
                ToastUtil.showToast(ChangeUserNameActivity.this, content);
            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                try {
                    Log.d("changeName OnEnd:" + result);
                    JSONObject jObject = new JSONObject(result);
                    // Success is result 0. getInt throws if the field is absent or not numeric,
                    // which ends in the catch with only a stack trace.
                    if (jObject.getInt("result") == 0) {
                        // The stored user is read again and saved with the new name, so later
                        // reads of "eyu.user" return it; RESULT_OK carries no extra here.
                        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
                        jyUser.setName(name);
                        EyuApplication.I.saveObject(jyUser, "eyu.user");
                        setResult(RESULT_OK);
                        finish();
                        ToastUtil.showToast(ChangeUserNameActivity.this, "修改成功");
                    } else {
                        ToastUtil.showToast(ChangeUserNameActivity.this, jObject.getString("desc"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        manager.startJsonLoad(HttpActions.UPDATE_USERINFO, mapParams);
    }

    /**
     * 判断字符是否属于中文字符或中文标点所在的 Unicode 区块
     */
    private static boolean isChinese(char c) {
        // Returns true when the char's Unicode block is one of the seven listed, which covers
        // ideographs plus CJK punctuation, general punctuation and halfwidth/fullwidth forms. So
        // '中' and the fullwidth comma '，' pass, while ASCII 'a' does not.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }
        return false;
    }

    /**
     * 判断字符串是否包含中文
     */
    public static boolean isChinese(String strName) {
        // Returns true as soon as any one char passes, so "abc中" returns true; an empty string
        // returns false and a null one throws.
        char[] ch = strName.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            if (isChinese(c)) {
                return true;
            }
        }
        return false;
    }
}
