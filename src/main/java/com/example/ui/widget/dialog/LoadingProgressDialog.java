/*
 * Builds a dialog entirely in code: a vertical, centered layout holding a spinner above the
 * message text, set as the dialog's content.
 */
package com.example.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a message, e.g. while a file downloads.
 */
public class LoadingProgressDialog extends Dialog {

    public LoadingProgressDialog(Context context, int theme, String message) {
        super(context, theme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels; for example, density 2.0 gives 32 px of padding on every side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        root.addView(text);
        setContentView(root);
        // Outside taps don't close it, while back-key cancel keeps the Dialog default.
        setCanceledOnTouchOutside(false);
    }
}
