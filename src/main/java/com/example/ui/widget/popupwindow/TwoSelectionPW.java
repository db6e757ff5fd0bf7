/*
 * A focusable popup whose content view doubles as the outside area. Its listener calls
 * onOutsideClick, which dismisses the window.
 */
package com.example.ui.widget.popupwindow;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A pop-up with two choices; a tap on its dimmed outside closes it.
 */
public class TwoSelectionPW extends PopupWindow {

    public TwoSelectionPW(View contentView, int width, int height) {
        // The last argument makes the window focusable.
        super(contentView, width, height, true);
        buildPopupWindow(contentView);
    }

    private void buildPopupWindow(View outside) {
        outside.setOnClickListener(TwoSelectionPWOutsideClickListener.create(this));
    }

    static void onOutsideClick(TwoSelectionPW window, View view) {
        window.dismiss();
    }
}
