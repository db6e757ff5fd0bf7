/*
 * Click listener that passes each clicked view to the activity's _lambda$setZoneLayout_7 and then
 * reports the click to SensorsDataAutoTrackHelper.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class ClassUserInfoSetZoneLayoutClickListener
    implements android.view.View.OnClickListener
{

    ClassUserInfoSetZoneLayoutClickListener(ClassUserInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        activity._lambda$setZoneLayout_7(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * This reference is set once in the constructor, so every click reaches the same activity
     * instance.
     */
    private final ClassUserInfoActivity activity;
}
