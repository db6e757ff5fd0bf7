/*
 * Click listener that calls the activity's _lambda$setZoneLayout_8 with the JyUser given at
 * construction and the clicked view, then reports the click to SensorsDataAutoTrackHelper.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.entity.JyUser;

final class ClassUserInfoSetZoneLayoutUserClickListener
    implements android.view.View.OnClickListener
{

    ClassUserInfoSetZoneLayoutUserClickListener(ClassUserInfoActivity activity, JyUser user)
    {
        this.activity = activity;
        this.user = user;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        activity._lambda$setZoneLayout_8(user, view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private final ClassUserInfoActivity activity;
    /**
     * This reference is captured when the listener is built, so later clicks always pass that same
     * JyUser object, whatever the activity holds by then.
     */
    private final JyUser user;
}
