/*
 * Shows a bottom action sheet for a record, with three action buttons and a cancel button. The
 * first button's label and whether the rename button is visible depend on isPush. Each action
 * button dismisses the dialog and then calls the callback with 0, 1 or 2; cancel only dismisses.
 * The window is docked at the bottom, closes on outside taps, and is shown before it is returned.
 */
package net.cylalix.app.eyu.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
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

public class ActionSheetforclassrecords {
    private ActionSheetforclassrecords() {
    }

    public static interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    /**
     * The callback must be non-null. cancelListener is optional and fires only on a cancel by back
     * press or outside tap, since button taps use dismiss.
     */
    public static Dialog showSheet(String isPush, Context context,
                                   final OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener) {
        final Dialog dlg = new Dialog(context, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.actionsheet_for_classrecords, null);

        // A minimum width larger than any screen stretches the sheet across its window.
        layout.setMinimumWidth(10000);

        Button classrecPush = (Button) layout.findViewById(R.id.classrec_push);
        Button classrecRename = (Button) layout
                .findViewById(R.id.classrec_rename);
        Button classrecDel = (Button) layout.findViewById(R.id.classrec_del);
        Button classrecCancel = (Button) layout
                .findViewById(R.id.classrec_cancel);

        // Null or empty isPush keeps the layout's own labels and visibility. A value of "1"
        // relabels the first button as rename and hides the separate rename button, yet a tap on
        // it still reports 0, so the callback must read 0 according to isPush. Any other value
        // labels the first button push and shows the rename button, which reports 1.
        if (!TextUtils.isEmpty(isPush)) {
            if ("1".equals(isPush)) {
                classrecPush.setText("重命名");
                classrecRename.setVisibility(View.GONE);
            } else {
                classrecPush.setText("推送");
                classrecRename.setVisibility(View.VISIBLE);
            }
        }
        classrecPush.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dlg.dismiss();
                // Dismiss runs first, so the sheet is already closing when the callback runs.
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
        // Bottom gravity, x 0 and this offset place the sheet at the screen bottom;
        // onWindowAttributesChanged then applies them.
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
