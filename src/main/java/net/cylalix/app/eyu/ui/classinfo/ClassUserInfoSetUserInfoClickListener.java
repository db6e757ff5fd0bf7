/*
 * Click listener that hands each clicked view to the activity's _lambda$setUserInfo_12 and then
 * reports the click to SensorsDataAutoTrackHelper.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class ClassUserInfoSetUserInfoClickListener implements android.view.View.OnClickListener
{

    ClassUserInfoSetUserInfoClickListener(ClassUserInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        activity._lambda$setUserInfo_12(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * This reference is fixed at construction, and it keeps the activity reachable for as long as
     * a view holds this listener.
     */
    private final ClassUserInfoActivity activity;
}
