/*
 * Hosts a web page loaded from the "URL" intent extra and connects it to native audio features.
 * Page JavaScript calls into this activity through the bridge object registered as
 * "WebNativeBridge", and the activity answers by loading "javascript:" URLs back into the same
 * WebView. Evaluation requests go to EngineManager, whose results come back through OnResult and
 * onEnd. Playback requests go to the shared AudioRecorder, from a local recording, a cached
 * download, or once DownLoadeManagerNew reports the file fetched. Callbacks that touch views or
 * native components post their work with runOnUiThread. The engine, recorder and bridge are
 * registered in onCreate and unregistered in onDestroy.
 */
package com.ixnevel.h5.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.constraint.ResultBody;
import com.example.ui.utils.DensityUtil;
import com.example.ui.utils.StringUtil;
import com.example.ui.utils.statusbar.StatusBarCompat;
import com.example.ui.utils.statusbar.StatusBarUtils;
import com.example.ui.widget.progress.ProgressView;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.DownLoadeManagerNew;
import com.ixnevel.corelib.core.base.BaseActivity;
import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.ixnevel.corelib.utils.FileUtil;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.MobileUtil;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.h5.R;
import com.ixnevel.h5.callback.AudioStateCallback;
import com.ixnevel.h5.callback.JsNativeCallBack;
import com.ixnevel.h5.core.AudioRecorder;
import com.ixnevel.h5.core.EngineManager;
import com.ixnevel.h5.core.WebViewJavascriptBridge;
import com.singsound.mrouter.core.BuildConfigs;
import com.singsound.mrouter.core.NativeConfigs;
import com.xs.utils.AiUtil;
import com.xs.utils.NetWorkUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/h5/activity_browser")
public class BrowserActivity extends BaseActivity implements JsNativeCallBack, EngineManager.SingCallBack, DownLoadeManagerNew.OnDownLoadCallback, AudioStateCallback {

