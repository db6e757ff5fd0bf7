package com.example.ui.widget.titleBar;

import android.app.Activity;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Click listener bound to one Activity; each click runs TitleBarUtil.onTitleAddActionBackClick
 * first and only then reports the click to Sensors Analytics.
 */
final class InitTitleAddActionListener implements View.OnClickListener {
    private final Activity activity;

    private InitTitleAddActionListener(Activity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(Activity activity) {
        return new InitTitleAddActionListener(activity);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        TitleBarUtil.onTitleAddActionBackClick(activity, v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
