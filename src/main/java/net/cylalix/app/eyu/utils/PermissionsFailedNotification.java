/*
 * Shows a two-button dialog titled with the given text. The left button only closes it. The right
 * button closes it and opens notification settings through
 * NotificationsUtils.goToNotificationSettings, passing null as the first argument along with the
 * given context.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.view.View;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;

public class PermissionsFailedNotification {
    public static void showNotificationTipDialog(final Context mContext, String sContent) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
        dialogBuilder.withTitle(sContent).withMessage(null).withDividerColor(null)
                .withButtonLeftText("取消")
                .withButtonRightText("去设置")
                .withButtonRightTextColor(R.color.green_45c018)
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        NotificationsUtils.goToNotificationSettings(null,mContext);
                    }
                })
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .show();

    }
}
