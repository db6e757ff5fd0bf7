/*
 * Uploads a batch of local files to cloud storage one at a time, showing a dialog with the current
 * item number and percentage that the user can cancel with the back key. startUpLoad wraps the
 * paths in MsgAttachmentBean entries in attachList and calls start. uploadNext advances
 * currentUploadCount and uploads that entry. Each success fills in the URL and fid, reports the
 * item, and calls uploadNext; once the index passes the end, or the batch is cancelled, the dialog
 * is dismissed and onUploadComplete is called. Calls made while a batch is running append to the
 * same list, and the running loop picks them up. A failure stops the batch without calling
 * onUploadComplete.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.repository;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
import com.tencent.cos.xml.transfer.COSXMLTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tencent.utils.FileCenteResourceResponseBean;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.UploadDialog;
import net.cylalix.app.eyu.utils.ToastUtil;

public class FileUploadManager {
    /**
     * Index of the entry being uploaded; start resets it to -1 so the first increment in
     * uploadNext gives 0.
     */
    private int currentUploadCount = 1;
    private List<MsgAttachmentBean> attachList;
    private Activity activity;
    private boolean isUploading;
    private UploadDialog mUploadDialog;
    /**
     * Set by the give-up button; the next uploadNext then ends the batch instead of uploading.
     */
    boolean isCancel;

    //正在上传的file
    COSXMLTask curCosxmlTask;
    UploadListener uploadListener;

    public FileUploadManager(Activity activity, UploadListener listener) {
        this.activity = activity;
        uploadListener = listener;
    }

    public void startUpLoad(List<String> list) {
        // The list is cleared only when idle, so a new batch drops the old entries, while calls
        // made mid-upload append.
        if (attachList == null) attachList = new ArrayList<>();
        else if (!isUploading) {
            attachList.clear();
        }

        for (int i = 0; i < list.size(); i++) {
            attachList.add(new MsgAttachmentBean(list.get(i)));
        }
        start();
    }

    public void startUpLoad(List<String> list, String subType) {
        if (attachList == null) attachList = new ArrayList<>();
        else if (!isUploading) {
            attachList.clear();
        }

        for (int i = 0; i < list.size(); i++) {
            String ext = FileUtils.getFileExtension(list.get(i));
            // subType is used as the type when the path has no extension.
            attachList.add(new MsgAttachmentBean(list.get(i), TextUtils.isEmpty(ext) ? subType : ext));
        }
        start();
    }

    private void start() {
        // while an upload is running, newly added files are picked up by uploadNext()
        if (!isUploading) {
            currentUploadCount = -1;
            isCancel = false;
            uploadNext();
        }
    }


    private void upLoadFileToTencentCloud(String imgPath) {
        isUploading = true;
        TencentCloudUploadUtils.uploadFile(imgPath, activity, "group", new TencentCloudUploadUtils.CosXmlListener() {

            @Override
            public void start(COSXMLTask task) {
                curCosxmlTask = task;
            }

            @Override
            public void progress(long current, long total) {
                uploadDialogPrgress(current, total);
            }

            @Override
            public void srcFile(File file) {
                super.srcFile(file);
                // This relies on currentUploadCount staying unchanged until this upload's
                // callbacks finish.
                attachList.get(currentUploadCount).setFileLength(file.length());
                attachList.get(currentUploadCount).setLocalPath(file.getAbsolutePath());
            }

            @Override
            public void success(String url, Object object) {
                curCosxmlTask = null;
                // An empty URL is treated as a failure: the batch stops and isUploading is
                // cleared, so the next startUpLoad starts a fresh list.
                if (TextUtils.isEmpty(url)) {
                    isUploading = false;
                    destroyCircleDialog();
                    ToastUtil.showToast("文件上传失败");
                    if (uploadListener != null)
                        uploadListener.onUploadFail("文件上传失败");
                } else {
                    if (object instanceof FileCenteResourceResponseBean) {
                        FileCenteResourceResponseBean fileCenteResourceResponseBean = (FileCenteResourceResponseBean) object;
                        attachList.get(currentUploadCount).setFid(fileCenteResourceResponseBean.getData().getFid());
                    }

                    if (currentUploadCount < attachList.size())
                        attachList.get(currentUploadCount).setAttachUrl(url);
                    if (uploadListener != null) {
                        uploadListener.onUploadSuccess(attachList.get(currentUploadCount));
                    }
                    // Chains to the next file; this recursion through callbacks is what drives the
                    // batch.
                    uploadNext();
                }
            }

            @Override
            public void fail(Throwable throwable) {
                curCosxmlTask = null;
                // Files after the failed one are not uploaded and onUploadComplete is not called.
                isUploading = false;
                destroyCircleDialog();
                ToastUtil.showToast("文件上传失败");
                if (uploadListener != null)
                    uploadListener.onUploadFail(throwable == null ? "" : throwable.getMessage());
            }

            @Override
            public void complete() {
                curCosxmlTask = null;
            }
        });
    }

    private void showDialog(int current) {
        if (mUploadDialog == null) {
            mUploadDialog = new UploadDialog(activity, R.style.NewLoading);
        }
        if (!mUploadDialog.isShowing())
            mUploadDialog.show();
        // setCurrent receives the 1-based position, and progress is reset to zero for each new
        // file.
        mUploadDialog.setCurrent(current);
        mUploadDialog.setProgress(0f);
        // Back dismisses the progress dialog and asks whether to give up. Returning false leaves
        // the key event unconsumed.
        mUploadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    showInterruptDialog();
                }
                return false;
            }
        });
    }

    private void uploadDialogPrgress(long current, long total) {
        if (current < 0 || total <= 0) {
            return;
        }
        // The division is done in long arithmetic and truncated before conversion: 1500 of 4000
        // gives 150000/4000 = 37, shown as 37.0.
        float progress = current * 100 / total;
        if (mUploadDialog != null)
            mUploadDialog.setProgress(progress);
    }

    private void showInterruptDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(activity);
        dialogBuilder.withTitle("文件正在上传，确定放弃吗？").withMessage(null).withDividerColor(null)
                .withButtonLeftText("放弃上传").withButtonRightText("继续上传")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        Toast.makeText(activity, "已取消上传", Toast.LENGTH_SHORT).show();
                        if (curCosxmlTask != null) {
                            curCosxmlTask.cancel();
                        }
                        // Clearing isUploading lets a later startUpLoad clear the list and start
                        // again.
                        isUploading = false;
                        isCancel = true;
                    }
                }).setButtonRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                // Continuing re-shows the progress dialog that the back key dismissed.
                if (mUploadDialog != null && !mUploadDialog.isShowing()) {
                    mUploadDialog.show();
                }
            }
        }).show();
    }

    private void uploadNext(){
        currentUploadCount++;
        // Once isCancel is set, or the index passes the last entry, this reports completion
        // instead of uploading.
        if (!isCancel && currentUploadCount < attachList.size()) {
            showDialog(currentUploadCount + 1);
            upLoadFileToTencentCloud(attachList.get(currentUploadCount).getLocalPath());
        } else {
            destroyCircleDialog();
            isUploading = false;
            if (uploadListener != null)
                uploadListener.onUploadComplete();
        }
    }

    public void destroyCircleDialog() {
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
    }

    /**
     * onUploadSuccess fires once per uploaded file, onUploadFail ends the batch, and
     * onUploadComplete fires after the last file or on the first uploadNext after a cancel.
     */
    public interface UploadListener {
        /**
         * upload file success
         *
         * @param bean
         */
        void onUploadSuccess(MsgAttachmentBean bean);

        /**
         * upload file failed
         *
         * @param message
         */
        void onUploadFail(String message);

        /**
         * all file upload completed
         */
        void onUploadComplete();

    }
}
