/*
 * Shows one net-disk resource. The static launchers send audio straight to the audio player and
 * open this screen for everything else. onCreate reads the resource from the intent, picks a
 * display fragment by format code or file extension, and restyles the title bar for video, image
 * and audio. Other files get a bottom bar whose button text also serves as state: once storage
 * permission is granted, that text decides whether the file is opened, downloaded or handed to an
 * outside app. Downloads use xUtils HttpUtils, can fall back to a resource-detail lookup for a
 * URL, and end by showing the file in a TbsReaderView or another app. Delete, collect, share and
 * push-to-class actions call the server through BaseWebLoadManager or RxJava Flowables.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.MobClass;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.TbsReaderView;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CollectionResBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.DelDiskResBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.RemoveCatalogBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.audio.Mp3Bean;
import net.cylalix.app.eyu.ui.netdisk.EditTagActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.util.FileMenuUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.utils.UriUtils;
import net.cylalix.app.eyu.widget.LoadingDialog;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源详情页，根据资源类型加载对应的展示Fragment
 */
public class ResourcesDetailDefaultActivity extends BaseActivity implements View.OnClickListener, TbsReaderView.ReaderCallback {
    /**
     * The resource on show, read from the "resourceInfo" extra in onCreate. onCreate finishes the
     * activity when it is missing, so everything after that treats it as non-null.
     */
    private ResourcesBean resourceInfo;
    /**
     * Display categories chosen by getExtFragment. extType holds one of them, and onCreate and
     * onAttacher read it to style and toggle the title area.
     */
    private static final int EXT_IMAGE = 0;
    private static final int EXT_AUDIO = 1;
    private static final int EXT_VIDEO = 2;
    private static final int EXT_OTHER = 3;
    private static final int EXT_PREVIEW = 4;
    /**
     * Request code the bottom button passes to checkPermissions. Both permission callbacks act
     * only when they receive this code.
     */
    public static final int PERMISSION_REQUESTCODE_STORAGE = 15000;//读取SD卡
    private LinearLayout layout_top;
    View layout_bottom, download_bottom_info_layout;
    private TextView mUploadSize;
    Button btn_upload;
    private HttpUtils mHttpUtils;
    /**
     * Set in a download's onStart and cleared on success, failure or cancel. While it is true,
     * back and the left button open the cancel dialog instead of closing, and the more menu
     * receives it.
     */
    private boolean isDownloading = false;
    /**
     * Starts as EXT_PREVIEW, but getExtFragment always overwrites it before onCreate reads it for
     * styling.
     */
    private int extType = EXT_PREVIEW;
    private ProgressBar mProgressBar;

    public TextView tvTitle;
    public ImageButton rightBtn;
    /**
     * The "editType" extra, 0 when absent. Any non-zero value shows the more button and marks
     * showRightButton.
     */
    public int edtType;
    private JyUser jyUser;
    /**
     * Handle of the running download, kept so downloadCancel can stop it. It is null before the
     * first download and after a cancel.
     */
    private HttpHandler<File> mDownloadHandler;
    /**
     * Local save path of the resource. getExtFragment sets it, and the inline display calls use
     * it.
     */
    private String mFilePath;
    /**
     * The "isHideExtra" extra, true when absent. Only onAttacher reads it.
     */
    private boolean isEditShare = true;
    private String userId;
    private TbsReaderView mTbsReaderView;
    RelativeLayout rtContainerDoc;

    public static String ACTION_COMMENT_SUCCESS = "COMMENT_SUCCESS";

    /**
     * Audio resources (see isAudio) skip this screen. Everything else is started for a result with
     * request code 100, so the calling FragmentActivity gets onActivityResult.
     */
    public static void launchActivity(FragmentActivity activity, ResourcesBean resourceInfo) {
        if (isAudio(resourceInfo)) {
            launchAudioActivity(activity, resourceInfo);
        } else {
            Intent intent = new Intent(activity, ResourcesDetailDefaultActivity.class);
            intent.putExtra("resourceInfo", resourceInfo);
            activity.startActivityForResult(intent, 100);
        }
    }

    /**
     * Same routing as the FragmentActivity overload, but with a plain startActivity because a
     * Context cannot receive results.
     */
    public static void launchActivity(Context activity, ResourcesBean resourceInfo) {
        if (isAudio(resourceInfo)) {
            launchAudioActivity(activity, resourceInfo);
        } else {
            Intent intent = new Intent(activity, ResourcesDetailDefaultActivity.class);
            intent.putExtra("resourceInfo", resourceInfo);
            activity.startActivity(intent);
        }
    }

    /**
     * Also passes editType. A non-zero value makes onCreate show the more button.
     */
    public static void launchActivity(Context activity, ResourcesBean resourceInfo, int editType) {
        if (isAudio(resourceInfo)) {
            launchAudioActivity(activity, resourceInfo);
        } else {
            Intent intent = new Intent(activity, ResourcesDetailDefaultActivity.class);
            intent.putExtra("resourceInfo", resourceInfo);
            intent.putExtra("editType", editType);
            activity.startActivity(intent);
        }
    }

    /**
     * Also passes userId, which reaches the image fragment and the more-menu dialog.
     */
    public static void launchActivity(Context activity, ResourcesBean resourceInfo, int editType, String userId) {
        if (isAudio(resourceInfo)) {
            launchAudioActivity(activity, resourceInfo);
        } else {
            Intent intent = new Intent(activity, ResourcesDetailDefaultActivity.class);
            intent.putExtra("resourceInfo", resourceInfo);
            intent.putExtra("editType", editType);
            intent.putExtra("userId", userId);
            activity.startActivity(intent);
        }
    }

