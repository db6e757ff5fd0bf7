/*
 * Builds and shows an AlertDialog with a message and two buttons, then wires both buttons and
 * cancellation to one optional listener. The two named helpers only fix the text and allow closing
 * by an outside touch. The left text goes on the positive button and the right text on the
 * negative one.
 */
package com.cylalix.bluetoothpen.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The pen screens' two-button dialogs: left and right buttons report to the listener and close
 * the dialog; a cancel is reported as onCancel.
 */
public class DialogUtil {

    public interface MessageDialogListener {
        void onCancel(DialogInterface dialog, boolean isbtn);

        void onClickLeft(View v);

        void onClickRight(View v);
    }

    /** The bound pen is not linked: reconnect it (left) or pair another pen (right). */
    public static Dialog showDialogReBind(Context context, MessageDialogListener listener) {
        return showMessageDialog(context, "智能笔未连接", listener, "重新连接", "更换智能笔", true);
    }

    /** The linked pen's free memory and battery: disconnect (left) or pair another pen (right). */
    public static Dialog showDialogBattery(Context context, MessageDialogListener listener, String restMem, String battery) {
        return showMessageDialog(context, "智能笔已连接\n剩余存储：" + restMem + "\n电量：" + battery,
                listener, "断开连接", "更换智能笔", true);
    }

    public static Dialog showMessageDialog(Context context, String message, final MessageDialogListener listener,
                                           String left, String right, boolean cancelOnTouchOutside) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(left, null)
                .setNegativeButton(right, null)
                .create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        // Back, or an outside touch when allowed, reports onCancel with isbtn false; a button
        // press dismisses the dialog instead, which does not trigger this.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // Every callback checks for null, so with a null listener the buttons just close
                // the dialog.
                if (listener != null) listener.onCancel(d, false);
            }
        });
        dialog.show();
        // The buttons exist only after show, so their listeners are set here; each one closes the
        // dialog first, then tells the listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) listener.onClickLeft(v);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) listener.onClickRight(v);
            }
        });
        return dialog;
    }
}
