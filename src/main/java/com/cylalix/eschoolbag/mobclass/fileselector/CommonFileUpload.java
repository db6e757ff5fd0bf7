/*
 * Shows a progress dialog and uploads one local file to the current class address on the big-file
 * port, reporting progress, success and errors through the dialog and toasts. commonUploadFile
 * builds a fresh UploadService for each attempt and starts it on a new thread. Its listener drives
 * the shared dialog: one error triggers a single retry, and a success schedules uploadedRunnable
 * on mHandler. Dismissing the dialog stops whichever service is current, and the service field is
 * nulled after success or error so a later dismissal does not stop it again.
 */
package com.cylalix.eschoolbag.mobclass.fileselector;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventUpLoad;
import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadService;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommonFileUpload {
    private UploadFileDialog commonUploadFileDialog;
    private UploadService uploadService;

    /**
     * Errors tolerated before giving up: with 1, the first onError decrements it and retries the
     * upload, and the next one dismisses the dialog and toasts the message. onSuccess sets it back to 1.
     */
    private int reconnectNum = 1;// 重连次数
    /**
     * Cleared when each upload starts, so each upload's first success shows the success text and
     * schedules the delayed dismissal.
     */
    private boolean isUpdateFinish = false;

    /**
     * Run one second after the first success: it closes the dialog and toasts success, and if
     * dismissing fails it only logs, so the toast still shows.
     */
    private Runnable uploadedRunnable = new Runnable() {

        @Override
        public void run() {
            Log.d(EventBus.TAG, "T: 上传成功");
            try{
                commonUploadFileDialog.dismiss();
            }catch (Exception e){
                CCLog.d(EventBus.TAG,e.toString());
            }

            CCToast.toast(R.string.push_success);
        }
    };

    Context mInstance;

    public CommonFileUpload(Context mInstance) {
        this.mInstance = mInstance;
    }

    /**
     * The dialog is created once and reused for every upload and retry. Its dismiss listener stops
     * the live service, so closing the dialog cancels an upload in progress.
     */
    private UploadFileDialog createCommonUploadDialog() {
        if (commonUploadFileDialog == null) {
            commonUploadFileDialog = new UploadFileDialog(mInstance);
            commonUploadFileDialog
                    .setOnDialogDismissListener(new UploadFileDialog.OnDialogDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (uploadService != null) {
                                uploadService.stopUpload();
                            }
                        }
                    });
        }
        return commonUploadFileDialog;
    }


    public void commonUploadFile(final String filepath) {
        final List<String> uploadFile = new ArrayList<>();
        uploadFile.add(filepath);
        // The dialog is reset to 0 and shown before the port check. If the port is 0, no service
        // is created and the dialog stays shown at 0.
        createCommonUploadDialog();
        commonUploadFileDialog.setProgress(0);
        commonUploadFileDialog.show();
        String mClassIp = AppData.getData().getCurrentClassIP();
        int mClassPort =  AppData.getData().getBigFileListenPort().getMultiBigFileListenPort();
        Log.e(EventBus.TAG, "port:" + mClassPort);
        if (mClassPort != 0) {
            isUpdateFinish = false;
            uploadService = new UploadService(mClassIp,
                    mClassPort);
            uploadService.setOnUploadListener(new UploadService.OnUploadListener() {
                @Override
                public void onStart() {
                    commonUploadFileDialog.setText(AppContext
                            .getString(R.string.start_push));
                }

                @Override
                public void onProgress(int currentSize, int totalSize) {
                    // Multiplying by a long keeps large byte counts from overflowing int, for
                    // example 30,000,000 of 60,000,000 gives 50. totalSize must be nonzero.
                    commonUploadFileDialog
                            .setProgress((int) (currentSize * 100L / totalSize));
                }

                @Override
                public void onResult(String result) {

                }

                @Override
                public void onError(String e) {
                    // The failed service is stopped and dropped before any retry, because the
                    // recursive call below replaces it with a new one.
                    if (uploadService != null) {
                        uploadService.stopUpload();
                        uploadService = null;
                    }
                    if (reconnectNum < 1) {
                        commonUploadFileDialog.dismiss();
                        CCToast.toast(e);
                    } else {
                        reconnectNum--;
                        // The retry reuses the same path and dialog and resets the progress to 0.
                        commonUploadFile(filepath);
                    }
                }

                @Override
                public void onSendSuccess() {

                }

                @Override
                public void onSuccess() {
                    reconnectNum = 1;
                    if (!isUpdateFinish) {
                        commonUploadFileDialog.setText(AppContext
                                .getString(R.string.push_success));
                        isUpdateFinish = true;
                        // Nulling the service first means the dismissal done later by
                        // uploadedRunnable finds no service to stop.
                        if (uploadService != null) {
                            uploadService.stopUpload();
                            uploadService = null;
                        }

                        mHandler.postDelayed(uploadedRunnable, 1000);
                    }
                }
            });

            new Thread() {
                @Override
                public void run() {
                    uploadService.setFilePaths(uploadFile, null);
                    uploadService.startUpload();
                }
            }.start();
        }
    }

    /**
     * A finished event posts message 0 after one second, and handleMessage then removes any
     * pending uploadedRunnable. A failed event closes the dialog, if it exists, and toasts a retry
     * hint. A null event does nothing.
     */
    public void onUploadFinish(EventUpLoad eventUpLoad) {
        if (eventUpLoad!=null && eventUpLoad.isFinish){
            Log.d(EventBus.TAG, "onEventMainThread: isFinish="+ eventUpLoad.isFinish);
            mHandler.sendEmptyMessageDelayed(0,1000);
        }else if (eventUpLoad!=null&&!eventUpLoad.isFinish){
            if (commonUploadFileDialog!=null){
                commonUploadFileDialog.dismiss();
            }
            CCToast.toast(R.string.upload_error_retry);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, whatever its what value, cancels a queued uploadedRunnable.
            mHandler.removeCallbacks(uploadedRunnable);
            if (msg.what == 0){
            }
        }
    };

}
