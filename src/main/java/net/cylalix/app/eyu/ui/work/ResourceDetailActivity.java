/*
 * Shows one resource passed in the intent: it picks a viewer fragment from the file extension,
 * shows the title and top and bottom bars, downloads the file to
 * `resourceInfo.getDownLoadFilePath()` with xUtils `HttpUtils`, and opens the local copy either in
 * an embedded `TbsReaderView` or through `FileUtil.openFile`. `onCreate` must read `resourceInfo`
 * before `initView` and `getExtFragment`, because both read its title, path and extension.
 * `extType`, set by `getExtFragment`, then drives bar visibility in `onCreate` and `onAttacher`.
 * `isDownloading` is shared by the click handler, back handling, the cancel dialog and the
 * download callbacks. It is set by the download's `onStart` and cleared on success, failure or
 * cancel.
 */
package net.cylalix.app.eyu.ui.work;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.resources.ResourcesDetailAudioFragment;
import net.cylalix.app.eyu.ui.resources.ResourcesDetailImageFragment;
import net.cylalix.app.eyu.ui.resources.ResourcesDetailOtherFragment;
import net.cylalix.app.eyu.ui.resources.ResourcesDetailPreviewFragment;
import net.cylalix.app.eyu.ui.resources.ResourcesDetailVideoFragment;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

/**
 * Implements `TbsReaderView.ReaderCallback` only so it can pass itself to the reader view's
 * constructor; `onCallBackAction` ignores every action.
 */
public class ResourceDetailActivity extends BaseActivity implements View.OnClickListener, TbsReaderView.ReaderCallback {
    /**
     * Codes stored in `extType`. In the shown code, audio previews are assigned `EXT_PREVIEW`, not
     * `EXT_AUDIO`.
     */
    private static final int EXT_IMAGE = 0;  //图片
    private static final int EXT_AUDIO = 1;  //音频
    private static final int EXT_VIDEO = 2;//  视频
    private static final int EXT_OTHER = 3;// 其他
    private static final int EXT_PREVIEW = 4;// 预览
    private static final int EXT_TIR = 5;  //tir

    /**
     * Becomes true only when the download callback's `onStart` runs, not when `downLoadFile` is
     * called. It gates the download button and back press.
     */
    private boolean isDownloading = false;
    private TextView tvTitle;
    private View layoutTop;//头
    private View layoutBottom;//底
    private View layoutBottom_cur;
    private Button btnDownload;

    /**
     * Read from the `"resType"` intent extra with default 0. `launchActivity` does not put that
     * extra, so activities started through it get 0.
     */
    private int resType; // 资源类型，-1 时不显示底栏
    private ResInfo resourceInfo;
    private JyUser jyUser;
    private LinearLayout mDownload_bottom_info_layout;
    private TextView mUploadSize;
    private ProgressBar mProgressBar;
    private ImageButton mDownloadCancelButton;
    private HttpUtils mHttpUtils;
    private HttpHandler<File> mDownloadHandler;
    /**
     * Starts as `EXT_PREVIEW`, but `getExtFragment` always overwrites it before `onCreate` decides
     * which bars to hide.
     */
    private int extType = EXT_PREVIEW;

    private TbsReaderView mTbsReaderView;
    private String mFilePath;
    RelativeLayout rtContainerDoc;

    /**
     * Starts the screen for a result with request code 100, so the caller's `onActivityResult`
     * receives that code.
     */
    public static void launchActivity(FragmentActivity activity, ResInfo resourceInfo) {
        Intent intent = new Intent(activity, ResourceDetailActivity.class);
        intent.putExtra("resourceInfo", resourceInfo);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resources_detail_forwork_activity);

