/*
 * Click listener that forwards each click, with the clicked view, to the activity's
 * _lambda$initTitle_0 and then reports the click to SensorsDataAutoTrackHelper.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class ClassUserInfoInitTitleClickListener implements android.view.View.OnClickListener
{

    ClassUserInfoInitTitleClickListener(ClassUserInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        // The activity handler runs first, so if it throws, the click is never tracked.
        activity._lambda$initTitle_0(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private final ClassUserInfoActivity activity;
}
