/*
 * Shows the app name with its version and hides a developer switch behind the logo. A run of quick
 * logo taps flips the boolean preference "DEBUG" and shows a toast naming the new mode. The tap
 * count and the time of the last tap live in the step and stepTime fields shared by the click
 * handler.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class AboutActivity extends BaseActivity {
    private View layoutTitle, leftBack;
    private TextView tvTitle;
    private ImageView ivLogo;
    private TextView tvVersion;
    private int step = 0;
    private long stepTime = 0;// 开发模式间隔

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        layoutTitle = findViewById(R.id.layout_title);
        leftBack = findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvTitle.setText(R.string.about);

        StringBuffer buffer = new StringBuffer();
        buffer.append(getString(R.string.app_mob_name));
        buffer.append(" ");
        buffer.append(getVersion(this));
        tvVersion.setText(buffer.toString());
        leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The first tap, or any tap 2000 ms or more after the previous one, only resets
                // step to 0 and records the time. Each later tap within 2 s adds one. So taps at
                // 0, 1, 2, 3, 4 and 5 s bring step to 5 on the sixth tap, which toggles.
                if (stepTime != 0 && System.currentTimeMillis() - stepTime < 2000) {
                    step++;
                    stepTime = System.currentTimeMillis();
                    //连续点击5次
                    if (step > 4) {
                        //获取当前模式开关
                        boolean devMode = PreferencesUtil.getBooleanData(mInstance, "DEBUG");
                        //改变状态
                        boolean nextDevMode = !devMode ? true : false;
                        PreferencesUtil.setBooleanData(mInstance, "DEBUG", nextDevMode);
                        //开发模式
                        if (nextDevMode) {
                            CCToast.toastLong(R.string.dev_in_jiaxiaobang);
                        } else {//正常模式
                            CCToast.toastLong(R.string.dev_in_mobclass);
                        }
                        // stepTime is kept after the toggle, so a further toggle needs only five
                        // more quick taps.
                        step = 0;
                    }
                } else {
                    step = 0;
                    stepTime = System.currentTimeMillis();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void resetViewSize() {
        // Scales the title bar height and sets the title font through ViewUtil.
        ViewUtil.titleHeight(mInstance, layoutTitle);
        ViewUtil.font(mInstance, 34, tvTitle);
    }

    /**
     * 获取当前版本号
     */
    public String getVersion(Context ctx) {
        // The result starts with a space, so together with the space appended before it the label
        // has two spaces between name and version. If the package lookup fails, an empty string is
        // returned and the label shows only the name.
        String version = "";
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = version + " " + pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