    private static final String TAG = "BrowserActivity";
    /**
     * Tag stamped on single-file playback downloads; downloadFilesSuccess plays a finished
     * download only when its tag equals this value, so other downloads reported to this listener
     * are ignored.
     */
    private static final String TAG_INFO_DOWN = "-AC32DS43_00000";
    private WebViewJavascriptBridge mJavaBridge;
    private WebView mBrowserWebView;
    private SToolBar sToolBar;
    private ProgressView progressView;
    private View loadView;
    private EngineManager mEngineManager;
    private LinearLayout mRootWebViewLayout;
    private AudioRecorder mAudioRecorder;
    /**
     * Cache directory for downloaded audio, set in onCreate; each file in it is named by the last
     * path segment of its source URL.
     */
    public String mRecordDownloadPath;
    private DownLoadeManagerNew mDownLoadeManager;
    /**
     * Name of the page's JavaScript function from the "callBack" field of the latest play request;
     * audioUrlDuration calls it with the duration, and it stays empty until playRecordEvent sets
     * it.
     */
    private String callBackUrlDuration = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("URL");
        StatusBarCompat.setTranslucent(getWindow(), true);
        // When the light status bar cannot be applied, the failure is recorded in
        // StatusBarUtils.sCanLight.
        boolean result = StatusBarUtils.setLightBar(this, true);
        if (!result) {
            StatusBarUtils.sCanLight = false;
        }
        setContentView(R.layout.activity_browser);
        // The screen stays on for the whole session, covering recording and playback; onDestroy
        // clears the flag.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mRecordDownloadPath = NativeConfigs.getRecordDownloadPath(this);
        // The engine, recorder and downloader are created before the page is loaded, so they
        // already exist when page script first calls into the bridge.
        initOther();
        initWebView(url);
        boolean havePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        if(!havePermission){
             // Request code 1 is the only code doNext reacts to; the page is already loading while
             // the dialog is shown, so it may run before the permission is granted.
             ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);//请求录音权限
        }
    }

    private void initOther() {
        mEngineManager = new EngineManager(this);
        mEngineManager.addSingCallBack(this);
        mEngineManager.initEngine();
        mAudioRecorder = AudioRecorder.GetInstance();
        mAudioRecorder.register(this);
        mDownLoadeManager = new DownLoadeManagerNew(this);
    }

    private void initWebView(String url) {
        mJavaBridge = WebViewJavascriptBridge.getInstance();
        // The bridge is a shared instance; regist routes page calls to this activity until
        // onDestroy calls unregist.
        mJavaBridge.regist(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        sToolBar = (SToolBar) findViewById(R.id.id_browser_bar);
        mRootWebViewLayout = (LinearLayout) findViewById(R.id.line_browser);
        // The layout is emptied and then filled in order with progress strip, loading view and
        // WebView, stacking them vertically.
        mRootWebViewLayout.removeAllViews();
        progressView = new ProgressView(this);
        // The strip is 2 dp tall and starts at 10 so something is visible before the first
        // progress report.
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 2)));
        progressView.setColor(getResources().getColor(R.color.colorPrimary));
        progressView.setProgress(10);
        loadView = View.inflate(this, com.example.ui.R.layout.loading_layout, null);
        loadView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootWebViewLayout.addView(progressView);
        mRootWebViewLayout.addView(loadView);
        mBrowserWebView = new WebView(this);
        mBrowserWebView.setLayoutParams(layoutParams);
        WebSettings webSettings = mBrowserWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置WebView是否支持 JavaScript
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load come from the network rather than the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String browserUserAgent = webSettings.getUserAgentString();
        // The system user agent is extended with the app's package name and version name, so the
        // page can identify the host app.
        webSettings.setUserAgentString(browserUserAgent + " singsound" + "(" + MobileUtil.getPackageName() + ")" + "/" + MobileUtil.getAppVersionName());
        // A fixed 100 percent text zoom keeps the system font size from rescaling page text.
        webSettings.setTextZoom(100);
        // Page script reaches this bridge as the global object WebNativeBridge.
        mBrowserWebView.addJavascriptInterface(mJavaBridge, "WebNativeBridge");
        mBrowserWebView.loadUrl(url);
        mBrowserWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A value of 100 is never drawn; the strip is hidden one second after
                // onPageFinished instead of showing a full bar.
                if (newProgress != 100) {
                    progressView.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }


        });

        mBrowserWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.error("onPageStarted");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Every requested resource URL is logged; returning the default response leaves
                // loading unchanged.
                LogUtils.error(url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.error("onPageFinished");
                // One second after each finished page, including later navigations, the progress
                // strip, loading view and toolbar are hidden.
                mBrowserWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(View.GONE);
                        loadView.setVisibility(View.GONE);
                        sToolBar.setVisibility(View.GONE);
                    }
                },1000);
                super.onPageFinished(view, url);
            }
        });

        mRootWebViewLayout.addView(mBrowserWebView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding happens after the base class has handled the result.
        doNext(requestCode, grantResults);
    }

    @Override
    protected View initSkinView() {
        return null;
    }

    private void doNext(int requestCode, int[] grantResults) {
        // A denied first result shows a warning toast; an empty result array, as after a cancelled
        // request, shows nothing.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                ToastUtils.showLong("禁止'录音权限'将影响您的使用,请开启");
            }
        }
    }

    private void closeActivity() {
        // The WebView is torn down before finishing; the isFinishing check keeps finish from being
        // called a second time.
        clearWebview();
        if (!isFinishing()) {
            finish();
        }
    }

    private void clearWebview() {
        try {
            if (mRootWebViewLayout != null) {
                if (mBrowserWebView != null) {
                    // The WebView is detached from its parent before destroy is called; any
                    // exception is only printed, so closing continues.
                    mRootWebViewLayout.removeView(mBrowserWebView);
                }
                mRootWebViewLayout.removeAllViews();
            }
            if (mBrowserWebView != null) {
                mBrowserWebView.removeAllViews();
                mBrowserWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键：停止播放并退出页面
            try {
                if (mAudioRecorder != null) {
                    // Back stops list playback the same way pauseRecordEvent does, then closes the
                    // page; returning true consumes the key so default back handling does not also
                    // run.
                    mAudioRecorder.onPlayList(false, null);
                }
                closeActivity();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the shared bridge and the AudioRecorder instance from calling into
        // this destroyed activity; the recorder and engine are assumed non-null because initOther
        // ran in onCreate.
        if (mJavaBridge != null) {
            mJavaBridge.unregist();
        }
        mAudioRecorder.unregister(this);
        mEngineManager.removeSingCallBack(this);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * ---------------------------------------------评测Start-----------------------------------------------
     **/
    @Override
    public void startRecordEvent(final String value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The value is a JSON object with "refText" and "coreType"; optString gives an
                    // empty string for a missing field, malformed JSON is printed and ignored, and
                    // scores return later through OnResult.
                    JSONObject startJson = new JSONObject(value);
                    String mRetext = startJson.optString("refText");
                    String mCoreType = startJson.optString("coreType");
                    mEngineManager.startRecord(mRetext, mCoreType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void stopRecordEvent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEngineManager.stopRecord();
            }
        });

    }

    @Override
    public void cancelRecordEvent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEngineManager.cancelRecord();
            }
        });

    }
    @Override
    public void tokenOutTimeEvent() {
        // Token expiry is forwarded to the globally configured timeout callback; when none is set
        // nothing happens.
        if(BuildConfigs.getInstance().getTimeOutCallBack() != null){
            BuildConfigs.getInstance().getTimeOutCallBack().timeOutCallback();
        }
    }
    /**
     * ---------------------------------------------评测End-----------------------------------------------
     **/


    /**
     * ---------------------------------------------播放Start-----------------------------------------------
     **/
    @Override
    public void playRecordEvent(final String playUrlJson) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playUrlJson != null) {
                    try {
                        ArrayList<String> urls = new ArrayList<>();
                        String tokenid, url, type;
                        JSONObject jsonObject = new JSONObject(playUrlJson);
                        // Fields "callBack", "tokenId", "url" and "type" are all required, since
                        // getString throws on a missing one and drops the request; "callBack" is
                        // stored first, so it is updated even when a later field is missing.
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
            }
        });
    }


    private void playMP3(String tokenId, String type, ArrayList<String> urls) {
        // Sources are tried in order: local recording, cached download, network download; requests
        // from playRecordEvent always carry exactly one URL.
        if (urls == null || urls.size() == 0) {
            ToastUtils.showShort("音频地址有误");
            return;
        }
        // Type "2" with a real token id plays the local recording first, for example token "abc"
        // maps to the app's external files dir plus "/record/abc.wav"; ids "0" and "-1" skip this
        // step.
        if ("2".equals(type) && !StringUtil.isEmpty(tokenId) && !tokenId.equals("0") && !tokenId.equals("-1")) {
            String recordWavPath = AiUtil.externalFilesDir(this) + "/record/" + tokenId + ".wav";
            if (fileIsExists(recordWavPath)) {
                mAudioRecorder.onPlay(true, recordWavPath);
                return;
            }
        }
        if (urls.size() == 1) {
            String downLoadFileName = getDownLoadFileName(urls.get(0));
            String recordDownLoadPath = mRecordDownloadPath + "/" + downLoadFileName;
            if (fileIsExists(recordDownLoadPath)){
                mAudioRecorder.onPlay(true, recordDownLoadPath);
            }else{
                FileDownloadEntity entity = new FileDownloadEntity();
                entity.setFileDownloadInfo(this, TAG_INFO_DOWN, urls.get(0), mRecordDownloadPath);
                mDownLoadeManager.startDownloadTask(entity);
            }
        } else {
            // With several URLs each one is mapped to its cache path and the list is played
            // without checking whether the files exist.
            ArrayList<String> newNativeurls = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                String downLoadFileName = getDownLoadFileName(urls.get(i));
                String itemDownLoadPath = mRecordDownloadPath + "/" + downLoadFileName;
                newNativeurls.add(itemDownLoadPath);
            }
            mAudioRecorder.onPlayList(true, newNativeurls);
        }
    }

    public boolean fileIsExists(String filepath) {
        // Any exception while checking the path counts as a missing file.
        try {
            File f = new File(filepath);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public String getDownLoadFileName(String url) {
        // The last "/"-separated segment is returned as is; "a/b.mp3?x=1" gives "b.mp3?x=1", and
        // split drops trailing empty strings, so "a/b/" gives "b".
        String[] urlchars = url.split("/");
        return urlchars[urlchars.length - 1];
    }

    @Override
    public void pauseRecordEvent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Pausing stops list playback with no list; errors are printed and the page is
                    // not told.
                    mAudioRecorder.onPlayList(false, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /** ---------------------------------------------播放End-----------------------------------------------**/

    @Override
    public void OnReadyComplete() {

    }

    @Override
    public void OnResult(final JSONObject object) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The result object is written into the call as a JavaScript object literal,
                    // not as a quoted string.
                    mBrowserWebView.loadUrl("javascript:commentFun.getResultFromNative(" + object.toString() + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void OnError(String code, String msg) {

    }

    @Override
    public void onRecordStop() {

    }


    @Override
    public void onEnd(final ResultBody resultBody) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only non-zero codes are reported here, as the string 'error'; successful
                    // scores reach the page through OnResult.
                    if (resultBody.getCode() != 0) {
                        mBrowserWebView.loadUrl("javascript:commentFun.getResultFromNative(" + "'error'" + ")");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void audioPlayComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void audioPlayError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void audioUrlDuration(final long length) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // For a length of 3500 and callback "cb" this loads
                    // javascript:cb({"duration":3500}).
                    String duration = "{\"duration\":" + length + "}";
                    mBrowserWebView.loadUrl("javascript:" + callBackUrlDuration + "(" + duration + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    @Override
    public void downloadUrlsEvent(final String downloadurlStr) {

    }

    public void wifiConnectEvent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isWifi = NetWorkUtil.getInstance().isWifi(BrowserActivity.this);
                    if (isWifi) {
                        // The page receives '1' on Wi-Fi and '0' otherwise; the check runs each
                        // time the page asks.
                        mBrowserWebView.loadUrl("javascript:nativeFun.getIsWifiFromNative('1')");
                    } else {
                        mBrowserWebView.loadUrl("javascript:nativeFun.getIsWifiFromNative('0')");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void ramSizeEvent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The threshold is 50 × 1024 × 1024 = 52,428,800, computed as a long; '1'
                    // means the value from FileUtil.getAvailableInternalMemorySize is at or below
                    // it.
                    if (FileUtil.getAvailableInternalMemorySize() <= 50 * 1024 * 1024l) {
                        mBrowserWebView.loadUrl("javascript:nativeFun.getIsRamFullFromNative('1')");
                    } else {
                        mBrowserWebView.loadUrl("javascript:nativeFun.getIsRamFullFromNative('0')");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void checkIsDownloadEvent(final String value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (value != null) {
                    try {

                        // The value is JSON with "type" and a "URLs" array; each URL is checked in
                        // the download cache by its last path segment.
                        JSONObject jsonObject = new JSONObject(value);
                        String type = jsonObject.getString("type");
                        JSONArray array_urls = jsonObject.getJSONArray("URLs");
                        boolean filesNotExist = false;
                        for (int i = 0; i < array_urls.length(); i++) {
                            String item_downloadurl = array_urls.getString(i);
                            String downLoadFileName = getDownLoadFileName(item_downloadurl);
                            String recordDownLoadPath = mRecordDownloadPath + "/" + downLoadFileName;
                            File recordFile = new File(recordDownLoadPath);
                            if (!recordFile.exists()) {
                                filesNotExist = true;
                            }
                        }

                        // Status "0" means at least one file is missing and "1" means all exist,
                        // which includes an empty array; type "word" with all present sends
                        // getIsDownLoadFromNative('{"type":"word","status":"1"}').
                        if (filesNotExist) {
                            String json = "{\"type\":\"" + type + "\"," + "\"status\":\"0\"" + "}";
                            mBrowserWebView.loadUrl("javascript:nativeFun.getIsDownLoadFromNative('" + json + "')");
                        } else {
                            String json = "{\"type\":\"" + type + "\"," + "\"status\":\"1\"" + "}";
                            mBrowserWebView.loadUrl("javascript:nativeFun.getIsDownLoadFromNative('" + json + "')");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }



    @Override
    public void wxPayActionEvent(String json) {

    }

    public boolean isJson(String value) {
        boolean isjson = false;
        try {
            // True only when the text parses as a JSON object; a JSON array or any other text
            // gives false.
            JSONObject jsonObject = new JSONObject(value);
            isjson = true;
        } catch (JSONException e) {
        }
        return isjson;
    }

    @Override
    public void aliPayActionEvent(String json) {

    }



    @Override
    public void homeToExamEvent(String json) {

    }

    @Override
    public void homeToExamDetailsEvent(String json) {
    }


    @Override
    public void nativeFunControlBarEvent(String json) {

    }

    @Override
    public void nativeFunChangeColorEvent(String json) {
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
        // The "color" value must be a string holding an integer; "1" restores the default status
        // bar color and any other number uses the primary color.
        int type = Integer.parseInt((String) jsonObject.get("color"));
        if (type == 1) {
            StatusBarUtils.setStatusBarColorDefault(this);
        }else {
            StatusBarUtils.setStatusBarColor(this,getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void h5EnterVipCenterEvent(String json) {

    }

    @Override
    public void backToNativeEvent(String value) {
        // The page is finished directly and the argument is not read.
        finish();
    }

    @Override
    public void downloadFilesFailed(int code, String message, FileDownloadEntity entity) {
        // A failed download is only logged; playback does not start and the page is not told.
        LogUtils.debug("downloadFilesFailed code: "+code + "  message: "+message + "  entity: "+entity);
    }

    @Override
    public void downloadFilesSuccess(final FileDownloadEntity entity) {
        LogUtils.debug("downloadFilesSuccess entity: "+entity);
        // Download callbacks may arrive off the main thread, so a matching file is played on the
        // UI thread from the path the downloader filled in.
        if(TAG_INFO_DOWN.equals(entity.fileTag)){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mAudioRecorder.onPlay(true,entity.filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void downloadCompleted(ArrayList<FileDownloadEntity> entitys) {

    }
}
