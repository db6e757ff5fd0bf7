/*
 * Listener bound to one TwoSelectionPW and created only through create. Each click runs the
 * window's static handler, which dismisses it, and then passes the click to the analytics
 * auto-track helper.
 */
package com.example.ui.widget.popupwindow;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Click listener bound to one TwoSelectionPW that forwards clicks to TwoSelectionPW.onOutsideClick.
 */
final class TwoSelectionPWOutsideClickListener implements View.OnClickListener {
    /**
     * The window that every click dismisses, fixed at creation.
     */
    private final TwoSelectionPW window;

    private TwoSelectionPWOutsideClickListener(TwoSelectionPW twoSelectionPW) {
        this.window = twoSelectionPW;
    }

    /**
     * Exposes only the View.OnClickListener type, keeping this class package-private.
     */
    public static View.OnClickListener create(TwoSelectionPW twoSelectionPW) {
        return new TwoSelectionPWOutsideClickListener(twoSelectionPW);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Tracking follows the handler, so a click is recorded only if the handler completes.
        TwoSelectionPW.onOutsideClick(this.window, view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
