/*
 * Edits a class member's name, using the member id and current name supplied by the launching
 * Intent. On save the field is validated, and if it passes, ClassManagementManager sends the
 * change. On success the new name is posted as an EventBus Bundle, which the member detail screen
 * uses to refresh, and this screen finishes. The activity result is set to RESULT_CANCELED in
 * onCreate and is not changed afterwards. A TextWatcher keeps the clear and save buttons in step
 * with the field, and isRequesting stops a second save from starting while one is pending.
 */
package net.cylalix.app.eyu.ui.classmanagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classmanagement.manager.ClassManagementManager;
import net.cylalix.app.eyu.utils.StringUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级管理修改学生姓名页
 */

public class ClassManagementModifyNameActivity extends BaseActivity implements View.OnClickListener {
    private TextView btnSave;
    private EditText et_name;
    private ImageButton clearBtn;

    private String mMemberId;
    private String mMemberName;
    private boolean isRequesting = false;

    /**
     * The keys "MemberId" and "MemberName" must match those read in initData.
     */
    public static void launchForResult(Activity activity, String memberId, String memberName, int requestCode) {
        Intent intent = new Intent(activity, ClassManagementModifyNameActivity.class);
        intent.putExtra("MemberId", memberId);
        intent.putExtra("MemberName", memberName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_management_modify_name_activity);
        initData();
        initView();
        // The result stays canceled on every exit path; callers learn about a change from the
        // EventBus message instead.
        setResult(RESULT_CANCELED);
    }

    private void initData() {
        Intent intent = getIntent();

        if (intent != null) {
            mMemberId = intent.getStringExtra("MemberId");
            mMemberName = intent.getStringExtra("MemberName");
        }
    }

    private void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        clearBtn = (ImageButton) findViewById(R.id.clear);
        btnSave = (TextView) findViewById(R.id.save);
        btnSave.setOnClickListener(this);

        clearBtn.setOnClickListener(this);
        findViewById(R.id.leftBtn).setOnClickListener(this);
        // The watcher is added before setText, so it runs once for the preset name and sets the
        // clear and save buttons to match it.
        et_name.addTextChangedListener(textChangeListener);
        et_name.setText(mMemberName);

        if (mMemberName != null) {
            // Puts the cursor after the existing name; skipped when no name was passed.
            et_name.setSelection(mMemberName.length());
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;

            // The checks run in order: empty input, then an unchanged name (compared ignoring
            // case, which closes the screen), then more than 6 characters, then the
            // Chinese-character test in StringUtil. A 7-character name stops at the length check;
            // a 3-character Chinese name passes all four and is sent.
            case R.id.save:
                String newname = et_name.getText().toString();

                if (TextUtils.isEmpty(newname)) {
                    Toast.makeText(getBaseContext(), R.string.setting_change_name_empty, Toast.LENGTH_SHORT)
                            .show();
                    // Each early return tracks the click itself, because returning skips the
                    // tracking call at the end of onClick.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (mMemberName.equalsIgnoreCase(newname)) {
                    Toast.makeText(getBaseContext(), "没有修改姓名", Toast.LENGTH_SHORT).show();
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (newname.length() > 6) {
                    Toast.makeText(this, "名字长度不能超过6个", Toast.LENGTH_SHORT).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (StringUtil.isChineseByREG(newname)) {
                    // The keyboard is hidden only when the request is about to be sent.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
                    changeName(newname);

                } else {
                    ToastUtil.showLongToast(this, "请输入中文字符");
                }

                break;

            case R.id.clear:
                et_name.setText("");
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 修改姓名
     */
    private void changeName(final String newMemberName) {

        // Taps during a pending request are ignored; the flag is cleared in OnError and OnEnd.
        if (!isRequesting) {
            isRequesting = true;
            ClassManagementManager manager = new ClassManagementManager();
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {
                    showDialog();
                }

                @Override
                public void OnError(String error) {
                    isRequesting = false;
                    dismissdialog();
                    modifyFailed("改名失败");
                }

                @Override
                public void OnEnd(String result) {
                    isRequesting = false;
                    dismissdialog();
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String resultCode = jsonObject.optString("result");

                            // Only a "result" of "000000" counts as success; anything else shows
                            // the failure toast.
                            if (resultCode != null && resultCode.equals("000000")) {
                                // The event is posted before finish, while the detail screen is
                                // still registered, so it updates its title and name.
                                sendModifySuccessMsg(mMemberId, newMemberName);
                                finish();
                                ToastUtil.showToast(ClassManagementModifyNameActivity.this, "修改成功");
                            } else {
                                modifyFailed("改名失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        modifyFailed("改名失败");
                    }
                }
            });
            manager.modifyName(mMemberId, newMemberName);

        }
    }

    /**
     * The detail screen reads "ACTION_EVENTBUS_TYPE" and "NewMemberName" from this Bundle;
     * renaming either key stops its update.
     */
    private void sendModifySuccessMsg(String memberId, String newMemberName) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION_EVENTBUS_TYPE", "ACTION_MODIFY_NAME_SUCCESS");
        bundle.putString("MemberId", memberId);
        bundle.putString("NewMemberName", newMemberName);
        EventBus.getDefault().post(bundle);
    }

    private void modifyFailed(String desc) {
        // Falls back to the generic failure text when given an empty description.
        Toast.makeText(this, TextUtils.isEmpty(desc) ? "改名失败" : desc, Toast.LENGTH_SHORT).show();
    }

    /**
     * 字符改变监听
     */
    private TextWatcher textChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Two or more characters enable save and color it blue, and one character disables and
            // grays it. An empty field hides the clear button and grays save without changing
            // whether it is enabled, so the empty check in onClick is what rejects it.
            if (TextUtils.isEmpty(s)) {
                clearBtn.setVisibility(View.GONE);
                btnSave.setTextColor(Color.GRAY);

            } else {
                clearBtn.setVisibility(View.VISIBLE);
                if (s.length() >= 2) {
                    btnSave.setEnabled(true);
                    btnSave.setTextColor(0xff4991e1);

                } else {
                    btnSave.setEnabled(false);
                    btnSave.setTextColor(Color.GRAY);
                }

            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 判定输入汉字
     */
    private static boolean isChinese(char c) {
        // Counts as Chinese any character in the CJK ideograph blocks, and also any in CJK symbols
        // and punctuation, halfwidth and fullwidth forms, or general punctuation, so a fullwidth
        // comma or an em dash also returns true.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }
        return false;
    }

    /**
     * 判断中文字符串
     */
    public static boolean isChinese(String strName) {
        // Returns true as soon as any one character qualifies, not only when all do: "ab中" gives
        // true, while "abc" and the empty string give false. A null argument throws at
        // toCharArray.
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
