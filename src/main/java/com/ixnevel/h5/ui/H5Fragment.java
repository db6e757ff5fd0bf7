/*
 * Hosts a web page in a WebView and acts as the native side of its JavaScript bridge, handling
 * speech evaluation, audio playback and file downloads. Page calls reach this fragment through the
 * shared WebViewJavascriptBridge, and answers go back by loading "javascript:callbackName(...)"
 * URLs into mWebView. The setup order is setupViews, then initOther, then loadPage, then initData,
 * then initHomeUI, and finally addWebView when the web page should show. Evaluation replies are
 * guarded by a delayed MESSAGE_TASK message: OnResult and onEnd act only while it is pending. The
 * isError counter allows one automatic re-evaluation before a failure reply and dialog.
 */
package com.ixnevel.h5.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.constraint.ResultBody;
import com.example.ui.utils.DensityUtil;
import com.example.ui.utils.DisplayUtil;
import com.example.ui.utils.DrawableUtil;
import com.example.ui.utils.StringUtil;
import com.example.ui.widget.dialog.XSDialog;
import com.example.ui.widget.dialog.XSDialogHelper;
import com.example.ui.widget.progress.ProgressView;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.AppConfigHelper;
import com.ixnevel.corelib.core.DownLoadeManagerNew;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.base.BaseFragment;
import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.ixnevel.corelib.manager.StateUpdateManager;
import com.ixnevel.corelib.utils.FileUtil;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.MobileUtil;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.corelib.utils.UIThreadUtil;
import com.ixnevel.corelib.utils.XSNetUtils;
import com.ixnevel.corelib.utils.XSSoundErrorUtils;
import com.ixnevel.corelib.widget.XSWebView;
import com.ixnevel.h5.R;
import com.ixnevel.h5.callback.AudioStateCallback;
import com.ixnevel.h5.callback.JsNativeCallBack;
import com.ixnevel.h5.core.AudioRecorder;
import com.ixnevel.h5.core.EngineManager;
import com.ixnevel.h5.core.WebViewJavascriptBridge;
import com.ixnevel.h5.utils.ActivityUtil;
import com.ixnevel.h5.utils.H5PathUtils;
import com.singsound.mrouter.CoreRouter;
import com.singsound.mrouter.callback.RouterNavCallback;
import com.singsound.mrouter.core.BuildConfigs;
import com.singsound.mrouter.core.NativeConfigs;
import com.singsound.mrouter.core.UserInfoConfigs;
import com.xs.utils.AiUtil;
import com.xs.utils.NetWorkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5Fragment extends BaseFragment implements RequestUtil.OnHttpCallBack, JsNativeCallBack,
        EngineManager.SingCallBack, DownLoadeManagerNew.OnDownLoadCallback, AudioStateCallback, EngineManager.OnSwitchEvaluationAddressListener {
    private static final String TAG = "HomeWorkFragment";
    /**
     * Argument key for the page URL, read by pageUrl and by initProviderToolBar.
     */
    public static final String BUNDLE_LOAD_URL = "LOADURL";
    /**
     * When true and a URL is given, initProviderToolBar shows the provider toolbar with a back
     * button.
     */
    public static final String BUNDLE_USE_INNER_TOOL_BAR = "use_inner_toolbar";
    public static final String BUNDLE_HIDE_STATUS = "hide_status";
    /**
     * Milliseconds to wait for an evaluation result after stopping a recording or starting a
     * re-evaluation, before mHandler treats the attempt as timed out.
     */
    protected static final int MESSAGE_DELAY_TIME = 5200;
    /**
     * File tag that marks single-file playback downloads. downloadFilesSuccess plays only entities
     * with this tag, and downloadCompleted skips page callbacks for batches whose first entity has
     * it. Page-requested batches use "HomeWorkFragment" instead.
     */
    private static final String TAG_INFO_DOWN = "-AC32DS43_00000";
    /**
     * The evaluation timeout message; whether it is still queued decides whether results are
     * forwarded to the page.
     */
    protected static final int MESSAGE_TASK = 101;
    protected static final String BUNDLE_DISPLAY_HOME = "isDisplayHomeAsUpEnabled";

    /**
     * Process-wide flags read by onResume. When a flag is set and mLoadurl matches, the UI is
     * rebuilt and the flag is cleared, so the rebuild happens at most once per setting.
     */
    public static boolean sUpdateClassSuccess = false;
    public static boolean sFlushHomeWork = false;
    public static boolean sFlushPractice = false;

    /**
     * Set by initHomeUI to whether mLoadurl contains "practice". Practice pages never get the
     * add-class screen and are not rebuilt by sUpdateClassSuccess.
     */
    private Boolean mIsPractice;
    protected TextView mTextFreshView;
    protected ProgressBar mProgressView;
    private RelativeLayout mAddClassView;
    protected RelativeLayout mNoNetworkView;
    private TextView mTextAddClassView;
    private LinearLayout mWebViewLineView;
    private RelativeLayout mRefreshView;

    /**
     * Thin progress bar created again by every addWebView call and hidden after the page finishes
     * loading.
     */
    ProgressView progressView;

    private EngineManager mEngineManager;
    /**
     * Failed-attempt count for the current evaluation. 0 means no retry has been used yet. It is
     * touched only through the synchronized methods below, because engine callbacks and the
     * handler can run on different threads.
     */
    public volatile int isError = 0;
    private AudioRecorder mAudioRecorder;
    private WebViewJavascriptBridge bridge;

    /**
     * Directory for downloaded audio. Every cache lookup and download target is this path plus "/"
     * plus the last segment of the URL.
     */
    public String mRecordDownloadPath;

    private DownLoadeManagerNew mDownLoaderManager;
    /**
     * Name of the page's JavaScript function to call once requested files are present. It is
     * called with h5Param as a single-quoted string argument.
     */
    private String callBackDownload = "";

    private String h5Param;
    /**
     * JavaScript function that audioUrlDuration calls with the playback duration; it is set by
     * playRecordEvent.
     */
    private String callBackUrlDuration = "";
    /**
     * JavaScript function that receives evaluation replies; it is set by startRecordEvent. While
     * it is empty, responseH5Result sends nothing.
     */
    private String callBackGetResult = "";


    /**
     * Evaluation timeout handler. On the first timeout with network available, isError goes from 0
     * to 1, the engine re-evaluates, and a new 5200 ms timeout is queued. On a second timeout,
     * isError is back to 0, the page gets {"isSuccess":1,"result":0}, and an error dialog shows.
     * With no network, the page gets the same reply at once and a no-network dialog shows.
     */
    protected Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MESSAGE_TASK) {
                if (mEngineManager != null) {
                    // The pending attempt is cancelled before any retry or failure reply, so a
                    // late engine answer cannot arrive in the middle of it.
                    mEngineManager.cancelRecord();
                    if (XSNetUtils.isNetAvailable()) {
                        if (isFirstError()) {
                            updateErrorState();
                            mEngineManager.performReevaluate();
                            mHandler.sendEmptyMessageDelayed(MESSAGE_TASK, MESSAGE_DELAY_TIME);
                        } else {
                            resetErrorState();
                            responseH5Result(1, "");
                            showSecondEvalErrorDialog();
                        }
                    } else {
                        resetErrorState();
                        responseH5Result(1, "");
                        XSDialogHelper.showNoNetDialog(getActivity());
                    }
                }
            }
            return true;
        }
    });

    /**
     * Current page address. loadPage sets it from pageUrl, and event 60000100 may replace it. Its
     * substrings "practice", "homework" and "homerecord" decide which events and refreshes apply.
     */
    protected String mLoadurl;
    private SToolBar mProviderToolBar;

    View loadView;
    /**
     * Time of the last back press that showed the exit toast; exit compares against it.
     */
    private long mClickTime = 0;
    /**
     * True only after the page requested a batch download through downLoadUrl. playMP3 clears it,
     * so starting single playback while a batch is in flight stops that batch's completion from
     * calling the page.
     */
    private boolean isH5DownLoad = false;
    /**
     * Null until addWebView first runs, and replaced by a new instance each time the web content
     * is rebuilt.
     */
    XSWebView mWebView;
    protected SToolBar sToolBar;
    protected String paramUrl = "";

    public boolean isParamsUrl() {
        return TextUtils.isEmpty(paramUrl);
    }

    /**
     * Only the URL argument is set, so the inner toolbar flag defaults to false.
     */
    public static H5Fragment newInstance(String url) {
        H5Fragment fragmentOne = new H5Fragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_LOAD_URL, url);
        fragmentOne.setArguments(bundle);
        return fragmentOne;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_home_work;
    }

    @Override
    protected void setupViews() {
        mAddClassView = (RelativeLayout) findViewById(R.id.rv_add_class);
        mNoNetworkView = (RelativeLayout) findViewById(R.id.rv_no_network);
        mTextAddClassView = (TextView) findViewById(R.id.tv_addclass);
        mWebViewLineView = (LinearLayout) findViewById(R.id.id_web_view_line);
        mRefreshView = (RelativeLayout) findViewById(R.id.rv_refresh_layout);
        mProgressView = (ProgressBar) findViewById(R.id.progress_view);
        mTextFreshView = (TextView) findViewById(R.id.text_fresh_homework);
        sToolBar = (SToolBar) findViewById(R.id.id_home_work_tool_bar);
        initProviderToolBar();
        mTextFreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView();
            }
        });
        // The bridge is a shared singleton, so regist(this) sends JavaScript calls to this
        // fragment until onDestroyView calls unregist.
        bridge = WebViewJavascriptBridge.getInstance();
        bridge.regist(this);
        mRecordDownloadPath = NativeConfigs.getRecordDownloadPath(mActivity);
        initOther();
        // In module builds the record permission is requested here with code 0x100, and doNext
        // checks the result against that code.
        if (BuildConfigs.getInstance().isIsModule()) {
            if (noAudioPermission()) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0x100);
            }
        }
        loadingProgressDialog = new LoadingProgressDialog(mActivity, R.style.CustomDialog, "下载中");
        loadPage();
    }

    /** The page to load: the URL this fragment was given. */
    protected String pageUrl() {
        // Gives an empty string when there are no arguments. Every contains check on mLoadurl then
        // fails, so neither practice nor homework behaviour applies.
        return getArguments() == null ? "" : getArguments().getString(BUNDLE_LOAD_URL, "");
    }

    /**
     * 初始化自定义的工具条
     */
    private void initProviderToolBar() {
        mProviderToolBar = (SToolBar) findViewById(R.id.id_home_work_provider_tool_bar);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString(BUNDLE_LOAD_URL, "");
            boolean isInnerBoolBar = bundle.getBoolean(BUNDLE_USE_INNER_TOOL_BAR, false);
            // Shown only when a non-empty URL and the inner toolbar flag are both given. Its right
            // button forwards to the activity's back handling.
            if (!TextUtils.isEmpty(url) && isInnerBoolBar) {
                mProviderToolBar.setVisibility(View.VISIBLE);
                mProviderToolBar.setRightClickListener(new SToolBar.OnRightClickListener() {
                    @Override
                    public void onClick(View view) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.onBackPressed();
                        }
                    }
                });
            }
        }
    }

    /**
     * True when recording is not granted. It is used at startup to request the permission, and in
     * stopRecordEvent to reply a failure instead of waiting for a result.
     */
    private boolean noAudioPermission() {
        return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED;
    }

    private void reLoadUrl() {
        // Reloads the current mLoadurl. It does nothing before the first addWebView.
        if (mWebView != null)
            mWebView.loadUrl(mLoadurl);
    }

    private void initOther() {
        // Registers this fragment as the listener of a new evaluation engine, the shared
        // AudioRecorder and a download manager. onHiddenChanged and onDestroyView undo the engine
        // and recorder registrations.
        mEngineManager = new EngineManager(mActivity);
        mEngineManager.addSingCallBack(this);
        //切换评测地址
        mEngineManager.setEvaluationAddressListener(this);
        mEngineManager.initEngine();
        mAudioRecorder = AudioRecorder.GetInstance();
        mAudioRecorder.register(this);
        mDownLoaderManager = new DownLoadeManagerNew(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        // Reacts only to a denial of request 0x100. An empty grantResults array, as when the
        // request is interrupted, is ignored.
        if (requestCode == 0x100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            XSDialogHelper.showNoPermissionDialog(getActivity(), Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * 刷新界面
     */
    protected void refreshView() {
        // The spinner shown here is hidden again by initData once the base info check succeeds.
        if (mNoNetworkView != null) {
            mNoNetworkView.setVisibility(View.GONE);
            mProgressView.setVisibility(View.VISIBLE);
        }
        loadPage();
    }

    /** The page's address is at the web app's h5Url, which the app's base info gives. */
    private void loadPage() {
        // Any result type other than TYPE_NORMAL leads to the no-network screen, and the URL is
        // not read in that case.
        AppConfigHelper.instance().makeSureInfoExist(type -> {
            if (type == AppConfigHelper.TYPE_NORMAL) {
                mLoadurl = pageUrl();
                initData();
            } else {
                operationUINoNet();
            }
        }, false);
    }

    protected void initData() {
        // Hides the spinner, builds the screen, and registers the HTTP callback. onFailed only
        // shows the message as a toast, and onSuccessful does nothing.
        mProgressView.setVisibility(View.GONE);
        initHomeUI();
        initRequest();
    }

    /**
     * 初始化首页UI界面
     */
    protected void initHomeUI() {
        mIsPractice = mLoadurl.contains("practice");
        initSkin(mTextAddClassView);
        mTextAddClassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddClassDialog();
            }
        });

        // Tapping refresh runs initHomeUI again, which rebuilds the WebView from scratch when the
        // device is connected.
        mRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initHomeUI();
            }
        });
        boolean isConnected = NetWorkUtil.getInstance().isConnected(mActivity);
        if (isConnected) {
            mNoNetworkView.setVisibility(View.GONE);
            UserInfoConfigs userInfoConfigs = UserInfoConfigs.getInstance();
            // The add-class screen shows only when the class id is non-null, is empty or "0", and
            // the page is not a practice page. For example, class id "0" with a homework URL shows
            // add-class, but the same id with a practice URL shows the web page. A null class id
            // always shows the web page.
            if (userInfoConfigs.getClassId() != null && (TextUtils.isEmpty(userInfoConfigs.getClassId()) || "0".equals(userInfoConfigs.getClassId()))) {
                if (mIsPractice) {
                    showViewByClassId(false);
                } else {
                    showViewByClassId(true);
                }
            } else {
                showViewByClassId(false);
            }
        } else {
            operationUINoNet();
        }
    }

    protected void operationUINoNet() {
        // Hides both the add-class view and the web container so that only the no-network view
        // remains.
        mAddClassView.setVisibility(View.GONE);
        mWebViewLineView.setVisibility(View.GONE);
        mNoNetworkView.setVisibility(View.VISIBLE);
    }

    protected void initRequest() {
        // The callback is set on a fresh RequestUtil instance that is not kept in a field.
        RequestUtil mRequestUtil = RequestUtil.newInstance();
        mRequestUtil.mOnHttpCallBack = this;
    }

    private void initSkin(View btnView) {
        if (btnView == null || mActivity == null) {
            return;
        }
        // The button corner radius is 50 dp, converted to pixels for the current screen.
        int redioNumber = DisplayUtil.dip2px(mActivity, 50);
        DrawableUtil.getInstance().setButtonBackground(mActivity, btnView, redioNumber);
    }

    /**
     * 跳转加入班级界面
     */
    private void showAddClassDialog() {
        Bundle bundle = null;
        // Opens AddToClassActivity with no extras.
        ActivityUtil.startActivity(getActivity(), AddToClassActivity.class, bundle);
    }

    /**
     * 显示view
     *
     * @param isAddClass 应该展示添加班级界面
     */
    private void showViewByClassId(boolean isAddClass) {
        if (mActivity == null) {
            return;
        }
        mAddClassView.setVisibility(isAddClass ? View.VISIBLE : View.GONE);
        mWebViewLineView.setVisibility(isAddClass ? View.GONE : View.VISIBLE);
        // Showing the web page always removes the old children and builds a new WebView. A
        // repeated initHomeUI therefore reloads the page and loses its back history.
        if (!isAddClass) {
            removeAndClearWebView();
            addWebView();
        }

    }

    /**
     * Builds the web container in this order: a 2 dp progress bar starting at 10, a full-size
     * loading overlay, then the WebView. The page is loaded without cache, so every load fetches
     * from the network. The user agent gets " singsound(package)/versionName" appended, and text
     * zoom is fixed at 100 so the system font size does not rescale the page. The bridge is
     * exposed to JavaScript as WebNativeBridge.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void addWebView() {
        mWebView = null;
        mWebView = new XSWebView(mActivity);
        LinearLayout.LayoutParams layoutparams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutparams);
        progressView = new ProgressView(mActivity);
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mActivity, 2)));
        progressView.setColor(mActivity.getResources().getColor(R.color.colorPrimary));
        progressView.setProgress(10);

        loadView = View.inflate(mActivity, R.layout.loading_layout, null);
        loadView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mWebViewLineView.addView(progressView);
        mWebViewLineView.addView(loadView);
        mWebViewLineView.addView(mWebView);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String defaultUA = webSettings.getUserAgentString();
        String appUA = defaultUA + " singsound(" + MobileUtil.getPackageName() + ")/" + MobileUtil.getAppVersionName();
        webSettings.setUserAgentString(appUA);
        webSettings.setTextZoom(100);
        mWebView.addJavascriptInterface(bridge, "WebNativeBridge");
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 is not forwarded, so the bar stays below full until onPageFinished
                // hides it.
                if (newProgress != 100) {
                    progressView.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e(TAG, "onConsoleMessage: msg " + consoleMessage.message() + " sourceId :"
                        + consoleMessage.sourceId() + "  messageLevel :" + consoleMessage.messageLevel()
                        + "  lineNumber :" + consoleMessage.lineNumber());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                LogUtils.error("onPageStarted");
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                LogUtils.error(s);
                return super.shouldInterceptRequest(webView, s);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.error("onPageFinished");
                // The overlays are hidden one second after the page finishes, not at once.
                mWebView.postDelayed(() -> hidePageLoadingViews(), 1000);
                super.onPageFinished(view, url);
            }
        });
        mWebView.loadUrl(mLoadurl);
    }

    private void hidePageLoadingViews() {
        // Besides the progress bar and overlay, this also hides the fragment toolbar and removes
        // the container's top margin, so the page fills the space the toolbar used.
        progressView.setVisibility(View.GONE);
        loadView.setVisibility(View.GONE);
        sToolBar.setVisibility(View.GONE);
        resetWebViewMargin();
    }

    final void resetWebViewMargin() {
        // The container's layout params must be MarginLayoutParams; otherwise this cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) mWebViewLineView.getLayoutParams();
        marginLayoutParams.topMargin = 0;
        mWebViewLineView.setLayoutParams(marginLayoutParams);
    }

    private void removeAndClearWebView() {
        if (mWebViewLineView != null) {
            // Removes the progress bar, overlay and WebView together, since addWebView added all
            // three to this container.
            mWebViewLineView.removeAllViews();
        }
    }

    @Override
    public void onSuccessful(RequestTypeEnum requestTypeEnum, Object object) {

    }

    @Override
    public void onFailed(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mEngineManager.addSingCallBack(this);
            mAudioRecorder.register(this);
            onResume();
        } else {
            loadingProgressDialog.dismiss();
            mAudioRecorder.unregister(this);
            mEngineManager.removeSingCallBack(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no URL loaded yet, nothing is refreshed and all flags stay set. sFlushPractice and
        // sFlushHomeWork are cleared only by a page whose URL matches them. sUpdateClassSuccess is
        // cleared by any page, but it rebuilds only non-practice pages.
        if (!TextUtils.isEmpty(mLoadurl)) {
            if (sFlushPractice && mLoadurl.contains("practice")) {
                initHomeUI();
                sFlushPractice = false;
            }
            if (sFlushHomeWork && mLoadurl.contains("homework")) {
                initHomeUI();
                sFlushHomeWork = false;
            }
            if (sUpdateClassSuccess) {
                if (!mIsPractice) {
                    initHomeUI();
                }
                sUpdateClassSuccess = false;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bridge != null) {
            bridge.unregist();
        }
        removeAndClearWebView();
        loadingProgressDialog.dismiss();
        mAudioRecorder.unregister(this);
        mEngineManager.removeSingCallBack(this);
        mEngineManager.cancelRecord();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void tokenOutTimeEvent() {
        // Hands token expiry to the timeout callback configured in BuildConfigs, if there is one.
        if (BuildConfigs.getInstance().getTimeOutCallBack() != null) {
            BuildConfigs.getInstance().getTimeOutCallBack().timeOutCallback();
        }
    }

    @Override
    public void playRecordEvent(final String playurlJson) {
        mActivity.runOnUiThread(() -> {
            if (playurlJson != null) {
                try {
                    String tokenid = "";
                    String url = "";
                    String type = "";
                    ArrayList<String> urls = new ArrayList<>();

                    JSONObject jsonObject = new JSONObject(playurlJson);
                    callBackUrlDuration = jsonObject.getString("callBack");
                    tokenid = jsonObject.getString("tokenId");
                    url = jsonObject.getString("url");
                    type = jsonObject.getString("type");
                    urls.add(url);
                    playMP3(tokenid, type, urls);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 开始播放音频
     */
    private void playMP3(String tokenid, String type, ArrayList<String> urls) {
        // Checks for a local file first and downloads only when it is missing.
        if (urls == null || urls.size() == 0) {
            ToastUtils.showShort("音频地址有误");
            return;
        }

        // Type "2" with a tokenId other than empty, "0" or "-1" first looks for a processed
        // recording at externalFilesDir/record/<tokenId>.wav. Without one, and for every other
        // type, the same fallback runs.
        if ("2".equals(type)) {  //2:agg
            if (!StringUtil.isEmpty(tokenid) && !tokenid.equals("0") && !tokenid.equals("-1")) {
                String aggRecordPath = AiUtil.externalFilesDir(mActivity) + "/record/" + tokenid + ".wav";
                boolean processedAudio = fileIsExists(aggRecordPath);
                if (processedAudio) {
                    mAudioRecorder.onPlay(true, aggRecordPath);
                } else {
                    // A single URL plays the cached copy in mRecordDownloadPath if present.
                    // Otherwise it is downloaded with tag TAG_INFO_DOWN, and downloadFilesSuccess
                    // plays it when done. For example, "x/y/z.mp3" is looked up as
                    // mRecordDownloadPath + "/z.mp3".
                    if (urls.size() == 1) {
                        String downLoadFileName = getDownLoadFileName(urls.get(0));
                        String fileDownloadPath = mRecordDownloadPath + "/" + downLoadFileName;
                        boolean fileIs = fileIsExists(fileDownloadPath);
                        if (fileIs) {
                            mAudioRecorder.onPlay(true, fileDownloadPath);
                        } else {
                            FileDownloadEntity entity = new FileDownloadEntity();
                            entity.setFileDownloadInfo(mActivity, TAG_INFO_DOWN, urls.get(0), mRecordDownloadPath);
                            isH5DownLoad = false;
                            mDownLoaderManager.startDownloadTask(entity);
                        }
                    } else {
                        // Several URLs are mapped to their local paths and passed to the play list
                        // without checking that the files exist or downloading them.
                        ArrayList<String> newNativeurls = new ArrayList<>();
                        for (int i = 0; i < urls.size(); i++) {
                            String downLoadFileName = getDownLoadFileName(urls.get(i));
                            String itemDownLoadPath = mRecordDownloadPath + "/" + downLoadFileName;
                            newNativeurls.add(itemDownLoadPath);
                        }
                        isH5DownLoad = false;
                        mAudioRecorder.onPlayList(true, newNativeurls);
                    }
                }
            } else {   // 原始音频播放
                // Same single-file lookup or download, and multi-file list, as in the type "2"
                // fallback above.
                if (urls.size() == 1) {
                    String downLoadFileName = getDownLoadFileName(urls.get(0));
                    String fileDownloadPath = mRecordDownloadPath + "/" + downLoadFileName;
                    boolean fileIs = fileIsExists(fileDownloadPath);
                    if (fileIs) {
                        mAudioRecorder.onPlay(true, fileDownloadPath);
                    } else {
                        FileDownloadEntity entity = new FileDownloadEntity();
                        entity.setFileDownloadInfo(mActivity, TAG_INFO_DOWN, urls.get(0), mRecordDownloadPath);
                        isH5DownLoad = false;
                        mDownLoaderManager.startDownloadTask(entity);
                    }
                } else {
                    ArrayList<String> newNativeurls = new ArrayList<>();
                    for (int i = 0; i < urls.size(); i++) {
                        String downLoadFileName = getDownLoadFileName(urls.get(i));
                        String itemDownLoadPath = mRecordDownloadPath + "/" + downLoadFileName;
                        newNativeurls.add(itemDownLoadPath);
                    }
                    isH5DownLoad = false;
                    mAudioRecorder.onPlayList(true, newNativeurls);
                }
            }
        } else {  //原始音频播放
            // Same fallback again, for every type other than "2".
            if (urls.size() == 1) {
                String downLoadFileName = getDownLoadFileName(urls.get(0));
                String fileDownloadPath = mRecordDownloadPath + "/" + downLoadFileName;
                boolean fileIs = fileIsExists(fileDownloadPath);
                if (fileIs) {
                    mAudioRecorder.onPlay(true, fileDownloadPath);
                } else {
                    FileDownloadEntity entity = new FileDownloadEntity();
                    entity.setFileDownloadInfo(mActivity, TAG_INFO_DOWN, urls.get(0), mRecordDownloadPath);
                    isH5DownLoad = false;
                    mDownLoaderManager.startDownloadTask(entity);
                }
            } else {
                ArrayList<String> newNativeurls = new ArrayList<>();
                for (int i = 0; i < urls.size(); i++) {
                    String downLoadFileName = getDownLoadFileName(urls.get(i));
                    String itemDownLoadPath = mRecordDownloadPath + "/" + downLoadFileName;
                    newNativeurls.add(itemDownLoadPath);
                }
                isH5DownLoad = false;
                mAudioRecorder.onPlayList(true, newNativeurls);
            }
        }
    }

    /**
     * Any exception while checking, such as one from a null path, counts as a missing file.
     */
    public boolean fileIsExists(String fileDir) {
        try {
            File f = new File(fileDir);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public String getDownLoadFileName(String downloadUrlStr) {
        // Keeps only the text after the last "/", including any query string: "x/y/z.mp3?v=1"
        // gives "z.mp3?v=1". Two URLs that end in the same segment therefore share one local file.
        String[] split = downloadUrlStr.split("/");
        int size = split.length;
        return split[size - 1];
    }

    @Override
    public void pauseRecordEvent() {
        // Posted to the UI thread because bridge calls may arrive off the main thread. Exceptions
        // from the recorder are only logged.
        mActivity.runOnUiThread(() -> {
            try {
                mAudioRecorder.onPlayList(false, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public void cancelRecordEvent() {
        Log.e(TAG, "cancelRecordEvent: ");
        UIThreadUtil.ensureRunOnMainThread(() -> {
            // The pending timeout is removed first, so a cancelled evaluation is neither retried
            // nor reported to the page.
            mHandler.removeMessages(MESSAGE_TASK);
            mEngineManager.cancelRecord();
        });
    }

    @Override
    public void downloadUrlsEvent(String value) {
        try {
            JSONObject object = new JSONObject(value);
            h5Param = object.getString("h5Param");
            callBackDownload = object.get("callBack").toString();
            LogUtils.error("h5Param:" + h5Param);
            mActivity.runOnUiThread(() -> {
                boolean isShow = checkIsDownload(value);
                if (!isShow) {
                    mWebView.loadUrl("javascript:" + callBackDownload + "('" + h5Param + "')");
                    return;
                }
                if (!NetWorkUtil.getInstance().isConnected(mActivity)) {
                    ToastUtils.showCenterToast(getResources().getString(R.string.no_net));
                    return;
                }
                if (!getRamSize()) {
                    XSDialog ramDialog = XSDialogHelper.createSuccessDialog(mActivity).setCancelable(false)
                            .setNegativeButtonText(R.string.txt_add_to_class_cancel).
                                    setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setPositiveButtonText(R.string.txt_clear_cache)
                            .setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Clearing the cache does not restart the download; the page
                                    // has to ask again.
                                    BuildConfigs.getInstance().clearAppCache(mActivity);
                                }
                            }).setMsgTitle("内存空间不足100M！")
                            .setMsgDesc("需清除缓存才能作答").create();
                    ramDialog.show();
                } else if (!getWifiState()) {
                    XSDialog dialog = XSDialogHelper.createDownloadDialog(mActivity).setCancelable(false)
                            .setNegativeButtonText(R.string.txt_add_to_class_cancel)
                            .setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButtonText(R.string.txt_download_continue)
                            .setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    downLoadUrl(value);
                                }
                            }).setMsgTitle("当前是非WiFi网络！")
                            .setMsgDesc("是否使用流量继续下载？").create();
                    dialog.show();
                } else {
                    downLoadUrl(value);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void downLoadUrl(String downloadingJson) {
        // Queues every URL in the array, cached or not, tagged "HomeWorkFragment" into
        // mRecordDownloadPath. isH5DownLoad is set so that downloadCompleted calls the page back.
        // If parsing fails, nothing is queued and the page gets no callback.
        if (downloadingJson != null) {
            try {
                ArrayList<FileDownloadEntity> entities = new ArrayList<>();

                JSONObject jsonObject = new JSONObject(downloadingJson);
                JSONArray arrayUrls = jsonObject.getJSONArray("url");

                for (int i = 0; i < arrayUrls.length(); i++) {
                    String downloadUrl = arrayUrls.getString(i);
                    FileDownloadEntity entity = new FileDownloadEntity();
                    entity.setFileDownloadInfo(mActivity, "HomeWorkFragment", downloadUrl, mRecordDownloadPath);
                    entities.add(entity);
                }
                isH5DownLoad = true;
                mDownLoaderManager.startDownloadTask(entities);
                loadingProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean getWifiState() {
        // Defaults to true, so if the check throws, the mobile-data prompt is skipped.
        boolean is_wifi = true;
        try {
            is_wifi = NetWorkUtil.getInstance().isWifi(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is_wifi;
    }

    public boolean getRamSize() {
        // True only when more than 100 * 1024 * 1024 = 104,857,600 bytes are free; exactly that
        // amount counts as too little. If the check throws, the result is true.
        boolean is_size = true;
        try {
            long availableMemorySize = FileUtil.getAvailableInternalMemorySize();
            if (availableMemorySize > 100 * 1024 * 1024)
                is_size = true;
            else
                is_size = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is_size;
    }

    public boolean checkIsDownload(String value) {
        // True as soon as one listed file is missing from mRecordDownloadPath. It is false when
        // all exist, when the list is empty, or when the JSON is null or invalid. In those cases
        // downloadUrlsEvent calls the page callback without downloading.
        if (value != null) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                JSONArray array_urls = jsonObject.getJSONArray("url");
                for (int i = 0; i < array_urls.length(); i++) {
                    String item_downloadurl = array_urls.getString(i);
                    String downLoadFileName = getDownLoadFileName(item_downloadurl);
                    String itemDownLoadPath = mRecordDownloadPath + "/" + downLoadFileName;
                    File file = new File(itemDownLoadPath);
                    if (!file.exists()) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    @Override
    public void wxPayActionEvent(String value) {

    }

    @Override
    public void aliPayActionEvent(String value) {

    }

    @Override
    public void homeToExamEvent(String string) {
        Log.w(TAG, "homeToExamEvent loadUrl: " + mLoadurl);
        try {
            JSONObject object = new JSONObject(string);
            String paperId = object.getString("id");
            String taskId = object.getString("taskId");
            String examName = object.getString("taskName");
            if (mLoadurl.contains("homework") || mLoadurl.contains("homerecord")) {
                startActivityAnswerHome(paperId, taskId, examName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void homeToExamDetailsEvent(String string) {
        Log.w(TAG, "homeToExamDetailsEvent loadUrl: " + mLoadurl);
        try {
            JSONObject object = new JSONObject(string);
            String resultId = object.getString("resultId");
            if (mLoadurl.contains("homework") || mLoadurl.contains("homerecord")) {
                mockExamActivitySchoolReport(resultId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void nativeFunControlBarEvent(String value) {
        try {
            JSONObject js = new JSONObject(value);
            boolean isShow = js.getBoolean("isShow");
            StateUpdateManager.getInstance().notifyStateUpdate(isShow);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void nativeFunChangeColorEvent(String value) {

    }

    //跳转支付页面
    @Override
    public void h5EnterVipCenterEvent(String value) {
        // If the router cannot find the pay route, onLost falls back to the pay callback
        // configured in BuildConfigs, or shows a toast when there is none.
        CoreRouter.getInstance().payActivityVipCenter(mActivity, new RouterNavCallback() {
            @Override
            public void onLost(Postcard postcard) {
                super.onLost(postcard);
                if (BuildConfigs.getInstance().getPayActivityCallback() != null) {
                    BuildConfigs.getInstance().getPayActivityCallback().payActivityCallback();
                } else {
                    ToastUtils.showShort("未添加支付页面");
                }
            }
        });
    }

    @Override
    public void backToNativeEvent(String value) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        fragmentActivity.finish();
    }

    @Override
    public void startRecordEvent(String value) {
        resetErrorState();
        mHandler.removeMessages(MESSAGE_TASK);
        if (mEngineManager.isStarted()) {
            mEngineManager.cancelRecord();
        }
        try {
            JSONObject startJson = new JSONObject(value);
            String refText = startJson.optString("refText");
            String coreType = startJson.optString("coreType");
            callBackGetResult = startJson.optString("callBack");
            mEngineManager.startRecord(refText, coreType);
            LogUtils.warn("nativeFun_complete:=: " + Thread.currentThread().getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopRecordEvent() {
        boolean isStarted = mEngineManager.isStarted();
        if (!isStarted) {
            LogUtils.warn("nativeFun not start complete");
        } else {
            mEngineManager.stopRecord();
            if (!noAudioPermission()) {
                mHandler.removeMessages(MESSAGE_TASK);
                mHandler.sendEmptyMessageDelayed(MESSAGE_TASK, MESSAGE_DELAY_TIME);
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        responseH5Result(1, "");
                    }
                }, 200);
            }
            LogUtils.error("performPlayDiSound  stopRecordEvent");
        }
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {
        // Events 3 and 50000100 reload the current address. Event 60000100 applies only on
        // homework or homerecord pages with a WebView. It replaces mLoadurl with
        // H5PathUtils.h5Complete(0), so later reloads keep using that address.
        switch (event.eventType) {
            case 3:
                reLoadUrl();
                break;
            case 50000100:
                LogUtils.error("支付成功：重新加載 " + mLoadurl);

                reLoadUrl();
                break;

            case 60000100:
                if (mWebView != null && (mLoadurl.contains("homework") || mLoadurl.contains("homerecord"))) {
                    mLoadurl = H5PathUtils.h5Complete(0);
                    mWebView.loadUrl(mLoadurl);
                }
                break;
            default:
                break;
        }
    }

    //homework
    private void startActivityAnswerHome(String paperId, String taskId, String examName) {
        // Opens the exam answer screen through the router, or shows a toast when the route is
        // missing.
        CoreRouter.getInstance().mockExamActivityAnswerHome(
                getActivity(), paperId, taskId, examName, true, new RouterNavCallback() {
                    @Override
                    public void onLost(Postcard postcard) {
                        super.onLost(postcard);
                        ToastUtils.showShort("未安装模考模块");
                    }
                }
        );
    }

    private void mockExamActivitySchoolReport(String resultId) {
        CoreRouter.getInstance().mockExamActivitySchoolReport(getActivity(), resultId, true, new RouterNavCallback() {
                    @Override
                    public void onLost(Postcard postcard) {
                        super.onLost(postcard);
                        ToastUtils.showShort("未安装模考模块");
                    }
                }
        );
    }

    @Override
    public void downloadFilesFailed(int errorCode, String message, FileDownloadEntity entity) {
        LogUtils.debug("downloadFilesFailed code: " + errorCode + "  message: " + message + "  entity: " + entity);
    }

    @Override
    public void downloadFilesSuccess(FileDownloadEntity entity) {
        LogUtils.debug("downloadFilesSuccess entity: " + entity);
        // Plays only single-playback downloads, and only while the host activity is alive.
        if (isCanShow() && TAG_INFO_DOWN.equals(entity.fileTag)) {
            mActivity.runOnUiThread(() -> {
                try {
                    mAudioRecorder.onPlay(true, entity.filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        }
    }

    protected boolean isCanShow() {
        // Returns false when detached, and on API 17 and later also when the activity is
        // destroyed, since isDestroyed exists only from that level.
        FragmentActivity fragmentActivity = getActivity();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (fragmentActivity == null || fragmentActivity.isDestroyed()) {
                return false;
            }
        } else if (fragmentActivity == null) {
            return false;
        }
        return true;
    }

    @Override
    public void downloadCompleted(final ArrayList<FileDownloadEntity> entities) {
        // The loading dialog closes for any completed batch. The page is called back only when the
        // batch came from downLoadUrl, which is checked through the first entity's tag and
        // isH5DownLoad.
        if (isCanShow()) {
            loadingProgressDialog.dismiss();
            LogUtils.debug("downloadCompleted entities: " + entities);
            if (entities != null && entities.size() > 0 && !TAG_INFO_DOWN.equals(entities.get(0).fileTag)) {
                mActivity.runOnUiThread(() -> {
                    try {
                        if (isH5DownLoad) {
                            mWebView.loadUrl("javascript:" + callBackDownload + "('" + h5Param + "')");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    @Override
    public void audioPlayComplete() {
        mActivity.runOnUiThread(() -> {
        });
    }

    @Override
    public void audioPlayError() {

    }

    @Override
    public void audioUrlDuration(final long durationMills) {
        UIThreadUtil.ensureRunOnMainThread(() -> {
            try {
                String durationStr = "{\"duration\":" + durationMills + "}";
                mWebView.loadUrl("javascript:" + callBackUrlDuration + "(" + durationStr + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    @Override
    public void OnReadyComplete() {
    }

    @Override
    public void OnResult(JSONObject result) {
        resetErrorState();
        boolean hasMessages = mHandler.hasMessages(MESSAGE_TASK);
        LogUtils.error("callBackGetResult:" + callBackGetResult + "   " + hasMessages);
        if (hasMessages) {
            responseH5EvaluationResult(result);
        }
    }

    private void responseH5EvaluationResult(JSONObject result) {
        // The timeout is removed on the main thread, where mHandler processes it, before the
        // result is sent. This keeps the handler from also sending a failure reply.
        if (mActivity != null) {
            UIThreadUtil.ensureRunOnMainThread(() -> {
                try {
                    LogUtils.error("callBackGetResult:" + callBackGetResult + "   " + mHandler.hasMessages(MESSAGE_TASK));
                    mHandler.removeMessages(MESSAGE_TASK);
                    LogUtils.error("callBackGetResult:" + callBackGetResult);

                    responseH5Result(1, result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public void OnError(String code, String error) {

    }

    @Override
    public void onRecordStop() {
    }

    public synchronized void resetErrorState() {
        isError = 0;
    }

    public synchronized boolean isFirstError() {
        return isError == 0;
    }

    public synchronized void updateErrorState() {
        isError++;
    }

    @Override
    public void onEnd(ResultBody rb) {
        if (mActivity != null) {
            boolean hasMessages = mHandler.hasMessages(MESSAGE_TASK);
            if (hasMessages) {
                mHandler.removeMessages(MESSAGE_TASK);
                UIThreadUtil.ensureRunOnMainThread(() -> {
                    try {
                        int errorCode = rb.getCode();
                        if (errorCode != 0) {
                            boolean isDealDone = XSSoundErrorUtils.dealSSoundError(errorCode, XSSoundErrorUtils.RecordPermissionErrorAction.create(getActivity()));
                            if (isDealDone) {
                                responseH5Result(1, "");
                                return;
                            }
                            if (isFirstError()) {
                                if (!XSNetUtils.isNetAvailable()) {
                                    responseH5Result(1, "");
                                    resetErrorState();
                                    XSDialogHelper.showNoNetDialog(getActivity());
                                } else {
                                    updateErrorState();
                                    if (mEngineManager != null) {
                                        mEngineManager.performReevaluate();
                                        mHandler.sendEmptyMessageDelayed(MESSAGE_TASK, MESSAGE_DELAY_TIME);
                                    }
                                }
                            } else {
                                responseH5Result(1, "");
                                resetErrorState();
                                showSecondEvalErrorDialog();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    private void showSecondEvalErrorDialog() {
        // Shown only while attached; the OK button just closes it.
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            XSDialogHelper.createErrorDialog(fragmentActivity)
                    .setMsgTitle("评测失败,请稍后重试")
                    .setPositiveButtonText(R.string.txt_common_ok)
                    .setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
    }

    private void responseH5Result(int success, String nativeEvaluation) {
        // Every call in this fragment passes 1 as isSuccess, so failures are shown by result 0.
        // For example, (1, "") gives {"isSuccess":1,"result":0}. A real result is inserted as raw
        // text, so it must already be valid JSON.
        String useJsonFormat = "{\"isSuccess\":%d,\"result\":%s}";
        // 空的时候返回0
        String emptyH5 = "0";
        if (TextUtils.isEmpty(nativeEvaluation)) {
            nativeEvaluation = emptyH5;
        }
        useJsonFormat = String.format(Locale.getDefault(), useJsonFormat, success, nativeEvaluation);
        if (!TextUtils.isEmpty(callBackGetResult) && mWebView != null) {
            mWebView.loadUrl("javascript:" + callBackGetResult + "(" + useJsonFormat + ")");
            LogUtils.error("onResultjavascript:" + callBackGetResult + "(" + useJsonFormat + ")");
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This is not a Fragment callback; it runs only when a caller forwards key events to it.
        // Back moves through web history first. A back press with no history and no key repeat
        // goes to exit. Every key gets true, so the caller treats each one as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {        // 表示按返回键
            // 时的操作
            Log.d("H5Fragment事件", "OK");
            mWebView.goBack();                    // 后退
            return true;    // 已处理
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
        }
        return true;
    }

    /**
     * 退出
     */
    protected void exit() {
        // Two back presses within 2000 ms are needed to quit. For example, a press at t shows the
        // toast, and a press at t+1500 closes the app. A press at t+2500 instead shows the toast
        // again and restarts the window. Quitting finishes the activity and its task affinity,
        // then ends the process.
        if ((System.currentTimeMillis() - mClickTime) > 2000) {
            Toast.makeText(mActivity, "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
            mClickTime = System.currentTimeMillis();
        } else {
            mActivity.finish();
            ActivityCompat.finishAffinity(mActivity);
            System.exit(0);
        }
    }

    /**
     * 切换评测地址开始
     */
    @Override
    public void onSwitchStartChangeUrl() {

    }

    /**
     * 切换评测地址结束
     */
    @Override
    public void onSwitchEndChangeUrl() {

    }

    /**
     * 切换评测地址，都没有网络
     */
    @Override
    public void onSwitchEndNoNet() {

    }
}
