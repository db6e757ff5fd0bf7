package com.example.ui.widget.popupwindow;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Click listener bound to one TwoSelectionPW that forwards clicks to its buildPopupWindow handler.
 */
final class TwoSelectionPW$$Lambda$1 implements View.OnClickListener {
    private final TwoSelectionPW arg$1;

    private TwoSelectionPW$$Lambda$1(TwoSelectionPW twoSelectionPW) {
        this.arg$1 = twoSelectionPW;
    }

    public static View.OnClickListener lambdaFactory$(TwoSelectionPW twoSelectionPW) {
        return new TwoSelectionPW$$Lambda$1(twoSelectionPW);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Tracking follows the handler, so a click is recorded only if the handler completes.
        TwoSelectionPW._lambda$buildPopupWindow$0(this.arg$1, view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
