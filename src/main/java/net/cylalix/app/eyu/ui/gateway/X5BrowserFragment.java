/*
 * Hosts a web page in an X5 WebView inside MainActivity and connects it to native screens and
 * services. onCreateView reads the "pageUrl" argument. initUI then finds the views and calls
 * initwebView, which installs the page and chrome clients, exposes a JInterface object to the page
 * as "jslistener", configures the settings and loads the URL with the signed-in user's fields
 * appended. The page calls JInterface methods to open native screens such as the camera, gallery,
 * recorder, range pickers, sharing and third-party login. The results come back through
 * onActivityResult, EventBus events or the record dialog, and are pushed into the page by loading
 * "javascript:" URLs. The state that links a request to its later result lives in fields such as
 * mFlagId, bCrop, extra_type, maxLength, mUploadMessage, rangelevel and the range lists, so each
 * request must set them before the screen it starts returns.
 */
package net.cylalix.app.eyu.ui.gateway;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.tallalix.zbar.scanqr.CaptureZbarActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.models.OperateItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AppTeachDetail;
import net.cylalix.app.eyu.entity.ChooseAreaBean;
import net.cylalix.app.eyu.entity.ChooseItemBean;
import net.cylalix.app.eyu.entity.ContactSelectedBean;
import net.cylalix.app.eyu.entity.Grade;
import net.cylalix.app.eyu.entity.GradeInfo;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.SSoundActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesImagePraiseActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.archives.utils.DownloadImgUtils;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassTempPageActivity;
import net.cylalix.app.eyu.ui.contact.ChooseRangeForCityManagerActivity;
import net.cylalix.app.eyu.ui.contact.ChooseRangeForManagerActivity;
import net.cylalix.app.eyu.ui.contact.ChooseRangeForTearcherActivity;
import net.cylalix.app.eyu.ui.contact.share.ShareBean;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.loacl.media.Constant;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.tabspec.camero.CameraActivity;
import net.cylalix.app.eyu.ui.work.ExamDetailTeacherActivity;
import net.cylalix.app.eyu.ui.work.ImagePreviewActivity;
import net.cylalix.app.eyu.ui.work.WorkArrangeActivity;
import net.cylalix.app.eyu.ui.work.WorkDetailActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.ui.work.WorkGuidanceDetailActivity;
import net.cylalix.app.eyu.ui.work.WorkNotificationDetailActivity;
import net.cylalix.app.eyu.ui.work.spoken.SpokenHWDetailActivity;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.util.PermissionsUtil;
import net.cylalix.app.eyu.utils.Base64;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.PermissionsFailedNotification;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.NetErrorView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DownloadListener so that any download the page starts goes to onDownloadStart, which
 * hands the URL to the system with an ACTION_VIEW intent instead of saving it through the WebView.
 */
public class X5BrowserFragment extends Fragment implements DownloadListener {
    public static final int MSG_OPEN_TEST_URL = 0;
    public static final int MSG_INIT_UI = 1;
    private static final String TAG = X5BrowserFragment.class.getSimpleName();

    private static final int MAX_LENGTH = 14;
    /**
     * Request code for the single-image picker that openFileChooser opens when the page's file
     * input accepts images; the picked path is handed to mUploadMessage.
     */
    private static final int REQUEST_GALLERY_LIBRARY = 3;
    /**
     * Request code for the picker started on the page's behalf (gainPicture, or the gallery entry
     * of the capture sheet); the result goes back through mothed.setPicture rather than through
     * mUploadMessage.
     */
    private static final int REQUEST_GALLERY_FORJS = 4;
    /**
     * Request code for the generic system file chooser that openFileChooser uses for any accept
     * type that does not contain "image".
     */
    private static final int FILECHOOSER_RESULTCODE = 2;
    private final int mUrlStartNum = 0;
    /**
     * Kinds of upload the page last asked for; one of them is stored in extra_type and sent back
     * as "resType" when an upload-success event arrives.
     */
    private static final int HOMEWORK_TYPE_FOR_PIC = 5;
    private static final int HOMEWORK_TYPE_FOR_AUDIO = 6;
    private static final int HOMEWORK_TYPE_FOR_VIDEO = 7;
    /**
     * Request code of the multi-pick intent started by openCustomGallery.
     */
    private static final int PICK_FROM_GALLARY = 8;
    /**
     * The upload kind most recently chosen by uploadImage, uploadVoice, uploadLocalVoice or
     * uploadVideo. It stays 0 until one of them runs, and onEventMainThread(Bundle) reads it when
     * any upload later succeeds.
     */
    private int extra_type = 0;
    /**
     * The limit the page passed to uploadImage or uploadVideo, forwarded to the picker intents as
     * the "maxLength" extra; uploadVoice passes its own value directly and leaves this field
     * unchanged.
     */
    private long maxLength = 0;
    private static final int PICK_FROM_CAMERA = 9;
    private static final int CROP_FROM_IMAGE = 10;
    private static final int SEND_RANGE_TEACHER = 11;
    private static final int SEND_RANGE_MANAGER = 12;
    private static final int SEND_RANGE_CITY_MANAGER = 13;
    /**
     * Request code of the QR scanner started by startPageScanning; the scanned text is parsed into
     * a class description and passed to the page's getClassByScan.
     */
    private static final int PICK_FROM_CAMERA_QR = 15;
    private static final int REQUEST_ADD_MUSIC_CODE = 1001;
    private static final int REQUEST_ADD_VIDEO_CODE = 1001;
    /**
     * The host activity, cast in onCreateView, so this fragment can only be attached to a
     * MainActivity. It is used for the shared loading dialog (showDialog/dismissdialog) and for
     * posting work to the UI thread.
     */
    private MainActivity mainActivity;
    /**
     * Output file of the crop step, assigned by startActionCrop and read when CROP_FROM_IMAGE
     * returns; it is null until a crop has been started.
     */
    private File tempFile = null;
    /**
     * Identifier the page supplied with its last picture request, echoed back as "flagId" in
     * setPicture payloads. The value "OPEN" makes the payload carry file paths instead of Base64
     * image data.
     */
    private String mFlagId = "";
    /**
     * Set by sysCapture; when true, a camera result is first sent through startActionCrop and
     * reaches the page only after CROP_FROM_IMAGE returns.
     */
    private boolean bCrop = false;
    private X5WebView mWebView;
    private String mUrl;
    private NetErrorView netErrorView;
    View leftBtn;
    // web返回小键
    private ImageView mBackButton;
    // 标题
    private TextView mTitleTv;

    private RelativeLayout mTitleBar;

    private JyUser mJyUser;

    private ProgressBar mPageLoadingProgressBar = null;

    /**
     * The bridge object registered with the WebView. The record dialog's finish listener and the
     * permission callback read its recordCallback and recordMaxlength fields, so it must be
     * created before the dialog can finish a recording.
     */
    private JInterface jslistener = null;

    /**
     * The WebView's pending file-chooser callback saved by openFileChooser. It must receive
     * exactly one value, which may be null, and is then cleared. The end of onActivityResult and
     * the single-image EventBus path both reset it.
     */
    private ValueCallback<Uri> mUploadMessage;

    private ValueCallback<Uri> uploadFile;

    private String mTitleName;

    private HashMap<String, String> mTitleMap = new HashMap<String, String>();

    private static final int TAKE_PHOTO_SHOTING = 16;
    private static final int RECORDVOICE = 17;
    private static final int TAKE_CHOOSE_VIDEO = 18;

    /**
     * flag is true only between a successful recorder.start() and the next stop. onStop and
     * IstartRecord check it so that stop() is not called on a recorder that never started.
     */
    MediaRecorder recorder = null;
    MediaPlayer player = null;
    /**
     * Path of the most recent recording. IstartRecord sets it, and IstopRecord and IplayAudio read
     * it, so playback and upload always refer to the last recording that was started.
     */
    String AUDIO_PATH_NAME = "";
    boolean flag = false;
    /**
     * Carries audio results to the page. A Handler created without a Looper uses the looper of the
     * thread that constructs the fragment. what 1 loads the script held in obj, what 2 calls
     * vm.endPlayCallback, and any other value is ignored.
     */
    Handler audioHandler = new Handler() {
        @Override
        public void handleMessage(final android.os.Message msg) {
            super.handleMessage(msg);
            String js;
            switch (msg.what) {
                case 1:
                    js = (String) msg.obj;
                    mWebView.loadUrl(js);
                    break;
                case 2:
                    js = "javascript:vm.endPlayCallback()";
                    mWebView.loadUrl(js);
                    break;
            }
        }
    };

    /**
     * Dialog-based recorder created in initwebView. Its finish listener forwards the recording
     * path and duration to JInterface.setMicMetaData, which calls the page function named by
     * recordCallback.
     */
    RecordDialog recordDialog = null;

    private String originalUrl;
    private String lasturl;
    private boolean isBuiltInZoomControls;
    private boolean isLoadWithOverviewMode;
    private boolean isCanbeAutoLandscape;
    private boolean isSupportZoom;
    private boolean isVerifySession;
    private static final int WORK_LIST_REFRESH = 14;
    private List<String> imagelist;
    /**
     * Builds the view in a fixed order: window setup, host cast, inflating the layout, EventBus
     * registration, then initData before initUI, because initwebView reads mUrl to build the first
     * load.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);

        mainActivity = (MainActivity) getActivity();
        try {
            // Build.VERSION.SDK is a string; parsing it inside the try means a non-numeric value
            // only skips the hardware-acceleration flag instead of failing view creation.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getActivity().getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Inflating with a null parent means the layout root's layout_* attributes are not applied
        // against a container here.
        View view = inflater.inflate(R.layout.x5_browser_activity,null);
        EventBusWrapper.register(this);
        initData();
        initUI(view);
        return view;
    }

    /**
     * Calls the page's mothed.growthReload on every resume, including the first resume right after
     * the initial loadUrl has only been queued.
     */
    @Override
    @SensorsDataInstrumented
    public void onResume() {
        if(mWebView != null){
            mWebView.loadUrl("javascript:mothed.growthReload()");
        }
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * Arguments come from newInstance; without them mUrl stays null and initwebView skips loading
     * any page.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if(bundle != null){
            mUrl = bundle.getString("pageUrl");
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusWrapper.register(this);
    }

    public static void launchSelf(Context context, String url) {
        Intent intent = new Intent(context, X5BrowserFragment.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Stores the URL under "pageUrl" in the fragment arguments, which initData reads back;
     * arguments are kept by the framework when the fragment is recreated.
     */
    public static Fragment newInstance(String pageUrl){
        Fragment fragment = new X5BrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pageUrl",pageUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!isCanbeAutoLandscape
                && getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
                && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }

    }

    /**
     * The progress bar starts hidden, and nothing else in this class changes its visibility, since
     * onProgressChanged has an empty body.
     */
    private void initProgressBar(View view) {
        mPageLoadingProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        mPageLoadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * Needs mWebView, netErrorView, mTitleTv, mBackButton and mJyUser to be set already, which
     * initUI does before calling it; it then installs the clients, the bridge and the settings,
     * and only at the end loads the URL.
     */
    private void initwebView(View view) {
        // 初始化进度条
        this.initProgressBar(view);

        mWebView.setWebViewClient(new WebViewClient() {

            // Hides the error overlay whenever a new load begins, so a retry from the refresh
            // button does not leave the overlay covering a page that loads.
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                netErrorView.hide();
                lasturl = "";
            }

            // Keeps navigation inside the WebView only for the host of the starting URL. For
            // example, with mUrl on a.example.com, a link to b.example.com opens an external
            // ACTION_VIEW activity and is swallowed here even if no app can open it. A URL without
            // a host, such as "tel:123", or any URL when mUrl is null, is loaded in place.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("HKX", "shouldOverrideUrlLoading, url = " + url);
                if (url == null) {
                    return false;
                }
                String host = Uri.parse(url).getHost();
                if (host != null && mUrl != null && !host.equals(Uri.parse(mUrl).getHost())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                    }
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            // Every SSL error cancels the load, so a page with a certificate problem does not
            // display instead of continuing.
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Log.e("should", "request.getUrl().toString() is " + request.getUrl().toString());
                return super.shouldInterceptRequest(view, request);
            }

            // Dismisses the host's loading dialog 5000 ms after each page finishes, not
            // immediately. It also resizes the title for the back button: with history, the title
            // is capped at 5 ems and the back icon is shown; without history, it is capped at 9
            // ems and the icon is hidden.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //页面加载完成.取消dialog
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.dismissdialog();
                    }
                }, 5000);

                if (mWebView.canGoBack()) {
                    mTitleTv.setMaxEms(5);
                    mBackButton.setVisibility(View.VISIBLE);
                } else {
                    mTitleTv.setMaxEms(9);
                    mBackButton.setVisibility(View.GONE);
                }
            }

