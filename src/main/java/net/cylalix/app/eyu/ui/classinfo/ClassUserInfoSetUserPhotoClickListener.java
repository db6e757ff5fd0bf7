/*
 * Click listener that hands each clicked view to the activity's _lambda$setUserPhoto_11 and then
 * reports the click to SensorsDataAutoTrackHelper.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class ClassUserInfoSetUserPhotoClickListener implements android.view.View.OnClickListener
{

    ClassUserInfoSetUserPhotoClickListener(ClassUserInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        // Tracking comes after the handler call, so an exception thrown by the handler skips the
        // tracking.
        activity._lambda$setUserPhoto_11(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private final ClassUserInfoActivity activity;
}
