/*
 * Shows the app name for DELAY milliseconds and then opens LoginActivity. The switch is a Runnable
 * posted on a Handler, and it is removed in onDestroy.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

/**
 * 欢迎页: shows the app's name for a moment, then opens the class login (scan or LAN list).
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * The delay in milliseconds; 1500 shows the name for one and a half seconds.
     */
    private static final long DELAY = 1500;
    private TextView tvName;
    /**
     * Created during construction on the main thread, so next runs on the main thread.
     */
    private final Handler handler = new Handler();
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(mInstance, LoginActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvName = new TextView(this);
        setContentView(tvName);
        initView();
        resetViewSize();
        // Posted after the views are set up. Nothing else starts the login.
        handler.postDelayed(next, DELAY);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initView() {
        tvName.setText(R.string.app_mob_name);
        tvName.setGravity(Gravity.CENTER);
        tvName.setTextColor(Color.WHITE);
        tvName.setBackgroundColor(Color.parseColor("#323941"));
    }

    @Override
    protected void resetViewSize() {
        ViewUtil.font(mInstance, 48, tvName);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending switch means that leaving the screen early does not open the login
        // afterwards.
        handler.removeCallbacks(next);
        super.onDestroy();
    }
}
