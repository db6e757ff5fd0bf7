/*
 * Shows a modal wait dialog built in code, with a centred progress spinner above an optional
 * message line. The message can be set before or after the dialog is created, because it is stored
 * and then applied once the text view exists.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Waiting dialog: a spinner and a message, in the theme given.
 */
public class LoadingDialog extends Dialog {
    private TextView tvMessage;
    private String message;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        // Touching outside does not dismiss the dialog, but the back key keeps the default Dialog
        // behaviour.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.addView(new ProgressBar(getContext()));
        tvMessage = new TextView(getContext());
        root.addView(tvMessage);
        setContentView(root);
        // Applies any message set before onCreate, when tvMessage was still null.
        setMessage(message);
    }

    public void setMessage(String message) {
        this.message = message;
        if (tvMessage != null) {
            tvMessage.setText(message);
            tvMessage.setVisibility(message == null || message.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }
}
