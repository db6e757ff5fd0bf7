/*
 * Shows the phone number passed in the "phone" extra with its middle digits masked, and offers two
 * ways on: a bottom sheet whose unbind button opens UnbindPhoneActivity, and the btn_change_phone
 * button that opens ChangePhoneActivity. Both forward the unmasked number in the same extra and
 * finish this screen. Leaving by the title-bar back button or the hardware back key first finishes
 * every activity held in EduTools.unBindActivitys, then this one. The unbind sheet is built on the
 * first more-button click and kept in unBindDialog, which the sheet's own listener reads to
 * dismiss it.
 */
package net.cylalix.app.eyu.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

public class BindedPhoneActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Unmasked number from the intent; the masked copy is only for display, and this value is what
     * gets forwarded to the next screen.
     */
    private String phone;

    private TextView tv_phone;
    private Dialog unBindDialog;
    private TitleActionBar titleActionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_binded_phone);
        phone = getIntent().getStringExtra("phone");
        initTitle();
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        // Starts as the raw value, so a number of 3 characters or fewer, an empty string or null
        // is passed to the format string unchanged.
        String t_phone = phone;
        if (!TextUtils.isEmpty(phone)) {
            // Longer than 8 keeps the first 3 characters and everything from index 8, so
            // "12345678901" shows as "123*****901"; 4 to 8 characters keep only the first 3, so
            // "12345" becomes "123*****".
            if (phone.length() > 8)
            {
                t_phone = phone.substring(0, 3) + "*****"
                        + phone.substring(8, phone.length());
            }
            else if(phone.length() > 3)
            {
                t_phone = phone.substring(0, 3) + "*****";
            }
        }
        tv_phone.setText(getString(R.string.setting_bind_phone, t_phone));
    }

    /**
     * 初始化title
     */
    private void initTitle() {
        TextView textView2 = (TextView)findViewById(R.id.textView2);
        textView2.setText(getString(R.string.settings_bind_tips_jiaxiaobang));
        titleActionBar = (TitleActionBar) findViewById(R.id.titlebar);
        titleActionBar.setTitle("绑定手机号");
        titleActionBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                // Finishes every non-null activity registered in the shared
                // EduTools.unBindActivitys list before this one, so the whole chain closes
                // together; onKeyDown repeats the same loop for the hardware back key.
                if (EduTools.unBindActivitys != null) {
                    for (int i = 0; i < EduTools.unBindActivitys.size(); i++) {
                        Activity activity = EduTools.unBindActivitys.get(i);
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
                finish();
            }
        });
        titleActionBar.onMoreBtnClick(new TitleActionBar.OnBtnClickListener() {

            @Override
            public void doNext(View view) {
                // The first click builds the sheet, and startUnbindDialog already shows it; later
                // clicks reuse the cached dialog.
                if (null == unBindDialog) {
                    unBindDialog = startUnbindDialog();
                } else {
                    unBindDialog.show();
                }
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            // Back is consumed by returning true after the same list cleanup as the title-bar back
            // button; every other key goes to the superclass.
            case KeyEvent.KEYCODE_BACK: {
                if (EduTools.unBindActivitys != null) {
                    for (int i = 0; i < EduTools.unBindActivitys.size(); i++) {
                        Activity activity = EduTools.unBindActivitys.get(i);
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                }
                finish();
                ret = true;
            }
            break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * 显示解绑手机号对话框
     */
    private Dialog startUnbindDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.unbind_popup_window, null);
        // Bottom-aligned, full-width sheet; the returned dialog must be stored in unBindDialog,
        // because mUnbindClickListener dismisses it only through that field.
        final Dialog dialog = new Dialog(this, R.style.ActionSheet);

        Window window = dialog.getWindow();
        window.setContentView(layout);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        dialog.show();
        Button camera_btn = (Button) layout.findViewById(R.id.unbind_btn);
        Button cancel = (Button) layout.findViewById(R.id.cancel);
        camera_btn.setOnClickListener(mUnbindClickListener);
        cancel.setOnClickListener(mUnbindClickListener);

        return dialog;
    }

    private View.OnClickListener mUnbindClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.unbind_btn:
                    // Dismisses the sheet before leaving for UnbindPhoneActivity; cancel only
                    // dismisses it and stays on this screen.
                    if (null != unBindDialog && unBindDialog.isShowing()) {
                        unBindDialog.dismiss();
                    }
                    Intent intent = new Intent(BindedPhoneActivity.this, UnbindPhoneActivity.class);
                    intent.putExtra("phone", phone);

                    startActivity(intent);
                    finish();
                    break;
                case R.id.cancel:
                    if (null != unBindDialog && unBindDialog.isShowing()) {
                        unBindDialog.dismiss();
                    }
                    break;
            }
            // Reports every click to the analytics helper, including ids matched by no case.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_change_phone:
                // Hands the unmasked number to ChangePhoneActivity and finishes, so going back
                // from there does not return to this screen.
                Intent intent = new Intent(this, ChangePhoneActivity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
