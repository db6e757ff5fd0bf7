/*
 * Shows the detail screen for one resource. onCreate picks a viewer fragment from the file
 * extension. The file can be downloaded over HTTP and then opened, either in the embedded
 * TbsReaderView for document formats or through FileUtil for anything else. Delete, share, rename,
 * collect and move actions each send a JSON web request built from the ResInfo passed in the
 * intent and the JyUser stored by the application. Successful changes are posted as an EventBus
 * Bundle so resource lists can refresh. Download state lives in isDownloading and
 * mDownloadHandler, plus the swap between the active bottom bar and the progress strip.
 */
package net.cylalix.app.eyu.ui.resources;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
import com.valvara.NiceVideoPlayerManager;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.resources.adapter.UpdateClassficationAdapter;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.EduTextUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.InputMethodUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two callbacks are attached here: View.OnClickListener receives every tap, and
 * TbsReaderView.ReaderCallback is needed because the reader view is constructed with this activity
 * as its callback.
 */
public class ResourcesDetailDefaultActivity extends BaseActivity implements View.OnClickListener, TbsReaderView.ReaderCallback {

    /**
     * Viewer kinds that getExtFragment stores in extType. onCreate reads extType afterwards to
     * decide which bars and download buttons stay visible.
     */
    private static final int EXT_IMAGE = 0;
    private static final int EXT_AUDIO = 1;
    private static final int EXT_VIDEO = 2;
    private static final int EXT_OTHER = 3;
    private static final int EXT_PREVIEW = 4;
    private static final int EXT_TIR = 5;

    private TextView tvTitle;
    /**
     * layoutBottom wraps both bottom bars. layoutBottom_cur is whichever bar initView made visible
     * for this resType, and it is the view that downLoadFile and downloadEnd swap with the
     * download progress strip.
     */
    private View layoutTop, layoutBottom, layoutBottom_cur;
    private Button btnDownload, btnMove, btnDelete, btnMore, btnCollection, btnDownload2;
    private ResInfo resourceInfo;
    private JyUser jyUser;
    /**
     * resType comes from the launch intent. 0 selects the own-resources bottom bar and makes a
     * cancelled collection close the screen; -1 marks a launch from work and hides the bottom bar;
     * 2 changes the collect request body. Any other value gets the other-resources bar.
     */
    private int resType;
    private HttpUtils mHttpUtils;
    /**
     * Handle returned by HttpUtils.download. downloadCancel keeps it so it can stop the transfer,
     * and it is nulled after cancelling so a second cancel only resets the bars.
     */
    private HttpHandler<File> mDownloadHandler;
    private LinearLayout mDownload_bottom_info_layout;
    private TextView mUploadSize;
    private ProgressBar mProgressBar;
    private ImageButton mDownloadCancelButton;
    /**
     * isDownloading is true only between the download's onStart and its success, failure or
     * cancel. It routes the download button and the back key to a progress or confirm dialog
     * instead of starting or leaving.
     */
    private boolean isDownloading = false;
    private TbsReaderView mTbsReaderView;
    RelativeLayout rtContainerDoc;
    private String mFilePath;
    /**
     * extType starts as EXT_PREVIEW and is overwritten by getExtFragment on every onCreate,
     * including after recreation, so onCreate's visibility rules always see the value for the
     * current file.
     */
    private int extType = EXT_PREVIEW;

    final String digits = "/\\:*?<>|，。？！：《》\"\n\t";

