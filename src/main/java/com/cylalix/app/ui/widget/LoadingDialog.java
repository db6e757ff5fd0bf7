/*
 * Adds nothing to the parent dialog; the constructor only passes the context and theme through.
 */
package com.cylalix.app.ui.widget;

import android.content.Context;

/**
 * Loading dialog of the shared base screen; the same spinner-and-message dialog as the app's.
 */
public class LoadingDialog extends net.cylalix.app.eyu.widget.LoadingDialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
