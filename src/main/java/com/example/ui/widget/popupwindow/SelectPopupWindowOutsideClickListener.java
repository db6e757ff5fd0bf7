/*
 * Listener bound to a single SelectPopupWindow and built only through create. On each click it
 * calls the window's static outside-click handler, which dismisses the window, and then reports
 * the click to the analytics auto-track helper.
 */
package com.example.ui.widget.popupwindow;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Click listener that holds one SelectPopupWindow and forwards each click to
 * SelectPopupWindow.onOutsideClick.
 */
final class SelectPopupWindowOutsideClickListener implements View.OnClickListener {
    /**
     * The window that every click dismisses, fixed at creation.
     */
    private final SelectPopupWindow window;

    private SelectPopupWindowOutsideClickListener(SelectPopupWindow selectPopupWindow) {
        this.window = selectPopupWindow;
    }

    /**
     * Returns the plain View.OnClickListener type, so callers never depend on this package-private
     * class.
     */
    public static View.OnClickListener create(SelectPopupWindow selectPopupWindow) {
        return new SelectPopupWindowOutsideClickListener(selectPopupWindow);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The popup's handler runs first; the click is tracked only after it returns without
        // throwing.
        SelectPopupWindow.onOutsideClick(this.window, view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
