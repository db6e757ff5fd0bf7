package com.example.ui.widget.titleBar;

import android.app.Activity;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Click listener bound to one Activity; each click runs TitleBarUtil.onTitleBackClick first and
 * only then reports the click to Sensors Analytics.
 */
final class InitTitleListener implements View.OnClickListener {
    private final Activity activity;

    private InitTitleListener(Activity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(Activity activity) {
        return new InitTitleListener(activity);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        TitleBarUtil.onTitleBackClick(activity, v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
