/*
 * Binds a tab index to a MainActivity so one listener per tab forwards its click to
 * onTabItemClick, then reports the click to Sensors Data auto-tracking.
 */
package net.cylalix.app.eyu.ui;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class MainActivityTabClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final int index;

    MainActivityTabClickListener(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.activity.onTabItemClick(this.index, v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
