/*
 * An Android screen that lists the device's videos, lets the user pick or record some, and then
 * either returns the choice to the caller or uploads the files in order. The current selection
 * lives in the shared static list VideoUtils.sImageItems: onCheck and onActivityResult fill it,
 * and the upload chain removes each finished file from its head. A storage permission grant leads
 * to initUI, which loads the list in the background. The confirm button then calls
 * checkAndCallback when uploadVideo is false, or startUpload when it is true. startUpload routes
 * through upLoadFile and upLoadFileinner to an upload manager chosen by the intent action, and
 * UploadCallback then posts EventBus bundles, submits the files to the server or advances with
 * uploadNext. The mLoading flag lets a cancelled chain stop at its next step.
 */
package net.cylalix.app.eyu.ui.loacl.media.video;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixnevel.corelib.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.CmsUploadFileManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.tim.timApp.utils.TimeUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.Constant;
import net.cylalix.app.eyu.ui.loacl.media.adapter.VideoChooseAdatper;
import net.cylalix.app.eyu.ui.loacl.media.photo.ImageItem;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.resources.ResourcesClassficationChooseActivity;
import net.cylalix.app.eyu.ui.work.UploadDialog;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAnswerManager;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频选择
 */
public class VideoChooseActivity extends BaseActivity implements View.OnClickListener, VideoChooseAdatper.OnItemCheckListener {

    /**
     * Request code for the storage permission check started in onCreate. Both permission callbacks
     * act only on this code, so initUI runs only after the grant arrives.
     */
    public static final int PERMISSION_START = 150;

    /**
     * Request codes matched in onActivityResult. They are public static and not final, so other
     * code can reassign them.
     */
    public static int RESULT_VIDEO_RECORD = 111;//录制视频
    public static int RESULT_CLASSFICATION = 112;//返回分类

    private GridView mGridGallery;
    private VideoChooseAdatper mAdapter;
    private LinearLayout confirmLinear;
    private TextView mPreBtn;//预览
    private TextView mUploadBtn;//上传
    private TextView imageCheck;//已选数量

    /**
     * Static, so it is shared by every instance. initData resets it to 1 and then reads the
     * "limit" extra. onCheck enforces it, and refreshBtnView shows it as the denominator, for
     * example "(2/3)".
     */
    public static int mLimit = 1;//数量限制
    private Intent mIntent;
    /**
     * Set by initAdapter to the list index of the video preselected through the "videoPath" extra.
     */
    public static int lastClickPos = -1;
    private String mAction;
    /**
     * With no "maxLength" extra the default is 180000 in upload mode and 180 otherwise, so
     * startUpload and checkAndCallback scale their comparisons differently.
     */
    public long maxLength = 0;//时长上限，上传时为毫秒，否则为秒
    /**
     * -1 or any value of zero or below turns off the size check, because every check first
     * requires maxSize > 0.
     */
    private long maxSize = -1;//byte最大大小
    /**
     * Shared UploadFileManager for most upload routes; the interrupt dialog cancels its multipart
     * upload.
     */
    private UploadFileManager manager = new UploadFileManager();
    /**
     * Stays null until a CMS route runs in upLoadFileinner, which is why the interrupt dialog
     * null-checks it before cancelling.
     */
    private CmsUploadFileManager mCmsUploadManager;
    /**
     * Collects one JSON file descriptor per successful upload for the student resubmission paths,
     * which send the whole list to the server.
     */
    private List<JSONObject> mFileList = new ArrayList<>();
    private String courseChapterId;
    private String courseChapterName;
    /**
     * Chooses between uploading here (true) and returning the selection to the caller (false). It
     * also sets the button label and the unit of maxLength.
     */
    private boolean uploadVideo = true;
    private UploadDialog mUploadDialog;
    /**
     * Path of the video to preselect, taken from the intent. onCheck overwrites it with the most
     * recently checked path.
     */
    private String videoPath;
    private String parentCatalogId;

