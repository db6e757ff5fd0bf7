/*
 * A focusable popup whose content view also serves as the outside area. The constructor gives that
 * view a click listener that routes taps back to onOutsideClick, which dismisses the window.
 */
package com.example.ui.widget.popupwindow;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A selection pop-up; a tap on its dimmed outside (the view the click listener is set on) closes
 * it.
 */
public class SelectPopupWindow extends PopupWindow {

    public SelectPopupWindow(View contentView, int width, int height) {
        // The last argument makes the window focusable.
        super(contentView, width, height, true);
        buildPopupWindow(contentView);
    }

    private void buildPopupWindow(View outside) {
        outside.setOnClickListener(SelectPopupWindowOutsideClickListener.create(this));
    }

    static void onOutsideClick(SelectPopupWindow window, View view) {
        window.dismiss();
    }
}
