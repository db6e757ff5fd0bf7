/*
 * Builds and shows the app's dialogs. Five factories return an XSDialog.Builder with a preset
 * logo, and the caller chains text and listeners before calling create().show(). The two show
 * methods use these builders, or a support AlertDialog, to send the user to system settings. Every
 * button dismisses its dialog and then reports the click through
 * SensorsDataAutoTrackHelper.trackDialog. Both show methods return silently when the activity is
 * null.
 */
package com.example.ui.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.example.ui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 弹窗工具类
 */
public class XSDialogHelper {
    /**
     * Drawable ids handed to setLogo by the matching factory; ERROR_LOGO also backs the
     * record-audio and no-network dialogs below.
     */
    @DrawableRes
    private static int ERROR_LOGO = R.drawable.ic_bg_tips_failed;

    @DrawableRes
    private static int WAIT_LOGO = R.drawable.ic_logo_dialog_wait;

    @DrawableRes
    private static int DOWNLOAD_LOGO = R.drawable.ic_logo_dialog_download;

    @DrawableRes
    private static int NOT_BINDING_PHONE_LOGO = R.drawable.ic_not_binding_phone;

    @DrawableRes
    private static int SUCCESS_LOGO = R.drawable.ic_logo_dialog_successful;

    /**
     * Returns the builder unshown, so each caller must still set its texts and listeners and call
     * create().show() itself.
     */
    private static XSDialog.Builder createDialog(final Context context, @DrawableRes int logo) {
        return new XSDialog.Builder(context).setLogo(logo);
    }

    public static XSDialog.Builder createErrorDialog(final Context context) {
        return createDialog(context, ERROR_LOGO);
    }

    public static XSDialog.Builder createDownloadDialog(final Context context) {
        return createDialog(context, DOWNLOAD_LOGO);
    }

    public static XSDialog.Builder createWaitDialog(final Context context) {
        return createDialog(context, WAIT_LOGO);
    }

    public static XSDialog.Builder createSuccessDialog(final Context context) {
        return createDialog(context, SUCCESS_LOGO);
    }

    public static XSDialog.Builder createNotBindingPhoneDialog(final Context context) {
        return createDialog(context, NOT_BINDING_PHONE_LOGO);
    }

    /**
     * Only the RECORD_AUDIO permission gets the XSDialog with the app name inserted into its
     * description; any other string, including null, falls to the generic AlertDialog branch.
     */
    public static void showNoPermissionDialog(final Activity activity, String permission) {
        if (activity == null) {
            return;
        }
        // TextUtils.equals compares by content and handles null, so a null permission simply
        // selects the else branch.
        if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
            createErrorDialog(activity).setMsgTitle("录音权限未开启")
                    .setMsgDesc("请到设置中允许\""+ activity.getResources().getString(R.string.app_name) + "\"访问麦克风，\n才能进行录音")
                    .setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's own details page in system settings, where the user
                            // can grant the denied permission.
                            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The "package:" URI built from getPackageName tells the settings
                            // screen which app to show.
                            i.setData(Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivity(i);
                            // The dismiss comes after startActivity, so the dialog is gone when
                            // the user returns from settings.
                            dialog.dismiss();
                            // Reports the click to the analytics SDK with the dialog and the
                            // pressed button id.
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }).setPositiveButtonText(R.string.txt_dialog_setting)
                    .setNegativeButtonClickListener((dialog, which) -> {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }).setNegativeButtonText(R.string.txt_dialog_common_cancel).create().show();
        }else{
            // The fallback uses the support AlertDialog rather than XSDialog, so it has no logo
            // and only generic text, but its buttons do the same work.
            new AlertDialog.Builder(activity)
                    .setTitle("提示信息")
                    .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                    .setNegativeButton(R.string.txt_dialog_common_cancel,  (dialog, which) -> {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    })
                    .setPositiveButton(R.string.txt_dialog_setting, (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    })
                    .show();
        }
    }

    /**
     * 没网弹窗
     */
    public static void showNoNetDialog(final Activity activity) {
        // Without an activity there is nothing to show the dialog on or to start settings from.
        if (activity == null) {
            return;
        }
        createErrorDialog(activity).setMsgTitle("网络不稳定")
                .setMsgDesc("请切换其他网络后进行重试")
                .setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_SETTINGS opens the top-level settings screen, not the app details
                        // page, so the user can switch networks.
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        activity.startActivity(intent);
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).setPositiveButtonText(R.string.txt_dialog_setting)
                .setNegativeButtonClickListener((dialog, which) -> {
                    // Cancel only closes the dialog and records the click; no retry is attempted.
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }).setNegativeButtonText(R.string.txt_dialog_common_cancel).create().show();
    }
}
