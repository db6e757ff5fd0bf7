/*
 * Builds and shows the app's dialogs. Each show method creates a new dialog, sets its message,
 * title or buttons, shows it and returns it so the caller can attach handlers. Each dialog is also
 * kept in a static field, one per kind, and the next call of that kind overwrites the field
 * without dismissing the earlier dialog. Optional varargs messages use only the first element, and
 * fall back to a fixed text when none is given.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.app.Activity;
import android.content.Context;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;

public class DialogUtil {

    /**
     * Public, so other code can reach the latest authorization and no-server dialogs directly.
     */
    public static CommonDialog authorizedDialog = null;
    public static CommonDialog noServerDialog = null;
    private static CommonDialog versionDialog, exitShareDialog, connectFailedDialog, shareTextDialog, shutdownDialog,
            scanQRErrorDialog;
    private static WaitingDialog waitingDialog, sendDialog;

    public static CommonDialog showAuthorizedDialog(Context context) {
        authorizedDialog = new CommonDialog(context);
        authorizedDialog.setMessage(AppContext.getString(R.string.operate_no_auth));
        authorizedDialog.show();
        return authorizedDialog;
    }

    /**
     * Shows a single-button dialog; with no message argument it shows the no-server shutdown
     * prompt.
     */
    public static CommonDialog showNoServerDialog(Context context, String... message) {
        noServerDialog = new CommonDialog(context);
        noServerDialog.setOneButton();
        if (message != null && message.length > 0) {
            noServerDialog.setMessage(message[0]);
        } else {
            noServerDialog.setMessage(context.getString(R.string.device_no_server_please_shutdown));
        }
        noServerDialog.show();
        return noServerDialog;
    }

    public static CommonDialog showExitShareDialog(Context context) {
        exitShareDialog = new CommonDialog(context);
        exitShareDialog.setMessage(context.getString(R.string.make_sure_end_shrae));
        exitShareDialog.show();
        return exitShareDialog;
    }

    /**
     * Shares waitingDialog with showWaitDialogWithThread, so the field tracks whichever of the two
     * ran last.
     */
    public static WaitingDialog showWaitDialog(Activity context, String... message) {
        waitingDialog = new WaitingDialog(context);
        if (message != null && message.length > 0) {
            waitingDialog.setWaitingText(message[0]);
        }
        waitingDialog.show();
        return waitingDialog;
    }

    public static WaitingDialog showWaitDialogWithThread(Activity context, String... message) {
        waitingDialog = new WaitingDialog(context);
        if (message != null && message.length > 0) {
            waitingDialog.setWaitingText(message[0]);
        }
        waitingDialog.show();
        return waitingDialog;
    }


    /**
     * Has no body, so calling it leaves every dialog as it is.
     */
    public static void dismissDialog() {
    }


    /**
     * Cancel and outside-touch cancel are turned off, so the user has to use the dialog's own
     * buttons.
     */
    public static CommonDialog showVersionDialog(Context context) {
        versionDialog = new CommonDialog(context);
        versionDialog.setMessage(context.getString(R.string.support_android_5));
        versionDialog.setCancelable(false);
        versionDialog.setCanceledOnTouchOutside(false);
        versionDialog.show();
        return versionDialog;
    }

    public static CommonDialog showconnectFailedDialog(Context context, String... message) {
        connectFailedDialog = new CommonDialog(context);
        connectFailedDialog.setOneButton();
        connectFailedDialog.setCancelable(false);
        connectFailedDialog.setCanceledOnTouchOutside(false);
        // The first vararg is the message; with none, the default text is used.
        if (message != null && message.length > 0) {
            connectFailedDialog.setMessage(message[0]);
        } else {
            // Type 1 gets a string resource; any other value gets a fixed Chinese
            // connection-failure text.
            int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
            if (remoteControlObjetType == 1) {
                connectFailedDialog.setMessage(AppContext.getString(R.string.connect_error5));
            } else {
                connectFailedDialog.setMessage("连接失败，请检查微课通和移动讲台网络状态重试。");
            }
        }
        if (!connectFailedDialog.isShowing()) {
            connectFailedDialog.show();
        }
        return connectFailedDialog;
    }

    public static WaitingDialog showSendDialog(Activity context) {
        sendDialog = new WaitingDialog(context);
        sendDialog.setWaitingText(context.getString(R.string.sending));
        // Shows through showWithThread rather than show, unlike the other waiting dialogs.
        sendDialog.showWithThread();
        return sendDialog;
    }

    public static CommonDialog showShareTextDialog(Context context, String shareText) {
        // Passes 4 as the message line count for the shared text, shown under the share-to-class
        // title.
        int shareMsgLines = 4;
        shareTextDialog = new CommonDialog(context);
        shareTextDialog.setTitleMsg(context.getString(R.string.share_to_class));
        shareTextDialog.setMessage(shareText);
        shareTextDialog.setMessageLines(shareMsgLines);
        shareTextDialog.show();
        return shareTextDialog;
    }

    /**
     * titleId must be a string resource id; an unknown id makes getString throw.
     */
    public static CommonDialog showScanQRErrorDialog(Context context, String errorMsg, int titleId) {
        scanQRErrorDialog = new CommonDialog(context);
        scanQRErrorDialog.setTitleMsg(context.getResources().getString(titleId));
        scanQRErrorDialog.setMessage(errorMsg);
        scanQRErrorDialog.setOneButton();
        scanQRErrorDialog.show();
        return scanQRErrorDialog;
    }

    public static CommonDialog showShutdownDialog(Context context) {
        shutdownDialog = new CommonDialog(context);
        shutdownDialog.setMessage(context.getString(R.string.make_sure_shutdown_all_student_device));
        shutdownDialog.show();
        return shutdownDialog;
    }
}
