/*
 * Shows one file message from chat search. It works out a local path for the file and downloads
 * the file if it is missing. It then opens the file in a TbsReaderView or, when the reader rejects
 * the extension, through another app. onCreate derives filePath, and initUI either completes at
 * once for a file already on disk or starts the download. The HTTP callback then drives
 * downloadProgress, downloadComplete or downloadFail. downloadState (0 idle, 1 downloading, 2
 * done, 3 failed) is read by the button, the back press and the cancel dialog to decide what each
 * action does.
 */
package net.cylalix.app.eyu.tim.timApp.search;

import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivitySearchMsgFilePreviewBinding;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.search.vm.SearchFileViewModel;
import net.cylalix.app.eyu.tim.timApp.utils.ChatMessageUtil;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UriUtils;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class FilePreviewActivity extends BaseActivity implements View.OnClickListener, TbsReaderView.ReaderCallback {
    GuidanceExtraBean extraBean;
    ChatMessage chatMessage;
    /**
     * Target path for download and preview; set once in onCreate and then read by the exists
     * checks, the download, the delete on failure and openFile.
     */
    String filePath;

    SearchFileViewModel model;

    ActivitySearchMsgFilePreviewBinding binding;
    private HttpUtils mHttpUtils;
    /**
     * Handle of the running download; downloadCancel cancels it and sets it back to null.
     */
    private HttpHandler<File> mDownloadHandler;

    private TbsReaderView mTbsReaderView;

    int downloadState = 0; // 下载状态，0 未下载，1 下载中，2 下载完成，3 下载失败
    /**
     * Set before the download URL is looked up by id, so a download that fails again after that
     * lookup ends in downloadFail instead of asking for the URL again.
     */
    boolean hasGetUrlById = false;

    /**
     * The message travels as a Serializable extra and is read back in onCreate under the same
     * "chatMessage" key.
     */
    public static void launch(ChatMessage chatMessage) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatMessage", chatMessage);
        ActivityUtils.startActivity(bundle, FilePreviewActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatMessage = (ChatMessage) getIntent().getSerializableExtra("chatMessage");
        binding = DataBindingUtil.setContentView(this, R.layout.activity_search_msg_file_preview);
        model = ViewModelProviders.of(this).get(SearchFileViewModel.class).init(this, chatMessage.getIdentifier());
        extraBean = chatMessage.getExtraBean();
        // An existing localPath is used as it is. Otherwise the file goes into the resources
        // directory under its name, with ".ext" added only when the name doesn't already end with
        // it. For example, name "report" with ext "pdf" gives "report.pdf", and name "report.pdf"
        // with ext "pdf" stays "report.pdf".
        if (FileUtils.isFileExists(extraBean.localPath)) { // 文件存在，则直接做展示
            filePath = extraBean.localPath;
        } else if (TextUtils.isEmpty(extraBean.getResourceExt()) || extraBean.getResourceName().endsWith("." + extraBean.getResourceExt())) {
            filePath = FileUtil.getResourcesFilePath() + File.separator + localFileName(extraBean.getResourceName());
        } else {
            filePath = FileUtil.getResourcesFilePath() + File.separator + localFileName(extraBean.getResourceName()) + "." + extraBean.getResourceExt();
        }
        initUI();
    }

    /**
     * 取资源名称的最后一段作为本地文件名，使文件保存在资源目录下
     */
    private static String localFileName(String name) {
        if (name == null) return name;
        // File.getName keeps only the part after the last separator, so "a/b/c.txt" becomes
        // "c.txt"; "." and ".." would name directories, so they become "_." and "_..".
        String fileName = new File(name).getName();
        return ".".equals(fileName) || "..".equals(fileName) ? "_" + fileName : fileName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reader view; it is only created once openFile has run.
        if (mTbsReaderView != null) mTbsReaderView.onStop();
    }

    private void initUI() {
        binding.actionBar.onBackBtnClick(view -> onBackPressed())
                .setTitle("文件详情").setSubTitleVisible(View.GONE).setRightBtnVisible(View.VISIBLE)
                .onRight1BtnClick(new TitleActionBar.OnBtnClickListener() {
                    @Override
                    public void doNext(View v) {
                        model.onItemLongClick(FilePreviewActivity.this, chatMessage);
                    }
                });
        binding.tvName.setText(extraBean.getResourceName());
        binding.tvSize.setText(chatMessage.getFileSize() > 0 ? WorkExtraUtil.formetFileSize(extraBean.getResourceSize()) : "未知大小");
        binding.ivIcon.setBackgroundResource(Resources.getResourceIcon(extraBean.getResourceExt()));
        binding.btnUpload.setOnClickListener(this);
        binding.downloadCacel.setOnClickListener(this);
        // A file already on disk skips the network and goes straight to downloadComplete, which
        // also opens it.
        if (FileUtils.isFileExists(filePath)) {
            downloadComplete();
        } else {
            // A file whose recorded size is 20971520 (20 × 1024 × 1024) or more is not fetched
            // automatically; downloadState stays 0, so a tap on the button starts the download.
            if (extraBean.getResourceSize() < 20971520L) startDownload();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Actions follow downloadState: cancel works only while downloading, and the main button
        // opens a finished file or restarts from idle or failed; taps during a download do
        // nothing.
        switch (v.getId()) {
            case R.id.download_cacel:
                if (downloadState == 1) {
                    showDownloadCancelDialog();
                }
                break;
            case R.id.btn_upload:
                if (downloadState == 2) {
                    openFile();
                } else if (downloadState == 0 || downloadState == 3) {
                    startDownload();
                }
                break;
            default:
                break;
        }
        // Reports the click to the analytics helper after the action has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // Leaving during a download asks for confirmation instead of closing.
        if (downloadState == 1) {
            showDownloadCancelDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCallBackAction(Integer actionType, Object obj1, Object obj2) {

    }

    private void downloadFail() {
        // Once the activity is finishing, this skips the UI update, the delete and the state
        // change.
        if (!isFinishing()) {
            binding.downloadBottomInfoLayout.setVisibility(View.GONE);
            binding.btnUpload.setVisibility(View.VISIBLE);
            binding.btnUpload.setText("下载失败，请重试");
            // Deletes the partial file so the exists checks in initUI and downloadComplete don't
            // treat it as finished.
            FileUtil.deleteFile(filePath);
            downloadState = 3;
        }
    }

    private void downloadComplete() {
        // Saves the message before the isFinishing check, so it is stored even when the screen is
        // closing.
        ChatMessageUtil.insertOrUpdateMsg(chatMessage);
        if (!isFinishing()) {
            // Checks the disk again, so a success callback that left no file still ends as a
            // failure.
            if (FileUtils.isFileExists(filePath)) {
                binding.downloadBottomInfoLayout.setVisibility(View.GONE);
                binding.btnUpload.setVisibility(View.VISIBLE);
                downloadState = 2;
                if (FileUtil.isCustomFile(extraBean.getResourceExt())) {
                    binding.btnUpload.setText("打开文件");
                } else {
                    binding.btnUpload.setText("用其他应用打开");
                }
                // Opens the file right after completion; the button opens it again later.
                openFile();
            } else {
                downloadFail();
            }
        }
    }

    private void showDownloadCancelDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withTitle("是否取消下载")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("返回")
                .withButtonRightText("确认")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        // Checks the state again because the download may have finished or failed
                        // while the dialog was showing.
                        if (downloadState == 1) {
                            downloadCancel();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        dialogBuilder.show();
    }

    private void downloadCancel() {
        if (mDownloadHandler != null) {
            dismissdialog();
            mDownloadHandler.cancel();
            mDownloadHandler = null;
        }
        // downloadFail sets the state to 3 and deletes the partial file, so the button offers a
        // retry.
        downloadFail();
    }

    private void downloadProgress(long current, long total) {
        if (!isFinishing()) {
            // The bar's max is 100, so the value is a percentage; for example, 512 of 2048 bytes
            // gives 512 * 100 / 2048 = 25. The multiply is done in long before the cast to int.
            if (current <= 0) {
                binding.downloadProgress.setProgress(0);
            } else {
                binding.downloadProgress.setProgress((int) (current * 100 / total));
            }
        }
    }

    private void startDownload() {
        // Resets the bar and swaps the button for the progress area. State 1 makes button taps do
        // nothing and sends the back press to the cancel dialog.
        binding.btnUpload.setText("开始下载");
        binding.downloadProgress.setMax(100);
        binding.downloadProgress.setProgress(0);
        binding.uploadsize.setText("下载中...");
        binding.downloadBottomInfoLayout.setVisibility(View.VISIBLE);
        binding.btnUpload.setVisibility(View.GONE);
        downloadState = 1;
        downloadFile();
    }

    private void downloadFile() {
        // Reads the URL from extraBean on each call, so after getResDetail replaces it the retry
        // uses the new URL.
        final String downloadurl = UriUtils.escapeDisallowedChars(extraBean.getDownloadUrl());
        RequestParams requestParams = null;
        // Only URLs accepted by the cloud URL check get a Referer header; for all others
        // requestParams stays null.
        if (TencentCloudUploadUtils.isTencentCloudUrl(downloadurl)) {
            /**
             * Referer -- 包含一个 URL，用户从该 URL 代表的页面出发访问当前请求的页面。
             */
            requestParams = new RequestParams();
            requestParams.addHeader("Referer", "referer.example");
        }
        // One HttpUtils is created on first use and reused when getResDetail calls downloadFile
        // again.
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        // Writes to filePath; the callbacks below feed progress, success and failure back into
        // downloadState.
        mDownloadHandler = mHttpUtils.download(downloadurl, filePath, requestParams, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Log.d("ResourcesDetailDefaultActivity downLoadFile  onSuccess");
                downloadComplete();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d("ResourcesDetailDefaultActivity downLoadFile  onFailure");

                File file = new File(filePath);
                // The partial file is removed before either retrying or failing.
                if (file.exists()) file.delete();

                // The id lookup is tried at most once, and only when resourceId is non-empty and
                // not an http link; otherwise the error text is shown in a toast and the download
                // ends in failure.
                if (!hasGetUrlById && !TextUtils.isEmpty(extraBean.getResourceId())
                        && !extraBean.getResourceId().startsWith("http")) {
                    getResDetail();
                } else {
                    ToastUtil.showToast("下载失败" + s);
                    downloadFail();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                downloadProgress(current, total);
            }

            @Override
            public void onStart() {
                Log.d("ResourcesDetailDefaultActivity downLoadFile  onStart");
                super.onStart();
            }
        });
    }

    /**
     * 通过id获取下载链接
     */
    private void getResDetail() {
        // Set first so that any later failure goes to downloadFail.
        hasGetUrlById = true;
        Resources.getDownloadUrlById(extraBean.getResourceId(), new ChatUtils.CallBack<String>() {
            @Override
            public void doNext(String s) {
                extraBean.setDownloadUrl(s);
                downloadFile();
            }
        });
    }

    private void initX5() {
        this.mTbsReaderView = new TbsReaderView(this, this);
        // Clears the container so repeated openFile calls don't stack several reader views.
        binding.rtDocContainer.removeAllViews();
        binding.rtDocContainer.addView(mTbsReaderView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 打开文件
     */
    private void openFile() {
        binding.rtDocContainer.setVisibility(View.VISIBLE);
        Bundle localBundle = new Bundle();
        localBundle.putString("filePath", filePath);
        // The reader is given the external storage root as its temp path.
        localBundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
        String fileExtension = FileUtil.getExtensionName(filePath);
        initX5();
        // preOpen reports whether the reader supports this extension; if it doesn't,
        // FileUtil.openFile opens the file instead.
        boolean bool = mTbsReaderView.preOpen(fileExtension, false);
        if (bool) {
            this.mTbsReaderView.openFile(localBundle);
        } else {
            FileUtil.openFile(FilePreviewActivity.this, new File(filePath));
        }
    }

}
