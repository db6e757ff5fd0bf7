/*
 * Uploads a queue of local file paths one at a time, then hands the collected results either to an
 * UploadCallBack or to the hosting web page through JavaScript. fileLocation selects the backend:
 * TencentCloudUploadUtils, UploadFileManager or CmsUploadFileManager. getInstance keeps one static
 * instance and re-runs init on every call, so the paths, activity and flags always come from the
 * latest caller. The public uploadFile compresses only the first path and then starts the private
 * uploadFile. Each success goes to uploadSuccess, which removes the finished path from loacalPATH
 * and starts the next one, so the list is consumed in order until it is empty. A progress dialog,
 * a back-key interrupt dialog and the cancelled and complete lists share state across the files of
 * one batch, and mActivity is cast to X5BrowserActivity wherever results are built or delivered.
 */
package net.cylalix.app.eyu.ui.filemanager;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.cos.xml.transfer.COSXMLTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.CmsUploadFileManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.gateway.X5WebView;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoUtils;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.work.UploadDialog;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONObject;

/**
 * h5上传文件工具类
 *
 */
public class H5UploadHelper {

    /**
     * Values for fileLocation that pick a branch in the private uploadFile; any other value
     * matches no case, so nothing is uploaded and no callback fires.
     */
    public static final int UPLOAD_CMS = 0;
    public static final int UPLOAD_BAIDU = 1;
    public static final int UPLOAD_TENCENT = 2;

    /**
     * Holds paths the user chose to abandon in the interrupt dialog; when the last file finishes
     * and this list is not empty, the whole batch result is dropped instead of delivered.
     */
    private List<String> cancelledList = new ArrayList<>();
    /**
     * Holds the path whose results were sent to the web page; the "continue" button checks it so
     * the progress dialog is not reopened after the batch is done.
     */
    private List<String> completeList = new ArrayList<>();

    Activity mActivity;
    JyUser mJyUser;
    UploadFileManager baiduUploadFileManager;
    CmsUploadFileManager cmsUploadFileManager;

    /**
     * One-based number of the file now uploading, shown in the dialog; each success increments it,
     * so after the last of 3 files it reads 4.
     */
    int mCurrentUploadCount = 1;
    boolean isCanceled;
    /**
     * Total file count captured when the batch starts; loacalPATH shrinks during the upload, so
     * this keeps the original count for the dialog.
     */
    int size;
    private int fileLocation;

    /**
     * The caller's list object itself, not a copy; replaceAll and remove change it in place as
     * files complete.
     */
    private List<String> loacalPATH;
    private UploadDialog mUploadDialog;
    private int is2NetDisk;
    private int isShowProgtessTips;//是否展示进度根据isShowProgtessTips==0
    /**
     * When true, results always go to the web page even if an UploadCallBack is set.
     */
    private boolean isNewUpdateMethod;

    /**
     * Accumulates one UploadFile per successful upload in the current batch; it is cleared when
     * the next batch starts.
     */
    ArrayList<UploadFile> uploadFiles = new ArrayList<UploadFile>();
    UploadCallBack uploadCallBack;
    static H5UploadHelper h5UploadHelper;


    public UploadCallBack getUploadCallBack() {
        return uploadCallBack;
    }

    public void setUploadCallBack(UploadCallBack uploadCallBack) {
        this.uploadCallBack = uploadCallBack;
    }

    /**
     * Creates the shared instance only once, but always re-initialises it with these arguments; a
     * previously set UploadCallBack survives because init does not touch it.
     */
    public static H5UploadHelper getInstance(Activity mActivity, List<String> loaclPathList, int is2NetDisk, int isPrograss, int fileLocation, boolean isNewUpdateMethod) {
        if (h5UploadHelper == null) {
            h5UploadHelper = new H5UploadHelper();
        }
        h5UploadHelper.init(mActivity, loaclPathList, is2NetDisk, isPrograss, fileLocation, isNewUpdateMethod);
        return h5UploadHelper;
    }

    public void init(Activity mActivity, List<String> loaclPathList, int is2NetDisk, int isPrograss, int fileLocation, boolean isNewUpdateMethod) {
        this.mActivity = mActivity;
        this.loacalPATH = loaclPathList;
        this.fileLocation = fileLocation;
        this.is2NetDisk = is2NetDisk;
        this.isShowProgtessTips = isPrograss;
        this.isNewUpdateMethod = isNewUpdateMethod;
        // The current user is needed later for getPersonid in the UploadFileManager and CMS
        // branches.
        mJyUser = EyuApplication.I.getJyUser();
    }

