/*
 * Shows a bottom action sheet dialog with three action buttons and a cancel button, and reports
 * which action was tapped. showSheet inflates the layout and wires each action button to dismiss
 * the dialog and then call the caller's callback with 0, 1 or 2; cancel only dismisses. It then
 * docks the window at the bottom, lets outside taps cancel it, shows it and returns it.
 */
package net.cylalix.app.eyu.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;

public class ActionSheetforImagePreview {
    private ActionSheetforImagePreview() {
    }

    public static interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    /**
     * actionSheetSelected must not be null, because the three action buttons call it without a
     * check. cancelListener may be null and fires only on a cancel by back press or outside tap,
     * not when a button dismisses the dialog.
     */
    public static Dialog showSheet(Context context,
                                   final OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener) {
        final Dialog dlg = new Dialog(context, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.actionsheet_for_image_preview, null);

        // A minimum width far beyond any screen makes the sheet stretch to the full width its
        // window allows.
        layout.setMinimumWidth(10000);

        Button classrecPush = (Button) layout.findViewById(R.id.classrec_push);
        Button classrecRename = (Button) layout
                .findViewById(R.id.classrec_rename);
        Button classrecDel = (Button) layout.findViewById(R.id.classrec_del);
        Button classrecCancel = (Button) layout
                .findViewById(R.id.classrec_cancel);

        classrecPush.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dlg.dismiss();
                // The dialog is dismissed before the callback, so it is already closing when the
                // caller's code runs.
                actionSheetSelected.onClick(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        classrecRename.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dlg.dismiss();
                actionSheetSelected.onClick(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        classrecDel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dlg.dismiss();
                actionSheetSelected.onClick(2);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        classrecCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dlg.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        final int cMakeBottom = -1000;
        // Bottom gravity, x 0 and this offset place the sheet at the bottom of the screen;
        // onWindowAttributesChanged then applies the changed attributes.
        lp.y = cMakeBottom;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        if (cancelListener != null)
            dlg.setOnCancelListener(cancelListener);
        dlg.setContentView(layout);
        dlg.show();
        return dlg;
    }
}