    /**
     * Only read access to external storage is requested; the video list is built from device
     * storage after the grant.
     */
    static final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE};


    @Override
    protected void onRequestPermissionsSuccess(boolean allSuccess, int requestCode) {
        // Building the UI only on a grant means none of the views are bound before the user allows
        // storage access.
        if (requestCode == PERMISSION_START) {
            initUI();
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantedResults) {
        if (requestCode == PERMISSION_START) {
            // Skips the toast and the finish when the activity is already closing.
            if (!(isFinishing())) {
                ToastUtil.showLongToast(this, "无法打开,请查看是否打开读写手机存储权限");
                finish();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selection list is static and may still hold items from an earlier instance, so it is
        // emptied before anything can read it.
        VideoUtils.sImageItems.clear();
        // Must exist before initUI, because the adapter is built over this list.
        mapList = new ArrayList<>();
        initParams();
        setContentView(R.layout.activity_video_choose);
        // initData runs before the permission check because initUI, reached through the grant,
        // reads uploadVideo to label the upload button.
        initData();
        checkPermissions(PERMISSION_START, permissions);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared selection so that a later instance or another screen does not see this
        // screen's choices.
        VideoUtils.sImageItems.clear();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The interrupt dialog is shown after the inherited back handling has run.
        showInterruptDialog();
    }

    private void initParams() {
        // The user object is read from application storage under "eyu.user". upLoadFileinner uses
        // its flags to choose CMS or UploadFileManager routes, and its ids and names go into the
        // resource registration requests.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    }

    private void initData() {
        mIntent = getIntent();
        // Reset first, because mLimit is static and the intent may be null or lack the extra.
        mLimit = 1;
        if (mIntent != null) {
            mLimit = mIntent.getIntExtra("limit", 1);
            courseChapterId = getIntent().getStringExtra("courseChapterId");
            courseChapterName = getIntent().getStringExtra("courseChapterName");
            parentCatalogId = getIntent().getStringExtra("parentCatalogId");
            uploadVideo = mIntent.getBooleanExtra("uploadVideo", true);
            videoPath = mIntent.getStringExtra("videoPath");
            maxSize = mIntent.getLongExtra("maxSize", -1);
            if (uploadVideo) {
                // For example, with no extras in upload mode, maxLength becomes 3 * 60 * 1000 =
                // 180000 ms.
                maxLength = mIntent.getLongExtra("maxLength", 3 * 60 * 1000);//毫秒，默认3分钟
            } else {
                maxLength = mIntent.getLongExtra("maxLength", 180);
            }

        }
        // The action selects the whole upload flow in startUpload, upLoadFileinner, UploadCallback
        // and UploadCloudListener.
        mAction = getIntent().getAction();
    }

    private void initUI() {
        ImageButton leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        confirmLinear = (LinearLayout) findViewById(R.id.confirm_linear);
        confirmLinear.setOnClickListener(this);
        imageCheck = (TextView) findViewById(R.id.image_checked);
        mUploadBtn = (TextView) findViewById(R.id.btn_upload);
        // Upload mode shows "上传"; return mode shows "确定", since that mode only hands the selection
        // back.
        if (uploadVideo) {
            mUploadBtn.setText("上传");
        } else {
            mUploadBtn.setText("确定");
        }
        mPreBtn = (TextView) findViewById(R.id.btn_pre);
        mPreBtn.setOnClickListener(this);

        mGridGallery = (GridView) findViewById(R.id.gridGallery);
        mGridGallery.setFastScrollEnabled(false);
        // The adapter starts with the empty mapList; initAdapter adds the scanned videos after
        // loadVideo finishes.
        mAdapter = new VideoChooseAdatper(getApplicationContext(), ImageLoader.getInstance(), mapList);
        mAdapter.setOnItemCheckListener(this);
        // Universal Image Loader pauses thumbnail loading while the grid is scrolled or flung
        // (both flags true) and resumes it when scrolling stops.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        mGridGallery.setOnScrollListener(listener);
        mGridGallery.setAdapter(mAdapter);
        mGridGallery.setOnItemClickListener(mItemMulClickListener);
        // The tv_empty view is shown in place of the grid while the adapter has no items.
        mGridGallery.setEmptyView(findViewById(R.id.tv_empty));
        loadVideo();
        // Runs right away, before the background scan ends, so the buttons start in the state for
        // the selection cleared in onCreate.
        refreshBtnView();
    }

    /**
     * Scans the device for videos off the UI thread behind a "读取视频中..." loading dialog, then hands
     * the result to initAdapter on the UI thread. onActivityResult calls it again after a
     * recording when not in upload mode.
     */
    private void loadVideo() {
        new AsyncTask<Void, Void, List<ImageItem>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showDialog("读取视频中...");
            }

            @Override
            protected List<ImageItem> doInBackground(Void... params) {
                return VideoUtils.getImageItems(VideoChooseActivity.this);
            }

            @Override
            protected void onPostExecute(List<ImageItem> result) {
                super.onPostExecute(result);
                dismissdialog();
                initAdapter(result);
            }
        }.execute();
    }

    /**
     * Finds the first scanned item whose path equals videoPath, marks it selected, adds it to the
     * shared selection unless isExist already finds that path, and records its index. A null
     * videoPath matches nothing, because equals(null) is false. The cast assumes
     * VideoUtils.getImageItems returned an ArrayList.
     */
    protected void initAdapter(List<ImageItem> result) {
        for (int i = 0; i < result.size(); i++) {
            ImageItem imageItem = result.get(i);
            if (imageItem.getPath().equals(videoPath)) {
                imageItem.setSelected(true);
                boolean exist = isExist(imageItem.getPath());
                if (!exist) {
                    VideoUtils.sImageItems.add(imageItem);
                }
                lastClickPos = i;
                // Stops at the first match, so at most one video is preselected.
                break;
            }
        }
        mAdapter.addAll((ArrayList<ImageItem>) result);
    }

    /**
     * Compares by path rather than by object. An empty or null path never counts as present, so
     * the loop returns false for it.
     */
    private boolean isExist(String videoPath) {
        boolean exist = false;
        for (ImageItem imageItem : VideoUtils.sImageItems) {
            if (!EmptyUtils.isEmpty(videoPath) && videoPath.equals(imageItem.getPath())) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Toggles an item in the shared selection. When mLimit is 1, a new check replaces the old one.
     * Otherwise a check beyond the limit is refused: with mLimit 3 and three items already
     * selected, a fourth check shows the toast and returns before refreshBtnView, leaving the
     * selection unchanged.
     */
    @Override
    public void onCheck(int position, ImageItem imageItem) {
        // contains and remove use ImageItem equality, so the adapter must pass the same objects or
        // equal ones.
        if (VideoUtils.sImageItems.contains(imageItem)) {
            VideoUtils.sImageItems.remove(imageItem);
        } else {
            //单张上传自动清除上一张
            if (mLimit == 1) {
                VideoUtils.sImageItems.clear();
                videoPath = imageItem.getPath();
                VideoUtils.sImageItems.add(imageItem);
            } else if (VideoUtils.sImageItems.size() >= mLimit) {
                ToastUtils.show("最多只能上传" + mLimit + "个视频");
                return;
            } else {
                videoPath = imageItem.getPath();
                VideoUtils.sImageItems.add(imageItem);

            }
        }
        refreshBtnView();
    }

    /**
     * Enables the confirm area and the preview button only while at least one video is selected,
     * and shows the count, such as "(1/1)", in white; with nothing selected both are dimmed and
     * the count is hidden.
     */
    private void refreshBtnView() {
        if (VideoUtils.sImageItems.size() > 0) {
            confirmLinear.setClickable(true);
            mUploadBtn.setTextColor(Color.WHITE);
            imageCheck.setVisibility(View.VISIBLE);
            imageCheck.setText(String.format("(%d/%d)", VideoUtils.sImageItems.size(), mLimit));
            mPreBtn.setTextColor(Color.parseColor("#ffffff"));
            mPreBtn.setEnabled(true);
        } else {
            confirmLinear.setClickable(false);
            mUploadBtn.setTextColor(Color.parseColor("#80b2EA"));
            imageCheck.setVisibility(View.GONE);
            mPreBtn.setEnabled(false);
            mPreBtn.setTextColor(getResources().getColor(R.color.text_dimmed));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            // Upload mode validates and uploads, while return mode validates and hands paths and
            // items back to the caller.
            case R.id.confirm_linear:
                if (uploadVideo) {
                    startUpload();
                } else {
                    checkAndCallback();
                }
                break;
            case R.id.btn_pre:
                // Previews only the first selected video. The button is enabled only when the
                // selection is not empty, so get(0) has an item to read.
                WorkExtraUtil.openVideo(this, VideoUtils.sImageItems.get(0).getPath());
                break;
            default:
                break;
        }
    }

    AdapterView.OnItemClickListener mItemMulClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the record tile. The recorder gets milliseconds: maxLength is passed
            // as is in upload mode and multiplied by 1000 otherwise, where it is in seconds.
            if (position == 0) {
                Intent intent = new Intent(VideoChooseActivity.this, VideoRecordActivity.class);
                intent.putExtra("maxLength", uploadVideo ? maxLength : maxLength * 1000);
                startActivityForResult(intent, RESULT_VIDEO_RECORD);
            } else {

                // Every tile after the record tile only opens the video for playback; selection
                // changes come through the adapter's onCheck callback instead.
                WorkExtraUtil.openVideo(VideoChooseActivity.this, mAdapter.getItem(position).getPath());
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            //录制视频
            if (requestCode == RESULT_VIDEO_RECORD) {

                // The recorder returns the file path in the "outputFilePath" extra.
                String outputFilePath = data.getStringExtra("outputFilePath");
                File file = new File(outputFilePath);
                //通知相册更新
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                if (file.exists()) {
                    if (uploadVideo) {
                        ImageItem img = new ImageItem();
                        img.setId(0);
                        img.setTitle(file.getName());
                        img.setSubtitle("image");
                        // getVideoTime returns 0 ms when the file cannot be prepared, so such a
                        // recording passes the duration check in startUpload.
                        img.setDuration(getVideoTime(outputFilePath));
                        img.setPath(outputFilePath);
                        // A fresh recording replaces any earlier selection, so only that one file
                        // is uploaded straight away.
                        VideoUtils.sImageItems.clear();
                        VideoUtils.sImageItems.add(img);
                        startUpload();
                    } else {
                        // In return mode the list is scanned again so the new recording can be
                        // picked from the grid.
                        loadVideo();
                    }
                }
            } else if (requestCode == RESULT_CLASSFICATION) {
                // The classification screen returning OK closes this screen as well.
                finish();
            }
        }
    }

    //展示中断上传的弹层
    private void showInterruptDialog() {
        // Asks whether to abandon the upload. The left button cancels both possible upload
        // managers and clears mLoading, so a later step of the chain (upLoadFileinner,
        // upLoadResToCloud, upLoadResToNetdisk) returns early. The right button reopens the
        // progress dialog through showMyDialog.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withTitle("视频正在上传，确定放弃吗？")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("放弃上传")
                .withButtonRightText("继续上传")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        // Clearing the flag matters because a transfer already in flight may still
                        // call back; the mLoading checks stop the next step from starting.
                        mLoading = false;
                        mUploadBtn.setEnabled(true);
                        if (manager != null) {
                            manager.cancelBaiduCloudMultipartUpload();
                        }
                        if (mCmsUploadManager != null) {
                            mCmsUploadManager.cancelUpload();
                        }
                        Toast.makeText(VideoChooseActivity.this,
                                "已取消上传", Toast.LENGTH_SHORT).show();
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        showMyDialog();
                    }
                })
                .show();
    }

    /**
     * True from the start of an in-activity upload until it fails or is cancelled. The upload
     * steps check it before doing any work.
     */
    private boolean mLoading = false;

    /**
     * One-based number of the file being uploaded, shown in the progress dialog. showMyDialog
     * resets it to 1 and getNextVideoPath increments it.
     */
    private int mCurrentUploadCount = 1;

    //移除已上传的视频并返回下一个待上传的路径
    private String getNextVideoPath(String preVideoPath) {
        // Removes the first item with the finished path, then returns the new head of the
        // selection, or "" when nothing is left. For example, with [a, b] and preVideoPath a, it
        // removes a, raises the counter from 1 to 2, resets the dialog progress to 0 and returns
        // b. Because finished items are removed, the head of the list is always the next file to
        // upload.
        int size = VideoUtils.sImageItems.size();
        for (int i = 0; i < size; i++) {
            ImageItem imageItem = VideoUtils.sImageItems.get(i);
            if (preVideoPath.equals(imageItem.getPath())) {
                VideoUtils.sImageItems.remove(imageItem);
                break;
            }
        }
        if (VideoUtils.sImageItems.size() == 0) {
            return "";
        } else {
            String nextVideoPath = VideoUtils.sImageItems.get(0).getPath();
            if (!TextUtils.isEmpty(nextVideoPath)) {
                // The counter advances only when the next path is non-empty, so the dialog never
                // counts past a blank entry.
                mCurrentUploadCount++;
                loadMyDialogProgress(0, mCurrentUploadCount);
            }
            return nextVideoPath;
        }
    }

    private JyUser mJyUser;

    private void startUpload() {
        // With an empty selection the screen shows a toast and closes instead of waiting.
        int size = VideoUtils.sImageItems.size();
        if (size == 0) {
            Toast.makeText(this, "请选择上传的视频", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Here maxLength is in milliseconds, and a video is refused once its duration reaches
        // maxLength + 1000. With 180000, a 180900 ms clip passes and a 181000 ms clip is refused.
        // The size limit refuses any file with getFileSize() >= maxSize. The first item over a
        // limit stops the whole upload.
        if (maxLength > 0 || maxSize > 0) {
            for (ImageItem item : VideoUtils.sImageItems) {
                if (maxSize > 0 && maxLength > 0) {
                    if (item.getFileSize() >= maxSize || item.getDuration() >= maxLength + 1000L) {
                        // maxLength / 1000 converts to seconds for the limit text, for example
                        // 180000 ms becomes 180.
                        ToastUtil.showToast(this, getString(R.string.video_beyond_limit_with_size_time, TimeUtil.getVideoLimitStr(maxLength / 1000), WorkExtraUtil.formatFileSizeNoPoint(maxSize)));
                        return;
                    }
                } else if (maxLength > 0) {
                    if (item.getDuration() >= maxLength + 1000L) {
                        ToastUtil.showToast(this, getString(R.string.video_beyond_limit_just_time, TimeUtil.getVideoLimitStr(maxLength / 1000)));
                        return;
                    }
                } else if (maxSize > 0) {
                    if (item.getFileSize() >= maxSize) {
                        ToastUtil.showToast(this, getString(R.string.video_beyond_limit_just_size, WorkExtraUtil.formatFileSizeNoPoint(maxSize)));
                        return;
                    }
                }
            }
        }
        // For the net-disk resource action, each file that exists is queued with
        // NetdiskUploadManager under parentCatalogId and the screen closes at once. Missing files
        // are skipped without a message, and the transfers go on outside this activity.
        if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_shanghai")) {
            for (ImageItem item : VideoUtils.sImageItems) {
                File file = new File(item.getPath());
                if (file.exists()) {
                    UmengEvent.addNetdiskEvent(this, "action_person_resource_upload_video");
                    NetdiskUploadManager.instance().addUploadFile(file, parentCatalogId, true);
                }
            }
            ToastUtil.showToast(this, "文件上传中...");
            finish();
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK")) {
            ArrayList<String> paths = new ArrayList<>();
            for (ImageItem item : VideoUtils.sImageItems) {
                paths.add(item.getPath());
            }
            Intent intent = new Intent();
            intent.putExtra("paths", paths);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The dialog is created first because upload callbacks and dismissMyDialog use
            // mUploadDialog. mLoading must be true before upLoadFile, or upLoadFileinner returns
            // at once. The chain starts from the head of the selection.
            showMyDialog();
            mUploadBtn.setEnabled(false);
            mLoading = true;
            upLoadFile(VideoUtils.sImageItems.get(0).getPath());
        }
    }

    /**
     * Backing list given to the grid adapter in initUI.
     */
    private List<Map<String, Object>> mapList;

    /**
     * Return-mode counterpart of startUpload. Here maxLength is in seconds, so the threshold is
     * maxLength * 1000 + 1000 ms: with 180, a clip of 181000 ms or longer is refused. On success
     * it returns the paths as "videoUrls" and the items as "videoList".
     */
    private void checkAndCallback() {
        int size = VideoUtils.sImageItems.size();
        if (size == 0) {
            ToastUtil.showToast(this, "您还没有选择视频");
            return;
        }
        if (maxSize > 0 || maxLength > 0) {
            for (ImageItem item : VideoUtils.sImageItems) {
                if (maxSize > 0 && maxLength > 0) {
                    if (item.getFileSize() >= maxSize || item.getDuration() >= maxLength * 1000 + 1000L) {
                        // maxLength is passed to the limit text unchanged, since it is already in
                        // seconds here.
                        ToastUtil.showToast(this, getString(R.string.video_beyond_limit_with_size_time, TimeUtil.getVideoLimitStr(maxLength), WorkExtraUtil.formatFileSizeNoPoint(maxSize)));
                        return;
                    }
                } else if (maxLength > 0) {
                    if (item.getDuration() >= maxLength * 1000 + 1000L) {
                        ToastUtil.showToast(this, getString(R.string.video_beyond_limit_just_time, TimeUtil.getVideoLimitStr(maxLength)));
                        return;
                    }
                } else if (maxSize > 0) {
                    if (item.getFileSize() >= maxSize) {
                        ToastUtil.showToast(this, getString(R.string.video_beyond_limit_just_size, WorkExtraUtil.formatFileSizeNoPoint(maxSize)));
                        return;
                    }
                }
            }
        }
        ArrayList<String> listUrl = new ArrayList<>();
        ArrayList<ImageItem> videoList = new ArrayList<>();
        for (ImageItem item : VideoUtils.sImageItems) {
            listUrl.add(item.getPath());
            videoList.add(item);
        }
        //特殊处理，旋转则宽高互换
        if (videoList.size() == 1) {
            // The swap changes the ImageItem object itself, which is also the one held in the
            // shared selection.
            ImageItem imageItem = videoList.get(0);
            if (VideoUtils.isRotation(imageItem.getPath())) {
                int temp = imageItem.getWidth();
                imageItem.setWidth(imageItem.getHeight());
                imageItem.setHeight(temp);
            }
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("videoUrls", listUrl);
        intent.putExtra("videoList", videoList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reads the duration in milliseconds with MediaPlayer and returns 0 when setting the source or
     * preparing fails. stop() can throw IllegalStateException on a player that never prepared, so
     * that call is guarded on its own, and release() then frees the player in every case.
     */
    private int getVideoTime(String url) {
        int duration = 0;
        MediaPlayer md = new MediaPlayer();
        try {
            md.setDataSource(url);
            md.prepare();
            duration = md.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (md != null) {
                try {
                    md.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                md.release();
            }
        }
        return duration;
    }

    //上传视频
    private void upLoadFileinner(String currentPath) {

        // A cancel from the interrupt dialog sets mLoading to false, which stops the chain here
        // before the next file starts.
        if (!mLoading) {
            return;
        }
        // A blank path resets the upload state: the button is enabled again, mLoading is cleared
        // and the dialog is closed.
        if (TextUtils.isEmpty(currentPath)) {
            ToastUtil.showLongToast(this, "视频上传异常");
            mUploadBtn.setEnabled(true);
            mLoading = false;
            dismissMyDialog();
            return;
        }
        File file = new File(currentPath);
        // Each branch picks the upload target for the action. Where the user object has a flag for
        // it, that flag chooses CMS or UploadFileManager. Every route reports back through an
        // UploadCallback bound to this path, whose onSuccess decides what follows.
        if (mIntent != null && mAction != null) {
            //默认：上传到百度云
            if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_DEFAULT_JIAXIAOBANG_shanghai")) {

                manager.uploadBaiduCloud(file, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));

            }
            //上传到网盘：按配置使用CMS或百度云
            else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_AMS_JIAXIAOBANG_shanghai")) {
                // In this branch, a false isNetDiskUseBaiduCloud flag sends the file through a new
                // CmsUploadFileManager, which is stored so the interrupt dialog can cancel it.
                if (!mJyUser.isNetDiskUseBaiduCloud()) {
                    mCmsUploadManager = new CmsUploadFileManager(file, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));
                    mCmsUploadManager.upload2CMS();
                } else {
                    manager.uploadNetdiskBaiduCloud(file, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));
                }

            }
            //上传到通用资源库：按配置使用CMS或百度云
            else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_UNIVERSAL_JIAXIAOBANG_shanghai")) {
                if (!mJyUser.isUniversalUploadBaiduCloud()) {
                    mCmsUploadManager = new CmsUploadFileManager(file, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));
                    mCmsUploadManager.upload2CMS();
                } else {
                    manager.uploadBaiduCloud(file, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));
                }

            }  //老师发布作业：按配置使用CMS或百度云
            else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_shanghai")) {
                if (!mJyUser.isWorkUseBaiduCloud()) {
                    mCmsUploadManager = new CmsUploadFileManager(file, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));
                    mCmsUploadManager.upload2CMS();
                } else {
                    manager.uploadBaiduCloud(file, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));
                }

            }
            //老师发布导学：按配置使用CMS或百度云
            else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_shanghai")) {
                if (!mJyUser.isWorkUseBaiduCloud()) {
                    mCmsUploadManager = new CmsUploadFileManager(file, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));
                    mCmsUploadManager.upload2CMS();
                } else {
                    manager.uploadBaiduCloud(file, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));
                }

            }
            //学生作业重新提交：上传到百度云
            else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_shanghai")) {

                manager.uploadBaiduCloud(file, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));

            }
            //导学答疑：上传到百度云
            else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_shanghai")) {

                manager.uploadBaiduCloud(file, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));

            }
            //综合作业学生回答：上传到百度云
            else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_shanghai")) {

                manager.uploadBaiduCloud(file, mIntent.getStringExtra("UserId"), new UploadCallback(currentPath));

            }
            //上传到资源库：按配置使用CMS或百度云
            else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_JIAXIAOBANG_shanghai")) {
                if (!mJyUser.isWorkUseBaiduCloud()) {
                    // The resource actions take the person id from the stored user instead of the
                    // "UserId" extra.
                    mCmsUploadManager = new CmsUploadFileManager(file, mJyUser.getPersonid(), new UploadCallback(currentPath));
                    mCmsUploadManager.upload2CMS();
                } else {
                    // This local manager shadows the field, so this upload goes through a separate
                    // instance.
                    UploadFileManager manager = new UploadFileManager();
                    manager.uploadBaiduCloud(file, mJyUser.getPersonid(), new UploadCallback(currentPath));
                }

            }
            //上传到网盘资源库：上传到百度云
            else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_shanghai")) {

                manager.uploadBaiduCloud(file, mJyUser.getPersonid(), new UploadCallback(currentPath));

            }
        }
    }

    private void upLoadFile(final String currentPath) {
        // A network type of 0 shows a confirmation dialog whose title warns about a non-wifi
        // connection, type 1 uploads directly, and any other value shows the offline message. The
        // dialog cannot be cancelled, so the user must pick one of its buttons.
        if (NetWorkUtil.networkType(this) == 0) {
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
            dialogBuilder
                    .isCancelable(false)
                    .withTitle("您正在使用非wifi网络，上传文件会产生流量费用，是否继续上传？")
                    .withMessage(null)
                    .withDividerColor(null)
                    .withButtonLeftText("继续上传")
                    .withButtonRightText("取消上传")
                    .setButtonLeftClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Continuing starts the transfer for this path before the dialog is
                            // dismissed.
                            upLoadFileinner(currentPath);
                            dialogBuilder.dismiss();
                        }
                    })
                    .setButtonRightClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Declining closes both dialogs and enables the upload button again.
                            dialogBuilder.dismiss();
                            dismissMyDialog();
                            mUploadBtn.setEnabled(true);
                        }
                    })
                    .show();
        } else if (1 == NetWorkUtil.networkType(this)) {
            upLoadFileinner(currentPath);
        } else {
            Toast.makeText(this,
                    R.string.network_offline,
                    Toast.LENGTH_LONG).show();
        }
    }

    private void addHomeworkFileList(String result) {
        // Turns an upload response into a homework file descriptor. A blank response, or one that
        // is not valid JSON, adds nothing.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject extraObject = new JSONObject(result);
                mFileList.add(newHomeworkResObject(extraObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void addGuidanceFileList(String result, String userId, String userName) {
        // Same as addHomeworkFileList, but builds the guidance descriptor with the submitter's id
        // and name.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject extraObject = new JSONObject(result);
                mFileList.add(newGuidanceResObject(extraObject, userId, userName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //作业接口 fileResource
    private JSONObject newHomeworkResObject(JSONObject extraObject) {
        // Renames the response keys to the homework API's names: resourceName becomes
        // resourceOldName and resourceUrl becomes fid. optString puts "" for any key missing from
        // the response.
        JSONObject resourceObject = new JSONObject();
        try {
            resourceObject.put("resourceOldName", extraObject.optString("resourceName"));
            resourceObject.put("resourceExt", extraObject.optString("resourceExt"));
            resourceObject.put("resourceSize", extraObject.optString("resourceSize"));
            //文件类型，2：学生端
            resourceObject.put("fileType", "2");
            resourceObject.put("fid", extraObject.optString("resourceUrl"));
            resourceObject.put("md5", extraObject.optString("md5"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resourceObject;
    }

    private JSONObject newGuidanceResObject(JSONObject extraObject, String userId, String userName) {
        // Guidance descriptor: resourceExt becomes ext, resourceSize becomes length and
        // resourceUrl becomes fid. The platform code is read again from the stored user instead of
        // mJyUser.
        JSONObject resourceObject = new JSONObject();
        try {
            resourceObject.put("resourceId", extraObject.optString("resourceId"));
            resourceObject.put("resourceName", extraObject.optString("resourceName"));
            resourceObject.put("userId", userId);
            resourceObject.put("userName", userName);
            resourceObject.put("platformCode", ((JyUser) EyuApplication.I.readObject("eyu.user")).getPlatformCode());
            resourceObject.put("ext", extraObject.optString("resourceExt"));
            resourceObject.put("length", extraObject.optString("resourceSize"));
            resourceObject.put("fid", extraObject.optString("resourceUrl"));
            resourceObject.put("md5", extraObject.optString("md5"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resourceObject;
    }

    //学生提交作业答案
    private void sendStudentCommitHomeworkAgain() {
        // Sends the homework resubmission with the identifiers from the intent extras and every
        // collected file descriptor. A "000000" result toasts success, posts the fid of the last
        // descriptor, sets RESULT_OK and closes the screen.
        final String userId = mIntent.getStringExtra("UserId");
        final String userName = mIntent.getStringExtra("UserName");
        final String hwId = mIntent.getStringExtra("HwId");
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String msg) {
                dismissMyDialog();
                mLoading = false;
                if (!TextUtils.isEmpty(msg) && !isFinishing()) {
                    Toast.makeText(VideoChooseActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!isFinishing()) {
                    mLoading = false;
                    if (result != null) {
                        if (!TextUtils.isEmpty(result)) {

                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.optString("result");
                                if (code.equals("000000")) {
                                    Toast.makeText(VideoChooseActivity.this, "提交成功",
                                            Toast.LENGTH_SHORT).show();
                                    String id = "";
                                    if (!mFileList.isEmpty()) {
                                        // The last entry is the one addHomeworkFileList added for
                                        // the upload that just finished.
                                        id = mFileList.get(mFileList.size() - 1).optString("fid");
                                    }
                                    sendStudentCommitHomeworkAgainSuccessMsg(id);
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtil.showLongToast(VideoChooseActivity.this, jsonObject.optString("desc"));
                                    //检测错误
                                    String action = HttpActions.COMMIT_BLEND_HOMEWORK;
                                    // Identifiers recorded with the HTTP error log for this failed
                                    // submission.
                                    String data = "userId=" + userId + "," + "userName=" + userName + "," + "mHwId=" + hwId;
                                    // A non-numeric result code cannot be logged as an HTTP
                                    // error; the desc toast above still reports it.
                                    try {
                                        addHttpErrAction(Integer.parseInt(code), action, data, "hw-error-" + code, result);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (JSONException e) {
                                ToastUtil.showLongToast(VideoChooseActivity.this, "提交失败，请检查您的网络状况");
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(VideoChooseActivity.this, "提交失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(VideoChooseActivity.this, "提交失败",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("userName", userName);
            json.put("hwId", hwId);
            JSONArray fileList = new JSONArray();
            if (!mFileList.isEmpty()) {
                for (int i = 0; i < mFileList.size(); i++) {
                    fileList.put(mFileList.get(i));
                }
            }
            // The fileResource key is left out when no descriptor was collected, so the request
            // then carries only the user and homework ids.
            if (fileList != null && fileList.length() > 0) {
                json.put("fileResource", fileList);//文件资源
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        manager.startWorkJSONObjectLoad(HttpActions.COMMIT_BLEND_HOMEWORK, json);
    }

    private void sendStudentCommitGuidanceAgain() {
        // Guidance counterpart of the homework submission: it sends the answer with an empty text
        // and the collected file descriptors. Success again toasts, posts an event, sets RESULT_OK
        // and closes the screen.
        final String userId = mIntent.getStringExtra("UserId");
        final String userName = mIntent.getStringExtra("UserName");
        final String pid = mIntent.getStringExtra("Pid");
        WorkGuidanceDetailAnswerManager manager = new WorkGuidanceDetailAnswerManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String msg) {
                dismissMyDialog();
                mLoading = false;
                if (!TextUtils.isEmpty(msg) && !isFinishing()) {
                    Toast.makeText(VideoChooseActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (!isFinishing()) {
                    // This path closes the progress dialog as soon as the server replies, before
                    // looking at the result.
                    dismissMyDialog();
                    mLoading = false;
                    if (result != null) {
                        if (!TextUtils.isEmpty(result.getResult())
                                && "000000"
                                .equals(result.getResult())) {
                            Toast.makeText(VideoChooseActivity.this, "提交成功",
                                    Toast.LENGTH_SHORT).show();
                            sendStudentCommitGuidanceAgainSuccessMsg();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(VideoChooseActivity.this, "提交失败",
                                    Toast.LENGTH_SHORT).show();
                            String action = HttpActions.POST_HOMEWORK_GUIDANCE_ADD_ANSWER;
                            String data = "pid=" + pid + "," + "userId=" + userId + "," + "userName=" + userName;
                            // Same numeric-code handling as the homework path; a null or
                            // non-numeric result is not logged as an HTTP error.
                            try {
                                addHttpErrAction(Integer.parseInt(result.getResult()), action, data, "hw-error-" + result.getResult(), result.getData());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(VideoChooseActivity.this, "提交失败",
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        JSONArray fileList = new JSONArray();
        if (!mFileList.isEmpty()) {
            for (int i = 0; i < mFileList.size(); i++) {
                fileList.put(mFileList.get(i));
            }
        }
        manager.addAnswer(pid, userId, userName, "",
                fileList);
    }

    /**
     * Handles the server's reply after an uploaded file is registered as a resource. A "000000"
     * result posts the success event for the action and moves to the next file; any other result,
     * a null reply or JSON that cannot be parsed goes to onUploadFailed.
     */
    class UploadCloudListener implements AbstractWebLoadManager.OnWebLoadListener<String> {
        private String currentFilePath;

        public UploadCloudListener(String currentPath) {
            currentFilePath = currentPath;
        }

        @Override
        public void OnStart() {

        }

        @Override
        public void OnError(String msg) {
            Log.e("ResUpload", "OnError, msg =" + msg);
            onUploadFailed();

        }

        @Override
        public void OnEnd(String msg) {
            if (msg != null) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.optString("result").equals("000000")) {
                        if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_JIAXIAOBANG_shanghai")) {
                            notifyTextBookResUploadSuccess();
                        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_shanghai")) {
                            notifyNetdiskResUploadSuccess();

                            // A non-empty contentId makes a local copy of the uploaded file in the
                            // resources directory, named after the contentId with the source
                            // file's extension from FileUtil.getExtensionName.
                            String contentid = jsonObject.optJSONObject("data").optString("contentId");
                            if (!contentid.equals("")) {
                                File file = new File(currentFilePath);
                                String newfilepath = FileUtil.getResourcesFilePath() + File.separator + contentid + "." + FileUtil.getExtensionName(currentFilePath);
                                File newfile = new File(newfilepath);
                                FileUtil.copyfile(file, newfile, false);
                            }

                        }
                        uploadNext(currentFilePath);
                    } else {
                        onUploadFailed();
                    }
                } catch (JSONException e) {
                    onUploadFailed();
                }
            } else {
                onUploadFailed();
            }
        }
    }

    /**
     * Removes the finished file and either closes the screen when the selection is empty or
     * uploads the next file. With [a, b] and currentPath a, b is uploaded next; after b finishes,
     * "" comes back and the screen closes.
     */
    public void uploadNext(String currentPath) {
        String nextPath = getNextVideoPath(currentPath);
        if (TextUtils.isEmpty(nextPath)) {//上传成功
            dismissMyDialog();
            finish();
        } else {
            upLoadFile(nextPath);
        }
    }

    /**
     * Second step for the textbook resource action. It reads the file service's reply, then
     * registers the file with UPLOAD_RESOURCES, and UploadCloudListener continues the queue.
     * getString throws at the first missing key and md5 is read last, so any missing key among the
     * five leaves md5 null and the file counts as failed.
     */
    private void upLoadResToCloud(String currentPath, String msg) {
        if (!mLoading) {
            return;
        }

        String fid = null;
        String md5 = null;
        String previewUrl = null;
        String downloadUrl = null;
        String sourceFrom = null;
        // Prefixes to which fid is appended to build the previewUrl and downloadUrl fields below.
        String fidViewStr = "https://files.example/filecenter/upload/viewHtml5ByFid.html?fid=";
        String fidDownloadStr = "https://files.example/filecenter/upload/download?fid=";

        File file = new File(currentPath);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            fid = jsonObject.getString("resourceUrl");//resourceUrl
            previewUrl = jsonObject.getString("previewUrl");//预览地址
            downloadUrl = jsonObject.getString("downUrl");//下载地址
            sourceFrom = jsonObject.getString("sourceFrom");
            md5 = jsonObject.getString("md5");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The local file must still exist, because its name and length go into the registration
        // request.
        if (fid == null || md5 == null || !file.exists()) {
            onUploadFailed();
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("userSessionId", mJyUser.getUsessionid());
            jsonParams.put("userId", mJyUser.getPersonid());
            jsonParams.put("title", file.getName());
            // fileSize is the readable size from getDataSize, while fileLength is the raw byte
            // count.
            jsonParams.put("fileSize", ResourcesClassficationChooseActivity.getDataSize(file.length()));
            jsonParams.put("fileLength", file.length());
            jsonParams.put("userName", mJyUser.getName());
            jsonParams.put("fId", fid);//系统fid
            jsonParams.put("courseChapterId", courseChapterId);
            jsonParams.put("courseChapterName", courseChapterName);
            jsonParams.put("fileExt", getFileExit(file.getName()));//文件类型
            jsonParams.put("thumbnailUrl", "");
            jsonParams.put("md5", md5);
            jsonParams.put("platformCode", mJyUser.getPlatformCode());
            jsonParams.put("sourceFrom", sourceFrom);
            jsonParams.put("resDownloadUrl", downloadUrl);//返回的下载地址
            jsonParams.put("resViewUrl", previewUrl);//返回的预览地址
            jsonParams.put("previewUrl", fidViewStr + fid);//预览地址
            jsonParams.put("downloadUrl", fidDownloadStr + fid);//下载地址

        } catch (Exception e) {
            e.printStackTrace();
        }

        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new UploadCloudListener(currentPath));
        manager.startWorkJSONObjectLoad(HttpActions.UPLOAD_RESOURCES, jsonParams);
    }

    /**
     * Second step for the net-disk resource action: it registers the uploaded file with
     * NETDISK_CREATEDISK_RESOURCES. As in upLoadResToCloud, md5 is read last, so a missing key
     * leaves it null and the file counts as failed.
     */
    private void upLoadResToNetdisk(String currentPath, String msg) {
        if (!mLoading) {
            return;
        }

        String fid = null;
        String md5 = null;

        File file = new File(currentPath);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            fid = jsonObject.getString("resourceUrl");//resourceUrl
            md5 = jsonObject.getString("md5");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (fid == null || md5 == null || !file.exists()) {
            onUploadFailed();
            return;
        }

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("userId", mJyUser.getPersonid());
            jsonParams.put("userName", mJyUser.getName());
            jsonParams.put("title", file.getName());
            // Long.valueOf needs a numeric fid. A non-numeric one throws, and the catch below
            // skips the remaining puts.
            jsonParams.put("fid", Long.valueOf(fid));//系统fid
            jsonParams.put("fileSize", file.length());
            jsonParams.put("fileExt", getFileExit(file.getName()));//文件类型
            jsonParams.put("resForm", "1");//网盘资源提交标识 1
            jsonParams.put("resSource", "手机相册");//上传资源来源 手机相册

        } catch (Exception e) {
            e.printStackTrace();
        }

        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new UploadCloudListener(currentPath));
        manager.startJsonLoad(HttpActions.NETDISK_CREATEDISK_RESOURCES, jsonParams);
    }

    //获取文件后缀名
    private String getFileExit(String fileName) {
        String exit = "";
        int index = fileName.lastIndexOf(".");
        if (index >= 0 && index < fileName.length()) {
            exit = fileName.substring(index + 1);
        } else {
            exit = "";
        }
        return exit;
    }

    //上传错误展示
    private void onUploadFailed() {
        // Resets the screen so the user can retry: the upload button is enabled again, the chain
        // flag is cleared and the progress dialog is closed.
        ToastUtil.showLongToast(VideoChooseActivity.this, "上传失败，请稍后再试");
        mUploadBtn.setEnabled(true);
        mLoading = false;
        dismissMyDialog();
    }

    //直接回调类元素
    private void sendDefaultSuccessMsg(String extraInfo, String path) {
        // Posts the raw upload response and local path on EventBus, with extra_type 3, and closes
        // the screen. Subscribers tell these bundles apart by their keys.
        Bundle mbBundle = new Bundle();
        mbBundle.putString("upload_status", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("extra_info", extraInfo);
        mbBundle.putString("path", path);
        mbBundle.putInt("extra_type", 3);
        EventBus.getDefault().post(mbBundle);
        finish();
    }

    private void sendSuccessMsg(String id, String path) {
        // Used for actions without a branch of their own. It carries the resource id taken from
        // the response, and the queue continues after it.
        Bundle mbBundle = new Bundle();
        mbBundle.putString("upload_status", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("work_video", id);
        mbBundle.putString("path", path);
        mbBundle.putInt("extra_type", 3);
        EventBus.getDefault().post(mbBundle);
    }

    private void sendTeacherHomeworkSuccessMsg(String extraInfo, String path) {
        Bundle mbBundle = new Bundle();
        // The teacher_homework_upload key marks this bundle; otherwise it has the same fields as
        // the default message.
        mbBundle.putString("teacher_homework_upload", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("extra_info", extraInfo);
        mbBundle.putString("path", path);
        mbBundle.putInt("extra_type", 3);
        EventBus.getDefault().post(mbBundle);
    }

    private void sendTeacherGuidanceSuccessMsg(String extraInfo, String path) {
        Bundle mbBundle = new Bundle();
        // The teacher_guidance_upload key marks this bundle, so subscribers can tell it from the
        // homework one.
        mbBundle.putString("teacher_guidance_upload", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("extra_info", extraInfo);
        mbBundle.putString("path", path);
        mbBundle.putInt("extra_type", 3);
        EventBus.getDefault().post(mbBundle);
    }

    private void sendStudentCommitWorkAnswerSuccessMsg(String extraInfo,
                                                       String path) {
        // Posted once for each uploaded file, with answer_type "4" in place of extra_type, before
        // uploadNext continues.
        Bundle mbBundle = new Bundle();
        mbBundle.putString("student_work_answer", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("extra_info", extraInfo);
        mbBundle.putString("path", path);
        mbBundle.putString("answer_type", "4");
        EventBus.getDefault().post(mbBundle);
    }

    private void sendStudentCommitHomeworkAgainSuccessMsg(String resid) {
        // ResId carries the fid taken from the last file descriptor when the homework resubmission
        // succeeds.
        Bundle bundle = new Bundle();
        bundle.putBoolean("SubmitSuccess", true);
        bundle.putString("ResId", resid);
        EventBus.getDefault().post(bundle);
    }

    private void sendStudentCommitGuidanceAgainSuccessMsg() {
        // Carries only a success flag; no resource id is sent.
        Bundle bundle = new Bundle();
        bundle.putBoolean("CommitGuidanceSuccess", true);
        EventBus.getDefault().post(bundle);
    }

    private void notifyTextBookResUploadSuccess() {
        // Posts on two buses, EventBus with resType 0 and RxBus with event code 9 and the chapter
        // id. The two buses reach different listeners.
        Bundle bundle = new Bundle();
        bundle.putBoolean("ResListRefresh", true);
        bundle.putInt("resType", 0);
        EventBus.getDefault().post(bundle);
        RxBus.postEvent(9, courseChapterId);//刷新课本的资源
    }

    private void notifyNetdiskResUploadSuccess() {
        // A flag-only bundle posted after the net-disk registration succeeds.
        Bundle bundle = new Bundle();
        bundle.putBoolean("NetdiskResUploadSuccess", true);
        EventBus.getDefault().post(bundle);
    }

    private void showMaxUploadDialog(String title) {
        // A dialog with a single confirm button that only dismisses itself.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withTitle(title)
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("确定")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .show();
    }

    private void showMyDialog() {
        // Cancelling the base dialog, like pressing back on the upload dialog, leads to the
        // interrupt prompt. Each call builds a new UploadDialog and restarts the counter at 1 with
        // the current selection size as total. So if three files were chosen and one finished
        // before "继续上传", the dialog shows 1 of 2.
        setOnDialogCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showInterruptDialog();
            }
        });
        mCurrentUploadCount = 1;
        mUploadDialog = new UploadDialog(VideoChooseActivity.this, R.style.NewLoading);
        mUploadDialog.show();
        mUploadDialog.setCurrent(mCurrentUploadCount);
        mUploadDialog.setTotal(VideoUtils.sImageItems.size());
        mUploadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    showInterruptDialog();
                }
                // Returning false lets the key event continue to the dialog's default handling.
                return false;
            }
        });
    }

    private void dismissMyDialog() {
        dismissdialog();
        // Assumes showMyDialog has already created mUploadDialog; the base dismissdialog closes
        // the separate loading dialog.
        mUploadDialog.dismiss();
    }

    /**
     * Upload progress can arrive off the main thread, so dialog updates are posted with
     * runOnUiThread. A negative count updates only the progress bar.
     */
    private void loadMyDialogProgress(final int progress, final int count) {
        if (mUploadDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUploadDialog.setProgress(progress);
                    if (count >= 0) {
                        mUploadDialog.setCurrent(count);
                    }
                }
            });
        }
    }

    /**
     * xUtils callback bound to one file path, so each step of the chain knows which file finished.
     * onSuccess routes by action: some actions post an event and close, others submit to the
     * server or register the resource, and the rest continue with the next file.
     */
    class UploadCallback extends RequestCallBack<String> {
        private String currentVideoPath;

        public UploadCallback(String currentPath) {
            currentVideoPath = currentPath;
        }

        public void finishCurrentPage() {
            dismissMyDialog();
            finish();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            Log.e("VideoUpload", "upLoadFile onSuccess, msg =" + responseInfo.result);
            // Responses that arrive after the screen started finishing are ignored.
            if (!isFinishing()) {
                mUploadBtn.setEnabled(true);
                // These three actions post one event and close the screen after this file; later
                // files in the selection are not uploaded.
                if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_DEFAULT_JIAXIAOBANG_shanghai")
                        || mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_AMS_JIAXIAOBANG_shanghai")
                        || mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_UNIVERSAL_JIAXIAOBANG_shanghai")) {
                    sendDefaultSuccessMsg(responseInfo.result, currentVideoPath);
                    finishCurrentPage();
                } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_shanghai")) {
                    sendTeacherHomeworkSuccessMsg(responseInfo.result, currentVideoPath);
                    finishCurrentPage();
                } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_shanghai")) {
                    sendTeacherGuidanceSuccessMsg(responseInfo.result, currentVideoPath);
                    finishCurrentPage();
                } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_shanghai")) {
                    // The submission's own callbacks close the screen, so no uploadNext is called
                    // here.
                    addHomeworkFileList(responseInfo.result);
                    sendStudentCommitHomeworkAgain();
                } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_shanghai")) {
                    String userId = mIntent.getStringExtra("UserId");
                    String userName = mIntent.getStringExtra("UserName");
                    addGuidanceFileList(responseInfo.result, userId, userName);
                    sendStudentCommitGuidanceAgain();
                } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_shanghai")) {
                    sendStudentCommitWorkAnswerSuccessMsg(responseInfo.result, currentVideoPath);
                    uploadNext(currentVideoPath);
                } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_JIAXIAOBANG_shanghai")) {
                    // The queue advances from UploadCloudListener once registration succeeds, not
                    // here.
                    upLoadResToCloud(currentVideoPath, responseInfo.result);
                } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_shanghai")) {
                    upLoadResToNetdisk(currentVideoPath, responseInfo.result);
                    uploadNext(currentVideoPath);
                } else {
                    // WorkUtil.getResourceId extracts the id sent in the work_video field.
                    sendSuccessMsg(WorkUtil.getResourceId(responseInfo.result), currentVideoPath);
                    uploadNext(currentVideoPath);
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Failures that arrive after the screen started finishing are ignored.
            if (!isFinishing()) {
                Log.e("VideoUpload", "onFailure, msg =" + msg);
                onUploadFailed();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            if (isUploading) {
                // The percentage is computed in long arithmetic and truncated before it becomes a
                // float: 512 of 2048 bytes gives 100 * 512 / 2048 = 25.
                float progress = 100L * current / total;
                Log.e("VideoUpload", " progress =" + progress);
                if (progress >= 0) {
                    loadMyDialogProgress((int) progress, mCurrentUploadCount);
                }
            }
        }
    }
}