    /**
     * Records the JF000370 point first, then opens the audio player with a one-item list. When
     * getPlayUrl finds no path and the user's net disk is not on Baidu cloud, it fetches a
     * download URL by id and downloads the file under a loading dialog before opening the player.
     * The player also opens when that download fails.
     */
    private static void launchAudioActivity(Context activity, final ResourcesBean resourceInfo) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        addpoint(jyUser.getPersonid(), "JF000370", jyUser.getLoginPlatformCode(), resourceInfo.getResId());
        if (TextUtils.isEmpty(getPlayUrl(resourceInfo)) && EyuApplication.I.getJyUser() != null && !EyuApplication.I.getJyUser().isNetDiskUseBaiduCloud()) {
            final LoadingDialog mLoadingDialog = new LoadingDialog(activity, R.style.Loading);
            mLoadingDialog.setMessage("");
            mLoadingDialog.show();
            // The fetched URL is stored on the bean. If the download then fails, getPlayUrl finds
            // no local file and falls back to this URL.
            Resources.getDownloadUrlById(resourceInfo.getResId(), new ChatUtils.CallBack<String>() {
                @Override
                public void doNext(String res) {
                    resourceInfo.setDownUrl(res);
                    // Saves to the resource's own download path. After a success, getPlayUrl finds
                    // the local file and returns its absolute path.
                    new HttpUtils().download(res, resourceInfo.getDownLoadFilePath(), new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            mLoadingDialog.dismiss();
                            Mp3Bean bean = new Mp3Bean(resourceInfo.getTitle(), getPlayUrl(resourceInfo), resourceInfo.getResId());
                            ArrayList<Mp3Bean> datas = new ArrayList<>();
                            datas.add(bean);
                            AudioRecordActivityV6.enterIn(activity, datas);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            mLoadingDialog.dismiss();
                            Mp3Bean bean = new Mp3Bean(resourceInfo.getTitle(), getPlayUrl(resourceInfo), resourceInfo.getResId());
                            ArrayList<Mp3Bean> datas = new ArrayList<>();
                            datas.add(bean);
                            AudioRecordActivityV6.enterIn(activity, datas);
                        }
                    });
                }
            });
        } else {
            Mp3Bean bean = new Mp3Bean(resourceInfo.getTitle(), getPlayUrl(resourceInfo), resourceInfo.getResId());
            ArrayList<Mp3Bean> datas = new ArrayList<>();
            datas.add(bean);
            AudioRecordActivityV6.enterIn(activity, datas);
        }
    }

    private static String getPlayUrl(ResourcesBean resourceInfo) {
        File file = new File(resourceInfo.getDownLoadFilePath());
        String path;
        if (file.exists()) {
            path = file.getAbsolutePath();
        } else if (!TextUtils.isEmpty(resourceInfo.getResId()) && resourceInfo.getResId().trim().startsWith("http")) {
            path = resourceInfo.getResId();
        } else {
            path = resourceInfo.getDownUrl();
        }
        return path;
    }

    /**
     * True only for format code FMT03 with a non-null extension. getExtFragment also treats
     * supported audio extensions as audio, but the launchers send only this case to the audio
     * player.
     */
    public static boolean isAudio(ResourcesBean resourceInfo) {
        return resourceInfo.getFileExt() != null && resourceInfo.getFormat().equals("FMT03");
    }

    /**
     * The order matters: initView must bind the views before the right button is touched, and
     * getExtFragment must set extType and the bottom bar before the styling block reads extType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdisk_resources_detail_default_activity_new);
        resourceInfo = (ResourcesBean) getIntent().getSerializableExtra("resourceInfo");
        isEditShare = getIntent().getBooleanExtra("isHideExtra", true);
        jyUser = EyuApplication.I.getJyUser();
        if (resourceInfo == null) {
            ToastUtil.showToast("资源信息错误");
            finish();
            return;
        }
        edtType = getIntent().getIntExtra("editType", 0);
        userId = getIntent().getStringExtra("userId");
        initView();
        if (edtType != 0) {
            rightBtn.setImageResource(R.drawable.netdisk_detail_image_more_icon);
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setOnClickListener(this);
            // Set before getExtFragment runs, because the video and audio fragments receive this
            // flag when they are created.
            showRightButton = true;
            if (resourceInfo.getResourceType() == 7) {
            }
        } else {
            rightBtn.setVisibility(View.GONE);
            showRightButton = false;
        }
        // The fragment is built even on recreation, because getExtFragment also sets extType and
        // the bottom bar. It is only added when there is no saved state, since the fragment
        // manager restores the earlier fragment itself.
        Fragment fragment = getExtFragment();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }

        // Media types get a transparent or black background with a white title, a light back icon
        // and no divider line. Video hides the whole top layout; audio and image keep it.
        if (extType == EXT_VIDEO || extType == EXT_IMAGE || extType == EXT_AUDIO) {
            if (extType == EXT_AUDIO) {
                findViewById(R.id.layout_parent).setBackgroundColor(Color.TRANSPARENT);
                findViewById(R.id.title_bar).setBackgroundColor(Color.TRANSPARENT);
            } else {
                if (extType == EXT_VIDEO) {
                    findViewById(R.id.layout_parent).setBackgroundColor(Color.TRANSPARENT);
                    findViewById(R.id.layout_top).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.layout_parent).setBackgroundColor(Color.BLACK);
                    findViewById(R.id.title_bar).setBackgroundColor(Color.BLACK);
                }
            }
            findViewById(R.id.title_line).setVisibility(View.GONE);
            tvTitle.setTextColor(Color.WHITE);
            ((ImageButton) findViewById(R.id.leftBtn)).setImageResource(R.drawable.netdisk_detail_image_back_icon);
        }
        // Analytics calls run once per creation for every resource type, after the view is set up.
        doUmengResourceEvent();
        onAnalytics(resourceInfo.getResId(), resourceInfo.getGroupId());
    }

    /**
     * Passed to the video and audio fragments. It is reassigned in onCreate before getExtFragment
     * reads it.
     */
    boolean showRightButton = false;
    /**
     * Set by the first id lookup. It limits download failures to a single lookup retry for the
     * life of this activity.
     */
    boolean hasGetUrlById = false;
    /**
     * Both storage permissions are requested together by the bottom button.
     */
    final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Runs when storage access is granted. The button text picks the action: the other-app label
     * always goes to the browser prompt; otherwise an existing file is opened and a missing one is
     * downloaded.
     */
    @Override
    protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
        if (requestCode == PERMISSION_REQUESTCODE_STORAGE) {
            if (isFileExists()) {
                if ("用其他应用打开".equalsIgnoreCase(btn_upload.getText().toString())) {
                    openExtralBrowser();
                } else {
                    openfile();
                }
            } else {
                if ("用其他应用打开".equalsIgnoreCase(btn_upload.getText().toString())) {
                    openExtralBrowser();
                } else {
                    downLoadFile();
                }
            }
        }
    }

    /**
     * Shows a warning dialog. Only the confirming choice opens the download URL in an outside app
     * through ACTION_VIEW, and nothing happens when the URL is empty.
     */
    private void openExtralBrowser() {
        MessageDialogUtils.showTipsDialog(this, "安全提示!", "您正在尝试下载文件，如非您主动操作，请点击\"拒绝下载\"！", "拒绝下载！", "前往下载！", new MessageDialogUtils.SelectCallBack() {
            @Override
            public void getSelect() {
                if (EmptyUtils.isNotEmpty(resourceInfo.getDownUrl())) {
                    Uri uri = Uri.parse(resourceInfo.getDownUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Both branches finish the activity and differ only in the toast. The first toast is used when
     * the check applies and both storage permissions are still denied.
     */
    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        if (requestCode == PERMISSION_REQUESTCODE_STORAGE) {
            if (shouldCheckPermission()
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showLongToast(this, "授权失败，无法正常读取文件");
                finish();
            } else {
                ToastUtil.showLongToast(this, getString(R.string.app_name) + "无法正常读取文件");
                finish();
            }
        }
    }

    /**
     * Hides the title area. Only onAttacher shows it again.
     */
    public void setTopGone() {
        findViewById(R.id.layout_top).setVisibility(View.GONE);
    }

    /**
     * Binds views and click listeners. It must run before getExtFragment, which writes to
     * btn_upload, layout_bottom and rtContainerDoc.
     */
    private void initView() {
        tvTitle = ((TextView) findViewById(R.id.title));
        rtContainerDoc = ((RelativeLayout) findViewById(R.id.rt_doc_container));
        tvTitle.setText(resourceInfo.getTitle());
        rightBtn = ((ImageButton) this.findViewById(R.id.rightBtn));
        this.findViewById(R.id.leftBtn).setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        layout_top = (LinearLayout) this.findViewById(R.id.layout_top);
        btn_upload = ((Button) this.findViewById(R.id.btn_upload));
        mUploadSize = (TextView) this.findViewById(R.id.uploadsize);
        mProgressBar = (ProgressBar) this.findViewById(R.id.download_progress);
        btn_upload.setOnClickListener(this);
        layout_bottom = this.findViewById(R.id.layout_bottom);
        download_bottom_info_layout = this.findViewById(R.id.download_bottom_info_layout);
        this.findViewById(R.id.download_cacel).setOnClickListener(this);
    }

    /**
     * Chooses a fragment in this order: video, audio, image (by format code or supported
     * extension), then a preview fragment when the resource has a URL, then the generic fragment
     * with the download bar. Format codes are checked first, so an FMT04 resource is shown as
     * video whatever its extension. A null extension skips straight to the URL check.
     */
    private Fragment getExtFragment() {
        Fragment fragment;
        mFilePath = resourceInfo.getDownLoadFilePath();
        if (resourceInfo.getFileExt() != null) {
            addpoint(jyUser.getPersonid(), "JF000370", jyUser.getLoginPlatformCode(), resourceInfo.getResId());
            if (resourceInfo.getFormat().equals("FMT04") || MediaUtils.isSupportVideo(resourceInfo.getFileExt())) {
                extType = EXT_VIDEO;
                fragment = ResourcesDetailVideoFragment.newInstance(resourceInfo, showRightButton);
                return fragment;
            } else if (resourceInfo.getFormat().equals("FMT03") || MediaUtils.isSupportAudio(resourceInfo.getFileExt())) {
                extType = EXT_AUDIO;
                fragment = ResourcesDetailAudioFragment.newInstance(resourceInfo, showRightButton);
                return fragment;
            } else if (resourceInfo.getFormat().equals("FMT02") || MediaUtils.isSupportPic(resourceInfo.getFileExt())) {
                extType = EXT_IMAGE;
                fragment = ResourcesDetailImageFragment.newInstance(resourceInfo, userId);
                return fragment;
            }

        }
        if (!TextUtils.isEmpty(resourceInfo.getUrl())) {
            extType = EXT_PREVIEW;
            fragment = ResourcesDetailPreviewFragment.newInstance(resourceInfo);
            return fragment;
        }
        // Only this generic case shows the bottom bar with the download or open button.
        extType = EXT_OTHER;
        layout_bottom.setVisibility(View.VISIBLE);

        // A document already on disk is shown inline at once, but only when the check applies and
        // both storage permissions are granted. Every other case hides the inline container.
        if (isFileExists() && isCustomFile(resourceInfo.getFileExt()) && shouldCheckPermission()
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            btn_upload.setText("打开文件");
            rtContainerDoc.setVisibility(View.VISIBLE);
            displayFile(this, new File(mFilePath));
        } else {
            rtContainerDoc.setVisibility(View.GONE);
            // Office, PDF, text, wps and html files larger than 0 and smaller than 20 * 1024 *
            // 1024 = 20971520 bytes start downloading at once. performClick goes through onClick
            // to the permission check, and a granted request then downloads. Larger files, files
            // of unknown length and other types only get the other-app button.
            if (resourceInfo.getFileLength() > 0 && isCustomFile(resourceInfo.getFileExt()) && resourceInfo.getFileLength() < 20 * 1024 * 1024) {
                btn_upload.setText("开始下载");
                btn_upload.performClick();
            } else {
                btn_upload.setText("用其他应用打开");
            }
        }
        fragment = ResourcesDetailOtherFragment.newInstance(resourceInfo);
        return fragment;
    }

    /**
     * Case-insensitive match on ten document extensions. A null extension returns false, because
     * equalsIgnoreCase accepts null.
     */
    private boolean isCustomFile(String fileExt) {
        return "doc".equalsIgnoreCase(fileExt)
                || "docx".equalsIgnoreCase(fileExt)
                || "xls".equalsIgnoreCase(fileExt)
                || "xlsx".equalsIgnoreCase(fileExt)
                || "pdf".equalsIgnoreCase(fileExt)
                || "ppt".equalsIgnoreCase(fileExt)
                || "pptx".equalsIgnoreCase(fileExt)
                || "txt".equalsIgnoreCase(fileExt)
                || "wps".equalsIgnoreCase(fileExt)
                || "html".equalsIgnoreCase(fileExt);
    }

    /**
     * Flips the title area between visible and gone on each call.
     */
    public void onAttacher() {
        if (layout_top.getVisibility() == View.VISIBLE) {
            layout_top.setVisibility(View.GONE);
        } else {
            layout_top.setVisibility(View.VISIBLE);
            if (extType != EXT_PREVIEW && extType != EXT_IMAGE && extType != EXT_VIDEO && !isEditShare && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            }
        }
    }

    public void invisibilityTopAndBottom() {
        layout_top.setVisibility(View.GONE);
    }

    /**
     * Stops the document reader if initX5 created one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }

    /**
     * The upload button never acts directly: it requests storage permission, and
     * onRequestPermissionsSuccess chooses open, download or the browser prompt. The Sensors
     * tracking call runs after the switch for every click.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                if (isDownloading) {
                    showDownloadCancelDialog();
                } else {
                    finish();
                }
                break;
            case R.id.rightBtn:
                showExpandDialog(rightBtn, resourceInfo);
                break;
            case R.id.download_cacel:
                showDownloadCancelDialog();
                break;
            case R.id.btn_upload:
                checkPermissions(PERMISSION_REQUESTCODE_STORAGE, permissions);
                break;
            case R.id.iv_comment_chat:
                Intent intent = new Intent(this, CommentDetailsActivity.class);
                intent.putExtra("resourceInfo", resourceInfo);
                startActivity(intent);
                break;
            case R.id.iv_comment_colect:
                resourceCollect();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Records the share event and action, then opens the contact picker with the resource.
     */
    public void shared() {
        UmengEvent.addNetdiskEvent(this, "action_person_resource_share_to_student");
        addAction("RESOURCE-JXB008");
        Intent studentintent = new Intent(this, ChooseContactActivity.class);
        studentintent.putExtra("resourceBean", resourceInfo);
        startActivity(studentintent);
    }

    /**
     * The progress maximum is the file length in bytes, matching the raw byte counts that
     * onLoading writes. Without a stored URL, the id lookup supplies one. Otherwise the URL has
     * disallowed characters escaped, and Tencent Cloud URLs get a Referer header.
     */
    void downLoadFile() {
        if (3 == resourceInfo.getResourceType()) {
        } else if (2 == resourceInfo.getResourceType()) {
        } else if (resourceInfo.getResourceType() == 1) {
        } else if (resourceInfo.getResourceType() == 0) {
        }
        if (4 == resourceInfo.getResourceType()) {
        }
        String filePath = resourceInfo.getDownLoadFilePath();
        mHttpUtils = new HttpUtils();
        mProgressBar.setMax((int) resourceInfo.getFileLength());
        mProgressBar.setProgress(0);
        mUploadSize.setText("下载中...");
        btn_upload.setVisibility(View.GONE);
        download_bottom_info_layout.setVisibility(View.VISIBLE);
        String dUrl = resourceInfo.getDownUrl();
        if (TextUtils.isEmpty(dUrl)) {
            getResDetail(resourceInfo.getResId(), filePath);
        } else {
            dUrl = UriUtils.escapeDisallowedChars(dUrl);
            RequestParams params = null;
            if (TencentCloudUploadUtils.isTencentCloudUrl(dUrl)) {
                params = new RequestParams();
                params.addHeader("Referer", "app.eduportal.example");
            }
            downloadFile2(dUrl, filePath, params);
        }
    }

    /**
     * Starts the download and keeps the handler for cancel. On failure, the partial file is
     * deleted, and a lookup by id is tried once when none has been made and the resId is not
     * itself a URL. A later failure shows a toast and restores the button.
     */
    private void downloadFile2(String url, final String filePath, RequestParams params) {
        mDownloadHandler = mHttpUtils.download(url, filePath, params, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Log.d("ResourcesDetailDefaultActivity downLoadFile  onSuccess");
                // downloadEnd only checks the file on disk, so its running before isDownloading is
                // cleared does not change the outcome.
                downloadEnd();
                isDownloading = false;
                File mFile = responseInfo.result;
                if (mFile != null) {
                    BaseActivity.addpoint(jyUser.getPersonid(), "JF000370", jyUser.getLoginPlatformCode(),resourceInfo.getResId());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d("ResourcesDetailDefaultActivity downLoadFile  onFailure");
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
                if (!hasGetUrlById && !TextUtils.isEmpty(resourceInfo.getResId()) && !resourceInfo.getResId().startsWith("http")) {
                    getResDetail(resourceInfo.getResId(), filePath);
                } else {
                    ToastUtil.showToast(ResourcesDetailDefaultActivity.this, "下载失败" + msg);
                    isDownloading = false;
                    downloadEnd();
                }


            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // current is cast to int to match the maximum set in downLoadFile.
                mProgressBar.setProgress((int) current);
                mUploadSize.setText("下载中...(" + WorkExtraUtil.formetFileSize(current) + "/"
                        + WorkExtraUtil.formetFileSize(resourceInfo.getFileLength()) + ")");
            }

            @Override
            public void onStart() {
                Log.d("ResourcesDetailDefaultActivity downLoadFile  onStart");
                super.onStart();
                isDownloading = true;
            }
        });
    }

    /**
     * Marks the lookup as used, then fetches the resource detail from the CMS gateway. Every path
     * except a JSON parse error starts a download: the returned downloadUrl when result is
     * "000000" and the URL is non-empty, otherwise the fixed net-disk download URL plus the resId.
     * Example: {"result":"000000","data":{}} gives an empty downloadUrl, so the fixed URL is used.
     * A JSONException only logs, and no download starts.
     */
    private void getResDetail(String id, final String filePath) {
        hasGetUrlById = true;
        BaseWebLoadManager webLoadManager = new BaseWebLoadManager();
        webLoadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                downloadFile2(HttpActions.NETDISK_FILEDOWNLOAD_URL + resourceInfo.getResId(), filePath, null);
            }

            @Override
            public void OnEnd(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("result");
                        if ("000000".equals(resultCode)) {

                            JSONObject data = jsonObject.optJSONObject("data");
                            // optString returns an empty string for a missing key, so the isEmpty
                            // check covers both a missing key and null data.
                            String downloadUrl = data != null ? data.optString("downloadUrl") : null;
                            String imagePath = downloadUrl;
                            if (TextUtils.isEmpty(imagePath)) {
                                imagePath = HttpActions.NETDISK_FILEDOWNLOAD_URL + resourceInfo.getResId();
                            }
                            downloadFile2(imagePath, filePath, null);
                        } else {
                            downloadFile2(HttpActions.NETDISK_FILEDOWNLOAD_URL + resourceInfo.getResId(), filePath, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    downloadFile2(HttpActions.NETDISK_FILEDOWNLOAD_URL + resourceInfo.getResId(), filePath, null);
                }
            }
        });
        String ID = HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/resourceDetail/" + id;
        webLoadManager.startLoadGet(ID, null);
    }

    /**
     * Returns the URL unchanged unless it contains a space. Otherwise it percent-encodes
     * everything except letters, digits, Uri's unreserved marks and the listed characters, so "a
     * b.pdf" becomes "a%20b.pdf" while "%", "?" and "&" stay as they are.
     */
    public static String encodeURI(String url) {
        if (!url.contains(" ")) {
            return url;
        }
        String urlString = Uri.encode(url, ":/-![].,%?&=");
        return urlString;
    }


    /**
     * Replaces spaces, double quotes and braces with their percent codes. Example: "{a b}" becomes
     * "%7Ba%20b%7D".
     */
    private String encodeUrl(String url) {
        if (url.contains(" ")) {
            if (url.substring(url.length() - 1) == " ") {
                int end = url.length() - 1;
                url = url.substring(0, end);
            } else {
                url = url.replace(" ", "%20");
            }
        }
        if (url.contains("\"")) {
            url = url.replace("\"", "%22");
        }
        if (url.contains("{")) {
            url = url.replace("{", "%7B");
        }
        if (url.contains("}")) {
            url = url.replace("}", "%7D");
        }
        return url;
    }

    /**
     * Only the right-hand confirm button cancels the download; the left button just closes the
     * dialog.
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
                        downloadCancel();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        dialogBuilder.show();

    }

    /**
     * Brings back the button and sets its text from whether the file now exists. Documents open
     * inline through openfile. Other existing files go to displayFile, which hands non-documents
     * to FileUtil.openFile. A missing file gets the retry text, which is also the result after a
     * cancel because the partial file is deleted first.
     */
    private void downloadEnd() {
        btn_upload.setVisibility(View.VISIBLE);
        download_bottom_info_layout.setVisibility(View.GONE);
        if (isFileExists()) {
            if (isCustomFile(resourceInfo.getFileExt())) {
                btn_upload.setText("打开文件");
                openfile();
            } else {
                btn_upload.setText("用其他应用打开");
                if (!TextUtils.isEmpty(mFilePath)) {
                    displayFile(this, new File(mFilePath));
                }
            }
        } else {
            btn_upload.setText("下载失败，请重试");
        }

    }

    /**
     * Cancels, deletes the partial file and clears the state only when a handler exists.
     * downloadEnd runs either way, so the bottom bar is always reset.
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

    //判断下载文件是否已存在
    private boolean isFileExists() {
        String filePath = resourceInfo.getDownLoadFilePath();
        File file = new File(filePath);
        return file.exists();
    }

    //删除文件,下载文件的时，点取消
    private void deleteFile() {
        String saveFilePath = resourceInfo.getDownLoadFilePath();
        if (!TextUtils.isEmpty(saveFilePath)) {
            File mf = new File(saveFilePath);
            if (mf.exists()) {
                mf.delete();
            }
        }

    }

    //打开已下载的文件
    public void openfile() {
        String filePath = resourceInfo.getDownLoadFilePath();
        if (TextUtils.isEmpty(resourceInfo.getTitle())) {
            File file = new File(filePath);
            displayFile(this, file);
        } else {
            File file = new File(filePath);
            displayFile(this, file);
        }
    }


    /**
     * JZVideoPlayer.backPress() gets the first chance. Only when it returns false does a running
     * download trigger the cancel dialog instead of closing.
     */
    @Override
    public void onBackPressed() {
        if (!JZVideoPlayer.backPress()) {
            if (isDownloading) {
                showDownloadCancelDialog();
            } else {
                super.onBackPressed();
            }
        }
    }


    //删除提示

    private void showDeleteTipDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("确定要删除资源？")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("取消")
                .withButtonRightText("删除")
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
                        // Deletion is routed by resourceType: 0 goes through delResource, 1
                        // through delMyTextbookResource. Any other type only closes the dialog.
                        dialogBuilder.dismiss();
                        if (resourceInfo.getResourceType() == 0) {
                            delResource(resourceInfo, true);
                        } else if (1 == resourceInfo.getResourceType()) {
                            delMyTextbookResource(resourceInfo);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();
    }

    //编辑界面

    public void editTab() {
        // The picker receives the resource under "resourceKey", not "resourceInfo".
        Intent editTagIntent = new Intent(this, EditTagActivity.class);
        editTagIntent.putExtra("resourceKey", resourceInfo);
        startActivity(editTagIntent);

    }

    //    video dialog uplord to class
    public void pushToClass() {
        // Format "0" pushes the resource URL with a ".url" extension. Otherwise the downloaded
        // local file is pushed with the last flag false, or the remote URL with it true. Without a
        // URL, the lookup overload with type 0 pushes once a URL is found.
        if (resourceInfo.getFormat().equals("0")) {
            MobClass.push(this, resourceInfo.getUrl(), resourceInfo.getTitle(), ".url", true);
        } else {
            if (isFileExists()) {
                String filePath;
                filePath = resourceInfo.getDownLoadFilePath();
                MobClass.push(this, filePath, resourceInfo.getTitle(), resourceInfo.getFileExt(), false);
            } else {//文件未下载
                String url = resourceInfo.getDownUrl();
                if (TextUtils.isEmpty(url)) {
                    getResDetail(resourceInfo, 0);
                } else {
                    MobClass.push(this, url, resourceInfo.getTitle(), resourceInfo.getFileExt(), true);
                }
            }
        }
    }

    /**
     * After a successful lookup, type 1 opens the contact picker and type 0 pushes to class, with
     * the fixed download URL used when none is returned. Unlike the download lookup, every failure
     * here only shows a toast and nothing else starts.
     */
    private void getResDetail(final ResourcesBean item, final int type) {
        final BaseWebLoadManager webLoadManager = new BaseWebLoadManager();
        webLoadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                Toast.makeText(ResourcesDetailDefaultActivity.this.getActivity(), "获取下载地址失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnEnd(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.optString("result");
                        if ("000000".equals(resultCode)) {

                            JSONObject data = jsonObject.optJSONObject("data");
                            String downloadUrl = data != null ? data.optString("downloadUrl") : null;
                            String imagePath = downloadUrl;
                            if (TextUtils.isEmpty(imagePath)) {
                                imagePath = HttpActions.NETDISK_FILEDOWNLOAD_URL + item.getResId();
                            }
                            if (type == 1) {
                                UmengEvent.addNetdiskEvent(ResourcesDetailDefaultActivity.this.getActivity(), "action_person_resource_share_to_student");
                                addAction("RESOURCE-JXB008");
                                Intent shareintent = new Intent(ResourcesDetailDefaultActivity.this.getActivity(), ChooseContactActivity.class);
                                shareintent.putExtra("resourceBean", item);
                                // The URL is set before startActivity parcels the extras, so the
                                // picker receives it on the bean.
                                item.setDownUrl(imagePath);
                                ResourcesDetailDefaultActivity.this.getActivity().startActivity(shareintent);
                            } else if (type == 0) {
                                MobClass.push(ResourcesDetailDefaultActivity.this.getActivity(), imagePath, item.getTitle(), item.getFileExt(), true);
                            }
                        } else {
                            Toast.makeText(ResourcesDetailDefaultActivity.this.getActivity(), "获取下载地址失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ResourcesDetailDefaultActivity.this.getActivity(), "获取下载地址失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        String ID = HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/resourceDetail/" + item.getResId();
        webLoadManager.startLoadGet(ID, null);
    }

    public void showExpandDialog(View v, ResourcesBean resInfo) {
        // Opens the shared resource menu with the user id and whether a download is running, which
        // the menu can use to adjust its actions.
        FileMenuUtil.showOpenResourceDetailDialog(getActivity(), userId, resInfo, isDownloading);
    }

    /**
     * Deletes a textbook resource by sending its courseId in a one-item list with the session and
     * platform fields. On success it finishes and broadcasts
     * ResourceSearchActivity.ACTION_DELETE_SUCCESS. Otherwise it shows the server's "desc".
     */
    private void delMyTextbookResource(final ResourcesBean resourcesBean) {
        final BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!isFinishing()) {
                    dismissdialog();
                    ToastUtil.showToast(error);
                }
            }

            @Override
            public void OnEnd(String result) {
                // The dialog is dismissed only while the activity is alive, but the result is
                // handled either way.
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtil.showToast("删除成功");
                            finish();
                            Intent intent = new Intent(ResourceSearchActivity.ACTION_DELETE_SUCCESS);
                            sendBroadcast(intent);
                        } else {
                            ToastUtil.showToast(jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showToast("删除失败，请检查您的网络状况");
                        e.printStackTrace();
                    }

                } else {
                    ToastUtil.showToast("删除失败");
                }
            }
        });

        JSONObject params = new JSONObject();
        try {
            params.put("userSessionId", jyUser.getUsessionid());
            params.put("platformCode", jyUser.getPlatformCode());
            params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            JSONObject obj = new JSONObject();
            obj.put("courseId", resourcesBean.getCourseId());
            JSONArray list = new JSONArray();
            list.put(obj);
            params.put("list", list);
            params.put("userId", jyUser.getPersonid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.startWorkJSONObjectLoad(HttpActions.DELETE_RESOURCES, params);
    }

    /**
     * Sends the request on the io scheduler and handles the reply on the main thread. The same
     * request serves both delete and un-collect, and isDelete only picks the success toast.
     * Success also drops the fid from the app-wide collectFidList, then finishes and broadcasts. A
     * null reply shows nothing; a folder answered with 100000 gets the folder-not-empty message.
     */
    private void delResource(final ResourcesBean resourcesBean, final boolean isDelete) {
        buildDeleteFlowable(resourcesBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(getActivity(), true) {
                    @Override
                    public void doOnNext(BaseResponseResult baseResponseResult) {
                        if (!isFinishing()) {
                            if (baseResponseResult != null && "000000".equals(baseResponseResult.getResult())) {
                                if (isDelete) {
                                    ToastUtil.showToast("删除成功");
                                } else {
                                    ToastUtil.showToast("取消收藏成功");
                                }
                                if (EyuApplication.collectFidList.contains(resourcesBean.getFid())) {
                                    EyuApplication.collectFidList.remove(resourcesBean.getFid());
                                }
                                finish();
                                Intent intent = new Intent(ResourceSearchActivity.ACTION_DELETE_SUCCESS);
                                sendBroadcast(intent);
                            } else if (baseResponseResult != null) {
                                if (resourcesBean.isFolder() && "100000".equals(baseResponseResult.getResult())) {
                                    ToastUtil.showToast("文件夹内容不为空，无法直接删除！");
                                } else {
                                    ToastUtil.showToast("当前网络异常，请稍后再试");
                                }
                            }

                        }
                    }

                });
    }

    /**
     * Folders are removed by owner id and contentId. Type 7 resources are removed from the class
     * disk with groupId, dirId and ownerType "1". Every other resource uses delDiskRes.
     */
    private Flowable<BaseResponseResult> buildDeleteFlowable(ResourcesBean resourcesBean) {
        Flowable<BaseResponseResult> flowable;
        if (resourcesBean.isFolder()) {
            flowable = HttpApi.Instanse().getCmsGatewayService()
                    .removeCatalog(new RemoveCatalogBody(resourcesBean.getUserId(), resourcesBean.getContentId()));
        } else {
            if (resourcesBean.getResourceType() == 7) {
                HashMap<String, Object> requst = new HashMap<>();
                requst.put("groupId", resourcesBean.groupId);
                requst.put("dirId", resourcesBean.dirId);
                requst.put("ownerType", "1");
                flowable = HttpApi.Instanse().getCmsGatewayService().delClassDiskRes(requst);
            } else {
                flowable = HttpApi.Instanse().getCmsGatewayService().delDiskRes(new DelDiskResBody(resourcesBean, resourcesBean.getUserId()));
            }
        }

        return flowable;
    }

    //收藏提示

    private void showCollectTipDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("确定要取消收藏资源？")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("取消收藏")
                .withButtonRightText("放弃")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        if (resourceInfo.getResourceType() == 0) {
                            delResource(resourceInfo, false);
                        } else if (1 == resourceInfo.getResourceType()) {
                            cancelCollectResource();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();
    }

    /**
     * Type 4 is collected into the net disk, and types 2 and 3 through the course center. Any
     * other type does nothing.
     */
    private void resourceCollect() {
        if (resourceInfo.getResourceType() == 4) {
            collectToNetdisk();
        } else if (resourceInfo.getResourceType() == 3 || resourceInfo.getResourceType() == 2) {
            collectTextBookRes();
        }
    }

    /**
     * Sends the collection request on the io scheduler. Only a non-null reply shows a toast, with
     * success decided by "000000".
     */
    private void collectTextBookRes() {
        android.util.Log.d("collectTextBookRes", "resourceInfo:" + resourceInfo.getResId());
        HttpApi.Instanse().getCourseCenterService().collectionRes(new CollectionResBody(jyUser, resourceInfo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(this) {
                    @Override
                    public void doOnNext(BaseResponseResult baseResponseResult) {
                        if (baseResponseResult != null && "000000".equals(baseResponseResult.getResult())) {
                            ToastUtil.showToast("收藏成功");
                        } else if (baseResponseResult != null) {
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    }
                });
    }

    /**
     * Posts userId, collectionType "2", contentId and title. A failure shows the server's
     * "resultDesc" field; the delete and cancel handlers read "desc" instead.
     */
    private void collectToNetdisk() {
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!isFinishing()) {
                    dismissdialog();
                    ToastUtil.showToast(error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtil.showToast("收藏成功");
                        } else {
                            ToastUtil.showToast(jsonObject.optString("resultDesc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showToast("收藏失败，请检查您的网络状况");
                        e.printStackTrace();
                    }

                } else {
                    ToastUtil.showToast("收藏失败");
                }
            }
        });
        JSONObject params = new JSONObject();
        try {
            params.put("userId", jyUser.getPersonid());
            params.put("collectionType", "2");
            params.put("contentId", resourceInfo.getResId());
            params.put("title", resourceInfo.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.startWorkJSONObjectLoad(HttpActions.ADDOWNERCOLLECTS, params);
    }

    /**
     * Sends a collection request to the CMS gateway with no dialog or toast, and ignores the
     * result.
     */
    private void collectToNetdiskNoTips(ResourcesBean resourcesBean) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", jyUser.getPersonid());
        map.put("collectionType", "2");
        map.put("resId", resourcesBean.getResId());
        map.put("platformCode", jyUser.getPlatformCode());
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("src", "1");
        map.put("title", resourcesBean.getTitle());
        HttpApi.Instanse().getArticleService(HttpActions.NETDISK_CMS_GATEWAY).addCollect(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Cancels a textbook collection by courseId along with the session and platform fields. The
     * server's "desc" is shown on failure.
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
                if (!isFinishing()) {
                    dismissdialog();
                    ToastUtil.showToast(error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtil.showToast("取消成功");
                        } else {
                            ToastUtil.showToast(jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showToast("取消失败，请检查您的网络状况");
                        e.printStackTrace();
                    }

                } else {
                    ToastUtil.showToast("取消失败");
                }
            }
        });

        JSONObject params = new JSONObject();
        try {
            params.put("userSessionId", jyUser.getUsessionid());
            params.put("userId", jyUser.getPersonid());
            params.put("platformCode", jyUser.getPlatformCode());
            params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            params.put("courseId", resourceInfo.getCourseId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.startWorkJSONObjectLoad(HttpActions.CANCEL_COLLECTION_RESOURCES, params);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Sends one Umeng browse event per creation, keyed by the lower-cased extension. Checks run in
     * order, so "mp3" counts as audio before the video check, and a null or unmatched extension
     * counts as unknown.
     */
    private void doUmengResourceEvent() {
        if (resourceInfo.getFileExt() != null) {
            String file_ext = resourceInfo.getFileExt().toLowerCase();
            if (file_ext.equals("doc") || file_ext.equals("docx")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_word");
            } else if (file_ext.equals("ppt") || file_ext.equals("pptx")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_ppt");
            } else if (file_ext.equals("xls") || file_ext.equals("xlsx")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_excel");
            } else if (file_ext.equals("mp3")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_audio");
            } else if (MediaUtils.isSupportVideo(file_ext)) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_video");
            } else if (file_ext.equals("pdf")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_pdf");
            } else if (file_ext.equals("png") || file_ext.equals("bmp") || file_ext.equals("gif")
                    || file_ext.equals("jpg") || file_ext.equals("jpeg") || file_ext.equals("webp")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_image");
            } else if (file_ext.equals("txt")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_txt");
            } else if (file_ext.equals("html")) {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_html");
            } else {
                UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_unknown");
            }
        } else {
            UmengEvent.addNetdiskEvent(this, "action_person_resource_brower_unknown");
        }
    }


    /**
     * The reader callback only logs the action and its data.
     */
    @Override
    public void onCallBackAction(Integer action, Object data, Object extra) {
        android.util.Log.e("WLY-onCallBackAction", "integer:" + action);
        android.util.Log.e("WLY-onCallBackAction", "Object:" + data);
    }

    /**
     * Builds a fresh reader on each call and clears the container first, so only one reader is
     * attached, and onDestroy stops the latest one.
     */
    private void initX5() {
        mTbsReaderView = new TbsReaderView(this, this);
        rtContainerDoc.removeAllViews();
        rtContainerDoc.addView(mTbsReaderView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Documents, as judged by FileUtil.isDoc, open in the inline reader when preOpen accepts the
     * format, and in FileUtil.openFile otherwise. The existence check looks at the resource's
     * download path, not the file argument. Non-documents always hide the container and go to
     * FileUtil.openFile.
     */
    private void displayFile(Context context, File file) {
        boolean isDoc = FileUtil.isDoc(FileUtil.getExtensionName(file.getAbsolutePath()));
        if (isDoc) {
            if (isFileExists()) {
                rtContainerDoc.setVisibility(View.VISIBLE);
                initX5();
                Bundle bundle = new Bundle();
                bundle.putString("filePath", file.getAbsolutePath());
                bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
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

    /**
     * 上报班级资源播放统计
     *
     * @param resourceId 资源id
     * @param classId    班级id
     */
    private void onAnalytics(String resourceId, String classId) {
        // Called once from onCreate for every resource, with the group id passed as the class id.
        AnalyticsInfo info = new AnalyticsInfo();
        info.putObject("resource", resourceId).put("context_team", classId);
        AnalyticsManager.track("PlayClassRes", info);
    }

}
