package net.cylalix.app.eyu.ui.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.http.RetrofitClient;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HeadCode;
import net.cylalix.app.eyu.utils.InputMethodUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

/**
 * @Title: AboutActivity
 * @Description: 关于
 */
public class AboutActivity extends SwipeBackActivity implements OnClickListener{


    private ImageButton leftBtn;
    private TextView title;
    private TextView tvVersionName;

    private void initUI(){
        TextView tv_bottom = findViewById(R.id.tv_bottom);
        String rpAppName = getString(R.string.app_name);
        if ("shanghai".endsWith(HeadCode.HEADCODE_JIAXIAOBANG)) {
            rpAppName = rpAppName + "（原家校帮）";
        }
        tv_bottom.setText(getString(R.string.app_copyright_jiaxiaobang).replace("家校帮", getString(R.string.app_name)));

        ((TextView) findViewById(R.id.appName)).setText(getString(R.string.app_name));

        title = findViewById(R.id.title);
        title.setText(R.string.label_about);
        tvVersionName = findViewById(R.id.tv_version);
        // The label is "版本：" followed by whatever EduTools.getVersionName returns for this
        // context.
        tvVersionName.setText("版本：" + EduTools.getVersionName(this));

        leftBtn = findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        // A single handler does two jobs. With debug mode off, each tap is fed to the ten-tap
        // detector. With it on, any one tap turns it off at once. In both branches the flag
        // changes before RetrofitClient and HttpApi are reset, so the rebuilt clients are created
        // after the new value is in place.
        title.setOnClickListener(v -> {
            if (!EyuApplication.debugMode){
                onFastClickCheck(10);
            }else {
                EyuApplication.debugMode = false;
                RetrofitClient.getInstanse().resetOkHttpClient();
                HttpApi.resetInstanse();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        findViewById(R.id.fwxy).setOnClickListener(v -> {
            // The agreement and privacy pages are fixed paths appended to the current user's
            // H5AppUrl. Both use the launchSelf overload that passes a page title and two flags.
            StringBuilder url = new StringBuilder(getJyUser().getH5AppUrl()+"/introductionTxt/service.html");
            X5BrowserActivity.launchSelf(this, url.toString(),  "服务协议", true, false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.yszc).setOnClickListener(v -> {
            StringBuilder url = new StringBuilder(getJyUser().getH5AppUrl()+"/introductionTxt/privacy.html");
            X5BrowserActivity.launchSelf(this, url.toString(),  "隐私政策", true, false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        findViewById(R.id.gxrz).setOnClickListener(v -> {
            // The result has the form
            // <H5AppUrl>/ty-helpDocument-spa/index.html#/updateLog?loginPlatformCode=<code>&headCode=shanghai&versionCode=661.
            // The head code and version code are literals and are not read at runtime.
            StringBuilder url = new StringBuilder(getJyUser().getH5AppUrl()+"/ty-helpDocument-spa/index.html#/updateLog?loginPlatformCode=");
            url.append(getJyUser().getLoginPlatformCode());
            url.append("&headCode=shanghai");
            url.append("&versionCode=" + 661);

            X5BrowserActivity.launchSelf(this, url.toString());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // pjjb is made visible only when HEADCODE_JIAXIAOBANG equals "shanghai". Its click
        // listener below is attached in either case.
        if (HeadCode.HEADCODE_JIAXIAOBANG.equals("shanghai")){
            findViewById(R.id.pjjb).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.pjjb).setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),AppReportActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    /**
     * Sliding window holding the uptimes of the most recent title taps. It stays null until the
     * first tap and is set back to null after a successful sequence, so its length is fixed by the
     * count passed on the first call after each reset.
     */
    long[] mHits = null;

    /**
     * 5秒内连续点击标题 count 次，弹出开启调试模式的密码框
     */
    public void onFastClickCheck(int count){
        // The array is allocated full of zeros. Each call shifts it left by one and stores the
        // current uptime in the last slot, so mHits[0] is the tap count-1 taps back, or 0 while
        // fewer than count taps have been made. With count 10, taps 400 ms apart give 9 × 400 =
        // 3600 ms ≤ 5000 and trigger. Taps 1000 ms apart give 9000 ms and do not. While slot 0 is
        // still 0, the difference is the full uptime.
        if (mHits == null){
            mHits = new long[count];
        }

        // 使用数组copy 的方式来进行数据的移动和替换
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        // 给数组最后一位赋值 为当前的开机时间
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - mHits[0] <= 5*1000){
            // Clearing the window means another full run of taps is needed before the dialog can
            // open again.
            mHits = null;
            ToastUtil.showToast("编译时间:" + getBuildTimeDescription());
            changePassword();
        }
    }

    /**
     * Formats the hard-coded millisecond constant as yyyy-MM-dd HH:mm:ss. SimpleDateFormat uses
     * the device's default time zone, so the text depends on that zone.
     */
    protected String getBuildTimeDescription() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String time = simpleDateFormat.format(1582625541680L);
        return time;
    }

    /**
     * 输入密码开启调试模式
     */
   private void  changePassword(){
       // The dialog is shown before its window is configured, so the window already exists when
       // the custom layout replaces its content and the flags are cleared.
       final AlertDialog changePwdDialog = new AlertDialog.Builder(this).create();
       changePwdDialog.setCanceledOnTouchOutside(false);
       changePwdDialog.show();

       Window changePwdWindow = changePwdDialog.getWindow();
       // Clearing FLAG_ALT_FOCUSABLE_IM and FLAG_NOT_FOCUSABLE lets the EditText in the dialog
       // take focus and receive the soft keyboard. SOFT_INPUT_STATE_VISIBLE asks for the keyboard
       // to be shown.
       changePwdWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
               | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
       changePwdWindow
               .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
       changePwdWindow.setContentView(R.layout.dialog_change_pwd);

       final EditText editText =  changePwdWindow.findViewById(R.id.et_pwd);

       Button btnCancel =  changePwdWindow.findViewById(R.id.btn_cancel);
       btnCancel.setOnClickListener(new OnClickListener() {
           @Override
           @SensorsDataInstrumented
           public void onClick(View view) {
               changePwdDialog.dismiss();
               SensorsDataAutoTrackHelper.trackViewOnClick(view);
           }
       });

       final Button okBtn =  changePwdWindow.findViewById(R.id.btn_ok);
       // The field starts empty, so OK starts disabled. The watcher below then keeps OK enabled
       // only while the field has at least one character.
       if (editText.getText().toString().isEmpty()) {
           okBtn.setEnabled(false);
       } else {
           okBtn.setEnabled(true);
       }
       editText.addTextChangedListener(new TextWatcher() {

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
               if (s != null && s.length() > 0) {
                   okBtn.setEnabled(true);
               } else {
                   okBtn.setEnabled(false);
               }
           }
       });

       okBtn.setOnClickListener(new OnClickListener() {
           @Override
           @SensorsDataInstrumented
           public void onClick(View view) {
               //判断密码 当前日期年月日
               String datatime= DateUtil.getCurTodayString();
               // The password check is exact string equality with the date string, so any
               // difference in format or padding fails. A wrong entry only shows a toast and
               // leaves the dialog open for another try.
               if (datatime.equals(editText.getText().toString())) {
                   EyuApplication.debugMode = true;
                   Toast.makeText(AboutActivity.this, "开启调试模式，再次点击关闭！", Toast.LENGTH_LONG).show();
                   RetrofitClient.getInstanse().resetOkHttpClient();
                   HttpApi.resetInstanse();
                   changePwdDialog.dismiss();
               } else {
                   Toast.makeText(AboutActivity.this, "密码错误！",
                           Toast.LENGTH_LONG).show();
               }
               SensorsDataAutoTrackHelper.trackViewOnClick(view);
           }
       });

       Display d = getWindow().getWindowManager().getDefaultDisplay();
       android.view.WindowManager.LayoutParams p = changePwdDialog
               .getWindow().getAttributes();
       // The dialog width is set to 90% of the display width, truncated to an int. For example, a
       // 1080 px display gives 972 px. This runs after show() so that it changes the attributes of
       // the live window.
       p.width = (int) (d.getWidth() * 0.9);
       changePwdDialog.getWindow().setAttributes(p);

        InputMethodUtil.showInputMethod(this, editText, 200);
   }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_view);
        initUI();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
