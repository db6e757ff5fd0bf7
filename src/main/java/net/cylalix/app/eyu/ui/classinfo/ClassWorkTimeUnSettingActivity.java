/*
 * Shows the screen used when no working time is set, with a button that starts
 * ClassWorkTimeStep1Activity without a "work_bean" extra, so step 1 opens with days 1 to 5
 * selected. The screen subscribes to EventBus from onCreate until onDestroy and finishes when step
 * 2 reports a successful save.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 未设置工作界面
 */
public class ClassWorkTimeUnSettingActivity extends BaseActivity{

    private ImageButton mLeftBtn;
    private TextView mTitle,mSettingTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_no_timer_view);
        initView();
        // Lets the success Bundle posted by step 2 close this screen too; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
    }

    public static void enterIN(Context context) {
        Intent intent = new Intent(context, ClassWorkTimeUnSettingActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        mTitle = (TextView)findViewById(R.id.title);
        mTitle.setText("工作时间");

        mSettingTime = (TextView)findViewById(R.id.setting_time);
        mSettingTime.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // No extra is attached, so step 1's mWorkBean is null and it falls back to its
                // default selection.
                Intent intent = new Intent(ClassWorkTimeUnSettingActivity.this, ClassWorkTimeStep1Activity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mLeftBtn = (ImageButton)findViewById(R.id.leftBtn);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /***
     * 设置成功，关闭本页面
     * @param map
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle map) {
        // Same check as in ClassWorkTimeStep1Activity. Only a Bundle whose "broadcast" equals
        // "setting_timer_success" finishes the screen, and a null Bundle or any other Bundle is
        // ignored.
        if (map != null) {
            String broadcast = map.getString("broadcast");
            if (!TextUtils.isEmpty(broadcast) && broadcast.equals("setting_timer_success")) {
                finish();
            }
        }
    }
}
