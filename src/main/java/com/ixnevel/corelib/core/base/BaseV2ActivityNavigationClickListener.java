/*
 * Listener bound to one BaseV2Activity and made only through create. Each click finishes that
 * activity through its static handler and then reports the click to the analytics auto-track
 * helper.
 */
package com.ixnevel.corelib.core.base;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * A click listener that forwards to BaseV2Activity.onNavigationClick for the held activity and
 * then reports the click to the analytics tracker.
 */
final class BaseV2ActivityNavigationClickListener implements View.OnClickListener {
    /**
     * The activity that a navigation click closes, fixed at creation.
     */
    private final BaseV2Activity activity;

    private BaseV2ActivityNavigationClickListener(BaseV2Activity baseV2Activity) {
        this.activity = baseV2Activity;
    }

    /**
     * Returns only the View.OnClickListener type, keeping this class package-private.
     */
    public static View.OnClickListener create(BaseV2Activity baseV2Activity) {
        return new BaseV2ActivityNavigationClickListener(baseV2Activity);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The activity handler runs before the click is tracked, so an exception there skips
        // tracking.
        BaseV2Activity.onNavigationClick(this.activity, view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