        resType = getIntent().getIntExtra("resType", 0);
        resourceInfo = (ResInfo) getIntent().getSerializableExtra("resourceInfo");
        // Loaded from the application's stored object under `"eyu.user"`. The methods here do not
        // read it afterwards.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // Without a resource, the activity toasts and finishes before `initView`. The view fields
        // stay null, and `onDestroy` tolerates that because it checks `mTbsReaderView` for null.
        if (resourceInfo == null) {
            ToastUtil.showLongToast(this, "资源信息错误");
            finish();
        } else {
            initView();
            // The fragment is built even on recreation, because `getExtFragment` also sets
            // `extType`, which the bar logic below needs. It is added only on a fresh start; on
            // recreation the fragment manager restores the earlier one, and adding again would
            // stack a duplicate.
            Fragment fragment = getExtFragment();
            if (savedInstanceState == null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_container, fragment)
                        .commit();
            }

            // Video, tir and `resType` -1 hide the bottom action bar. Video also hides the top bar
            // so the player gets the whole screen.
            if (extType == EXT_VIDEO || extType == EXT_TIR || resType == -1) {
                layoutBottom.setVisibility(View.GONE);
                if (extType == EXT_VIDEO) {
                    layoutTop.setVisibility(View.GONE);
                }
            }
            doUmengResourceEvent();
        }
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        layoutTop = findViewById(R.id.layout_top);
        layoutBottom = findViewById(R.id.layout_bottom);
        setTitleView();

        layoutBottom_cur = findViewById(R.id.layout_bottom_res);
        btnDownload = (Button) findViewById(R.id.btn_download);

        findViewById(R.id.leftBtn).setOnClickListener(this);
        findViewById(R.id.rightBtn).setOnClickListener(this);
        btnDownload.setOnClickListener(this);

        // If a file already sits at the download path, the button is relabelled to "open".
        // `onClick` makes the same existence check to choose between opening and downloading.
        if (isFileExists()) {
            btnDownload.setText("打开");
        }

        mDownload_bottom_info_layout = (LinearLayout) findViewById(R.id.download_bottom_info_layout);
        mDownload_bottom_info_layout.setOnClickListener(this);

        mDownloadCancelButton = (ImageButton) findViewById(R.id.download_cacel);
        mDownloadCancelButton.setOnClickListener(this);

        mUploadSize = (TextView) findViewById(R.id.uploadsize);
        mProgressBar = (ProgressBar) findViewById(R.id.download_progress);

        initX5();
    }

    private void setTitleView() {
        tvTitle.setText(resourceInfo.getTitle());
    }

    /**
     * Matches the lower-cased extension in order, so `mp4`/`avi` take the video fragment before
     * the broader `MediaUtils.isSupportVideo` check. For example, `"JPG"` becomes `"jpg"` and
     * gives `EXT_IMAGE` with the image fragment. If nothing matched, or the extension is null, a
     * non-empty preview URL gives the audio fragment (when `isSupportAudio` accepts the raw
     * extension) or the preview fragment, both marked `EXT_PREVIEW`. Otherwise the "other"
     * fragment is used. The result is never null.
     */
    private Fragment getExtFragment() {
        Fragment fragment = null;

        if (resourceInfo.fileExt != null) {
            String file_ext = resourceInfo.fileExt.toLowerCase();
            if (file_ext.equals("mp4") || file_ext.equals("avi")) {
                extType = EXT_VIDEO;
                fragment = ResourcesDetailVideoFragment.newInstance(resourceInfo);
            } else if (file_ext.equals("png")
                    || file_ext.equals("bmp")
                    || file_ext.equals("gif")
                    || file_ext.equals("jpg")
                    || file_ext.equals("jpeg")) {
                extType = EXT_IMAGE;
                fragment = ResourcesDetailImageFragment.newInstance(resourceInfo);
            } else if (file_ext.equals("tir")) {
                extType = EXT_TIR;
                fragment = ResourcesDetailPreviewFragment.newInstance(resourceInfo);
            } else if (MediaUtils.isSupportVideo(file_ext)) {
                extType = EXT_OTHER;
                fragment = ResourcesDetailOtherFragment.newInstance(resourceInfo);
            }
        }

        if (fragment == null) {
            if (!TextUtils.isEmpty(resourceInfo.getPreviewUrl())) {
                if (MediaUtils.isSupportAudio(resourceInfo.fileExt)) {
                    extType = EXT_PREVIEW;
                    fragment = ResourcesDetailAudioFragment.newInstance(resourceInfo);
                } else {
                    extType = EXT_PREVIEW;
                    fragment = ResourcesDetailPreviewFragment.newInstance(resourceInfo);
                }
            } else {
                extType = EXT_OTHER;
                fragment = ResourcesDetailOtherFragment.newInstance(resourceInfo);
            }
        }

        return fragment;
    }

    /**
     * Reports one analytics event per viewed resource, chosen by the lower-cased extension. The
     * first matching branch wins, and a null or unmatched extension reports the unknown event.
     */
    private void doUmengResourceEvent() {
        if (resourceInfo.fileExt != null) {
            String file_ext = resourceInfo.fileExt.toLowerCase();

            if (file_ext.equals("doc") || file_ext.equals("docx")) {
                UmengEvent.addResourceEvent(this, "action_resource_brower_word");
            } else if (file_ext.equals("ppt") || file_ext.equals("pptx")) {
                UmengEvent.addResourceEvent(this, "action_resource_brower_ppt");
            } else if (file_ext.equals("xls") || file_ext.equals("xlsx")) {
                UmengEvent.addResourceEvent(this, "action_resource_brower_excel");
            } else if (file_ext.equals("mp3")) {
                UmengEvent.addResourceEvent(this, "action_resource_brower_audio");
            } else if (MediaUtils.isSupportVideo(file_ext)) {
                UmengEvent.addResourceEvent(this, "action_resource_brower_video");
            } else if (file_ext.equals("pdf")) {
                UmengEvent.addResourceEvent(this, "action_resource_brower_pdf");
            } else if (file_ext.equals("png")
                    || file_ext.equals("bmp")
                    || file_ext.equals("gif")
                    || file_ext.equals("jpg")
                    || file_ext.equals("jpeg")) {
                UmengEvent.addResourceEvent(this, "action_resource_brower_image");
            } else if (file_ext.equals("txt")) {
                UmengEvent.addResourceEvent(this, "action_resource_brower_txt");
            } else if (file_ext.equals("html")) {
                UmengEvent.addResourceEvent(this, "action_resource_brower_html");
            } else {
                UmengEvent.addResourceEvent(this, "action_resource_brower_unknown");
            }
        } else {
            UmengEvent.addResourceEvent(this, "action_resource_brower_unknown");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stops the reader view so an opened document is released when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.rightBtn:
                // The right title button opens the popup with the upload time, source and size.
                showTipDialog(v);
                break;
            case R.id.download_cacel:
                showDownloadCancelDialog();
                UmengEvent.addResourceEvent(this, "action_resource_collect_cancel");
                break;
            // Three states for the one button. While downloading, it shows the progress dialog
            // again. When the file exists, it opens it. Otherwise, it starts the download.
            case R.id.btn_download:
                if (isDownloading) {
                    showDialog("正在下载");
                } else if (isFileExists()) {
                    String filePath = resourceInfo.getDownLoadFilePath();
                    File file = new File(filePath);
                    displayFile(this,file);

                } else {
                    downLoadFile();
                }
                break;
            default:
                break;
        }
        // Runs after the switch for every click, including the one that finishes the activity.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        // Leaving mid-download would orphan the transfer, so back asks to cancel instead.
        // Confirming deletes the partial file.
        if (isDownloading) {
            showDownloadCancelDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Checks only that a file exists at the download path. It is not verified against
     * `fileLength`. The failure and cancel paths delete partial files so this check does not
     * report them as finished.
     */
    private boolean isFileExists() {
        String filePath = resourceInfo.getDownLoadFilePath();
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Swaps the bottom bar for the progress row, then streams `downUrl` into the download path.
     * The bar's maximum is `fileLength` cast to int, and `onLoading` sets the byte count the same
     * way. For example, a 3,000,000-byte file with 1,500,000 bytes received shows the bar half
     * full.
     */
    void downLoadFile() {
        mDownload_bottom_info_layout.setVisibility(View.VISIBLE);
        layoutBottom_cur.setVisibility(View.GONE);
        String fileName;
        fileName = resourceInfo.getDownLoadFilePath();
        Log.d("ResourcesDetailDefaultActivity downLoadFile:"+fileName);
        Log.d("ResourcesDetailDefaultActivity downLoadUrl:"+resourceInfo.downUrl);
        mHttpUtils = new HttpUtils();
        final String filePath = fileName;
        mProgressBar.setMax((int) resourceInfo.fileLength);
        mProgressBar.setProgress(0);
        mUploadSize.setText("下载中...");
        // The handler is kept so `downloadCancel` can stop this transfer.
        mDownloadHandler = mHttpUtils.download(resourceInfo.downUrl,
                filePath,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        Log.d("ResourcesDetailDefaultActivity downLoadFile  onSuccess");
                        // Restores the normal bar and clears the flag. It does not open the file;
                        // the relabelled button opens it on the next tap.
                        downloadEnd();
                        isDownloading = false;
                        File mFile = responseInfo.result;
                        if (mFile != null) {
                            btnDownload.setText("打开");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.d("ResourcesDetailDefaultActivity downLoadFile  onFailure");
                        ToastUtil.showToast(
                                ResourceDetailActivity.this,
                                "下载失败");
                        isDownloading = false;
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        downloadEnd();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        mProgressBar.setProgress((int) current);
                        // Shows the formatted received size next to the server-supplied `fileSize`
                        // text, not next to `total`.
                        mUploadSize.setText("下载中..." + "(" + WorkExtraUtil.formetFileSize(current) + "/"
                                + resourceInfo.fileSize + ")");
                    }

                    @Override
                    public void onStart() {
                        Log.d("ResourcesDetailDefaultActivity downLoadFile  onStart");
                        super.onStart();
                        // Only from here on does the download button show "downloading" instead of
                        // starting a second transfer.
                        isDownloading = true;

                    }

                });
    }

    /**
     * Removes the file at the download path, if the path is non-empty and the file exists. It is
     * called after a cancelled transfer.
     */
    private void deleteFile() {
        String saveFilePath = resourceInfo.getDownLoadFilePath();
        if (!TextUtils.isEmpty(saveFilePath))
        {
            File mf = new File(saveFilePath);
            if (mf.exists()) {
                mf.delete();
            }
        }
    }

    /**
     * Confirm dialog from the progress row's cancel button and from back. Left ("return")
     * dismisses it and reopens the "downloading" dialog if the transfer is still running. Right
     * confirms and calls `downloadCancel`.
     */
    private void showDownloadCancelDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(this);
        dialogBuilder.withTitle("是否取消下载").withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("返回")
                .withButtonRightText("确认")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        if (isDownloading)
                        {
                            showDialog("正在下载");
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        downloadCancel();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        dialogBuilder.show();
    }

    /**
     * Shows an undimmed popup anchored to the top-right, just below the tapped button. The
     * vertical offset is the button's screen y minus the visible frame's top, plus 20dp. For
     * example, with y=80px, a frame top of 50px and 20dp=60px, the offset is 90px.
     */
    private void showTipDialog(View v) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.resources_detail_tip_dialog, null);

        int xoff;
        int yoff;

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

        xoff = DisplayUtil.dip2px(this, 5.0F);
        yoff = location[1] - outRect.top + DisplayUtil.dip2px(this, 20.0F);

        Dialog expandDialog = new Dialog(this, R.style.ResourcesExpandDialogDown);
        Window window = expandDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // Clearing the dim flag keeps the resource visible behind the popup. Tapping outside
        // dismisses it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        lp.x = xoff;
        lp.y = yoff;
        window.setAttributes(lp);
        expandDialog.onWindowAttributesChanged(lp);
        expandDialog.setCanceledOnTouchOutside(true);
        expandDialog.setContentView(layout);

        ((TextView) layout.findViewById(R.id.tv_title)).setText(resourceInfo.getTitle());
        ((TextView) layout.findViewById(R.id.tv_time)).setText("上传时间：" + resourceInfo.createTime);
        ((TextView) layout.findViewById(R.id.tv_source)).setText("来源：" + resourceInfo.creatorName);
        ((TextView) layout.findViewById(R.id.tv_size)).setText("大小：" + resourceInfo.fileSize);

        expandDialog.show();
    }

    /**
     * Reader actions are ignored; the document view needs no feedback here.
     */
    @Override
    public void onCallBackAction(Integer actionType, Object obj1, Object obj2) {
    }

    /**
     * Toggles the bars. Hiding always removes both. Showing brings the top bar back, but brings
     * the bottom bar back only in portrait, and never for tir or `resType` -1.
     */
    public void onAttacher() {
        if (layoutTop.getVisibility() == View.VISIBLE) {
            layoutTop.setVisibility(View.GONE);
            layoutBottom.setVisibility(View.GONE);
        } else {
            layoutTop.setVisibility(View.VISIBLE);
            if (resType != -1 && extType != EXT_TIR) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    this.layoutBottom.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hides both bars unconditionally, whatever their current state.
     */
    public void invisibilityTopAndBottom() {
        layoutTop.setVisibility(View.GONE);
        layoutBottom.setVisibility(View.GONE);
    }

    /**
     * Reverses the bar swap made at the start of `downLoadFile`.
     */
    private void downloadEnd() {
        mDownload_bottom_info_layout.setVisibility(View.GONE);
        layoutBottom_cur.setVisibility(View.VISIBLE);
    }


    /**
     * Acts only if a transfer was started. It closes the progress dialog, cancels the transfer,
     * clears the flag and deletes the partial file. The bars are restored even when no handler
     * exists.
     */
    private void downloadCancel() {

        if (mDownloadHandler != null) {
            dismissdialog();
            mDownloadHandler.cancel();
            mDownloadHandler = null;
            isDownloading = false;
            deleteFile();
        }
        downloadEnd();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the bottom bar. Portrait changes nothing here, so the bar returns only
        // through `onAttacher`.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.layoutBottom.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }


    ///++++++++++++++++++++++++++++++++++x5++++++++++++++++++++++++++++++++++++++
    private void initX5() {
        // The reader view fills its container and is created even when there is no file yet. If
        // the file is already downloaded, it is displayed as soon as the screen opens.
        rtContainerDoc = (RelativeLayout)findViewById(R.id.rt_doc_container);
        mTbsReaderView = new TbsReaderView(this,this);
        rtContainerDoc.addView(mTbsReaderView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFilePath = resourceInfo.getDownLoadFilePath();

        if (isFileExists()) {
            rtContainerDoc.setVisibility(View.VISIBLE);
            displayFile(this,new File(mFilePath));
        } else {
            rtContainerDoc.setVisibility(View.GONE);
        }
    }

    private void displayFile(Context context, File file) {
        // Documents try the embedded reader first. `preOpen` reports whether it can handle the
        // format, and if not, the file goes to `FileUtil.openFile`. Non-documents hide the
        // container and always open through `FileUtil.openFile`.
        if (FileUtil.isDoc(FileUtil.getExtensionName(file.getAbsolutePath()))) {
            // This checks the resource's download path, not `file`. The two are the same path for
            // every shown caller.
            if (isFileExists()) {
                rtContainerDoc.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                bundle.putString("filePath", file.getAbsolutePath());
                // The reader receives the external storage root as its temporary directory.
                bundle.putString("tempPath", Environment.getExternalStorageDirectory()
                        .getPath());
                String format = FileUtil.getExtensionName(file.getAbsolutePath());
                boolean result = mTbsReaderView.preOpen(format, false);
                if (result) {
                    mTbsReaderView.openFile(bundle);
                } else {
                    FileUtil.openFile(context, file);
                }


            } else {
                rtContainerDoc.setVisibility(View.GONE);
            }
        } else {
            rtContainerDoc.setVisibility(View.GONE);
            FileUtil.openFile(context, file);
        }
    }
}
