/*
 * Click listener that passes its PopupWindow and the clicked view to the static
 * ClassUserInfoActivity._lambda$showWheelPop_4 and then reports the click to
 * SensorsDataAutoTrackHelper.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.view.View;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class ClassUserInfoShowWheelPopSecondClickListener
    implements android.view.View.OnClickListener
{

    ClassUserInfoShowWheelPopSecondClickListener(PopupWindow window)
    {
        this.window = window;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        // The tracking call follows this one, so it is skipped if this call throws.
        ClassUserInfoActivity._lambda$showWheelPop_4(window, view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private final PopupWindow window;
}