    /**
     * 上传文件
     */
    public void uploadFile() {
        // Per-batch state is cleared before the early returns, so results from an earlier batch
        // are never delivered again.
        uploadFiles.clear();
        cancelledList.clear();
        completeList.clear();
        if (mActivity == null || mActivity.isFinishing()) return;

        if (EmptyUtils.isEmpty(loacalPATH)) return;

        //当前是第一个开始上传
        mCurrentUploadCount = 1;
        //文件总数
        size = loacalPATH.size();

        //开始上传 先压缩
        final String originPath = loacalPATH.get(0);
        // Only the first path goes through compressVideo; the callback receives the file to
        // upload, which is either a new file or the original path.
        VideoUtils.compressVideo(true, originPath, new ChatUtils.CallBack<File>() {
            @Override
            public void doNext(File file) {
                // A null or missing file ends the batch silently, with no dialog and no onFail.
                if (null == file || !FileUtils.isFileExists(file)) {
                    return;
                }
                // Dialog and upload setup run on the UI thread, so the rest is posted there.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If compression produced, say, out.mp4 for in.mp4, in.mp4 is replaced in
                        // loacalPATH. Without this, getNextUploadPath(out.mp4) would find nothing
                        // to remove and would return in.mp4, uploading the first file a second
                        // time.
                        if (!originPath.equalsIgnoreCase(file.getAbsolutePath())) {
                            //说明被压缩过了 替换原始地址为压缩之后的文件地址
                            Collections.replaceAll(loacalPATH, originPath, file.getAbsolutePath());
                        }
                        //需要展示进度提示框
                        if (isShowProgtessTips == 0) {
                            showDialog(file.getAbsolutePath());
                        }
                        String currentPath = file.getAbsolutePath();
                        uploadFile(currentPath);
                    }
                });
            }
        });
    }

    /**
     * Only dismisses the progress dialog; showDialog also calls this so dialogs never stack.
     */
    public void onDestroy() {
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
    }

    private void showDialog(String path) {
        if (mActivity == null || mActivity.isFinishing())
            return;
        onDestroy();
        // A new dialog is created for each call, starting at the current file number out of size.
        mUploadDialog = new UploadDialog(mActivity, R.style.NewLoading);
        mUploadDialog.show();
        mUploadDialog.setCurrent(mCurrentUploadCount);
        mUploadDialog.setTotal(size);
        // Pressing back hides the progress dialog and asks whether to abandon; the upload itself
        // keeps running in the meantime.
        mUploadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    showInterruptDialog(path);
                }
                return false;
            }
        });
    }

    /**
     * Starts one upload for path; an empty or missing path returns without calling uploadfail,
     * which leaves the batch stopped.
     */
    private void uploadFile(final String path) {
        if (mActivity == null) return;
        if (TextUtils.isEmpty(path) || !(new File(path).exists())) return;
        switch (fileLocation) {
            case UPLOAD_TENCENT:
                // A successful upload yields only a URL, so the code below builds a JSON object
                // shaped like the other backends' response, letting uploadSuccess and
                // createUploadFile treat all three the same way.
                TencentCloudUploadUtils.uploadFile(path, mActivity, "group", new TencentCloudUploadUtils.CosXmlListener() {
                    @Override
                    public void start(COSXMLTask cosxmlTask) {

                    }

                    @Override
                    public void progress(long progress, long max) {
                        uploadPrgress(progress, max);
                    }

                    @Override
                    public void success(String url, Object obj) {
                        if (mActivity != null) {
                            mActivity.runOnUiThread(() -> {
                                try {
                                    //封装数据模拟百度云的返回结构
                                    JSONObject extraObject = new JSONObject();
                                    // resourceId is empty and resourceUrl is absent, so
                                    // createUploadFile sets fid to an empty string through
                                    // optString.
                                    extraObject.put("resourceId", "");
                                    extraObject.put("downUrl", url);//实际存储的key值
                                    // A JSON failure is swallowed, so the batch then stops without
                                    // success or failure being reported.
                                    uploadSuccess(path, extraObject.toString());
                                } catch (Exception ignored) {
                                }
                            });
                        }
                    }

                    @Override
                    public void fail(Throwable throwable) {
                        if (mActivity != null) {
                            mActivity.runOnUiThread(() -> uploadfail());
                        }
                    }

                    @Override
                    public void complete() {

                    }
                });
                break;
            case UPLOAD_BAIDU:
                // This manager is created once and reused for later files, while the CMS branch
                // builds a new manager for each file.
                if (null == baiduUploadFileManager)
                    baiduUploadFileManager = new UploadFileManager();
                // mJyUser must be non-null here and in the CMS branch, because getPersonid is
                // called on it directly.
                baiduUploadFileManager.uploadBaiduCloud(new File(path), mJyUser.getPersonid(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The raw response string is later parsed for downUrl, resourceUrl and
                        // resourceId.
                        uploadSuccess(path, responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        uploadfail();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // onLoading supplies (total, current), while uploadPrgress takes (now,
                        // max), so the order is swapped here.
                        uploadPrgress(current, total);
                    }
                });
                break;
            case UPLOAD_CMS:
                cmsUploadFileManager = new CmsUploadFileManager(new File(path),
                        mJyUser.getPersonid(), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        uploadSuccess(path, responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        uploadfail();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        uploadPrgress(current, total);
                    }
                });
                // Constructing the manager does not start anything; this call does.
                cmsUploadFileManager.upload2CMS();
                break;
        }
    }

    /**
     * Combines facts about the local file (name, size, MD5, extension) with the server's downUrl,
     * resourceUrl and resourceId. Any exception, such as invalid JSON or a ClassCastException from
     * the activity cast, makes it return null, and uploadSuccess then leaves the file out of the
     * results.
     */
    public UploadFile createUploadFile(String path, String json) {
        UploadFile file = null;
        try {
            JSONObject object = new JSONObject(json);
            file = new UploadFile();
            File tFile = new File(path);
            file.fileName = tFile.getName();
            file.fileNameNoSuffix = getFileNameNoSuffix(tFile.getName());
            file.fileAlias = (tFile.getName());
            // Computing the MD5 reads the whole file, and this runs on the UI thread in the CMS
            // and Tencent paths.
            file.md5 = FileUtil.getFileMD5(tFile);
            file.fileType = ((X5BrowserActivity) mActivity).getUploadFileType();
            file.fileUrl = object.optString("downUrl");
            file.fid = object.optString("resourceUrl");
            file.resourceId = object.optString("resourceId");
            file.fileExt = FileUtil.getExtensionName(tFile.getName());
            file.fileSize = tFile.length();
            file.localpath = path;
            return file;
        } catch (Exception e) {

        }
        return null;
    }


    /**
     * 从网盘选择的列表，直接返回给前端
     */
    public void uploadSuccessNetDiskFiles(List<ResourcesBean> resList) {
        // A null or empty selection does nothing, so the page receives no call.
        if (resList == null || resList.size() <= 0) {
            return;
        }

        ArrayList<UploadFile> uploadResFiles = getUploadFilesFromResList(resList);
        if (mActivity == null || mActivity.isFinishing()) return;
        X5WebView mWebView = ((X5BrowserActivity) mActivity).getWebView();
        if (mWebView != null) {
            try {
                String json = new Gson().toJson(uploadResFiles);
                // The Gson output is placed inside a single-quoted JavaScript string passed to
                // mothed.setUploadFile on the page.
                String js = "javascript:mothed.setUploadFile('" + json + "')";
                mWebView.evaluateJavascript(js, value -> Log.d("HKX", js));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Maps already-stored disk resources to UploadFile without uploading anything, so localpath
     * stays null.
     */
    private ArrayList<UploadFile> getUploadFilesFromResList(List<ResourcesBean> resList) {
        ArrayList<UploadFile> uploadFiles = new ArrayList<>();

        for (int i = 0; i < resList.size(); i++) {
            ResourcesBean bean = resList.get(i);
            UploadFile file = new UploadFile();
            file.fileName = (bean.getTitle());
            file.fileNameNoSuffix = getFileNameNoSuffix(bean.getTitle());
            file.fileAlias = (bean.getTitle());
            file.fileType = ((X5BrowserActivity) mActivity).getUploadFileType();
            file.fileUrl = bean.getDownUrl();
            file.fid = bean.getFid();
            file.md5 = bean.getFileMd5();
            file.resourceId = bean.getResId();
            file.fileExt = FileUtil.getExtensionName(bean.getTitle());
            file.fileSize = bean.getFileLength();
            uploadFiles.add(file);
        }
        return uploadFiles;
    }

    /**
     * Cuts at the last dot. For example, "report.v2.pdf" gives "report.v2" and ".bashrc" gives "".
     * A null or empty name, or a name with no dot, is returned unchanged.
     */
    public static String getFileNameNoSuffix(String filename) {
        if (filename != null && filename.length() > 0) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }


    private void uploadSuccess(String path, String result) {
        // For a batch of 3, the first success moves the dialog from 1/3 to 2/3.
        mCurrentUploadCount++;
        if (isShowProgtessTips == 0) {
            mUploadDialog.setCurrent(mCurrentUploadCount);
        }
        // This removes path from loacalPATH and returns the new head, or "" when none is left.
        String nextFile = getNextUploadPath(path);
        UploadFile uploadFile = createUploadFile(path, result);
        if (uploadFile != null) {
            uploadFiles.add(uploadFile);
        }
        // An empty next path means every file has finished.
        if (TextUtils.isEmpty(nextFile)) {
            if (isShowProgtessTips == 0) {
                mUploadDialog.dismiss();
            }
            {
                // If any file was abandoned, the whole batch's results are discarded, both
                // callback and page; clearing resets the list for the next batch.
                if (!cancelledList.isEmpty()) {
                    cancelledList.clear();
                } else {
                    if (uploadCallBack != null && !isNewUpdateMethod) {
                        // The callback gets the helper's own uploadFiles list, which is cleared
                        // when the next batch starts.
                        uploadCallBack.onSuccess(uploadFiles);
                    } else {
                        if (mActivity == null || mActivity == null)
                            return;
                        X5WebView mWebView = ((X5BrowserActivity) mActivity).getWebView();
                        if (mWebView != null) {
                            try {
                                // Records the final path so a pending "continue" choice in the
                                // interrupt dialog does not reopen the progress dialog.
                                completeList.add(path);
                                String json = new Gson().toJson(uploadFiles);
                                String js = "javascript:mothed.setUploadFile('" + json + "')";
                                mWebView.evaluateJavascript(js, value -> Log.d("HKX", js));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        } else {
            // The next upload starts only from this success handler, so files are strictly
            // sequential.
            uploadFile(nextFile);
        }
    }

    /**
     * One failure ends the batch. The remaining paths stay in loacalPATH, and partial results stay
     * in uploadFiles until the next batch clears them.
     */
    private void uploadfail() {
        if (mUploadDialog != null) {
            mUploadDialog.dismiss();
        }
        if (uploadCallBack != null) {
            uploadCallBack.onFail();
        }
    }

    private void uploadPrgress(long now, long max) {
        // Negative progress or a zero max is ignored, which avoids dividing by zero.
        if (now < 0 || max <= 0) return;
        //未展示进度提示框时不更新进度
        if (mUploadDialog == null) return;
        // Computed in long arithmetic; for example, 512 of 2048 bytes gives 25.
        mUploadDialog.setProgress(now * 100 / max);
    }


    /**
     * 获取下一个要上传的路径
     *
     * @param currentPath
     * @return 如果没有则返回空字符串
     */
    private String getNextUploadPath(String currentPath) {
        // Removes the first entry equal to currentPath and returns the new first entry. For
        // example, [a,b,c] with a gives [b,c] and returns b. An unknown path leaves the list
        // unchanged and returns its head.
        if (null == loacalPATH || loacalPATH.size() == 0)
            return "";
        for (String path : loacalPATH) {
            if (path.equals(currentPath)) {
                loacalPATH.remove(path);
                // The break is required, because continuing the for-each after remove would throw
                // ConcurrentModificationException.
                break;
            }
        }
        return loacalPATH.size() > 0 ? loacalPATH.get(0) : "";
    }

    /**
     * 显示中断上传提示框
     */
    private void showInterruptDialog(final String path) {
        // Offers to abandon or continue the running upload; neither choice stops the transfer
        // itself.
        if (mActivity == null || mActivity.isFinishing())
            return;
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(mActivity);
        dialogBuilder
                .withTitle("正在上传文件，确定放弃吗？")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("放弃上传")
                .withButtonRightText("继续上传")
                .setButtonLeftClick(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        // Abandoning only marks the path; the upload continues, and the batch
                        // result is discarded when it finishes.
                        cancelledList.add(path);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        // Continuing reopens the progress dialog unless the batch has already
                        // finished and been delivered.
                        if (!completeList.contains(path)) {
                            showDialog(path);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();
    }


    /**
     * Gson serialises these public fields by name for the web page, so renaming a field changes
     * the JSON keys the page receives.
     */
    public static class UploadFile {
        public String localpath; //本地路径
        public String fileName; //带后缀名的文件名
        public String fileNameNoSuffix;
        public String fid;
        public String fileUrl; //存储地址
        public int fileType; //文件类型
        public String filePoster; //图片文件：poster
        public String fileAlias; //别名
        public String fileExt;   //文件后缀
        public long fileSize;   //文件大小
        public String resourceId;   //资源id
        public String md5;   //MD5
    }

    /**
     * Used only when isNewUpdateMethod is false: onSuccess receives the whole batch, and onFail is
     * called on the first failure.
     */
    public interface UploadCallBack {
        /**
         * 上传成功
         *
         * @param files
         */
        void onSuccess(List<UploadFile> files);

        /**
         * 上传失败
         */
        void onFail();
    }

}
