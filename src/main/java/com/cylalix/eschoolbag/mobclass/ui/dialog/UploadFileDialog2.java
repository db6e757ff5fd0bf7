/*
 * Uploads a local file to the current class and shows its progress. startUploadFile builds an
 * UploadFromLocal for the class IP and reserved port and routes its callbacks into uploadListener.
 * The listener updates the progress view's text and percentage, then closes the dialog and reports
 * success, error or offline to the caller. The isSuccess flag stops success being reported twice
 * and blocks a later error from being reported after success. Cancelling stops the upload, drops
 * the manager and sends CloseUploadSocket over MainSocket.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.FileUtils;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadFromLocal;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadManager;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.customize.UploadView2;

/**
 *
 * @used 发送本地文件笔记的进度对话框
 * @used to 发送文件
 */
public class UploadFileDialog2 extends Dialog {

    private static final String TAG = "UploadFileDialog2";

    private Context mContext;
    private View viewRoot;
    private UploadView2 uploadView;

    private String uploadPath;//上传的文件路径

    private UploadFromLocal uploadManager;
    /**
     * Reset to false by each startUploadFile call and set after the first success has been
     * reported.
     */
    private boolean isSuccess = false;//控制上传成功监听结果的次数


    private OnUploadFileListener listener;

    public UploadFileDialog2(Context context) {
        super(context, R.style.ThemeDialog);
        mContext = context;
        setContentView(R.layout.dialog_uploadfile2);
        getWindow().setLayout(-1, -1);

        // Back and outside touches do not close it. Only the cancel button or an upload result
        // ends the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        viewRoot = findViewById(R.id.layout_root);
        uploadView = (UploadView2) viewRoot.findViewById(R.id.upload_view);

        ViewUtil.size_y(mContext, 480, 0, uploadView);//设置dialog的宽高
        uploadView.setProgress(0);
        uploadView.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close first, then notify the caller, then stop the transfer. The close message
                // is sent even when no upload was started.
                dismiss();

                if (listener != null) {
                    listener.onCancel();//取消
                }

                //取消文件上传
                if (uploadManager != null) {
                    uploadManager.stopUpload();
                    // Dropping the reference means the next startUploadFile always builds a fresh
                    // manager.
                    uploadManager = null;
                }
                //点击“取消”按钮，发送信息到TC
                MainSocket.getSocket().sendData(GsonUtils.getByte(CommandProtocol.CloseUploadSocket));
            }
        });
    }

    public void setOnUploadFileListener(OnUploadFileListener listener) {
        this.listener = listener;
    }


    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
            // Progress restarts at 0 on each new show. The tips use the current uploadPath, so
            // calling startUploadFile before show gives them the new path.
            if (uploadView != null){
                uploadView.setProgress(0);
                uploadView.showTipsDelayed(uploadPath);
            }
        }
    }

    public void setText(String text) {
        uploadView.setText(text);
    }

    public void setTips(String tips) {
        uploadView.setText(tips);
    }

    public void setProgress(int progress) {
        uploadView.setProgress(progress);
    }

    public int getProgress() {
        return uploadView.getProgress();
    }

    /**
     * Each call replaces the manager and its listener without stopping any earlier one.
     */
    public void startUploadFile(String path) {
        uploadPath = path;
        isSuccess = false;

        // The IP and reserved port come from the current class in AppData, so a class must be
        // selected before the upload starts.
        String uploadIp = AppData.getData().getCurrentClassIP();
        int uploadPort = AppData.getData().getCurrentClass().getReservedListenPort1();
        String fileName = FileUtils.getFileName(path);
        String oldFileName = FileUtils.getFileExt(path);

        uploadManager = new UploadFromLocal(uploadIp, uploadPort, path,
                fileName, oldFileName, 2);
        uploadManager.setOnUploadListener(uploadListener);
        uploadManager.startUpload();
    }

    private UploadManager.OnUploadListener uploadListener = new UploadManager.OnUploadListener() {
        @Override
        public void onStart() {
            //第一步
            setText(mContext.getString(R.string.ready_push));//"资源准备推送..."
        }

        @Override
        public void onProgress(int progress, int max) {
            // The product is taken in long so large sizes do not overflow. For example, 30,000,000
            // of 60,000,000 gives 3,000,000,000 / 60,000,000 = 50. max must be non-zero.
            int percent = (int) (progress * 100L / max);
            // Progress only rises; a lower or equal percent from a late callback is dropped.
            if (percent > getProgress()) {
                //第二步
                setProgress((int) (progress * 100L / max));
            }
        }

        @Override
        public void onError(String msg) {
            // Once success has been reported, later errors are ignored, so the caller never gets
            // both outcomes.
            if (isSuccess){//确保只通知上传成功或者失败一次
                return;
            }
            // An empty or null message is replaced with the generic upload-failed string before
            // the toast and callback.
            if (TextUtils.isEmpty(msg)) {
                msg = mContext.getString(R.string.push_error2);//上传失败，请重新上传
            }
            CCToast.toast(msg);
            dismiss();
            if (listener != null) {
                listener.onError(msg);
            }

        }

        @Override
        public void onSendSuccess() {//上传服务器成功
            setText(mContext.getString(R.string.push_will_be_done));//"推送即将完成..."
        }

        @Override
        public void onSuccess() {//上传服务器
            // The progress bar and text update on every success callback; only the listener call
            // and dismiss are guarded.
            setProgress(100);
            //第三步
            setText(mContext.getString(R.string.resource_push_done));//"资源已推送完成"

            if (isSuccess){
                return;
            }
            if (listener != null) {
                listener.onSuccess(uploadPath);
            }
            // Set after the callback, so a second success from either source returns early at the
            // check above.
            isSuccess = true;//防止TC和上传服务器同时返回成功结果
            dismiss();
        }

        @Override
        public void onResult(String msg) {//发送文件笔记过程中出现异常
            Log.d(TAG, "onResult: " + msg);
            // An empty message falls back to the offline text. This path does not check isSuccess.
            CCToast.toast(TextUtils.isEmpty(msg) ?
                            mContext.getString(R.string.pc_offline)//提示TC已下线
                            : msg);
            dismiss();
            if (listener != null) {
                listener.onOffLine();
            }
        }
    };

    /**
     * Exactly one of these is meant to be reported per upload: onSuccess with the path, onError
     * with the message, onOffLine, or onCancel from the button.
     */
    public interface OnUploadFileListener {
        public void onSuccess(String uploadPath);

        public void onError(String msg);

        /**
         * 上传文件笔记过程中出现异常
         */
        void  onOffLine();

        void onCancel();//主动取消文件上传
    }
}
