/*
 * Click listener that passes the PopupWindow given at construction and the clicked view to the
 * activity's instance method _lambda$showWheelPop_5, then reports the click to
 * SensorsDataAutoTrackHelper.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.view.View;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class ClassUserInfoShowWheelPopThirdClickListener
    implements android.view.View.OnClickListener
{

    ClassUserInfoShowWheelPopThirdClickListener(ClassUserInfoActivity activity, PopupWindow window)
    {
        this.activity = activity;
        this.window = window;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        // Unlike the static showWheelPop calls, this one needs the activity instance, so both
        // references are kept in fields.
        activity._lambda$showWheelPop_5(window, view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private final ClassUserInfoActivity activity;
    private final PopupWindow window;
}
