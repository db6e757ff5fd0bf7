package com.example.ui.widget.popupwindow;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Click listener that holds one SelectPopupWindow and forwards each click to its buildPopupWindow
 * handler.
 */
final class SelectPopupWindow$$Lambda$1 implements View.OnClickListener {
    private final SelectPopupWindow arg$1;

    private SelectPopupWindow$$Lambda$1(SelectPopupWindow selectPopupWindow) {
        this.arg$1 = selectPopupWindow;
    }

    public static View.OnClickListener lambdaFactory$(SelectPopupWindow selectPopupWindow) {
        return new SelectPopupWindow$$Lambda$1(selectPopupWindow);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The popup's handler runs first; the click is tracked only after it returns without
        // throwing.
        SelectPopupWindow._lambda$buildPopupWindow$0(this.arg$1, view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