    /**
     * Opens the detail screen with request code 100, passing resType and the serializable ResInfo
     * read back in onCreate.
     */
    public static void launchActivity(FragmentActivity activity, int resType, ResInfo resourceInfo) {
        Intent intent = new Intent(activity, ResourcesDetailDefaultActivity.class);
        intent.putExtra("resType", resType);
        intent.putExtra("resourceInfo", resourceInfo);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Same launch path, but resType -1 tells onCreate and onAttacher to keep the bottom action bar
     * hidden.
     */
    public static void launchActivityFromWork(FragmentActivity activity, ResInfo resourceInfo) {
        Intent intent = new Intent(activity, ResourcesDetailDefaultActivity.class);
        intent.putExtra("resType", -1);
        intent.putExtra("resourceInfo", resourceInfo);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resources_detail_default_activity);
        // A missing resType extra falls back to 0, which selects the own-resources bottom bar in
        // initView.
        resType = getIntent().getIntExtra("resType", 0);
        resourceInfo = (ResInfo) getIntent().getSerializableExtra("resourceInfo");
        // The user object is read from application storage and used for session, user and platform
        // fields in every web request and in addpoint.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

        // Without a ResInfo nothing can be shown or requested, so the screen shows a toast and
        // finishes before initView would touch the null resource.
        if (resourceInfo == null) {
            ToastUtil.showLongToast(this, "资源信息错误");
            finish();
        } else {
            initView();
            // getExtFragment runs even when restoring, because it sets extType, which the checks
            // below depend on. Only a fresh start adds the fragment, since after recreation the
            // fragment manager restores the previous one into the container.
            Fragment fragment = getExtFragment();
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
            }
            // Video playback and launches from work both hide the bottom bar. The top bar is
            // hidden only for video. For example, a "mp4" opened from work hides both bars, while
            // a "pdf" opened from work hides only the bottom one.
            if (extType == EXT_VIDEO || resType == -1){
                layoutBottom.setVisibility(View.GONE);
                //只有为视频播放的时候才隐藏这个菜单栏, 其他的情况不隐藏
                if (extType == EXT_VIDEO){
                    layoutTop.setVisibility(View.GONE);
                }
            } else if (extType == EXT_TIR) {
                btnDownload.setVisibility(View.GONE);
                btnDownload2.setVisibility(View.GONE);
            }
            // Records a browse event keyed by the file extension, independent of which fragment
            // was chosen.
            doUmengResourceEvent();
        }
    }

    /**
     * Binds the title and both bars and wires every button to onClick. It also labels the download
     * buttons by whether the file is already on disk, and finally sets up the document reader,
     * which may open an existing file right away.
     */
    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title);
        layoutTop = findViewById(R.id.layout_top);
        layoutBottom = findViewById(R.id.layout_bottom);
        setTitleView();
        // The two bottom bars are exclusive: resType 0 shows the own-resources bar and every other
        // value shows the other-resources bar. The one shown is remembered in layoutBottom_cur for
        // the download swap.
        if (resType == 0) {
            layoutBottom_cur = findViewById(R.id.layout_bottom_myres);
            layoutBottom_cur.setVisibility(View.VISIBLE);
            findViewById(R.id.layout_bottom_other_res).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_bottom_myres).setVisibility(View.GONE);
            layoutBottom_cur = findViewById(R.id.layout_bottom_other_res);
            layoutBottom_cur.setVisibility(View.VISIBLE);
        }
        btnDownload = (Button) findViewById(R.id.btn_download);
        btnMove = (Button) findViewById(R.id.btn_move);
        btnDelete = (Button) findViewById(R.id.btn_delete);
        btnMore = (Button) findViewById(R.id.btn_more);
        btnCollection = (Button) findViewById(R.id.btn_collection);
        btnDownload2 = (Button) findViewById(R.id.btn_download2);
        findViewById(R.id.leftBtn).setOnClickListener(this);
        findViewById(R.id.rightBtn).setOnClickListener(this);
        btnDownload.setOnClickListener(this);
        btnMove.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        btnCollection.setOnClickListener(this);
        btnDownload2.setOnClickListener(this);

        // Both download buttons get the same label because either bar may be the visible one. If
        // the file already exists at the download path, the label switches to open, and onClick
        // then opens instead of downloading.
        if (isFileExists()) {
            btnDownload.setText("打开");
            btnDownload2.setText("打开");
        }
        btnCollection.setText("收藏");

        // The progress strip replaces the bottom bar while downloading. Its cancel button leads to
        // the confirm dialog in onClick.
        mDownload_bottom_info_layout = (LinearLayout) findViewById(R.id.download_bottom_info_layout);
        mDownload_bottom_info_layout.setOnClickListener(this);
        mDownloadCancelButton = (ImageButton) findViewById(R.id.download_cacel);
        mDownloadCancelButton.setOnClickListener(this);
        mUploadSize = (TextView) findViewById(R.id.uploadsize);
        mProgressBar = (ProgressBar) findViewById(R.id.download_progress);

        // initX5 needs resourceInfo and the views bound above, so it runs last.
        initX5();
    }

    private void setTitleView() {
        tvTitle.setText(resourceInfo.getTitle());
    }

    /**
     * Chooses the viewer fragment and sets extType. Known extensions are matched first in lower
     * case: mp4/avi play as video, the five image extensions show as an image, tir uses the
     * preview fragment, and other formats accepted by MediaUtils.isSupportVideo use the generic
     * fragment. Anything else falls to the preview URL rules below. For example, "PDF" with a
     * preview URL gets the preview fragment and EXT_PREVIEW, while "PDF" without one gets the
     * generic fragment and EXT_OTHER.
     */
    private Fragment getExtFragment() {
        Fragment fragment;
        // addpoint is called only when the resource has an extension. A resource without one still
        // gets a fragment, through the preview URL rules.
        if (resourceInfo.fileExt != null) {
            addpoint(jyUser.getPersonid(),"JF000370",jyUser.getLoginPlatformCode(),resourceInfo.getResId());
            String file_ext = resourceInfo.fileExt.toLowerCase();
            // mp4 and avi are tested before isSupportVideo, so they always get the video fragment
            // and never reach the EXT_OTHER branch further down.
            if (file_ext.equals("mp4") || file_ext.equals("avi")) {
                extType = EXT_VIDEO;
                fragment = ResourcesDetailVideoFragment.newInstance(resourceInfo);
                return fragment;
            } else if (file_ext.equals("png") || file_ext.equals("bmp") || file_ext.equals("gif") || file_ext.equals("jpg") || file_ext.equals("jpeg")) {
                extType = EXT_IMAGE;
                fragment = ResourcesDetailImageFragment.newInstance(resourceInfo);
                return fragment;
            } else if(file_ext.equals("tir")) {
                extType = EXT_TIR;
                fragment = ResourcesDetailPreviewFragment.newInstance(resourceInfo);
                return fragment;
            } else if (MediaUtils.isSupportVideo(file_ext)){
                extType = EXT_OTHER;
                fragment = ResourcesDetailOtherFragment.newInstance(resourceInfo);
                return fragment;
            }
        }

        // Reached when the extension is missing or not matched above. The audio check is given the
        // extension as stored, not lower-cased, and a null extension also reaches it. Audio and
        // other previews both set EXT_PREVIEW, so they share the same bar behaviour in onCreate.
        if (!TextUtils.isEmpty(resourceInfo.getPreviewUrl())){
            if (MediaUtils.isSupportAudio(resourceInfo.fileExt)){
                extType = EXT_PREVIEW;
                fragment = ResourcesDetailAudioFragment.newInstance(resourceInfo);
            } else {
                extType = EXT_PREVIEW;
                fragment = ResourcesDetailPreviewFragment.newInstance(resourceInfo);
            }
        } else {
            // With no preview URL the generic fragment is used and extType becomes EXT_OTHER,
            // which leaves both bars visible.
            extType = EXT_OTHER;
            fragment = ResourcesDetailOtherFragment.newInstance(resourceInfo);
        }
        return fragment;
    }

    /**
     * Maps the lower-cased extension to one browse event name. The tests run in order, so "mp3" is
     * counted as audio before the isSupportVideo test. A null extension or any unmatched one
     * records the unknown event.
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
            } else if (file_ext.equals("png") || file_ext.equals("bmp") || file_ext.equals("gif") || file_ext.equals("jpg") || file_ext.equals("jpeg")) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The video player manager is a shared instance, so playback is released here. Otherwise a
        // player started by the video fragment would outlive the screen. The reader view is
        // stopped only if initX5 created it.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }

    /**
     * One handler serves every button, dispatched by view id. Several cases also record an event
     * after starting their action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.rightBtn:
                showTipDialog(v);
                break;
            // The strip's cancel button asks for confirmation instead of stopping the download
            // directly. The event is recorded as soon as the dialog opens, whatever the user then
            // chooses.
            case R.id.download_cacel:
                showDownloadCancelDialog();
                UmengEvent.addResourceEvent(this, "action_resource_collect_cancel");
                break;
            case R.id.btn_delete:
                showDeleteTipDialog();
                break;
            case R.id.btn_more:
                showMoreDialog();
                break;
            case R.id.btn_move:
                startResourcesChooseCourseActivity();
                break;
            case R.id.btn_download:
            case R.id.btn_download2:
                // The three download states are checked in order: a running download shows a
                // progress dialog, an existing file is opened, and otherwise a new download
                // starts. Because isDownloading is set in the download's onStart, a second tap
                // before that callback falls through to the existing-file test.
                if (isDownloading) {
                    showDialog("正在下载");
                } else if (isFileExists()) {
                    String filePath = resourceInfo.getDownLoadFilePath();
                    File file = new File(filePath);
                    displayFile(this, file);
                } else {
                    downLoadFile();
                }
                break;
            case R.id.btn_collection:
                collectResource();
                UmengEvent.addResourceEvent(this, "action_resource_collect");
                break;
        }
    }

    /**
     * While a download runs, back asks whether to cancel instead of closing. Otherwise the default
     * back behaviour finishes the screen.
     */
    public void onBackPressed() {
        if (isDownloading) {
            showDownloadCancelDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Passes a one-item resource list and the current book nodes to the course chooser. The nodes
     * are read from ResourcesFragment.self, so that static reference must be set when move is
     * tapped.
     */
    private void startResourcesChooseCourseActivity() {
        Intent intent = new Intent(this, ResourcesChooseCourseActivity.class);
        ArrayList<ResInfo> resList = new ArrayList<>();
        resList.add(resourceInfo);
        intent.putExtra("ResList", resList);
        // The book nodes come from the resources screen's current state, not from this activity.
        intent.putExtra("BookNodeList", ResourcesFragment.self.getCurBookNodes());
        startActivity(intent);
    }

    /**
     * The file's existence at the resource's download path is the only test for "downloaded". It
     * drives the button labels, the click routing, and whether initX5 and displayFile show the
     * reader.
     */
    private boolean isFileExists() {
        String filePath = resourceInfo.getDownLoadFilePath();
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Starts the HTTP download of downUrl straight to the resource's download path. The progress
     * strip replaces the bottom bar until downloadEnd swaps them back on success, failure or
     * cancel.
     */
    void downLoadFile() {
        mDownload_bottom_info_layout.setVisibility(View.VISIBLE);
        layoutBottom_cur.setVisibility(View.GONE);

        final String fileName = resourceInfo.getDownLoadFilePath();
        Log.d("ResourcesDetailDefaultActivity downLoadFile:" + fileName);
        Log.d("ResourcesDetailDefaultActivity downLoadUrl:"+ resourceInfo.downUrl);
        mHttpUtils = new HttpUtils();
        final String filePath = fileName;
        // The bar's maximum is the resource's declared length and progress is the byte count
        // received, so the bar fills in bytes. For example, 3,000 of 12,000 bytes shows a quarter
        // filled.
        mProgressBar.setMax((int) resourceInfo.fileLength);
        mProgressBar.setProgress(0);
        mUploadSize.setText("下载中...");
        // The returned handler is kept so downloadCancel can stop this transfer later.
        mDownloadHandler = mHttpUtils.download(resourceInfo.downUrl,filePath, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {

                Log.d("ResourcesDetailDefaultActivity downLoadFile  onSuccess");
                // Success restores the bottom bar and clears the flag. The buttons switch to open
                // only when a result file is returned, and the file is not opened automatically;
                // the next tap opens it.
                downloadEnd();
                isDownloading = false;
                File mFile = responseInfo.result;
                if(mFile != null){
                    btnDownload.setText("打开");
                    btnDownload2.setText("打开");
                    addpoint(jyUser.getPersonid(),"JF000370",jyUser.getLoginPlatformCode(),resourceInfo.getResId());
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {

                Log.d("ResourcesDetailDefaultActivity downLoadFile  onFailure");
                ToastUtil.showToast(ResourcesDetailDefaultActivity.this,"下载失败");
                // A failed download deletes whatever was written at the target path. Otherwise
                // isFileExists would report the partial file as downloaded and the button would
                // try to open it.
                isDownloading = false;
                File file = new File(filePath);
                if(file.exists()){
                    file.delete();
                }
                downloadEnd();

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // The text shows received bytes formatted by WorkExtraUtil next to the resource's
                // own size string, not the total reported by the callback.
                mProgressBar.setProgress((int) current);
                mUploadSize.setText("下载中...("+WorkExtraUtil.formetFileSize(current)+"/"+resourceInfo.fileSize+")");

            }

            @Override
            public void onStart() {
                Log.d("ResourcesDetailDefaultActivity downLoadFile  onStart");
                super.onStart();
                // The flag is raised only when the transfer actually starts, not when downLoadFile
                // is called.
                isDownloading = true;
            }

        });
    }

    /**
     * Sends the delete request for this resource. Like the other web actions here, OnStart shows a
     * progress dialog and OnError dismisses it and toasts the error unless the activity is
     * finishing. OnEnd parses the JSON reply: only a result field equal to the literal code
     * "000000" counts as success, any other value toasts the server's desc, unparseable JSON
     * toasts a check-your-network message, and a null reply toasts a plain failure.
     */
    private void deleteResource() {
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("正在删除资源");
            }

            @Override
            public void OnError(String error) {
                // isFinishing guards the dialog and toast so nothing is shown on a screen that is
                // already closing.
                if (!ResourcesDetailDefaultActivity.this.isFinishing()) {
                    dismissdialog();
                    ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, error);
                }
            }

            @Override
            public void OnEnd(String result) {
                // The progress dialog is dismissed before parsing in every outcome. The toasts
                // below still run when the activity is finishing.
                if (!ResourcesDetailDefaultActivity.this.isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "删除资源成功");
                            finish();
                            // After a successful delete the screen closes, and the own-resources
                            // list (type 0) is told to refresh.
                            notifyMyResourcesChange(0);
                        } else {
                            ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "删除资源失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "删除资源失败");
                }
            }
        });
        // The request body names the resource by courseId inside a one-element list. If building
        // the body throws, the exception is printed and the request is still sent with whatever
        // keys were already put.
        JSONObject params = new JSONObject();
        try {
            params.put("userSessionId", jyUser.getUsessionid());
            params.put("userId", jyUser.getPersonid());
            JSONArray jsonArray = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("courseId", resourceInfo.courseId);
            // The single item is placed at index 0, giving a list of exactly one entry.
            jsonArray.put(0, item);
            params.put("list", jsonArray);
            params.put("platformCode", jyUser.getPlatformCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.startWorkJSONObjectLoad(HttpActions.DELETE_RESOURCES, params);
    }

    /**
     * Removes the local file at the download path if present. An empty path is skipped, so no File
     * is built from it.
     */
    private void deleteFile(){
        String saveFilePath = resourceInfo.getDownLoadFilePath();
        if (!TextUtils.isEmpty(saveFilePath)) {
            File mf = new File(saveFilePath);
            if (mf.exists()) {
                mf.delete();
            }
        }
    }

    /**
     * Confirms cancelling a running download. The left button keeps the download and, if it is
     * still running, brings back the progress dialog. The right button cancels through
     * downloadCancel.
     */
    private void showDownloadCancelDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("是否取消下载")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("返回")
                .withButtonRightText("确认")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        // Re-checks the flag because the download may have finished while the
                        // dialog was open.
                        if (isDownloading) {
                            showDialog("正在下载");
                        }
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        downloadCancel();
                    }
                })
                .show();

    }

    /**
     * Deletion needs explicit confirmation. Only the right button sends the delete request and
     * records its event.
     */
    private void showDeleteTipDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("确定要删除资源？")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("取消")
                .withButtonRightText("删除")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        deleteResource();
                        UmengEvent.addResourceEvent(ResourcesDetailDefaultActivity.this, "action_resource_delete");
                    }
                })
                .show();
    }

    /**
     * Posts a Bundle on the default EventBus with ResListRefresh true and the list type to reload.
     * Subscribers for Bundle decide what to refresh, and callers send 0, 1 or the current resType.
     */
    private void notifyMyResourcesChange(int refreshType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ResListRefresh", true);
        bundle.putInt("resType", refreshType);
        EventBus.getDefault().post(bundle);
    }

    /**
     * Builds a bottom action sheet whose first button depends on the resource. With source "0" it
     * toggles sharing by the current share state; any other source offers only cancel-collect.
     * Rename opens showRenameDialog. Each button dismisses the sheet before acting.
     */
    private void showMoreDialog() {
        final Dialog dialog = new Dialog(this, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.resources_more_dialog, null);
        // The oversized minimum width makes the sheet's layout stretch across the dialog window
        // instead of wrapping its buttons.
        layout.setMinimumWidth(10000);
        if ("0".equals(resourceInfo.source)) {
            if (resourceInfo.isShare()) {
                ((Button) layout.findViewById(R.id.btn_share)).setText("取消分享");
            } else {
                ((Button) layout.findViewById(R.id.btn_share)).setText("分享");
            }
        } else {
            ((Button) layout.findViewById(R.id.btn_share)).setText("取消收藏");
        }
        layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The click re-reads source and isShare at tap time, so it runs the same branch
                // the label was built from unless those fields changed in between.
                if ("0".equals(resourceInfo.source)) {
                    if (resourceInfo.isShare()) {
                        cancelShareResource();
                        UmengEvent.addResourceEvent(ResourcesDetailDefaultActivity.this, "action_resource_share_cancel");
                    } else {
                        shareResource();
                        UmengEvent.addResourceEvent(ResourcesDetailDefaultActivity.this, "action_resource_share");
                    }
                } else {
                    cancelCollectResource();
                    UmengEvent.addResourceEvent(ResourcesDetailDefaultActivity.this, "action_resource_collect_cancel");
                }
            }
        });
        layout.findViewById(R.id.btn_rename).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showRenameDialog();
            }
        });
        // Gravity puts the sheet at the bottom centre, and x 0 removes any horizontal offset.
        // Touching outside closes it.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        lp.x = 0;// 新位置X坐标
        window.setAttributes(lp);
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Shares the resource. The body carries the course, resource id, the user's org and area, and
     * a fixed resType of "3". On success the local flag flips to "1", both list types 0 and 1 are
     * told to refresh, and the screen closes. The dialog and error handling follow deleteResource.
     */
    private void shareResource() {
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("正在分享资源");
            }

            @Override
            public void OnError(String error) {
                if (!ResourcesDetailDefaultActivity.this.isFinishing()) {
                    dismissdialog();
                    ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!ResourcesDetailDefaultActivity.this.isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "共享资源成功");
                            // isShare is updated locally because showMoreDialog reads it to build
                            // its label and branch.
                            resourceInfo.isShare = "1";
                            notifyMyResourcesChange(0);
                            notifyMyResourcesChange(1);
                            finish();
                        } else {
                            ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "共享失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "共享资源失败");
                }
            }
        });
        JSONObject params = new JSONObject();
        try {
            params.put("userSessionId", jyUser.getUsessionid());
            params.put("platformCode", jyUser.getPlatformCode());
            params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            params.put("courseId", resourceInfo.courseId);
            params.put("resId", resourceInfo.getResId());
            // The resType field sent here is a fixed literal, not this activity's resType.
            params.put("resType", "3");
            params.put("orgId", jyUser.getOrgid());
            params.put("orgName", jyUser.getOrganame());
            params.put("areaId", jyUser.getAreaCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.startWorkJSONObjectLoad(HttpActions.SHARE_RESOURCES, params);
    }

    /**
     * Cancels a share by shareId and courseId. On success isShare becomes "0" and lists 0 and 1
     * refresh, but unlike sharing the screen stays open, so the next action sheet offers share
     * again.
     */
    private void cancelShareResource() {
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!ResourcesDetailDefaultActivity.this.isFinishing()) {
                    dismissdialog();
                    ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!ResourcesDetailDefaultActivity.this.isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "取消成功");
                            resourceInfo.isShare = "0";
                            notifyMyResourcesChange(0);
                            notifyMyResourcesChange(1);
                        } else {
                            ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "取消失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "取消失败");
                }
            }
        });
        JSONObject params = new JSONObject();
        try {
            params.put("userSessionId", jyUser.getUsessionid());
            params.put("userId", jyUser.getPersonid());
            params.put("platformCode", jyUser.getPlatformCode());
            params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            params.put("courseId", resourceInfo.courseId);
            params.put("shareId", resourceInfo.shareId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.startWorkJSONObjectLoad(HttpActions.CANCEL_SHARE_RESOURCES, params);
    }

    /**
     * Opens a rename dialog pre-filled with the current title, with the part before the last dot
     * selected. The OK button is enabled only while the field has text, and a request is sent only
     * for a valid name that differs from the current title.
     */
    private void showRenameDialog() {
        final AlertDialog renameDialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is set, so the custom layout replaces the
        // dialog's own content. Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for
        // the EditText inside it.
        renameDialog.show();
        Window window = renameDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.resources_rename_dialog);
        final EditText editText = (EditText) window.findViewById(R.id.et_name);

        window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                renameDialog.dismiss();
            }
        });
        // At this point the field is still empty, so OK starts disabled. The setText further down
        // then fires the watcher, which enables OK and shows the clear button.
        final Button okBtn = (Button) window.findViewById(R.id.btn_ok);
        if(editText.getText().toString().isEmpty()){
            okBtn.setEnabled(false);
        } else{
            okBtn.setEnabled(true);
        }
        final ImageButton clearBtn = (ImageButton) window.findViewById(R.id.clear);
        // The watcher must be registered before the title is set below, or the initial text would
        // leave OK disabled and the clear button hidden.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s!=null && s.length()>0){
                    okBtn.setEnabled(true);
                    clearBtn.setVisibility(View.VISIBLE);
                } else{
                    okBtn.setEnabled(false);
                    clearBtn.setVisibility(View.GONE);
                }
            }
        });
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectionStart = editText.getSelectionStart();
                int selectionEnd = editText.getSelectionEnd();
                // With a selection only the selected span is removed, otherwise the whole text is
                // cleared. For example, "notes.pdf" with its initial selection 0 to 5 becomes
                // ".pdf", keeping the extension.
                if (selectionStart != selectionEnd) {
                    String text = editText.getText().toString();
                    editText.setText(text.substring(0, selectionStart) + text.substring(selectionEnd, text.length()));
                } else {
                    editText.setText("");
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty names and names with characters rejected by EduTextUtil (special
                // characters or emoji) keep the dialog open with a toast. A valid name closes it.
                final String newName = editText.getText().toString();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "名称不能为空，请重新输入");
                } else if (EduTextUtil.containsUnChar(newName) || EduTextUtil.containsEmoji(newName)) {
                    ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "名称中不能包含特殊字符");
                } else {
                    renameDialog.dismiss();
                    // An unchanged name closes the dialog without a request or event.
                    if (!newName.equals(resourceInfo.getTitle())) {
                        renameResource(newName);
                        UmengEvent.addResourceEvent(ResourcesDetailDefaultActivity.this, "action_resource_rename");
                    }
                }
            }
        });

        // The selection stops before the last dot when one exists past the first character.
        // "a.b.pdf" selects "a.b". ".env" (dot at 0) and names without a dot select the whole
        // title.
        int pointend = resourceInfo.getTitle().lastIndexOf(".");
        editText.setText(resourceInfo.getTitle());
        if (pointend > 0) {
            editText.setSelection(0,pointend);
        } else {
            editText.setSelection(0,resourceInfo.getTitle().length());
        }
        // The dialog width is set to 90% of the display width, truncated to whole pixels; for
        // example, 1080 px gives 972.
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = renameDialog.getWindow().getAttributes();
        layoutParams.width = (int)(d.getWidth() * 0.9);//设置宽度
        renameDialog.getWindow().setAttributes(layoutParams);
        InputMethodUtil.showInputMethod(ResourcesDetailDefaultActivity.this, editText, 200);
    }

    /**
     * Sends the new name for this resource id. On success the local title and the header are
     * updated and the own-resources list refreshes; failures follow the same handling as
     * deleteResource.
     */
    private void renameResource(final String newName) {
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!ResourcesDetailDefaultActivity.this.isFinishing()) {
                    dismissdialog();
                    ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!ResourcesDetailDefaultActivity.this.isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "修改成功");
                            // The local ResInfo is updated only after the server accepts the
                            // change, so a failed rename leaves the shown title unchanged.
                            resourceInfo.setTitle(newName);
                            setTitleView();
                            notifyMyResourcesChange(0);
                        } else {
                            ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "修改失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "修改失败");
                }
            }
        });
        JSONObject params = new JSONObject();
        try {
            params.put("userSessionId", jyUser.getUsessionid());
            params.put("resId", resourceInfo.getResId());
            params.put("name", newName);
            params.put("platformCode", jyUser.getPlatformCode());
            params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.startWorkJSONObjectLoad(HttpActions.UPDATE_RESOURCES_INFO, params);
    }

    private void showClassficationDialog() {
        final AlertDialog classficationDialog = new AlertDialog.Builder(this).create();
        classficationDialog.show();
        Window window = classficationDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.resources_update_classfication_dialog);
        Button okBtn = (Button) window.findViewById(R.id.btn_ok);

        GridView gvClassfication = (GridView) window.findViewById(R.id.gv_classfication);

        final UpdateClassficationAdapter adapter = new UpdateClassficationAdapter(this, ResourcesFragment.self.classficationList, resourceInfo.classfiitonId);
        gvClassfication.setAdapter(adapter);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String newClassficationId = adapter.getSelectedClassficationId();
                if (newClassficationId == null) {
                    ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "请选择资源类型");
                } else {
                    classficationDialog.dismiss();
                    if (!newClassficationId.equals(resourceInfo.classfiitonId)) {
                        updateResourceClassfication(newClassficationId);
                        UmengEvent.addResourceEvent(ResourcesDetailDefaultActivity.this, "action_resource_recatagory");
                    }
                }
            }
        });

        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = classficationDialog.getWindow().getAttributes();
        layoutParams.width = (int)(d.getWidth() * 0.9);//设置宽度
        classficationDialog.getWindow().setAttributes(layoutParams);
    }

    private void updateResourceClassfication(final String newClassficationId) {
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!ResourcesDetailDefaultActivity.this.isFinishing()) {
                    dismissdialog();
                    ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!ResourcesDetailDefaultActivity.this.isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "修改成功");
                            resourceInfo.classfiitonId = newClassficationId;
                            setTitleView();
                            notifyMyResourcesChange(0);
                        } else {
                            ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "修改失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "修改失败");
                }
            }
        });
        JSONObject params = new JSONObject();
        try {
            params.put("userSessionId", jyUser.getUsessionid());
            params.put("resId", resourceInfo.getResId());
            params.put("classfiitonId", newClassficationId);
            params.put("platformCode", jyUser.getPlatformCode());
            params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.startWorkJSONObjectLoad(HttpActions.UPDATE_RESOURCES_TYPE, params);
    }

    /**
     * Adds the resource to the user's collection under the chapter currently selected in
     * ResourcesFragment.self. On success it refreshes list 0 and the list matching this screen's
     * resType, then calls addpoint.
     */
    private void collectResource() {
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("请稍后");
            }

            @Override
            public void OnError(String error) {
                if (!ResourcesDetailDefaultActivity.this.isFinishing()) {
                    dismissdialog();
                    ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!ResourcesDetailDefaultActivity.this.isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "收藏资源成功");
                            notifyMyResourcesChange(0);
                            notifyMyResourcesChange(resType);
                            addpoint(jyUser.getPersonid(),"JF000370",jyUser.getLoginPlatformCode(),resourceInfo.getResId());
                        } else {
                            ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "收藏失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "收藏资源失败");
                }
            }
        });
        JSONObject params = new JSONObject();
        try {
            params.put("userSessionId", jyUser.getUsessionid());
            params.put("platformCode", jyUser.getPlatformCode());
            params.put("userId", jyUser.getPersonid());
            params.put("userName", jyUser.getName());
            params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            // For resType 2 the collected id is the first entry of resIdList, sent with
            // productCode, type "2" and isLocal "1". Every other resType sends shareId with type
            // "1".
            if (resType == 2) {
                params.put("id", resourceInfo.resIdList.get(0));
                params.put("productCode", resourceInfo.productCode);
                params.put("type", "2");
                params.put("isLocal", "1");
            } else {
                params.put("id", resourceInfo.shareId);
                params.put("type", "1");
            }
            // The chapter id and name come from the resources screen, so that static reference
            // must be set when collecting.
            params.put("chapterId", ResourcesFragment.self.getCurChapterId());
            params.put("chapterName", ResourcesFragment.self.getCurChapterName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.startWorkJSONObjectLoad(HttpActions.COLLECTION_RESOURCES, params);
    }

    /**
     * Removes the resource from the collection by courseId. On success the local flag and button
     * label revert and the own-resources list refreshes. The screen closes only when opened with
     * resType 0, where the resource belongs to that list.
     */
    private void cancelCollectResource() {
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!ResourcesDetailDefaultActivity.this.isFinishing()) {
                    dismissdialog();
                    ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!ResourcesDetailDefaultActivity.this.isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "取消成功");
                            resourceInfo.setCollect(false);
                            btnCollection.setText("收藏");
                            notifyMyResourcesChange(0);
                            if (resType == 0) {
                                finish();
                            }
                        } else {
                            ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "取消失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(ResourcesDetailDefaultActivity.this, "取消失败");
                }
            }
        });
        JSONObject params = new JSONObject();
        try {
            params.put("userSessionId", jyUser.getUsessionid());
            params.put("userId", jyUser.getPersonid());
            params.put("platformCode", jyUser.getPlatformCode());
            params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            params.put("courseId", resourceInfo.courseId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.startWorkJSONObjectLoad(HttpActions.CANCEL_COLLECTION_RESOURCES, params);
    }

    /**
     * Pops up an info panel with the title, creation time, creator and size. It is anchored to the
     * top right and placed just below the tapped button, with no background dim, and touching
     * outside closes it.
     */
    private void showTipDialog(View v) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.resources_detail_tip_dialog, null);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int dialog_x = DisplayUtil.dip2px(this, 5);
        // y is the button's screen top minus the visible frame's top, plus 20 dp. For example, a
        // button at 100 px with the frame starting at 75 px on a 3x screen gives 25 + 60 = 85 px.
        int dialog_y = location[1] - outRect.top + DisplayUtil.dip2px(this, 20);
        Dialog expandDialog = new Dialog(this, R.style.ResourcesExpandDialogDown);
        Window window = expandDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // With RIGHT gravity, lp.x counts from the right edge, so the panel sits 5 dp in from the
        // right.
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        lp.x = dialog_x;// 新位置X坐标
        lp.y = dialog_y;// 新位置Y坐标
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
     * Toggles the top and bottom bars together. When showing them, the bottom bar returns only in
     * portrait and only when the screen was not opened from work, matching the rules in onCreate
     * and onConfigurationChanged.
     */
    public void onAttacher() {
        if (layoutTop.getVisibility() == View.VISIBLE) {
            layoutTop.setVisibility(View.GONE);
            layoutBottom.setVisibility(View.GONE);
        } else {
            layoutTop.setVisibility(View.VISIBLE);
            if(resType!=-1 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides both bars unconditionally. onAttacher brings them back on its next toggle.
     */
    public void invisibilityTopAndBottom() {
        layoutTop.setVisibility(View.GONE);
        layoutBottom.setVisibility(View.GONE);
    }

    /**
     * Swaps the progress strip back for the active bottom bar. It is used by success, failure and
     * cancel alike.
     */
    private void downloadEnd() {
        mDownload_bottom_info_layout.setVisibility(View.GONE);
        layoutBottom_cur.setVisibility(View.VISIBLE);
    }

    private void downloadCancel() {
        // The transfer is stopped, the flag cleared and the partial file removed only when a
        // handler exists. The bars are reset either way.
        if (mDownloadHandler != null) {
            dismissdialog();
            mDownloadHandler.cancel();
            mDownloadHandler = null;
            isDownloading = false;
            deleteFile();
        }
        downloadEnd();
    }

    /**
     * Landscape hides the bottom bar. Returning to portrait does not restore it here; onAttacher
     * shows it again on the next toggle.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutBottom.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    public void onCallBackAction(Integer type, Object obj, Object extra) {

    }

    /**
     * Creates the document reader view, fills the container with it, and opens the file at once if
     * it is already on disk. Otherwise the container is hidden until a later displayFile call.
     */
    private void initX5() {
        rtContainerDoc = (RelativeLayout) findViewById(R.id.rt_doc_container);
        mTbsReaderView = new TbsReaderView(this, this);
        rtContainerDoc.addView(mTbsReaderView, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // mFilePath holds the same download path that isFileExists and displayFile check.
        mFilePath = resourceInfo.getDownLoadFilePath();
        if (isFileExists()){
            rtContainerDoc.setVisibility(View.VISIBLE);
            displayFile(ResourcesDetailDefaultActivity.this, new File(mFilePath));
        } else {
            rtContainerDoc.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a downloaded file. FileUtil.isDoc extensions are rendered inside the reader view,
     * using external storage as its temp path, and only after preOpen accepts the format. Any
     * other extension hides the container and opens the file through FileUtil.
     */
    private void displayFile(Context context, File file) {
        /**
         * 如果是doc格式的使用x5加载，别的格式使用其他方式加载
         */
        if (FileUtil.isDoc(FileUtil.getExtensionName(file.getAbsolutePath()))) {
            // The existence check reads the resource's download path, which is the same path both
            // callers pass in as file.
            if (isFileExists()) {
                rtContainerDoc.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                bundle.putString("filePath", file.getAbsolutePath());
                bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
                String format = FileUtil.getExtensionName(file.getAbsolutePath());
                // If preOpen rejects the format, the container stays visible but no file is opened
                // in it.
                boolean result = mTbsReaderView.preOpen(format, false);
                if (result){
                    mTbsReaderView.openFile(bundle);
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
