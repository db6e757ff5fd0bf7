/*
 * Maps numeric error codes to handling: dealSSoundError returns whether it handled the code and,
 * for the code it handles, invokes an OnErrorAction. RecordPermissionErrorAction is a ready-made
 * action that shows the no-permission dialog for audio recording in its Activity.
 */
package com.ixnevel.corelib.utils;

import android.Manifest;
import android.app.Activity;

import com.example.ui.widget.dialog.XSDialogHelper;

public class XSSoundErrorUtils {
    public static class RecordPermissionErrorAction implements OnErrorAction{
        public static RecordPermissionErrorAction create(Activity activity) {
            // Returns null for a null Activity; dealSSoundError accepts a null action and still
            // reports the code as handled.
            return activity == null ? null : new RecordPermissionErrorAction(activity);
        }

        private Activity activity;

        private RecordPermissionErrorAction(Activity activity){
            this.activity = activity;
        }

        @Override
        public void action1(int errorCode) {
            // errorCode is not used; the same dialog is shown for any code passed in.
            XSDialogHelper.showNoPermissionDialog(activity, Manifest.permission.RECORD_AUDIO);
        }
    }

    public interface OnErrorAction{
        void action1(int errorCode);
    }

    /**
     * Only 70006 is intercepted; every other code returns false and no action runs.
     */
    public static boolean dealSSoundError(int errorCode, OnErrorAction errorAction){
        boolean intercept = false;
        switch (errorCode){
            // 录音权限错误
            case 70006:
                intercept = true;
                if(errorAction != null) errorAction.action1(errorCode);
                break;
        }
        return intercept;
    }
}
