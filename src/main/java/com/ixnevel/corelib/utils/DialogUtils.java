/*
 * Keeps at most one loading dialog in a static field: showing a new one first closes the old, and
 * closing clears the field.
 */
package com.ixnevel.corelib.utils;

import android.app.Dialog;
import android.content.Context;

import com.example.ui.widget.dialog.LoadingProgressDialog;

/**
 * The one loading dialog of the practice screens (e.g. while an answer uploads).
 */
public class DialogUtils {
    /**
     * Null when no dialog is open; only showLoadingDialog and closeLoadingDialog write it.
     */
    private static Dialog sLoadingDialog;

    public static void showLoadingDialog(Context context, String message) {
        closeLoadingDialog();
        sLoadingDialog = new LoadingProgressDialog(context, 0, message);
        sLoadingDialog.show();
    }

    public static void closeLoadingDialog() {
        if (sLoadingDialog != null) {
            if (sLoadingDialog.isShowing()) sLoadingDialog.dismiss();
            sLoadingDialog = null;
        }
    }
}
