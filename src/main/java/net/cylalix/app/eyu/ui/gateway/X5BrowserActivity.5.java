package net.cylalix.app.eyu.ui.gateway;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.MobClass;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

import edu.cylalix.net.article.models.OperateItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.utils.LogUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;
import net.cylalix.app.eyu.ui.contact.share.ShareBean;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.filemanager.H5UploadHelper;
import net.cylalix.app.eyu.ui.loacl.media.Constant;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.tabspec.camero.CameraActivity;
import net.cylalix.app.eyu.ui.work.ImagePreviewActivity;
import net.cylalix.app.eyu.util.FileMenuUtil;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.util.PermissionsUtil;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class X5BrowserActivity extends BaseActivity implements DownloadListener {

    private static final String TAG = X5BrowserActivity.class.getSimpleName();
    private X5WebView mWebView;
    private ValueCallback<Uri[]> mUriValueCallbacks = null;

    private JyUser mJyUser;
    private boolean isNewWebwiew = true;

    //获取跳转来在页面名字
    private String mTitleName;

    private boolean isAdvertisingActivity = false;

    private File tempFile = null;
    private int extra_type;
    private long maxLength;

    /**
     * Reuses the single H5UploadHelper when one exists and only re-initialises it. The null path
     * list means the helper works from resList, not from local files.
     */
    private void h5UploadNetDisk(List<ResourcesBean> resList, int isToNetDisk, int isShowingTips, int fileLoaction, boolean isNewUpdateMethod) {
        if (h5UploadHelper == null) {
            h5UploadHelper = H5UploadHelper.getInstance(X5BrowserActivity.this, null, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
        } else {
            h5UploadHelper.init(X5BrowserActivity.this, null, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
        }
        h5UploadHelper.uploadSuccessNetDiskFiles(resList);
    }

    private H5UploadHelper h5UploadHelper;

    /**
     * The helper is created once and re-initialised on later calls, so settings from an earlier
     * upload are replaced, not kept.
     */
    private void h5Upload(List<String> path, int isToNetDisk, int isShowingTips, int fileLoaction, boolean isNewUpdateMethod) {
        if (h5UploadHelper == null) {
            h5UploadHelper = H5UploadHelper.getInstance(X5BrowserActivity.this, path, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
        } else {
            h5UploadHelper.init(X5BrowserActivity.this, path, isToNetDisk, isShowingTips, fileLoaction, isNewUpdateMethod);
        }
        // The per-file callback is installed only for resource types 5 and 6. For other types the
        // upload runs with no callback, so the page is never told about the resulting file ids.
        if (extra_type == 5 || extra_type == 6) {
            h5UploadHelper.setUploadCallBack(new H5UploadHelper.UploadCallBack() {
                @Override
                public void onSuccess(List<H5UploadHelper.UploadFile> uploadFiles) {
                    for (H5UploadHelper.UploadFile file : uploadFiles) {
                        try {
                            JsonObject resBeanObj = new JsonObject();
                            resBeanObj.addProperty("fid", file.fid);
                            resBeanObj.addProperty("resType", extra_type);
                            resBeanObj.addProperty("downUrl", file.fileUrl);
                            resBeanObj.addProperty("md5", file.md5);
                            resBeanObj.addProperty("localpath", file.localpath);
                            resBeanObj.addProperty("isBaiduCloud", mJyUser.isUniversalUploadBaiduCloud());
                            // Only files that came back with a non-empty fid are passed to the
                            // page. The rest are dropped without notice.
                            if (!TextUtils.isEmpty(file.fid)) {
                                fixResId(resBeanObj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail() {

                }
            });
        }
        h5UploadHelper.uploadFile();
    }

    /**
     * For flagId "OPEN" the page receives the file path itself. For every other flag it receives
     * the image as Base64 in the same "pic" array.
     */
    private void jsSetPicture(String filePath, String mFlagId) {
        try {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("flagId", mFlagId);
                JSONArray jsonArray = new JSONArray();
                if ("OPEN".equals(mFlagId)) {
                    jsonArray.put(filePath);
                } else {
                    jsonArray.put(FileUtil.getImageBase64(filePath));
                }
                jsonObject.put("pic", jsonArray);
                // The JSON is embedded inside a single-quoted JS string literal, so a quote in the
                // path or flag would end the literal early.
                String js = "javascript:mothed.setPicture('" + jsonObject.toString() + "')";
                Log.w(TAG, "js: " + js);
                mWebView.loadUrl(js);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void jsSetFiles(String filePath, String mFlagId, final String fileType) {
        jsSetFiles(filePath, mFlagId, fileType, null);
    }

    /**
     * Sends one media file to the page as Base64, chosen by fileType. A fileType other than video,
     * image or audio sends an empty string, not an error. firstFrame is accepted but not used
     * here.
     */
    private void jsSetFiles(String filePath, String mFlagId, final String fileType, String firstFrame) {
        try {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("flagId", mFlagId);
                jsonObject.put("fileType", fileType);
                JSONArray jsonArray = new JSONArray();
                String audioContent = "";
                if ("video".equals(fileType)) {
                    audioContent = FileUtil.getVideoBase64(filePath);
                } else if ("image".equals(fileType)) {
                    audioContent = FileUtil.getImageBase64(filePath);
                } else if ("audio".equals(fileType)) {
                    audioContent = FileUtil.getMicBase64(filePath);
                }
                jsonArray.put(audioContent);
                jsonObject.put("pic", jsonArray);
                String js = "javascript:mothed.setPicture('" + jsonObject.toString() + "')";
                Log.w(TAG, "js: " + js);
                // evaluateJavascript is used here, unlike jsSetPicture, so the page's return value
                // can be logged.
                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.w(TAG, "js: " + value);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 调系统裁减
     *
     * @param photoFile 待裁剪图片
     */
    private void startActionCrop(File photoFile) {
        // Starts the system crop action. The result comes back with request code 10 and is written
        // to tmpCrop.jpg, which is overwritten on every crop.
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri = MiscUtils.getCameraUri(getActivity(), photoFile);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", false);
        tempFile = new File(LocalFileControl.getInstance(this).getUserPhotoPath() + "/tmpCrop.jpg");
        Uri fileUri = MiscUtils.getCameraUri(getActivity(), tempFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("return-data", false);
        // Every activity that can handle the crop intent is granted read and write access to the
        // output URI, because the crop app writes into this app's file.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivityForResult(intent, 10);
    }

    /**
     * Reloads only when the new intent carries a data URI and the web view already exists; any
     * other re-delivered intent leaves the current page and the stored intent untouched.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        if (intent != null && mWebView != null && intent.getData() != null) {
            setIntent(intent);
            initPage();
        }
    }

    @Override
    protected void onDestroy() {
        // The page is replaced with an empty URL and child views removed before destroy(), so the
        // web view is emptied before it is released.
        if (mWebView != null) {
            mWebView.loadUrl("");
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        // Unregistered here because the three onEventMainThread subscribers touch mWebView and
        // mJyUser, which must not receive events after destroy.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Runs only while a recording is active (flag true). If stop() throws
        // IllegalStateException, the recorder is swapped for a fresh instance, so release() below
        // always runs on a non-null object.
        if (recorder != null && flag) {
            try {
                recorder.stop();
            } catch (IllegalStateException e) {
                recorder = null;
                recorder = new MediaRecorder();
            }
            recorder.release();
            recorder = null;
        }
        // The player is stopped and released even when it has finished playing, then cleared so
        // that a later IplayAudio starts from a new instance.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onStop();
    }

    private void goNext() {
        if (!EyuPreference.I().getBoolean("ifhaslogin", false)) {
            // 未登录
            nextPage(LoginNewActivity.class);
        } else {
            // 已登录
            nextPage(MainActivity.class);
        }
    }

    @Override
    public void nextPage(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        // The download URL is opened in an external viewer only after the user confirms, and only
        // when it starts with "http" (case-insensitive), which covers both http and https.
        MessageDialogUtils.showTipsDialog(this, "安全提示!", "您正在尝试下载文件，如非您主动操作，请点击\"拒绝下载\"！", "拒绝下载！", "前往下载！", () -> {
            if (EmptyUtils.isNotEmpty(url) && url.toLowerCase().startsWith("http")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                ToastUtil.showToast("非法的下载地址！" + url);
            }
        });
    }

    private void openChooseVideo() {
        Intent intent = new Intent(X5BrowserActivity.this, VideoChooseActivity.class);
        intent.putExtra("uploadVideo", false);
        // The new web view allows picking up to 9 videos; the older one allows 1.
        if (isNewWebwiew) {
            intent.putExtra("limit", 9);
        } else {
            intent.putExtra("limit", 1);
        }
        intent.putExtra("maxLength", maxLength);
        startActivityForResult(intent, 1001);
    }

    private void openChooseMusic() {
        Intent intent = new Intent(X5BrowserActivity.this, UploadAudioFrequencyActivity.class);
        intent.putExtra("isUpload", false);
        startActivityForResult(intent, 1002);
    }


    private void openLoaclVideo() {
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_UNIVERSAL_JIAXIAOBANG_shanghai");
        intent.putExtra("UserId", mJyUser.getPersonid());
        intent.putExtra("maxLength", maxLength);
        startActivity(intent);
    }


    /**
     * Only creates the JS interface when the user uploads to Baidu cloud and none exists yet. It
     * does not open a gallery itself.
     */
    private void openCustomGallery() {
        if (mJyUser.isUniversalUploadBaiduCloud() && jslistener == null) {
            jslistener = new JInterface();
        }
    }

    private JInterface jslistener;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        // Acts only on bundles whose upload_status equals Constant.UPLOAD_SUCCESS. The MD5 is
        // computed again from the local file, not taken from the event.
        if (bundle != null && Constant.UPLOAD_SUCCESS.equals(bundle.getString("upload_status"))) {
            String extraInfo = bundle.getString("extra_info");
            Log.d("T9", "extraInfo = " + extraInfo);

            try {
                JSONObject extraObject = new JSONObject(extraInfo);
                String resId = extraObject.optString("resourceUrl");
                String downUrl = extraObject.optString("downUrl");
                String localpath = extraObject.optString("localpath");
                File file = new File(localpath);
                String fileMd5 = FileUtil.getFileMD5(file);
                JsonObject resBeanObj = new JsonObject();
                resBeanObj.addProperty("fid", resId);
                resBeanObj.addProperty("resType", extra_type);
                resBeanObj.addProperty("downUrl", downUrl);
                resBeanObj.addProperty("md5", fileMd5);
                resBeanObj.addProperty("localpath", localpath);
                resBeanObj.addProperty("isBaiduCloud", mJyUser.isUniversalUploadBaiduCloud());
                // The page is only told about uploads that returned a non-empty resourceUrl.
                if (!TextUtils.isEmpty(resId)) {
                    fixResId(resBeanObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 智能监测刷新h5
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Sends "000000", the same code that getResDetail treats as success, to tell the page that
        // the refresh check finished.
        if (eventMessage.getEventType().equals("refresh_h5")) {
            LogUtils.e("智能检测h5刷新");
            String code = "000000";
            runOnUiThread(() -> {
                mWebView.evaluateJavascript("javascript:mothed.markFinishCallBack('" + code + "')", result -> {
                    LogUtils.e("", result);
                });
            });

        }
    }

    /**
     * The Gson object is turned into its JSON text and passed to the page-level fixResId function
     * as a single-quoted string.
     */
    private void fixResId(JsonObject resBeanObj) {
        mWebView.loadUrl("javascript:fixResId ('" + resBeanObj + "')");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        // Handles only intents marked with Use_Camera_flag. A multiple-pick action opens the image
        // preview; anything else answers the pending file chooser.
        if (intent != null && intent.getBooleanExtra("Use_Camera_flag", false)) {
            String action = intent.getStringExtra("action");
            boolean useCameraFlag = intent.getBooleanExtra("Use_Camera_flag", false);
            if (!TextUtils.isEmpty(action) && "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_UNIVERSAL_JIAXIAOBANG_shanghai".equals(action) && useCameraFlag) {
                String path = intent.getStringExtra("image_path");
                ImagePreviewActivity.launchDefault(this, path, mJyUser.getPersonid());
            } else {
                String path = intent.getStringExtra("image_path");
                try {
                    String tempSinglePath = CompressImage.compressedImagePath(path);
                    // The chooser callback receives one compressed image and is then cleared, so
                    // each callback is answered at most once. If compression yields null, the
                    // callback stays pending.
                    if (tempSinglePath != null) {
                        Uri result = Uri.parse(tempSinglePath);
                        try {
                            mUriValueCallbacks.onReceiveValue(new Uri[]{result});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mUriValueCallbacks = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Advertising pages go to the login or main page before finishing, so closing the ad does not
     * leave the app with no screen.
     */
    private void finishThisPage() {
        if (isAdvertisingActivity) {
            goNext();
        }
        onAnalytics(1, mTitleName);
        finish();
    }

    /**
     * whichButton 0 records with the camera (request code 16) after the permission check, 1 opens
     * the video gallery with the given limit, 2 opens local videos, and 3 opens audio upload.
     * Other values do nothing.
     */
    private void addPicture(int whichButton, int limit) {
        switch (whichButton) {
            case 0:
                if (checkVideoPermissions()) {
                    Intent intent = new Intent(this, CameraActivity.class);
                    intent.putExtra("forResult", true);
                    this.startActivityForResult(intent, 16);
                } else {
                    checkPermissions(100, PermissionsUtil.PERMISSIONS_RECORD_VIDEO);
                }

                break;
            case 1:
                openJSVideoGallery(limit);
                break;

            case 2:
                openLoaclVideo();
                break;
            case 3:
                UploadAudioFrequencyActivity.launchSelf(this);
                break;
            default:
                break;
        }

    }

    private void startActionCamera() {
        Intent intent = new Intent(X5BrowserActivity.this, UseCameraActivity.class);
        startActivityForResult(intent, 9);
    }

    /**
     * The request is started on the UI thread. Any result other than "000000" is thrown into the
     * catch block, so bad codes and parse errors reach the same failure toast.
     */
    private void getResDetail(String cmsUrl, final String resId) {
        runOnUiThread(() -> CommonApi.getInstance().getResDetail(this, this, cmsUrl, resId, new CommonApi.CallBack<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultCode = jsonObject.optString("result");
                    if (!"000000".equals(resultCode)) {
                        throw new Exception();
                    }

                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    ResourcesBean rb = new ResourcesBean();
                    rb.setResId(dataObject.optString("resId"));
                    rb.setTitle(dataObject.optString("title"));
                    rb.setFileExt(dataObject.optString("fileExt"));
                    rb.setFileLength(dataObject.optLong("fileLength"));
                    rb.setFileMd5(dataObject.optString("fileMd5"));
                    rb.setHtml4Path(dataObject.optString("html4Path"));
                    rb.setFormat(dataObject.optString("formatId"));
                    ResourcesDetailDefaultActivity.launchActivity(X5BrowserActivity.this, rb);
                } catch (Exception e) {
                    onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showToast("获取资源详情失败");
            }
        }));
    }

    /**
     * Menu taps are matched by their label text, so each label must stay unique among the items.
     * The netdisk entry exists only when showNetdisk is true, and it casts activity to
     * LifecycleProvider.
     */
    public static void shareUrl(Activity activity, final String title, final String content, final String articleUrl, final String imgUrl,
                                boolean showNetdisk) {

        List<OperateItem> operateItemList = new ArrayList<>();
        final String url = articleUrl;
        operateItemList.add(new OperateItem(activity.getString(R.string.copy_link), R.drawable.share_btn_copy));
        operateItemList.add(new OperateItem(activity.getString(R.string.browser), R.drawable.share_btn_browser));
        operateItemList.add(new OperateItem(activity.getString(R.string.system_share), R.drawable.share_btn_system_share));
        operateItemList.add(new OperateItem(activity.getString(R.string.system_share_class), R.drawable.share_btn_system_share_class));
        if (showNetdisk) {
            operateItemList.add(new OperateItem(activity.getString(R.string.system_share_netdisk), R.drawable.share_btn_system_share_netdisk));
        }

        ShareUtils shareUtils = new ShareUtils(activity);
        shareUtils.share(operateItemList, new ShareUtils.ShareDialogListener() {
            @Override
            public void click(String item) {
                if (activity.getString(R.string.copy_link).equals(item)) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(url);
                    ToastUtil.showToast(activity, R.string.already_copy_clipboard);
                } else if (activity.getString(R.string.browser).equals(item)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                } else if (activity.getString(R.string.system_share).equals(item)) {
                    FileUtil.shareLink(activity, articleUrl, title);
                } else if (activity.getString(R.string.system_share_class).equals(item)) {
                    MobClass.push(activity, articleUrl, title, ".url", true);
                } else if (activity.getString(R.string.system_share_netdisk).equals(item)) {
                    FileMenuUtil.saveLinkResToNetdisk((LifecycleProvider) activity, articleUrl, title);
                }
            }
        }, new ShareBean(0, title, content, articleUrl, imgUrl));
    }

    MediaRecorder recorder;
    MediaPlayer player;
    String AUDIO_PATH_NAME;
    boolean flag;

    Handler audioHandler;

    /**
     * Each recording gets a new file named from the current date string plus "audio.amr". Any
     * recording or playback already running is stopped first.
     */
    public void IstartRecord() {
        AUDIO_PATH_NAME = FileUtil.getAudioFilePath() + File.separator + DateUtil.getCurDateString2() + "audio.amr";
        try {
            if (recorder != null && flag) {
                recorder.stop();
                recorder.reset();
                recorder.release();
            }
        } catch (Exception e) {
            Log.e("gxs", "recorder：" + e.toString());
        }


        try {
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
            }
        } catch (Exception e) {
            Log.e("gxs", "player：" + e.toString());
        }


        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // AMR narrow-band works at an 8000 Hz sample rate, which is why the rate below is
            // fixed at 8000.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioEncodingBitRate(16);
            recorder.setAudioSamplingRate(8000);
            recorder.setOutputFile(AUDIO_PATH_NAME);
            recorder.prepare();
            recorder.start();
            flag = true;
        } catch (Exception e) {
            Log.e("mmm", "recorder:  " + e.toString());
            Message msg = new Message();
            msg.obj = "";
            audioHandler.sendMessage(msg);
        }
    }


    /**
     * Stops the recorder and sends the recording to the page as Base64 through vm.recordCallback.
     * The handler message has what 1 and carries the script text in obj.
     */
    public void IstopRecord() {
        try {
            Log.e("mmm", "stopRecord:  0");
            if (recorder != null) {
                try {
                    recorder.stop();
                    recorder.reset();
                    recorder.release();
                    flag = false;
                } catch (Exception e1) {
                    Log.e("mmm", "recorder:  " + e1.toString());
                }

            }
            Log.e("mmm", "stopRecord:  1");
            String audioContent = fileToBase64(new File(AUDIO_PATH_NAME));

            Log.e("mmm", "js:  " + audioContent);

            String js = "javascript:vm.recordCallback('" + audioContent + "')";
            Log.e("mmm", "js:  " + js);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = js;
            audioHandler.sendMessage(msg);
            Log.e("mmm", "stopRecord:  2");
        } catch (Exception e) {
            Log.e("mmm", "stopRecord:  " + e.toString());
        }

    }

    /**
     * Plays the last recorded file. When playback finishes, a message with what 2 is sent to
     * audioHandler.
     */
    public void IplayAudio() {
        player = new MediaPlayer();
        try {
            player.setDataSource(AUDIO_PATH_NAME);
            player.prepare();
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("mmm", "播放完毕");
                    Message msg = new Message();
                    msg.what = 2;
                    audioHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            Log.e("mmm", "IplayAudio:  " + e.toString());
        }
    }


}