            // The error overlay appears only when NetWorkUtil reports no network; other load
            // errors leave the page as it is.
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                if (!NetWorkUtil.isAvailable(getContext())) {
                    netErrorView.show();
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int i) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitleTv.setText(title);
            }

            // Asks the user before a page gets the location; both answers call the callback with
            // retain set to false, so the choice is not remembered and the question is asked again
            // the next time.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                    GeolocationPermissionsCallback geolocationPermissionsCallback) {
                MessageDialogUtils.showTipsDialogWithCancelEvent(getActivity(),
                        "是否允许该网页获取您的位置？", "拒绝", "允许", new MessageDialogUtils.OnClickListener2() {
                            @Override
                            public void confirm() {
                                geolocationPermissionsCallback.invoke(origin, true, false);
                            }

                            @Override
                            public void cancel() {
                                geolocationPermissionsCallback.invoke(origin, false, false);
                            }
                        });
                super.onGeolocationPermissionsShowPrompt(origin,
                        geolocationPermissionsCallback);
            }

            // Saves the callback in mUploadMessage before starting any picker, because
            // onActivityResult or the EventBus image path delivers into it later.
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile,
                    String acceptType, String capture) {
                Log.i("HKX", "openFileChooser----> acceptType = " + acceptType + ", capture = " + capture);

                mUploadMessage = uploadFile;
                Intent i1 = new Intent(Intent.ACTION_GET_CONTENT);
                i1.addCategory(Intent.CATEGORY_OPENABLE);

                if (!TextUtils.isEmpty(acceptType) && acceptType.contains("image")) {
                    i1.setType("image/*");
                    openREQCustomGallery();
                } else {
                    i1.setType("*/*");
                    String desc = "选择文件";
                    getActivity().startActivityForResult(Intent.createChooser(i1, desc), FILECHOOSER_RESULTCODE);
                }


            }

        });
        // The page reaches the bridge object as window.jslistener; several of its methods post to
        // the UI thread before touching views or dialogs.
        jslistener = new JInterface();
        mWebView.addJavascriptInterface(jslistener, "jslistener");

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The user agent gets ";zjh_android;shanghai" appended, so a page or server can tell it is
        // running inside this app; for example, "Mozilla/5.0 ..." becomes "Mozilla/5.0
        // ...;zjh_android;shanghai".
        String ua =webSetting.getUserAgentString();

        webSetting.setUserAgentString(ua + ";zjh_android;shanghai");

        // Chooses the default zoom from the screen density: 240, XHIGH and TV map to FAR, 160 to
        // MEDIUM and 120 to CLOSE, and any other density, for example 480, falls back to MEDIUM.
        int mDensity = metrics.densityDpi;

        if (mDensity == 240) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.setDownloadListener(this);

        webSetting.setDatabaseEnabled(true);
        // This geolocation database path is replaced further down by the "geolocation" directory,
        // because the last setter call is the one in effect.
        String dir = getActivity().getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        // 启用地理定位
        webSetting.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        webSetting.setGeolocationDatabasePath(dir);

        // 启用 localStorage
        webSetting.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0: 总是允许混合内容
            webSetting.setMixedContentMode(0);
        }
        if (isSupportZoom) {
            webSetting.setSupportZoom(true); // 设置可以支持缩放 false 不支持
        } else {
            webSetting.setSupportZoom(false);
        }

        if (isBuiltInZoomControls) {
            // 设置WebView是否使用其内置的变焦机制，该机制集合屏幕缩放控件使用，默认是false，显示zoom控件
            webSetting.setBuiltInZoomControls(true);
        } else {
            webSetting.setBuiltInZoomControls(false);
        }
        if (isLoadWithOverviewMode) {
            // 设置是否为使用overview模式加载页面，在overview模式中，内容缩小以适应屏幕显示。默认是false
            webSetting.setLoadWithOverviewMode(true);
        } else {
            webSetting.setLoadWithOverviewMode(false);
        }
        // 用于指示WebView是否支持使用HTML的view port标记或者是使用wide
        // viewport的Html布局，设置为true的时候，这个方法的作用是设置view port的宽度为远程控制的大小(default
        // width =1024)，如果设置为false，view port的宽度则由没有被设置
        // 当用户没有提供HTML view port数据点的时候，如果设置为true,这个方法会设置页面的
        // 尺寸为普通手机的大小(出去掉当前的内容竖直的滚动条)，如果设置为false,这个在适当的地方调用setInitialScale()
        webSetting.setUseWideViewPort(true);
        // use webview to open
        webSetting.setSupportMultipleWindows(false);

        webSetting.setAppCacheEnabled(true);
        // The cache mode is chosen once, from connectivity at setup time: online uses
        // LOAD_DEFAULT, offline serves cached copies first. A connection that changes later does
        // not switch it.
        if (NetWorkUtil.isAvailable(getActivity())) {
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE leaves the application cache without any practical size cap.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(getActivity().getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(getActivity().getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(getActivity().getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON);
        // 支持自动播放
        webSetting.setMediaPlaybackRequiresUserGesture(false);

        long time = System.currentTimeMillis();
        if (!TextUtil.isEmpty(mUrl)) {
            String url = mUrl + "&platformCode="+mJyUser.getPlatformCode() + "&personid="+mJyUser.getPersonid() + "&loginPlatformCode="+mJyUser.getLoginPlatformCode()+ "&usertype=" +mJyUser.getUsertype()+
                    "&orgaid="+mJyUser.getOrgid()+ "&organame=" +mJyUser.getOrganame();
            // Users flagged by isUseContact7 also get "&userversion=7.0", so the page can tell the
            // two contact versions apart.
            if (mJyUser.isUseContact7()){
                url = url+"&userversion=7.0";
            }
            mWebView.loadUrl(url);

        }
        // Logs the milliseconds spent building the URL and issuing loadUrl, measured from the
        // timestamp taken just before.
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));

        // Creates the cookie sync manager and syncs it right away, before any cookie changes from
        // the page load.
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().sync();
        // The finish listener checks jslistener for null, since the dialog delivers a path and
        // duration only through the bridge's setMicMetaData.
        recordDialog = new RecordDialog(getActivity(),R.style.recorddialog);
        recordDialog.setOnFinishListener(new RecordDialog.OnFinishedListener() {
            @Override
            public void onFinishedRecord(String audioPath, int duration) {
                if (jslistener != null){
                    jslistener.setMicMetaData(audioPath,duration);
                }
            }
        });
    }

    /**
     * Finds the views and reads the current user before calling initwebView, which depends on all
     * of them. The loading dialog shown here is dismissed 5000 ms after the first onPageFinished.
     */
    private void initUI(View view) {
        mWebView = (X5WebView) view.findViewById(R.id.webView);
        mainActivity.showDialog("加载中...");
        // Reads the signed-in user from the application object; initwebView uses its fields to
        // build the load URL, and the bridge getters return them to the page.
        mJyUser = EyuApplication.I.getJyUser();
        mTitleBar = (RelativeLayout) view.findViewById(R.id.title_bar);
        mTitleBar.setVisibility(View.GONE);
        mBackButton = (ImageView)view.findViewById(R.id.close);
        mTitleTv = (TextView)view.findViewById(R.id.title);

        // The left button's click handler only records an analytics click; showReturnBtn is what
        // makes it visible.
        leftBtn = view.findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        netErrorView = (NetErrorView) view.findViewById(R.id.netErrorView);
        netErrorView.setOnRefreshListener(new NetErrorView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWebView.reload();
            }
        });
        // Must stay last in initUI, since the clients it installs use netErrorView, mTitleTv and
        // mBackButton, and the URL it builds uses mJyUser.
        initwebView(view);
    }

    // 打开图库，单选
    private void openREQCustomGallery() {
        // Allows one image ("max_count" 1) and marks the caller as a web view; onActivityResult
        // takes the first entry of the returned "urls" list and hands it to mUploadMessage.
        Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
        intent.putExtra("max_count", 1);
        intent.putExtra("come_from", "from_webview");
        startActivityForResult(intent, REQUEST_GALLERY_LIBRARY);
    }

    /**
     * The page's limit becomes "max_count"; onActivityResult packs every returned path (or its
     * Base64 data) into a single setPicture call.
     */
    private void openJSCustomGallery(int num) {
        Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
        intent.putExtra("max_count", num);
        intent.putExtra("come_from", "from_webview");
        startActivityForResult(intent, REQUEST_GALLERY_FORJS);
    }

    /**
     * Fetches a new session id with the stored account and saved password and gives it to the
     * page. It stores the id in preferences and then calls reflushusessionid. Errors and
     * unexpected bodies are ignored, so the page gets no call on failure.
     */
    private void rePostUserSession() {
        final JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

         // Does nothing when no user object has been saved under "eyu.user".
         if (jyUser != null) {
             AamAttenManager aamFamsManager = new AamAttenManager();
             aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                 @Override
                 public void OnStart() {
                 }

                 @Override
                 public void OnError(String error) {
                 }

                 @Override
                 public void OnEnd(String t) {
                     Log.d("T9"," login getUserSession response received");
                     if (!TextUtils.isEmpty(t)) {
                         try {
                             JSONObject jsonObject = new JSONObject(t);
                             String result = jsonObject.getString("result");
                             // Only a body whose "result" equals "000000" is used; getString
                             // throws a JSONException for a missing field, which the empty catch
                             // swallows.
                             if (!TextUtils.isEmpty(result) && result.equals("000000")) {
                                 String usessionid = jsonObject.getString("usessionid");

                                 Log.d("T9", "rePostUserSession");

                                 // The id is saved before the page is told, so native requests
                                 // that read "usessionid" from preferences, such as
                                 // getDefSendTeacherRangeData, use the new value too.
                                 EyuPreference.I().putString("usessionid", usessionid);

                                 mWebView.loadUrl("javascript:reflushusessionid ('" + usessionid + "')");
                             }
                         } catch (Exception e) {

                         }
                     }
                 }
             });

             aamFamsManager.getUsessionInfo(jyUser.getLoginPlatformCode(),
                     jyUser.getPlatformCode(), jyUser.getAccount(),
                     EyuPreference.I().getPwd());

         }
    }

    /**
     * Handles results by request code. The file chooser, gallery-for-JS, single-gallery and
     * capture codes are handled whatever the resultCode. All other codes are handled only on
     * RESULT_OK. Every path that does not return early ends by clearing mUploadMessage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TbsLog.d(TAG, "onActivityResult, requestCode:" + requestCode + ","
                + "resultCode:" + resultCode);

        // A cancel, or a result with no data, sends null so the page's file input is released
        // instead of waiting.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null
                    : data.getData();
            // 将返回的uri解析为文件路径
            if (result != null) {
                // A content URI is turned into a file path when GatewayFileUtil can resolve one.
                // Uri.parse on a plain path like "/sdcard/a.pdf" gives a URI with no scheme; an
                // empty path keeps the original URI.
                String imagePath = GatewayFileUtil.getPath(getActivity(), result);
                if (!TextUtils.isEmpty(imagePath)) {
                    result = Uri.parse(imagePath);
                }
            }

            try {
                mUploadMessage.onReceiveValue(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mUploadMessage = null;
        } else if (requestCode == REQUEST_GALLERY_FORJS) {
            // A cancelled pick still reaches the page as setPicture('') so the page can stop
            // waiting; an empty "urls" list sends nothing at all.
            if (data == null) {
                String js = "javascript:mothed.setPicture('')";
                Log.w(TAG, "js: " + js);
                mWebView.loadUrl(js);
                return;
            }
            ArrayList<String> urls = data
                    .getStringArrayListExtra("urls");
            if (urls != null) {
                try {
                    if (urls.size() > 0) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("flagId", mFlagId);
                        JSONArray jsonArray = new JSONArray();
                        for (String url : urls) {
                            // With flagId "OPEN" and urls ["/a.jpg"], the page receives
                            // {"flagId":"OPEN","pic":["/a.jpg"]}; any other flag puts the Base64
                            // image data of each file into "pic" instead.
                            if ("OPEN".equals(mFlagId)) {
                                jsonArray.put(url);
                            } else {
                                jsonArray.put(FileUtil
                                        .getImageBase64(url));
                            }
                        }
                        jsonObject.put("pic", jsonArray);
                        String js = "javascript:mothed.setPicture('"
                                + jsonObject.toString() + "')";
                        Log.w(TAG, "js: " + js);
                        mWebView.loadUrl(js);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_GALLERY_LIBRARY) {

            // A null data intent sends null and returns early. A missing or empty "urls" list
            // throws inside the try, so nothing is delivered, but the callback is still cleared at
            // the end of the method.
            if (null == mUploadMessage)
                return;
            if (data == null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return;
            }
            try {
                ArrayList<String> urls = data
                        .getStringArrayListExtra("urls");
                mUploadMessage.onReceiveValue(Uri.parse(urls.get(0)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == TAKE_PHOTO_SHOTING) {

            // Handled whatever the resultCode; if the capture screen returns no intent, the
            // NullPointerException is caught and nothing is sent. "capturePath" and "fileType"
            // pass straight into jsSetFiles.
            try {
                String pciPath = data.getStringExtra("capturePath");
                String fileType = data.getStringExtra("fileType");
                if (pciPath != null) {
                    jsSetFiles(pciPath, mFlagId, fileType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == Activity.RESULT_OK) {
            // The codes below are only handled when the started screen reports RESULT_OK.
            switch (requestCode) {
                // With bCrop set, the photo first goes to the crop screen and reaches the page
                // later, under CROP_FROM_IMAGE; otherwise it is sent right away with the stored
                // mFlagId.
                case PICK_FROM_CAMERA:
                    String cameraPath = data.getStringExtra("image_path");
                    if (cameraPath != null) {
                        if (bCrop) {
                            startActionCrop(new File(cameraPath));
                        } else {
                            jsSetPicture(cameraPath, mFlagId);
                        }
                    }
                    break;
                // Reads the crop output from tempFile, which startActionCrop set, and sends the
                // path returned by CompressImage.newImagesPath.
                case CROP_FROM_IMAGE:
                    String newPath = CompressImage.newImagesPath(tempFile.getAbsolutePath());
                    jsSetPicture(newPath, mFlagId);

                    break;
                // Each range picker returns its selection in these fields, and chooseRangeFinish
                // then builds the result from them according to rangelevel. The teacher picker
                // returns displayList and organizes, the manager picker grades, displayList and
                // selected grades, and the city picker displayList and chooseItemBeanList.
                case SEND_RANGE_TEACHER:
                    mDisplayList = (ArrayList<ContactSelectedBean>) data.getSerializableExtra("displayList");
                    organizes = (ArrayList<Organize>) data.getSerializableExtra("organizes");
                    chooseRangeFinish("");
                    break;
                case SEND_RANGE_MANAGER:
                    mAllGradeList = (ArrayList<Grade>) data.getSerializableExtra("grades");
                    mDisplayList = (ArrayList<ContactSelectedBean>) data.getSerializableExtra("displayList");
                    mSelectGradeList = (ArrayList<GradeInfo>) data.getSerializableExtra("mSelectedGrade");
                    chooseRangeFinish("");
                    break;
                case SEND_RANGE_CITY_MANAGER:
                    mDisplayList = (ArrayList<ContactSelectedBean>) data.getSerializableExtra("displayList");
                    chooseItemBeanList = (ArrayList<ChooseItemBean>) data.getSerializableExtra("chooseItemBeanList");

                    chooseRangeFinish("");
                    break;
                // The page's Refresh() runs only when the returned intent has "onSuccess" set to
                // true.
                case WORK_LIST_REFRESH:
                    boolean useH5 = data.getBooleanExtra("onSuccess", false);
                    if (useH5){
                        mWebView.loadUrl("javascript:Refresh()");
                    }
                    break;

                // The scanned text is parsed as a query string. classtype "1" sends orgaId and
                // groupNumber, which is read from "classcode". classtype "0" sends classCode. Any
                // other classtype sends an empty object. A missing classtype throws, is caught,
                // and sends nothing.
                case PICK_FROM_CAMERA_QR:
                    try {
                        String qr_content = data.getStringExtra("qr_content");
                        if (!TextUtils.isEmpty(qr_content)){
                            Map<String, String> maps =NetUtil.URLRequest(qr_content);
                            String classType = maps.get("classtype");
                            String loginPlatformCode = maps.get("loginplatformcode");
                            String platformCode = maps.get("platformcode");
                            JSONObject jsonObject = new JSONObject();
                            if (classType.equals("1")){
                                String orgaId = maps.get("orgaid");
                                String groupNumber = maps.get("classcode");
                                jsonObject.put("classType",classType);
                                jsonObject.put("loginPlatformCode",loginPlatformCode);
                                jsonObject.put("platformCode",platformCode);
                                jsonObject.put("orgaId",orgaId);
                                jsonObject.put("groupNumber",groupNumber);
                            }else if (classType.equals("0")){
                                String classCode = maps.get("classcode");
                                jsonObject.put("classType",classType);
                                jsonObject.put("loginPlatformCode",loginPlatformCode);
                                jsonObject.put("platformCode",platformCode);
                                jsonObject.put("classCode",classCode);
                            }
                            // JSONObject.quote turns the JSON text into a quoted JavaScript string
                            // literal with its inner quotes escaped; for example,
                            // {"classType":"0"} is passed as "{\"classType\":\"0\"}".
                            mWebView.loadUrl("javascript:getClassByScan(" + JSONObject.quote(jsonObject.toString()) + ")");
                        }
                    } catch (Exception e) {

                    }
                    break;

            }
        }
        // Clearing here, after every handled branch, makes sure a stale file-chooser callback
        // cannot be answered by a later, unrelated result.
        mUploadMessage = null;

    }

    /**
     * Sends one picture in the same payload shape as the gallery result: the path when the flag is
     * "OPEN", Base64 image data otherwise.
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
                String js = "javascript:mothed.setPicture('"
                        + jsonObject.toString() + "')";
                Log.w(TAG, "js: " + js);
                mWebView.loadUrl(js);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one captured file to the page. "image" is encoded with getImageBase64, "audio" with
     * getMicBase64, and "video" or any other type gives an empty string. For example, a video
     * produces {"flagId":"x","fileType":"video","pic":[""]}.
     */
    private void jsSetFiles(String filePath, String mFlagId,
            String isImage) {
        try {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("flagId", mFlagId);
                jsonObject.put("fileType", isImage);

                JSONArray jsonArray = new JSONArray();
                String audioContent = "";
                if ("video".equals(isImage)) {
                    // 视频不做编码，传空内容
                } else if ("image".equals(isImage)) {
                    audioContent = FileUtil.getImageBase64(filePath);
                } else if ("audio".equals(isImage)) {
                    audioContent = FileUtil.getMicBase64(filePath);
                }
                jsonArray.put(audioContent);
                jsonObject.put("pic", jsonArray);
                String js = "javascript:mothed.setPicture('"
                        + jsonObject.toString() + "')";
                Log.w(TAG, "js: " + js);
                mWebView.loadUrl(js);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the system crop action. "return-data" is false, so the cropped image is read back from
     * tempFile rather than from the result intent; the same tmpCrop.jpg is overwritten on each
     * crop.
     */
    private void startActionCrop(File photoFile) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri = MiscUtils.getCameraUri(getContext(), photoFile);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", false);
        tempFile = new File(LocalFileControl.getInstance(getActivity()).getUserPhotoPath()
                + "/tmpCrop.jpg");
        Uri tempUri = MiscUtils.getCameraUri(getContext(), tempFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("return-data", false);
        // 给所有可处理裁剪的应用授权
        List<ResolveInfo> resInfoList = getContext().getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // Grants read and write on the output URI to every activity that can handle the crop
        // intent, so whichever crop app the user picks can write the result.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            getContext().grantUriPermission(packageName, tempUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, CROP_FROM_IMAGE);
    }

    /**
     * Destroys the WebView before unregistering from EventBus, after which no more upload or
     * refresh events reach this fragment.
     */
    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        EventBusWrapper.unRegister(this);
        super.onDestroy();
    }

    /**
     * Leaving the screen ends any recording, only if one is running (flag), and any playback; in
     * this case the page gets no recordCallback for the interrupted recording.
     */
    @Override
    public void onStop() {
        if (recorder != null && flag) {
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
            flag = false;
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onStop();
    }

    private void goNext() {
        if (!EyuPreference.I().getBoolean("ifhaslogin", false)) {
            nextPage(LoginNewActivity.class);
        } else {
            nextPage(MainActivity.class);
        }
    }

    public void nextPage(Class<?> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * The MIME type, size and user agent are ignored; the URL is simply opened by whatever app
     * handles it, and a missing handler is silently ignored.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private class JInterface {
        /**
         * Name of the page function that receives dialog recordings and its length limit;
         * openRecordDialog sets both. recordMaxlength keeps 120 until the page supplies a value.
         */
        public String recordCallback = "";
        public int recordMaxlength = 120;
        /**
         * Return fields of the current user object as read in initUI; unlike getUserInfo, these do
         * not reload a missing user.
         */
        @JavascriptInterface
        public boolean isUseContact7(){
            return mJyUser.isUseContact7();
        };

        @JavascriptInterface
        public String getUsertype(){
            return mJyUser.getUsertype();
        };

        @JavascriptInterface
        public String getSusertype(){
            return mJyUser.getSusertype();
        };

        /**
         * Open the same activity in four modes, chosen by the type constant passed to
         * SSoundActivity.enterIn.
         */
        @JavascriptInterface
        public void enterExamList() {
            SSoundActivity.enterIn(getActivity(), SSoundActivity.TYPE_MOCKEXAM);
        }

        @JavascriptInterface
        public void enterDobList() {
            SSoundActivity.enterIn(getActivity(), SSoundActivity.TYPE_DUBB);
        }

        @JavascriptInterface
        public void enterSSWork() {
            SSoundActivity.enterIn(getActivity(), SSoundActivity.TYPE_HOMEWORK);
        }

        @JavascriptInterface
        public void enterSSPractice() {
            SSoundActivity.enterIn(getActivity(), SSoundActivity.TYPE_PRACTICE);
        }

        /**
         * Finishes the whole host activity, not just this fragment.
         */
        @JavascriptInterface
        public void returnapp() {
            finishThisPage();
        }

        /**
         * Both calls go through runOnUiThread, since the shared dialog belongs to the host
         * activity and must be changed on its UI thread.
         */
        @JavascriptInterface
        public void showdialog() {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainActivity.showDialog("加载中...");
                }
            });
        }

        @JavascriptInterface
        public void dismissdialog() {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainActivity.dismissdialog();
                }
            });
        }

        /**
         * Clears the WebView history, so canGoBack stays false until the user navigates again, and
         * shows the left button, whose click handler only records analytics.
         */
        @JavascriptInterface
        public void showReturnBtn(){
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.clearHistory();
                    leftBtn.setVisibility(View.VISIBLE);
                }
            });
        }
        /**
         * Stores the flag and the crop choice before starting the camera, because onActivityResult
         * reads both when PICK_FROM_CAMERA returns.
         */
        @JavascriptInterface
        public void sysCapture(String FlagId,boolean useCrop) {
            mFlagId = FlagId;
            bCrop = useCrop;
            startActionCamera();
        }

        /**
         * The limit arrives as text; a non-numeric value throws NumberFormatException from
         * Integer.valueOf before any picker opens.
         */
        @JavascriptInterface
        public void gainPicture(String FlagId,String Limit) {
            mFlagId = FlagId;
            openJSCustomGallery(Integer.valueOf(Limit));
        }
        /**
         * Reloads the saved user when the field is null, then returns the whole JyUser object
         * serialized by Gson as a JSON string.
         */
        @JavascriptInterface
        public String getUserInfo() {
            if (mJyUser == null) {
                mJyUser = (JyUser) EyuApplication.I
                        .readObject("eyu.user");
            }
            Gson gson = new Gson();
            String userInfo = gson.toJson(mJyUser,JyUser.class);
            return userInfo;
        }

        /**
         * The argument is a resource id; getResDetail fetches its details and opens the resource
         * screen.
         */
        @JavascriptInterface
        public void loadresourse(String message) {
            getResDetail(message);
        }

        /**
         * Finishes the host activity, then posts a Bundle with "broadcast" set to
         * "reflash_first_page" on the default EventBus for other subscribers.
         */
        @JavascriptInterface
        public void reloadapp() {
            finishThisPage();
            sendFlashPageMsg();
        }

        @JavascriptInterface
        public void openAudio(String filePath) {
            WorkExtraUtil.openAudio(getActivity(), filePath);
        }

        /**
         * Wraps the single path in a one-element list and opens the preview at position 0.
         */
        @JavascriptInterface
        public void preImage(String filePath) {
            ArrayList<String> urls = new ArrayList<String>();
            urls.add(filePath);
            SpatialImagePreviewActivity.launch(getActivity(),urls,0);
        }

        /**
         * Expects a JSON object like {"imagelist":["a.jpg","b.jpg"]} and passes index through
         * unchanged; a malformed string is logged and, with no URLs collected, nothing opens.
         */
        @JavascriptInterface
        public void preImageList(String imagePathlist,int index) {
            ArrayList<String> urls = new ArrayList<>();
            try {
                JSONArray array = new JSONObject(imagePathlist).optJSONArray("imagelist");
                for (int i = 0;i < array.length();i++){
                    urls.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (urls.size()>0){
                SpatialImagePreviewActivity.launch(getActivity(),urls,index);
            }
        }

        /**
         * Splits a comma-separated list, so "a.jpg,b.jpg" opens the viewer with two images; an
         * empty or null string does nothing.
         */
        @JavascriptInterface
        public void openImage(String imgList) {
            if (!TextUtils.isEmpty(imgList)) {
                String[] strList = imgList.split(",");
                ArrayList<String> images = new ArrayList<String>();
                for (String image : strList) {
                    images.add(image);
                }
                AppTeachDetail mAppTeachDetail = new AppTeachDetail();
                mAppTeachDetail.setImgList(images);
                Intent intent = new Intent(getActivity(), ArchivesImagePraiseActivity.class);
                intent.putStringArrayListExtra("imgurls", images);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void playVideo(String filePath) {
            WorkExtraUtil.openVideo(getActivity(), filePath);
        }

        //负责人员选择
        @JavascriptInterface
        public void loadRangeChoose(String messageCode, String json) {
            // rangelevel is stored first because chooseRangeFinish reads it after the picker
            // returns, long after this call.
            rangelevel = messageCode;
            getRangeJsonString(messageCode, json);

        }

        //上传图片
        @JavascriptInterface
        public void uploadImage(long maxtime) {
            // Stores the upload kind and size limit before opening the picker; the upload result
            // later arrives as an EventBus Bundle, and extra_type is used as its "resType".
            extra_type = HOMEWORK_TYPE_FOR_PIC;
            maxLength = maxtime;
            openCustomGallery();
        }

        //拍照录像
        @JavascriptInterface
        public void TakephotoShooting(int isType, final int fileId, final int limit) {
            // Shows the capture sheet; addPicture maps the chosen button index to camera, gallery
            // (with the page's limit), video picker or local audio.
            ActionSheet.showSheet(getActivity(),
                    new ActionSheet.OnActionSheetSelected() {
                        @Override
                        public void onClick(int whichButton) {
                            addPicture(whichButton, limit);
                        }
                    }, null, "拍摄", true);

        }

        //上传录音
        @JavascriptInterface
        public void uploadVoice(long maxtime) {
            // The page's maxtime goes straight to the recorder screen; only extra_type is stored
            // for the later upload event.
            extra_type = HOMEWORK_TYPE_FOR_AUDIO;
            AudioRecordActivity.launch2UNIVERSAL(getActivity(), mJyUser.getPersonid(), maxtime);
        }

        //上传本地录音文件
        @JavascriptInterface
        public void uploadLocalVoice() {
            // Marks the next upload as audio and opens the local audio picker; the result comes
            // back through the EventBus upload path.
            extra_type = HOMEWORK_TYPE_FOR_AUDIO;
            UploadAudioFrequencyActivity.launchSelf(getActivity());
        }

        //上传视频
        @JavascriptInterface
        public void uploadVideo(long maxtime) {
            // Stores the video kind and limit, then opens the video picker, which is started
            // without expecting a result.
            extra_type = HOMEWORK_TYPE_FOR_VIDEO;
            maxLength = maxtime;
            openLoaclVideo();
        }

        @JavascriptInterface
        public void uploadwork(String workid, String tips,String extTypes) {
        }

        @JavascriptInterface
        public void uploadwork(String workid){
        }

        //重新获取usessionid
        @JavascriptInterface
        public void updateusessionid() {
            // Lets the page ask for a new session id; the answer arrives asynchronously through
            // the page's reflushusessionid.
            rePostUserSession();
        }

        /**
         * Delegates to shareUrl, which adds copy-link and open-in-browser entries to the share
         * sheet.
         */
        @JavascriptInterface
        public void shareToApp(int type, String title, String content, String articleUrl, String imgUrl) {
            shareUrl(title, content, articleUrl, imgUrl);
        }

        @JavascriptInterface
        public void shareImageToApp( String content, String imgUrl,String shareUrl) {
        }


        /**
         * Downloads the image on a background thread into a file from
         * FileUtil.saveFileWithPath("share"). An empty result string means the download failed. On
         * success, the local path is shared with ShareDialog using type 2.
         */
        @JavascriptInterface
        public void shareImage(final String imgUrl) {
            new AsyncTask<Void, Void, String>(){
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    mainActivity.showDialog();
                }

                @Override
                protected String doInBackground(Void... params) {
                    File file = FileUtil.saveFileWithPath("share");
                    boolean hasDown = DownloadImgUtils.downloadImgByUrl(imgUrl, file);
                    return hasDown ? file.getAbsolutePath() : "";
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    mainActivity.dismissdialog();
                    if (TextUtils.isEmpty(s)) {
                        ToastUtil.showToast(getActivity(), "图片下载失败");
                    } else {
                        ShareDialog shareDialog = new ShareDialog(getActivity(), "", "", "",s, 2);
                        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                shareDialog.dismiss();
                            }
                        });
                        shareDialog.show();
                    }
                }
            }.execute();
        }


        //保存图片  type == 1(image为图片url) type == 2(image为图片base64)
        @JavascriptInterface
        public void saveImage(String type,final String image) {
            // type "1" downloads the image URL into FileUtil.BASEPATH as "<current millis>.png" on
            // a background thread; type "2" decodes Base64 data to a file of the same naming; any
            // other type does nothing.
            if ("1".equals(type)){
                String take_photo_save_path = FileUtil.BASEPATH+"/";

                String fileName = System.currentTimeMillis() + ".png";
                final File newfile = new File(take_photo_save_path, fileName);
                if (!newfile.getParentFile().exists()) {
                    newfile.getParentFile().mkdirs();
                }
                // The empty string returned from doInBackground is the failure marker that
                // onPostExecute checks before choosing which toast to show.
                new AsyncTask<Void, Void, String>(){
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        mainActivity.showDialog();
                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        boolean hasDown = DownloadImgUtils.downloadImgByUrl(image, newfile);
                        return hasDown ? newfile.getAbsolutePath() : "";
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        mainActivity.dismissdialog();
                        if (TextUtils.isEmpty(s)) {
                            ToastUtil.showToast(getActivity(), "图片保存失败");
                        } else {
                            ToastUtil.showToast(getActivity(), "图片保存成功：" + s);
                        }
                    }
                }.execute();

            }else if ("2".equals(type)){

                // Decodes synchronously on the calling thread; GenerateImage's boolean result
                // decides between the saved-path toast and the failure toast.
                String imagePath = FileUtil.BASEPATH+"/"+System.currentTimeMillis() + ".png";

                if(FileUtil.GenerateImage(image,imagePath)){
                    ToastUtil.showToast("图片保存成功：" + imagePath);
                } else {
                    ToastUtil.showToast(getActivity(), "图片保存失败");
                }
            }

        }

        //分享图片  type == 1(image为图片url) type == 2(image为图片base64)
        @JavascriptInterface
        public void shareImage(String type, String image) {
            // Overload keyed by type: "1" delegates to the URL-download variant, "2" writes the
            // Base64 data to a new file and shares that file; other types do nothing.
            if ("1".equals(type)){
                shareImage(image);
            }else if ("2".equals(type)){

                String imagePath = FileUtil.BASEPATH+"/"+System.currentTimeMillis() + ".png";

                if(FileUtil.GenerateImage(image,imagePath)){
                    ShareDialog shareDialog = new ShareDialog(getActivity(), "", "", "",imagePath, 2);
                    shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            shareDialog.dismiss();
                        }
                    });
                    shareDialog.show();
                } else {
                    ToastUtil.showToast(getActivity(), "图片保存失败");
                }
            }

        }


        /**
         * Starts any activity of this app by its fully qualified class name; a name that cannot be
         * started shows a "page not found" toast with the name.
         */
        @JavascriptInterface
        public void startPageByClassName(String className) {
            try {
                Intent intent = new Intent();
                intent.setClassName(getActivity(), className);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast("找不到页面："+className);
            }

        }

        /**
         * The scanner is started for a result with "h5_forword" set; the scanned content is parsed
         * under PICK_FROM_CAMERA_QR.
         */
        @JavascriptInterface
        public void startPageScanning() {
            try {
                Intent intent = new Intent(getActivity(), CaptureZbarActivity.class);
                intent.putExtra("h5_forword", true);
                startActivityForResult(intent, PICK_FROM_CAMERA_QR);
            } catch (Exception e) {
               ToastUtil.showToast(e.toString());
            }

        }

        /**
         * Opens the login screen on top without finishing the current activity.
         */
        @JavascriptInterface
        public void backToHome() {
            try {
                Intent intent = new Intent(getActivity(), LoginNewActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }

        }

        /**
         * login and finishCurrentPage both just finish the host activity; any exception is shown
         * as a toast.
         */
        @JavascriptInterface
        public void login() {
            try {
                getActivity().finish();
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }

        }

        @JavascriptInterface
        public void finishCurrentPage() {

            try {
                getActivity().finish();
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }


        }

        /**
         * Passes the account details from the page to the login screen with "h5_login" set and
         * "tab_index" 2, so the login screen can sign in with them.
         */
        @JavascriptInterface
        public void launchApp(String account, String password, String loginPlatformCode, String platformCode) {
            try {
                Intent intent = new Intent(getActivity(), LoginNewActivity.class);
                intent.putExtra("h5_login", true);
                intent.putExtra("account", account);
                intent.putExtra("password", password);
                intent.putExtra("loginPlatformCode", loginPlatformCode);
                intent.putExtra("platformCode", platformCode);
                intent.putExtra("tab_index", 2);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }

        }
        /**
         * 进入临时班级页面
         */
        @JavascriptInterface
        public void gotoTempClassPage(String number) {
            // Opens the temporary class page for the class number supplied by the page.
            try {
                Intent intent = new Intent(getActivity(), ClassTempPageActivity.class);
                intent.putExtra("number", number );
                startActivity(intent);
            } catch (Exception e) {
                ToastUtil.showToast(e.toString());
            }

        }
        /**
         * 进入空间的好友页面
         */
        @JavascriptInterface
        public void gotoSpatialFriends(String userId, String userName) {
            // Requires a non-empty user id; otherwise a long toast reports a parameter error and
            // nothing opens.
            if (!TextUtils.isEmpty(userId)){
                SpatialFriendsActivity.launch(getActivity(),userId,userName);
            }else{
                Toast.makeText(getActivity(),"用户参数错误",Toast.LENGTH_LONG).show();
            }
        }


        /**
         * 创建讨论组
         */
        @JavascriptInterface
        public void CreateDiscussionGroup(){
            // Opens group creation in message mode with empty ids and no preselected members.
            ClassCreateOftenGroupActivity.enterIn(getActivity(), "", ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_MESSAGE,
                    "", null, 0);
        }


        /**
         * 进入讨论组详情
         */
        @JavascriptInterface
        public void enterDiscussionDetail(String discussionId) {
          // Builds the payload in two layers: "ext" holds the inner object as a string. For id
          // "g1" the data becomes [{"ext":"{\"TIM\":{\"type\":2,\"id\":\"g1\"}}"}], which is added
          // unencoded to a custom-scheme URI and opened with a VIEW intent.
          try {
              JSONObject ext = new JSONObject();
              JSONObject d = new JSONObject();
              JSONObject tim = new JSONObject();
              tim.put("type", 2);
              tim.put("id", discussionId);
              d.put("TIM",tim);
              ext.put("ext",d.toString());
              JSONArray array = new JSONArray();
              array.put(0, ext);
              String data = array.toString();
              Intent intent = new Intent("android.intent.action.VIEW",
                      Uri.parse("custompush://com.huawei.push/push_shanghai_detail?data=" + data));
              startActivity(intent);
           } catch (JSONException e) {
              e.printStackTrace();
           }
        }

        /**
         * 布置作业
         */
        @JavascriptInterface
        public void enterHomeWork(){
            // Both open native creation screens with no extras; nothing is reported back to the
            // page.
            Intent intent = new Intent(getActivity(), WorkArrangeActivity.class);
            startActivity(intent);
        }

        /**
         * 发表公告
         */
        @JavascriptInterface
        public void enterNoticeAnnouncementViewController(){
            Intent intent = new Intent(getActivity(), ClassNotifyCreateActivity.class);
            startActivity(intent);
        }

        /**
         * 进入作业详情
         */
        @JavascriptInterface
        public void enterHomeWorkDetail(String hgid,String hwType,String fromType) {
            // fromType "1" opens guidance detail and "3" opens the teacher exam detail with
            // "PaperId". For "2", hwType t, t1, t2 or t3 opens work detail, t4 the notification
            // detail, t6 the spoken-homework detail, and any other type nothing. Null arguments
            // throw and are silently caught.
            try {
                if (fromType.equals("1")){
                    WorkGuidanceDetailActivity.launchFromMessage(getActivity(), hgid);
                }else if (fromType.equals("2")){
                    if (hwType.equals("t") || hwType.equals("t1") || hwType.equals("t2")|| hwType.equals("t3")) {
                        WorkDetailActivity.launchFromMessage(getActivity(), hgid, "");
                    } else if (hwType.equals("t4")) {
                        WorkNotificationDetailActivity.launchFromMessage(getActivity(), hgid,"");
                    } else if (hwType.equals("t6")) {
                        SpokenHWDetailActivity.launchFromMessage(getActivity(), hgid);
                    }
                }else if (fromType.equals("3")){
                    Intent intent = new Intent(getActivity(), ExamDetailTeacherActivity.class);
                    intent.putExtra("PaperId", hgid);
                    startActivity(intent);

                }else if (fromType.equals("4")){
                    // Builds the answer-sheet URL from HOST_WORK_EXAM and the user's fields; the
                    // values are appended as they are, and the page opens in a new browser
                    // activity with the title hidden.
                    final StringBuilder sAnswerSheetUrl = new StringBuilder(HttpActions.HOST_WORK_EXAM)
                            .append("exam/web/mobileAnswerCard/turnPage?")
                            .append("page=publishedDetail&")
                            .append("platformCode=")
                            .append(mJyUser.getPlatformCode()).append("&")
                            .append("loginPlatformCode=")
                            .append(mJyUser.getLoginPlatformCode()).append("&")
                            .append("userId=")
                            .append(mJyUser.getPersonid()).append("&")
                            .append("userName=")
                            .append(mJyUser.getName()).append("&")
                            .append("publishedId=")
                            .append(hgid);
                    Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
                    intent.putExtra("url", sAnswerSheetUrl.toString());
                    intent.putExtra("showTitle", false);
                    startActivity(intent);
                }
            } catch (Exception e) {
            }

        }

        /**
         * Starts recording at once when audio permission is already granted; otherwise
         * checkPermissions runs with request code 100, the code onRequestPermissionsSuccess and
         * onRequestPermissionsFailed match.
         */
        @JavascriptInterface
        public void startRecord() {
            Log.e("mmm", "startRecord() ");
            if (checkAudioPermissions()) {
                IstartRecord();
            } else {
                checkPermissions(100,PermissionsUtil.PEIMISSIONS_RECORD_AUDIO);
            }
        }

        /**
         * 0 starts QQ login and 1 starts WeChat login; any other code is ignored. The resulting
         * uid reaches the page through qqLogin or wxLogin.
         */
        @JavascriptInterface
        public void thirdLogin(int code) {
            if (code == 0) {
                clickLoginByThird("3");
            } else if (code == 1) {
                clickLoginByThird("4");
            }
        }

        /**
         * The page receives the finished recording through vm.recordCallback, sent by IstopRecord
         * via audioHandler.
         */
        @JavascriptInterface
        public void stopRecord() {
            IstopRecord();
        }

        /**
         * Playback uses AUDIO_PATH_NAME, so it replays whatever was last recorded; completion or
         * stopAudio both end in vm.endPlayCallback.
         */
        @JavascriptInterface
        public void playAudio() {
            Log.e("mmm", "playAudio ");
            IplayAudio();
        }

        @JavascriptInterface
        public void stopAudio() {
            Log.e("mmm", "stopAudio ");
            IstopAudio();
        }


        /**
         * Encodes the file on the calling thread, then posts the script to the WebView's thread.
         * With recordCallback "onRec" and duration 5, it loads "javascript:onRec(0,5,'<base64>')".
         */
        public void setMicMetaData(final String path, final int duration) {
            final String micdata = FileUtil.getMicBase64(path);
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    String jsaction = "javascript:";
                    jsaction +=recordCallback;
                    jsaction +="(";
                    jsaction +="0,";
                    jsaction +=duration;
                    jsaction +=",";
                    jsaction +="'";
                    jsaction +=micdata;
                    jsaction +="')";
                     mWebView.loadUrl(jsaction);
                }
            });
        }

        /**
         * The callback name and limit are stored before the permission check, so the request-101
         * branch of onRequestPermissionsSuccess can reuse recordMaxlength later.
         */
        @JavascriptInterface
        public void openRecordDialog(String callback,int maxlength) {
            //dialog形式来录音
            recordCallback = callback;
            recordMaxlength = maxlength;
            if (checkAudioPermissions()){
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        recordDialog.setMaxlength(recordMaxlength);
                        recordDialog.show();
                        recordDialog.initStatus();
                    }
                });
            }else {
                checkPermissions(101,PermissionsUtil.PEIMISSIONS_RECORD_AUDIO);
            }
        }

        /**
         * Both return fixed values that the page can check to identify the app build it runs in.
         */
        @JavascriptInterface
        public String getAppHeadCode() {
            return "shanghai";
        }

        @JavascriptInterface
        public int getAppVerCode() {
            return 661;
        }

        /**
         * Shows a two-button dialog on the UI thread; confirm calls mothed.onConfirm('') and
         * cancel calls mothed.onCancel('').
         */
        @JavascriptInterface
        public void showCustomDialog(String content, String cancel, String sure) {
            getActivity().runOnUiThread(() -> MessageDialogUtils.showTipsDialogWithCancelEvent(getActivity(),
                    content, cancel, sure, new MessageDialogUtils.OnClickListener2() {
                        @Override
                        public void confirm() {
                            String js = "javascript:mothed.onConfirm('')";
                            mWebView.loadUrl(js);
                        }

                        @Override
                        public void cancel() {
                            String js = "javascript:mothed.onCancel('')";
                            mWebView.loadUrl(js);
                        }
                    }));
        }

        /**
         * Expects a JSON array of strings. The clicked index is found with indexOf, so repeated
         * labels all report the first match: for ["A","B","A"], tapping the third item sends index
         * 0. An empty array shows nothing.
         */
        @JavascriptInterface
        public void showListDialog(String items) {
            try {
                JSONArray mJSONObject = new JSONArray(items);
                List<String> mListString = new ArrayList<>();
                for (int i=0;i<mJSONObject.length();i++){
                    mListString.add(mJSONObject.getString(i));
                }
                if (mListString != null && mListString.size() > 0) {
                    getActivity().runOnUiThread(() -> MessageDialogUtils.showOperateDialog(getActivity(),
                            mListString, (obj, item) -> {
                                ((Dialog) obj).dismiss();
                                int index = mListString.indexOf(item);
                                if (index > -1) {
                                    String js = "javascript:mothed.doListDialogClick('" + index + "')";
                                    mWebView.loadUrl(js);
                                }
                            }));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens the URL in a new browser activity with its title bar shown, leaving this page as
         * it is.
         */
        @JavascriptInterface
        public void openNewX5WebBroserActivity(String url) {
            Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("showTitle", true);
            startActivity(intent);
        }
    }

    /**
     * Finishes the host activity, which also removes this fragment.
     */
    private void finishThisPage() {
        getActivity().finish();
    }

    /**
     * The camera screen returns "image_path" under PICK_FROM_CAMERA, where bCrop decides what
     * happens next.
     */
    private void startActionCamera() {
        Intent intent = new Intent(getActivity(), UseCameraActivity.class);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * Starts the multi-pick screen by its action string with a limit of 9, the user id and the
     * stored maxLength; the upload it performs is reported back through the EventBus Bundle
     * handler.
     */
    private void openCustomGallery() {
        Intent i = new Intent(
                "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_UNIVERSAL_JIAXIAOBANG_shanghai");
        i.putExtra("limit", 9);
        i.putExtra("UserId", mJyUser.getPersonid());
        i.putExtra("maxLength",maxLength);
        startActivityForResult(i,PICK_FROM_GALLARY);

    }


    /**
     * Started without a request code, so nothing comes back through onActivityResult; the upload
     * outcome arrives as an EventBus Bundle.
     */
    private void openLoaclVideo(){
        // 跳转到本地视频选择界面
        Intent intent = new Intent(
                "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_UNIVERSAL_JIAXIAOBANG_shanghai");
        intent.putExtra("UserId", mJyUser.getPersonid());
        intent.putExtra("maxLength",maxLength);
        startActivity(intent);
    }

    /**
     * Receives every Bundle posted on the bus, on the main thread. An upload-success status
     * forwards the uploaded resource to the page. A "refreshWeb" value of "refreshWeb" evaluates
     * refreshWebview(), and "reloadUrl" reloads the page. Any other Bundle, such as the
     * "broadcast" one from sendFlashPageMsg, is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if(bundle != null){
            // The payload combines the upload's "extra_info" JSON with the local extra_type. For
            // example, resourceUrl "r1" with extra_type 5 gives
            // {"fid":"r1","resType":5,"downUrl":...,"localpath":...,"isBaiduCloud":...}.
            if (Constant.UPLOAD_SUCCESS.equals(bundle.getString("upload_status"))){
                String extraInfo = bundle.getString("extra_info");
                Log.d("T9","extraInfo = " + extraInfo);
                try {
                    JSONObject extraObject = new JSONObject(extraInfo);
                    String resId = extraObject.optString("resourceUrl");
                    String downUrl = extraObject.optString("downUrl");
                    String localpath = extraObject.optString("localpath");
                    JsonObject resBeanObj = new JsonObject();
                    resBeanObj.addProperty("fid",resId);
                    resBeanObj.addProperty("resType",extra_type);
                    resBeanObj.addProperty("downUrl",downUrl);
                    resBeanObj.addProperty("localpath",localpath);
                    resBeanObj.addProperty("isBaiduCloud", mJyUser.isUniversalUploadBaiduCloud());
                    // Only a non-empty resourceUrl is forwarded; otherwise the page is not told
                    // about the upload.
                    if (!TextUtils.isEmpty(resId)){
                        fixResId(resBeanObj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if ("refreshWeb".equals(bundle.getString("refreshWeb"))){
                mWebView.evaluateJavascript("javascript:refreshWebview()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.d(TAG,value);
                    }
                });

            }else if ("reloadUrl".equals(bundle.getString("refreshWeb"))){
                mWebView.reload();
            }
        }
    }

    /**
     * The JsonObject's text is placed inside single quotes, so the page receives it as a string
     * that it parses itself.
     */
    private void fixResId(JsonObject resId) {
        mWebView.loadUrl("javascript:fixResId ('" + resId + "')");
    }

    /**
     * Acts only on intents with "Use_Camera_flag" set. The multi-pick action opens an image
     * preview for further upload. Anything else is treated as a single photo for the pending file
     * chooser.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        if(intent != null && intent.getBooleanExtra("Use_Camera_flag", false)){
            String action = intent.getStringExtra("action");
            boolean useCameraFlag = intent.getBooleanExtra("Use_Camera_flag", false);

            if(!TextUtils.isEmpty(action) && "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_UNIVERSAL_JIAXIAOBANG_shanghai".equals(action) && useCameraFlag){
                // 多个
                String path = intent.getStringExtra("image_path");
                ImagePreviewActivity.launchDefault(getActivity(),path,mJyUser.getPersonid());
            }else{
                // 单张
                String path = intent.getStringExtra("image_path");
                String tempSinglePath;
                try {
                    // The compressed copy's path is handed to mUploadMessage and the callback is
                    // cleared. A missing callback or a failed compression only logs a stack trace.
                    tempSinglePath = CompressImage.compressedImagePath(path);
                    if (tempSinglePath != null) {
                        Uri result = Uri.parse(tempSinglePath);
                        try {
                            mUploadMessage.onReceiveValue(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mUploadMessage = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Runs a GET request for resourceDetail/<resourceId> on the gateway. A body with "result"
     * "000000" is copied into a ResourcesBean, which opens the detail screen. Otherwise
     * "resultDesc" is shown. A parse error or a null body shows a failure toast instead.
     */
    private void getResDetail(String resourceId){
        final BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                mainActivity.showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                ToastUtil.showLongToast(getActivity(),error);
                if (!getActivity().isFinishing()) {
                    mainActivity.dismissdialog();
                    ToastUtil.showLongToast(getActivity(),error);
                }
            }

            @Override
            public void OnEnd(String t) {
                // The host is checked with isFinishing before the shared dialog is dismissed, so a
                // response that arrives after the activity started finishing leaves the dialog
                // alone.
                if (!getActivity().isFinishing()) {
                    mainActivity.dismissdialog();
                }
                if(t != null){
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        String result = jsonObject.optString("result");
                        if ("000000".equals(result)){
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            ResourcesBean rb = new ResourcesBean();
                            rb.setResId(dataObject.optString("resId"));
                            rb.setTitle(dataObject.optString("title"));
                            rb.setFileExt(dataObject.optString("fileExt"));
                            rb.setFileLength(dataObject.optLong("fileLength"));
                            rb.setFileMd5(dataObject.optString("fileMd5"));
                            rb.setHtml4Path(dataObject.optString("html4Path"));
                            rb.setFormat(dataObject.optString("formatId"));
                            ResourcesDetailDefaultActivity.launchActivity(getActivity(), rb);
                        }else {
                            ToastUtil.showLongToast(getActivity(), jsonObject.optString("resultDesc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(getActivity(), "获取资源详情失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                }else {
                    ToastUtil.showLongToast(getActivity(), "获取资源详情失败");
                }
            }
        });
        manager.startLoadGet(HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/resourceDetail/" + resourceId, null);
    }

    /**
     * Adds copy-link and open-in-browser entries to the share sheet; the click handler compares
     * the clicked label with the same string resources to decide which action runs.
     */
    private void shareUrl(String title, String content, String articleUrl, String imgUrl) {
        List<OperateItem> operateItemList = new ArrayList<>();
        operateItemList.add(new OperateItem(getString(R.string.copy_link), R.drawable.share_btn_copy));
        operateItemList.add(new OperateItem(getString(R.string.browser), R.drawable.share_btn_browser));

        final String url = articleUrl;

        new ShareUtils(getActivity()).share(operateItemList, new ShareUtils.ShareDialogListener() {
            @Override
            public void click(String item) {
                if (getString(R.string.copy_link).equals(item)) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(url);
                    ToastUtil.showToast(getActivity(), R.string.already_copy_clipboard);
                } else if (getString(R.string.browser).equals(item)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            }
        }, new ShareBean(0, title, content, articleUrl, imgUrl));
    }

    /**
     * Maps the capture sheet's button index: 0 opens the camera after a video-permission check
     * (request code 100 when missing), 1 the gallery with the page's limit, 2 the video picker and
     * 3 the local audio picker; other indexes do nothing.
     */
    private void addPicture(int whichButton, int limit) {
        switch (whichButton) {
            case 0:
                if (checkVideoPermissions()) {
                    Intent intent = new Intent(getActivity(), CameraActivity.class);
                    intent.putExtra("forResult", true);
                    startActivityForResult(intent, TAKE_PHOTO_SHOTING);
                } else {
                    checkPermissions(100, PermissionsUtil.PERMISSIONS_RECORD_VIDEO);
                }
                break;
            case 1:
                openJSCustomGallery(limit);
                break;
            case 2:
                openLoaclVideo();
                break;
            case 3:
                UploadAudioFrequencyActivity.launchSelf(getActivity());
                break;

        }
    }
    protected boolean checkVidecheckVideoPermissionsoPermissions() {
        if (shouldCheckPermission()) {
            for (String permission : PermissionsUtil.PERMISSIONS_RECORD_VIDEO) {
                if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }
    /**
     * Below API 23 it always reports true. From API 23 on, it reports true only if every
     * permission in PERMISSIONS_RECORD_VIDEO is already granted.
     */
    protected boolean checkVideoPermissions() {
        if (shouldCheckPermission()) {
            for (String permission : PermissionsUtil.PERMISSIONS_RECORD_VIDEO) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Each recording gets a new AMR file named from DateUtil.getCurDateString2() followed by
     * "audio.amr" in the audio directory. Any running recording or playback is stopped first so
     * that the microphone and the player are free.
     */
    public void IstartRecord() {
        AUDIO_PATH_NAME = FileUtil.getAudioFilePath() + File.separator
                + DateUtil.getCurDateString2() + "audio.amr";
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
                player = null;
            }
        } catch (Exception e) {
            Log.e("gxs", "player：" + e.toString());
        }
        try {
            // Configures a narrow-band AMR recorder at 8000 Hz; flag is set only after start()
            // succeeds, so a failed prepare or start leaves flag false.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioEncodingBitRate(16);
            recorder.setAudioSamplingRate(8000);
            recorder.setOutputFile(AUDIO_PATH_NAME);
            recorder.prepare();// 准备录制
            recorder.start();// 开始录制
            flag = true;

        } catch (Exception e) {
            Log.e("mmm", "recorder:  " + e.toString());
            Message msg = new Message();
            msg.obj = "";
            audioHandler.sendMessage(msg);

        }

    }

    /**
     * Stops the recorder if there is one, then reads and encodes AUDIO_PATH_NAME whether or not
     * stop succeeded. The script reaches the page through audioHandler message 1. If the file
     * cannot be read, fileToBase64 returns null and the page receives the text null.
     */
    public void IstopRecord() {
        try {
            Log.e("mmm", "stopRecord:  0");
            if (recorder != null) {
                try {
                    recorder.stop();
                    recorder.reset(); // 你可以reset一下,但是要注意，如果使用这个对象,必须重新setDataSource
                    recorder.release();
                    flag = false;
                } catch (Exception e) {
                    Log.e("mmm", "recorder:  " + e.toString());
                }

            }
            Log.e("mmm", "stopRecord:  1");
            File audioFile = new File(AUDIO_PATH_NAME);
            String audioContent = fileToBase64(audioFile);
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
     * Plays the last recording through a new MediaPlayer; the completion listener sends message 2
     * so the page's vm.endPlayCallback runs when playback ends by itself.
     */
    public void IplayAudio() {

        player = new MediaPlayer();
        try {
            player.setDataSource(AUDIO_PATH_NAME);
            player.prepare(); // 准备一下
            player.start();// 开始播放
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



    /**
     * Sends the same end signal as natural completion, so the page handles stop and finish alike;
     * with no player active nothing is sent.
     */
    public void IstopAudio() {
        if (player != null) {
            try {
                player.stop();
                player.release();
                player = null;
                Message msg = new Message();
                msg.what = 2;
                audioHandler.sendMessage(msg);
            } catch (Exception e) {
                Log.e("mmm", "IstopAudio:  " + e.toString());
            }
        }

    }


    /**
     * Reads the whole file in a single read sized by available() and Base64-encodes the bytes
     * actually read. It returns null when the file is missing or cannot be read, and always closes
     * the stream.
     */
    public static String fileToBase64(File audioFile) {
        String audioContent = null;
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(audioFile);
            int size = inputStream.available();
            byte[] audio = new byte[size];
            int length = inputStream.read(audio);
            audioContent = Base64.encodeToString(audio, 0, length,
                    0);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return audioContent;
    }
    /**
     * 负责人回调方法
     */
    private void chooseRangeFinish(String jsonString) {

        // Builds the range result for rangelevel and its display text. Levels "3" and "4" use
        // chooseItemBeanList, "5" uses mAllGradeList with names from mDisplayList, and "8" uses
        // mDisplayList. Whole-range selections are then collapsed, the trailing separator is
        // dropped, and both are passed to the page's chooseRangeFinish.
        rangeBean rb = new rangeBean();
        rb.setLevel(rangelevel);
        StringBuilder rangestr = new StringBuilder();
        if (rangelevel.equals("3") || rangelevel.equals("4")) {
            ArrayList<rangeBean.AreasBean> arbcList;
            ArrayList<rangeBean.SchoolsBean> srbcList;
            rangeBean.AreasBean rbcb;
            rangeBean.SchoolsBean srbcb;
            if (chooseItemBeanList != null && chooseItemBeanList.size() > 0) {
                arbcList = new ArrayList<>();
                srbcList = new ArrayList<>();
                for (int i = 0; i < chooseItemBeanList.size(); i++) {
                    if (chooseItemBeanList.get(i).getType().equals("area")) {
                        if (chooseItemBeanList.get(i).isChoose()) {
                            // A chosen area whose name contains "市直属" is expanded into its
                            // schools, each tagged with the area's code and name. Any other chosen
                            // area is sent as one area entry. Either way, only the area's name
                            // goes into the display text.
                            if (chooseItemBeanList.get(i).getName().contains("市直属")) {
                                for (int j = 0; j < chooseItemBeanList.get(i).getList().size(); j++) {
                                    srbcb = new rangeBean.SchoolsBean();
                                    srbcb.setId(chooseItemBeanList.get(i).getList().get(j).getOrgaid());
                                    srbcb.setName(chooseItemBeanList.get(i).getList().get(j).getOrganame());
                                    srbcb.setAreaCode(chooseItemBeanList.get(i).getAreacode());
                                    srbcb.setAreaName(chooseItemBeanList.get(i).getName());
                                    srbcList.add(srbcb);
                                }
                                rangestr.append(chooseItemBeanList.get(i).getOrganame()).append("、");
                            } else {
                                rbcb = new rangeBean.AreasBean();
                                rbcb.setId(chooseItemBeanList.get(i).getOrgaid());
                                rbcb.setName(chooseItemBeanList.get(i).getOrganame());
                                rbcb.setAreacode(chooseItemBeanList.get(i).getAreacode());
                                arbcList.add(rbcb);
                                rangestr.append(rbcb.getName()).append("、");
                            }
                        } else {
                            // For an area that is not chosen as a whole, only its individually
                            // chosen schools are added, each carrying the parent area's code and
                            // name.
                            if (chooseItemBeanList.get(i).getList().size() > 0) {
                                for (int j = 0; j < chooseItemBeanList.get(i).getList().size(); j++) {
                                    if (chooseItemBeanList.get(i).getList().get(j).isChoose()) {
                                        srbcb = new rangeBean.SchoolsBean();
                                        srbcb.setId(chooseItemBeanList.get(i).getList().get(j).getOrgaid());
                                        srbcb.setName(chooseItemBeanList.get(i).getList().get(j).getOrganame());
                                        srbcb.setAreaCode(chooseItemBeanList.get(i).getAreacode());
                                        srbcb.setAreaName(chooseItemBeanList.get(i).getName());
                                        srbcList.add(srbcb);
                                        rangestr.append(srbcb.getName()).append("、");
                                    }
                                }

                            }
                        }
                    } else if (chooseItemBeanList.get(i).getType().equals("school")) {
                        // A chosen school-type item becomes a school entry that takes its area
                        // code and name from the current user rather than from the item.
                        if (chooseItemBeanList.get(i).isChoose()) {// 全校
                            srbcb = new rangeBean.SchoolsBean();
                            srbcb.setId(chooseItemBeanList.get(i).getOrgaid());
                            srbcb.setName(chooseItemBeanList.get(i).getOrganame());
                            srbcb.setAreaCode(mJyUser.getAreaCode());
                            srbcb.setAreaName(mJyUser.getAreaName());
                            srbcList.add(srbcb);
                            rangestr.append(srbcb.getName()).append("、");
                        }
                    }
                }

                if (arbcList.size() > 0) {
                    rb.setAreas(arbcList);
                }
                if (srbcList.size() > 0) {
                    rb.setSchools(srbcList);
                }
            }

        } else if (rangelevel.equals("5")) {
            ArrayList<rangeBean.ClassesBean> rbcList;
            rangeBean.ClassesBean rbcb;
            if (mAllGradeList != null && mAllGradeList.size() > 0) {
                rbcList = new ArrayList<>();
                for (int i = 0; i < mAllGradeList.size(); i++) {
                    if (mAllGradeList.get(i).getList() != null
                            && mAllGradeList.get(i).getList().size() > 0) {
                        for (int j = 0; j < mAllGradeList.get(i).getList().size(); j++) {
                            if (mAllGradeList.get(i).getList().get(j).isChoose()) {
                                rbcb = new rangeBean.ClassesBean();
                                rbcb.setId(mAllGradeList.get(i).getList().get(j).getClassId());
                                rbcb.setName(mAllGradeList.get(i).getList().get(j).getClassName());
                                rbcList.add(rbcb);
                            }
                        }
                    }
                }
                // The display text for level "5" comes from mDisplayList, while the data comes
                // from the chosen classes in mAllGradeList, so the two can list different names.
                if (mDisplayList != null && mDisplayList.size() > 0) {
                    for (int i = 0; i < mDisplayList.size(); i++) {
                        rangestr.append(mDisplayList.get(i).getName()).append("、");
                    }
                }
                rb.setClasses(rbcList);
            }

        } else if (rangelevel.equals("8")) {
            ArrayList<rangeBean.ClassesBean> rbcList;
            ArrayList<rangeBean.PeoplesBean> peorbcList;
            rangeBean.ClassesBean rbcb;
            rangeBean.PeoplesBean rbpb;
            if (mDisplayList != null && mDisplayList.size() > 0) {
                rbcList = new ArrayList<>();
                peorbcList = new ArrayList<>();
                for (int i = 0; i < mDisplayList.size(); i++) {
                    // Organize entries become classes and the rest become people. For example, the
                    // picks "Class 1" (organize) and "P" (person) give one class, one person and
                    // the text "Class 1、P、" before trimming.
                    if (mDisplayList.get(i).isOrganize()) {
                        rbcb = new rangeBean.ClassesBean();
                        rbcb.setId(mDisplayList.get(i).getId());
                        rbcb.setName(mDisplayList.get(i).getName());
                        rbcList.add(rbcb);
                        rangestr.append(rbcb.getName()).append("、");
                    } else {
                        rbpb = new rangeBean.PeoplesBean();
                        rbpb.setId(mDisplayList.get(i).getId());
                        rbpb.setName(mDisplayList.get(i).getName());
                        peorbcList.add(rbpb);
                        rangestr.append(rbpb.getName()).append("、");
                    }

                }

                if (rbcList.size() > 0) {
                    rb.setClasses(rbcList);
                }
                if (peorbcList.size() > 0) {
                    rb.setPeoples(peorbcList);
                }
            }
        }

        // Below, a level whose every item is chosen replaces the itemized result with one entry
        // for the user's own unit; an empty list also counts as fully chosen, because the loop
        // never clears isAll.
        String sRange = rangestr.toString();
        if (rangelevel.equals("3")) {
            boolean isAll = true;

            for (int i = 0; i < chooseItemBeanList.size(); i++) {
                if (!chooseItemBeanList.get(i).isChoose()) {
                    isAll = false;
                    break;
                }
            }
            // At level "3", choosing everything sends one area built from the user's org id, area
            // name and code, with schools set to null. The text becomes the user's area name, or
            // "全市" when that name is empty.
            if (isAll) {
                rb.setAllText("全市");
                ArrayList<rangeBean.AreasBean> arbcList;
                rangeBean.AreasBean rbcb;

                arbcList = new ArrayList<>();
                rbcb = new rangeBean.AreasBean();
                rbcb.setId(mJyUser.getOrgid());
                rbcb.setName(mJyUser.getAreaName());
                rbcb.setAreacode(mJyUser.getAreaCode());
                arbcList.add(rbcb);

                rb.setAreas(arbcList);
                rb.setSchools(null);
                if (mJyUser.getAreaName() != null && !"".equals(mJyUser.getAreaName())) {
                    sRange = mJyUser.getAreaName();
                } else {
                    sRange = "全市";
                }
            }
        } else if (rangelevel.equals("4")) {
            boolean isAll = true;

            for (int i = 0; i < chooseItemBeanList.size(); i++) {
                if (!chooseItemBeanList.get(i).isChoose()) {
                    isAll = false;
                    break;
                }
            }

            // At level "4", choosing everything sends the user's area with an empty school list
            // rather than null; the text becomes the area name, or "全区" when it is empty.
            if (isAll) {
                rb.setAllText("全区");
                ArrayList<rangeBean.AreasBean> arbcList;
                rangeBean.AreasBean rbcb;
                ArrayList<rangeBean.SchoolsBean> srbcList;
                srbcList = new ArrayList<>();
                arbcList = new ArrayList<>();
                rbcb = new rangeBean.AreasBean();
                rbcb.setId(mJyUser.getOrgid());
                rbcb.setName(mJyUser.getAreaName());
                rbcb.setAreacode(mJyUser.getAreaCode());
                arbcList.add(rbcb);

                rb.setAreas(arbcList);
                rb.setSchools(srbcList);
                if (mJyUser.getAreaName() != null && !"".equals(mJyUser.getAreaName())) {
                    sRange = mJyUser.getAreaName();
                } else {
                    sRange = "全区";
                }
            }
        } else if (rangelevel.equals("5")) {// 全校
            boolean isAllSchool = true;

            for (int i = 0; i < mAllGradeList.size(); i++) {
                if (!mAllGradeList.get(i).isChoose()) {
                    isAllSchool = false;
                    break;
                }
            }
            // At level "5", choosing every grade sends a single school for the user's organization
            // with classes null, and the text becomes the organization name.
            if (isAllSchool) {
                rb.setAllText("全校");
                ArrayList<rangeBean.SchoolsBean> srbcList;
                rangeBean.SchoolsBean srbcb;

                srbcList = new ArrayList<>();

                srbcb = new rangeBean.SchoolsBean();
                srbcb.setId(mJyUser.getOrgid());
                srbcb.setName(mJyUser.getOrganame());
                srbcb.setAreaCode(mJyUser.getAreaCode());
                srbcb.setAreaName(mJyUser.getAreaName());
                srbcList.add(srbcb);

                rb.setSchools(srbcList);
                rb.setClasses(null);
                sRange = mJyUser.getOrganame();
            }
        }
        // Drops one trailing "、", so "A、B、" becomes "A、B"; text that does not end with the
        // separator is kept as it is.
        if (sRange.endsWith("、")) {
            String tag = "、";
            sRange = sRange.substring(0, sRange.length() - tag.length());
        }
        // The JSON and the text are placed inside single-quoted JavaScript arguments without
        // escaping.
        String json = toJson(rb);
        Log.d("HKX","javascript:chooseRangeFinish ('"+json+"','"+sRange+"')");
        mWebView.loadUrl("javascript:chooseRangeFinish ('"+json+"','"+sRange+"')");
    }

    /**
     * Serializes with a default Gson, so null fields such as schools or classes set to null are
     * left out of the JSON.
     */
    public static String toJson(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    /**
     * 获取范围选择框内容
     *
     * @param level 范围层级
     * @param ids   范围已选Id
     */
    private void getRangeJsonString(String level, String ids) {
        // Shows the wait dialog, posts ischooseRange() to the page, then dispatches by level: "3"
        // and "4" load the city or area picker, "5" the class picker and "8" the teacher picker.
        // The catch only covers the post call.
        mainActivity.showDialog("请稍候...");
        try {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:ischooseRange()");
                }
            });
        } catch (Exception e) {
            mainActivity.dismissdialog();
            ToastUtil.showToast(getActivity(), "获取范围失败，请稍后重试");
            e.printStackTrace();
            return;
        }

        if (level.equals("3") || level.equals("4")) {
            getDefSendCityManagerRangeData(ids);
        } else if (level.equals("5")) {
            getDefSendManagerRangeData(ids);
        } else if (level.equals("8")) {
            getDefSendTeacherRangeData(ids);
        }
    }

    /**
     * Grades with their class lists attached, built by filterGradeData. It is kept between calls
     * so a later request with selected ids can reopen the picker without fetching again.
     */
    private ArrayList<Grade> mAllGradeList = new ArrayList<Grade>();
    /**
     * Parallel lists: the classes at index i of mGradeInfoList belong to the grade at index i of
     * mGradeList, and filterGradeData relies on that order when it joins them.
     */
    private ArrayList<Grade> mGradeList = new ArrayList<Grade>();// 年级
    private ArrayList<ArrayList<GradeInfo>> mGradeInfoList = new ArrayList<ArrayList<GradeInfo>>();// 班级
    /**
     * Every class from mAllGradeList is appended here by buildSendClassData; the manager picker
     * can also replace it through the "mSelectedGrade" extra.
     */
    private ArrayList<GradeInfo> mSelectGradeList = new ArrayList<GradeInfo>();
    /**
     * Area or school items for the city and area pickers, built by buildAreaName or
     * buildSchoolName and replaced by the picker's result.
     */
    private ArrayList<ChooseItemBean> chooseItemBeanList = new ArrayList<ChooseItemBean>();

    /**
     * 获取下发范围负责人详情
     */
    private void getDefSendCityManagerRangeData(String ids) {

        // When the page passes selected ids and a list is already loaded, the picker reopens from
        // the cached selection. Otherwise the list is fetched with the user's org id and login
        // platform code, with a 60 * 1000 ms timeout.
        if (!ids.equals("") && chooseItemBeanList != null && chooseItemBeanList.size() > 0) {
            mainActivity.dismissdialog();
            Intent intent = new Intent(getActivity(), ChooseRangeForCityManagerActivity.class);
            intent.putExtra("displayList", mDisplayList);
            intent.putExtra("chooseItemBeanList", chooseItemBeanList);
            startActivityForResult(intent, SEND_RANGE_CITY_MANAGER);
        } else {
            FinalHttp http = new FinalHttp();
            http.configTimeout(60 * 1000);
            AjaxParams params = new AjaxParams();
            params.put("orgaid", mJyUser.getOrgid());
            params.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
            http.get(HttpActions.GETAAMAREASORSCHOOLS, params, new AjaxCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String t) {
                    Log.d("T9", " Tearcher onSuccess +  " + t);
                    mainActivity.dismissdialog();
                    if (!TextUtils.isEmpty(t)) {
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            // On the expected result code, the previous selection and items are
                            // cleared before rebuilding, so the picker never mixes old and new
                            // organizations.
                            if (jsonObject.get("result").equals("000000")) {
                                mDisplayList.clear();
                                chooseItemBeanList.clear();

                                Gson gsonsax = new GsonBuilder().serializeNulls().create();
                                ChooseAreaBean mCacheList = gsonsax.fromJson(t, ChooseAreaBean.class);
                                // An "areaAdmin" response gets a first item for "市直属", built from
                                // the user's own org id and area code, before the areas are
                                // listed. A "cityAdmin" response lists schools instead. Any other
                                // admin type leaves the list empty, and the "no sub-organization"
                                // toast follows.
                                if (mCacheList.getAdminType().equals("areaAdmin")) {
                                    ChooseAreaBean.AreaListBean areaBean = new ChooseAreaBean.AreaListBean();
                                    areaBean.setAreaName("市直属");
                                    areaBean.setOrgaid(mJyUser.getOrgid());
                                    areaBean.setAreaCode(mJyUser.getAreaCode());
                                    mCacheList.getAreaList().add(0, areaBean);
                                    buildAreaName(mCacheList);
                                } else if (mCacheList.getAdminType().equals("cityAdmin")) {
                                    buildSchoolName(mCacheList);
                                }

                                if (chooseItemBeanList != null && chooseItemBeanList.size() > 0) {
                                    Intent intent = new Intent(getActivity(), ChooseRangeForCityManagerActivity.class);
                                    intent.putExtra("displayList", mDisplayList);
                                    intent.putExtra("chooseItemBeanList", chooseItemBeanList);
                                    startActivityForResult(intent, SEND_RANGE_CITY_MANAGER);
                                } else {
                                    ToastUtil.showLongToast(getActivity(), "未获取到下级机构列表，请稍候重试！");
                                }
                                // The page's ischooseRange() is called again after the response is
                                // handled; an unparsable body skips it, because the empty catch
                                // returns silently.
                                mWebView.loadUrl("javascript:ischooseRange()");
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Log.d("T9", " onFailure ");
                    mainActivity.dismissdialog();
                    mWebView.loadUrl("javascript:ischooseRange()");
                }
            });
        }
    }

    /**
     * Turns each area into an unchosen item of type "area" whose id and orgaid are both the area's
     * org id; nothing is rebuilt when the response has no areas.
     */
    private void buildAreaName(ChooseAreaBean mCacheList) {
        if (mCacheList.getAreaList() != null && mCacheList.getAreaList().size() != 0) {
            chooseItemBeanList.clear();

            for (int i = 0; i < mCacheList.getAreaList().size(); i++) {
                ChooseItemBean bean = new ChooseItemBean();
                bean.setOrgaid(mCacheList.getAreaList().get(i).getOrgaid());
                bean.setOrganame(mCacheList.getAreaList().get(i).getAreaName());
                bean.setAreacode(mCacheList.getAreaList().get(i).getAreaCode());

                bean.setId(mCacheList.getAreaList().get(i).getOrgaid());
                bean.setName(mCacheList.getAreaList().get(i).getAreaName());
                bean.setChoose(false);
                bean.setType("area");
                chooseItemBeanList.add(bean);
            }
        }

    }

    private void addSelectedBean(ChooseItemBean Sbean) {
        ContactSelectedBean bean = new ContactSelectedBean();
        bean.setId(Sbean.getId());
        bean.setName(Sbean.getName());
        bean.setOrganizeId(Sbean.getOrgaid());
        bean.setOrganize(Sbean.isChoose());
        bean.setType(Sbean.getType());//area/school
        mDisplayList.add(bean);
    }

    /**
     * School items take their area code from the school's citycode, and each starts unchosen with
     * type "school".
     */
    private void buildSchoolName(ChooseAreaBean mCacheList) {
        if (mCacheList.getSchoolList() != null && mCacheList.getSchoolList().size() != 0) {
            chooseItemBeanList.clear();
            for (int i = 0; i < mCacheList.getSchoolList().size(); i++) {
                ChooseItemBean bean = new ChooseItemBean();
                bean.setOrgaid(mCacheList.getSchoolList().get(i).getOrgaid());
                bean.setOrganame(mCacheList.getSchoolList().get(i).getOrganame());
                bean.setAreacode(mCacheList.getSchoolList().get(i).getCitycode());

                bean.setId(mCacheList.getSchoolList().get(i).getOrgaid());
                bean.setName(mCacheList.getSchoolList().get(i).getOrganame());
                bean.setChoose(false);
                bean.setType("school");
                chooseItemBeanList.add(bean);
            }
        }
    }

    /**
     * 获取下发范围管理员老师详情
     */
    private void getDefSendManagerRangeData(String ids) {

        // Reuses mAllGradeList when ids were passed and grades are cached. Otherwise it fetches
        // the grade list, clears both lists, and rebuilds them through filterGradeData before
        // opening the class picker.
        if (!ids.equals("") && mAllGradeList != null && mAllGradeList.size() > 0) {
            mainActivity.dismissdialog();
            Intent intent = new Intent(getActivity(), ChooseRangeForManagerActivity.class);
            intent.putExtra("grades", mAllGradeList);
            intent.putExtra("displayList", mDisplayList);
            startActivityForResult(intent, SEND_RANGE_MANAGER);
        } else {
            MessageBoxManager messageBoxManager = new MessageBoxManager();
            messageBoxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                @Override
                public void OnStart() {

                }

                @Override
                public void OnError(String error) {
                    mainActivity.dismissdialog();
                    mWebView.loadUrl("javascript:ischooseRange()");
                }

                @Override
                public void OnEnd(String t) {
                    mainActivity.dismissdialog();
                    if (!TextUtils.isEmpty(t)) {
                        try {
                            JSONObject object = new JSONObject(t);
                            if (object.get("result").equals("000000")) {
                                mAllGradeList.clear();
                                mDisplayList.clear();
                                // Each entry of "list" is one class row carrying its grade;
                                // filterGradeData groups these rows into grades.
                                ArrayList<Grade> list = Grade.parseJSON(object.getString("list"));
                                filterGradeData(list);
                                if (mAllGradeList != null && mAllGradeList.size() > 0) {
                                    Intent intent = new Intent(getActivity(), ChooseRangeForManagerActivity.class);
                                    intent.putExtra("grades", mAllGradeList);
                                    intent.putExtra("displayList", mDisplayList);
                                    startActivityForResult(intent, SEND_RANGE_MANAGER);
                                } else {
                                    ToastUtil.showLongToast(getActivity(), "未获取到下级机构列表，请稍候重试！");
                                    mWebView.loadUrl("javascript:ischooseRange()");
                                }
                            }
                        } catch (Exception e) {
                            mWebView.loadUrl("javascript:ischooseRange()");
                        }
                    }
                }
            });
            messageBoxManager.getGradeList();
        }
    }

    /**
     * 转换数据结构年级-班级
     */
    private void filterGradeData(ArrayList<Grade> list) {
        // Groups class rows by grade. For example, rows (grade "2", class A), (grade "1", class B)
        // and (grade "2", class C) become grades ["1","2"] with classes [[B],[A,C]], appended to
        // mAllGradeList, which the caller clears first.
        if (list != null && list.size() > 0) {
            ArrayList<Grade> tempGrade = new ArrayList<Grade>();
            for (int i = 0; i < list.size(); i++) {
                Grade grade = list.get(i);
                // Only the first row of each grade value is kept as that grade's representative;
                // later rows with the same grade are skipped.
                if (tempGrade.size() != 0) {
                    boolean isExteGrade = false;
                    for (int j = 0; j < tempGrade.size(); j++) {
                        if (tempGrade.get(j).getGrade().equals(grade.getGrade())) {
                            isExteGrade = true;
                            break;
                        }
                    }
                    if (!isExteGrade) {
                        tempGrade.add(grade);
                    }
                } else {
                    tempGrade.add(grade);
                }
            }
            // Grades are sorted numerically here, and each grade's classes are sorted by
            // gradeClass as they are collected.
            Collections.sort(tempGrade, comparator);
            mGradeList = tempGrade;
            mGradeInfoList.clear();
            for (int i = 0; i < mGradeList.size(); i++) {
                ArrayList<GradeInfo> classGrade = new ArrayList<GradeInfo>();
                String grade_id = mGradeList.get(i).getGrade();

                for (int j = 0; j < list.size(); j++) {
                    Grade grade = list.get(j);
                    if (grade.getGrade().equals(grade_id)) {
                        classGrade.add(ConverTOGradeInfo(grade));
                    }
                }
                Collections.sort(classGrade, comparatorClass);
                mGradeInfoList.add(classGrade);
            }

            // New Grade objects copy the representative row's fields and take the class list at
            // the same index, which is why both lists must stay in the same order.
            if (mGradeList != null && mGradeList.size() > 0) {
                for (int i = 0; i < mGradeList.size(); i++) {
                    Grade grade = new Grade();
                    grade.setGrade(mGradeList.get(i).getGrade());
                    grade.setGradeName(mGradeList.get(i).getGradeName());
                    grade.setClassId(mGradeList.get(i).getClassId());
                    grade.setClassName(mGradeList.get(i).getClassName());
                    grade.setList(mGradeInfoList.get(i));
                    mAllGradeList.add(grade);
                }
            }
            buildSendClassData();
        }
    }

    /**
     * Appends every grade's classes to mSelectGradeList; it adds and does not replace.
     */
    private void buildSendClassData() {
        for (int i = 0; i < mAllGradeList.size(); i++) {
            Grade grade = mAllGradeList.get(i);
            mSelectGradeList.addAll(grade.getList());
        }
    }

    // 年级排序
    public Comparator<Grade> comparator = new Comparator<Grade>() {
        // Grade values must be numeric strings, since Integer.parseInt throws otherwise. Comparing
        // them as numbers puts "9" before "10", where string order would do the reverse.
        @Override
        public int compare(Grade lhs, Grade rhs) {
            int lhsZimu = Integer.parseInt(lhs.getGrade());
            int rhsZimu = Integer.parseInt(rhs.getGrade());
            return lhsZimu > rhsZimu ? 1 : (lhsZimu == rhsZimu ? 0 : -1);
        }
    };
    // 班级排序
    public Comparator<GradeInfo> comparatorClass = new Comparator<GradeInfo>() {

        // Orders classes by plain string comparison of gradeClass, so "10" sorts before "9"; if
        // either value is null the pair counts as equal.
        @Override
        public int compare(GradeInfo lhs, GradeInfo rhs) {
            int ret = 0;
            String lhsZimu = lhs.getGradeClass();
            String rhsZimu = rhs.getGradeClass();
            if (lhsZimu != null && rhsZimu != null) {
                ret = lhsZimu.compareTo(rhsZimu);
            }
            return ret;
        }

    };

    /**
     * Copies the grade, class and organization fields of a class row into a GradeInfo for the
     * picker.
     */
    private GradeInfo ConverTOGradeInfo(Grade grade) {
        GradeInfo gradeInfo = new GradeInfo();
        gradeInfo.setGrade(grade.getGrade());
        gradeInfo.setGradeName(grade.getGradeName());
        gradeInfo.setClassName(grade.getClassName());
        gradeInfo.setClassId(grade.getClassId());
        gradeInfo.setOrgaId(grade.getOrgaId());
        return gradeInfo;
    }

    /**
     * 获取下发范围老师详情
     */
    private void getDefSendTeacherRangeData(String ids) {
        // Reuses the cached organizations when ids were passed. Otherwise it posts a login-style
        // request: username and password when a password is stored, or the saved third-party login
        // type and uid when it is not.
        if (!ids.equals("") && organizes != null && organizes.size() > 0) {
            mainActivity.dismissdialog();
            Intent intent = new Intent(getActivity(), ChooseRangeForTearcherActivity.class);
            intent.putExtra("displayList", mDisplayList);
            intent.putExtra("organizes", organizes);
            intent.putExtra("isAms", true);
            startActivityForResult(intent, SEND_RANGE_TEACHER);
        } else {
            FinalHttp http = new FinalHttp();
            http.configTimeout(60 * 1000);
            AjaxParams params = new AjaxParams();

            String pwd = EyuPreference.I().getPwd();
            if (!TextUtils.isEmpty(pwd)) {
                params.put("username", EyuPreference.I().getAccount());
                params.put("password", EyuPreference.I().getPwd());
            } else {
                String opertype = EyuPreference.I().
                        getString("third_login_type", "");
                String thirdaccount = EyuPreference.I().
                        getString("third_login_uid", "");

                params.put("opertype", opertype);
                params.put("thirdaccount", thirdaccount);
            }

            // The session id is added only when one is stored; the login platform code is read
            // from the preference key "<account>_loginPlatformCode".
            String usessionid = EyuPreference.I().
                    getString("usessionid", "");
            if (!TextUtils.isEmpty(usessionid)) {
                params.put("usessionid", usessionid);
            }
            params.put("loginPlatformCode", EyuPreference.I().getString(EyuPreference.I().getAccount() + "_loginPlatformCode", ""));
            http.post(HttpActions.GETORGANIZE, params, new AjaxCallBack<String>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String t) {
                    mainActivity.dismissdialog();
                    Log.d("T9", " Tearcher onSuccess +  " + t);
                    if (!TextUtils.isEmpty(t)) {
                        // Any non-empty body is parsed without checking a result code; the
                        // selection and organizations are cleared before buildName fills them
                        // again.
                        ArrayList<Organize> mCacheList = Organize.parseJSON(t);
                        mDisplayList.clear();
                        organizes.clear();
                        buildName(mCacheList);
                        if (organizes != null && organizes.size() > 0 ) {
                            Intent intent = new Intent(getActivity(), ChooseRangeForTearcherActivity.class);
                            intent.putExtra("displayList", mDisplayList);
                            intent.putExtra("organizes", organizes);
                            intent.putExtra("isAms", true);
                            startActivityForResult(intent, SEND_RANGE_TEACHER);
                        } else {
                            ToastUtil.showLongToast(getActivity(), "未获取到下级机构列表，请稍候重试！");
                            mWebView.loadUrl("javascript:ischooseRange()");
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Log.d("T9", " onFailure ");
                    mainActivity.dismissdialog();
                    mWebView.loadUrl("javascript:ischooseRange()");
                }
            });
        }
    }

    /**
     * Takes the fetched list as organizes, marks every organization chosen and adds each to
     * mDisplayList as an organize entry, so the teacher picker opens with everything selected.
     */
    private void buildName(ArrayList<Organize> mCacheList) {
        if (mCacheList != null && mCacheList.size() != 0) {
            //全选
            organizes = mCacheList;
            for (int i = 0; i < organizes.size(); i++) {
                organizes.get(i).setChoose(true);
            }
            for (int i = 0; i < mCacheList.size(); i++) {
                Organize organize = mCacheList.get(i);
                addSelectedBean(organize.getOrganizeId(),
                        organize.getOrganizeName(),
                        organize.getOrganizeId(),
                        true);
            }
        }
    }

    /**
     * Adds one selection row to mDisplayList; the picker screens read this list to show what is
     * currently selected.
     */
    private void addSelectedBean(String id, String name, String organizeId, boolean isOrganize) {
        ContactSelectedBean bean = new ContactSelectedBean();
        bean.setId(id);
        bean.setName(name);
        bean.setOrganizeId(organizeId);
        bean.setOrganize(isOrganize);
        mDisplayList.add(bean);
    }

    /**
     * Selection rows shared by all three range pickers; each picker receives it and returns a
     * replacement, and chooseRangeFinish reads it for levels "5" and "8".
     */
    private ArrayList<ContactSelectedBean> mDisplayList = new ArrayList<ContactSelectedBean>();
    private ArrayList<Organize> organizes = new ArrayList<Organize>();
    /**
     * Set by loadRangeChoose; chooseRangeFinish calls equals on it, so it must be set before any
     * range picker returns.
     */
    private String rangelevel;

    /**
     * Posts a Bundle with "broadcast" set to "reflash_first_page" to the default EventBus; this
     * fragment's own Bundle handler ignores that key.
     */
    private void sendFlashPageMsg() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "reflash_first_page");
        EventBus.getDefault().post(bundle);
    }

    /**
     * Below API 23 it always reports true; from API 23 on, every permission in
     * PEIMISSIONS_RECORD_AUDIO must already be granted.
     */
    protected boolean checkAudioPermissions() {
        if (shouldCheckPermission()) {
            for (String permission : PermissionsUtil.PEIMISSIONS_RECORD_AUDIO) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Acts only when iscamera is true. For request 100 it shows a success toast and starts
     * recording. For request 101 it opens the record dialog with the stored length limit, but only
     * if the WebView and bridge exist.
     */
    protected void onRequestPermissionsSuccess(boolean iscamera, int requestCode) {
        net.cylalix.app.eyu.log.Log.d("onRequestPermissionsResult request:" + iscamera);
        if (requestCode == 100) {
            if (iscamera) {
                Toast.makeText(getActivity(), "录音权限授权成功", Toast.LENGTH_SHORT).show();
                IstartRecord();
            }
        }else if (requestCode == 101){
            if (iscamera){
                if (mWebView != null && jslistener != null){
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            recordDialog.setMaxlength(jslistener.recordMaxlength);
                            recordDialog.show();
                            recordDialog.initStatus();
                        }
                    });
                }
            }
        }

    }

    /**
     * For request 100 the page still receives vm.recordCallback, with the text null, so a page
     * waiting on startRecord is not left waiting. Both request codes then show the same hint
     * dialog for turning on the microphone permission.
     */
    protected void onRequestPermissionsFailed(int requestCode, int[] ints) {
        if (requestCode == 100) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    String audioContent = null;
                    mWebView.loadUrl("javascript:vm.recordCallback('" + audioContent + "')");
                }
            });
            PermissionsFailedNotification.showNotificationTipDialog(getActivity(),
                    "请先打开录音权限“应用程序信息-->权限-->开启麦克风权限”，以便正常使用录音功能");
        } else if (requestCode == 101){
            PermissionsFailedNotification.showNotificationTipDialog(getActivity(),
                    "请先打开录音权限“应用程序信息-->权限-->开启麦克风权限”，以便正常使用录音功能");
        }
    }

    /**
     * Only "3" (QQ) and "4" (WeChat) start a login; thirdLogin maps the page's 0 and 1 to these
     * values.
     */
    private void clickLoginByThird(String value) {
        if (value.equals("3")) {// qq登录
            loginQQ();
        } else if (value.equals("4")) {
            loginWX();
        }
    }

    /**
     * Requires the QQ client. An existing authorization is removed first, so showUser always goes
     * through a new login. Only a completed user-info action with a non-empty user id reaches the
     * page through buildParams(0, uid).
     */
    private void loginQQ() {
        PlatformActionListener platformActionListener = new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                if (action == Platform.ACTION_USER_INFOR) {
                    PlatformDb platDB = platform.getDb();// 获取数平台数据DB
                    String uid = platDB.getUserId(); // 获取用户ID
                    if (!TextUtils.isEmpty(uid)) {
                        buildParams(0,uid);
                    }

                }
            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        };

        Platform qqLogoin = ShareSDK.getPlatform(QQ.NAME);
        if (!qqLogoin.isClientValid()) {
            Toast.makeText(getActivity(), "请先安装QQ客户端", Toast.LENGTH_LONG).show();
        } else {
            if (qqLogoin.isAuthValid()) {
                qqLogoin.removeAccount(true);
            }
            qqLogoin.setPlatformActionListener(platformActionListener);
            qqLogoin.showUser(null);
        }
    }

    /**
     * Requires the WeChat client and also removes an existing authorization first. It reads
     * "unionid" from the platform database rather than the user id, and only a non-empty unionid
     * is passed to buildParams(1, ...).
     */
    private void loginWX() {
        PlatformActionListener platformActionListener = new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                if (action == Platform.ACTION_USER_INFOR) {
                    PlatformDb platDB = platform.getDb();// 获取数平台数据DB
                    String process = platDB.getToken();
                    String uid = platDB.getUserId(); // 获取用户ID
                    String wxUId = platDB.get("unionid");
                    if (!TextUtils.isEmpty(wxUId)) {
                        buildParams(1,wxUId);

                    }
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        };
        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
        if (!weixin.isClientValid()) {
            Toast.makeText(getActivity(), "请先安装微信客户端", Toast.LENGTH_LONG).show();
        } else {

            if (weixin.isAuthValid()) {
                weixin.removeAccount(true);
            }
            weixin.setPlatformActionListener(platformActionListener);
            weixin.showUser(null);
        }
    }

    /**
     * Wraps the account as {"uid":"..."} and calls qqLogin for type 0 or wxLogin for type 1 in the
     * page; any other type does nothing.
     */
    private void buildParams(int opertype, String thirdAccount){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid",thirdAccount);
            if (opertype == 0){
                //qq
                mWebView.loadUrl("javascript:qqLogin('" + jsonObject.toString() + "')");
            }else if (opertype == 1){
                //wx
                mWebView.loadUrl("javascript:wxLogin('" + jsonObject.toString() + "')");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requests the whole permission array when any one entry is missing. When all are granted, or
     * below API 23, it calls onRequestPermissionsSuccess with iscamera set to false.
     */
    protected void checkPermissions(int requestCode, String[] permissions) {
        if (shouldCheckPermission()) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, requestCode);
                    return;
                }
            }
            onRequestPermissionsSuccess(false, requestCode);
        } else {
            onRequestPermissionsSuccess(false, requestCode);
        }
    }

    /**
     * Runtime permission checks apply from API 23 (M) on; below that, the check methods treat
     * every permission as granted.
     */
    private boolean shouldCheckPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
