/*
 * Adds no behaviour to its parent; it only gives the h5 package a dialog type of its own.
 */
package com.ixnevel.h5.ui;

import android.content.Context;

/**
 * The web screens' loading dialog (e.g. while files download).
 */
public class LoadingProgressDialog extends com.example.ui.widget.dialog.LoadingProgressDialog {

    public LoadingProgressDialog(Context context, int theme, String message) {
        super(context, theme, message);
    }
}
