package net.cylalix.app.eyu.ui.gateway;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;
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
import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.loacl.media.photo.ImagesVideoChooseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.ClipboardHelp;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.NetErrorView;
import net.cylalix.edu.common.util.EmptyUtils;

public class X5BrowserActivity extends BaseActivity implements DownloadListener {
    private static final String TAG = X5BrowserActivity.class.getSimpleName();

    private X5WebView mWebView;
    private String mTitleName;
    private HashMap<String, String> mTitleMap = new HashMap<>();
    private ProgressBar mPageLoadingProgressBar = null;
    private String msUrl;
    private String lasturl;

    View leftBtn;
    private boolean isChangelessTitle;
    private JyUser mJyUser;
    private boolean mCanReturn = true;//是否能返回
    private boolean isVerifySession;
    private NetErrorView netErrorView;
    private TextView mTitleTv;
    LinearLayout operateBtn;
    LinearLayout rightBtn;
    private RelativeLayout mTitleBar;
    private ImageView mBackButton;
    private boolean isSupportZoom;
    private boolean isBuiltInZoomControls;
    private boolean isLoadWithOverviewMode;
    private ValueCallback<Uri[]> mUriValueCallbacks = null;
    private boolean isNewWebwiew = true;
    private boolean payFinish = false;
    private boolean needTicket = true;
    private ResourcesBean resourceInfo;
    RecordDialog recordDialog = null;
    private JInterface jslistener;



    private void initwebView() {
        initProgressBar();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                netErrorView.hide();
                lasturl = "";
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("HKX", "shouldOverrideUrlLoading, url = " + url);
                if (url == null) {
                    return false;
                }
                try {
                    if (url.startsWith("tel:") || url.startsWith("sms:")
                            || url.startsWith("mailto:") || url.startsWith("weixin://")
                            || url.startsWith("alipays://") || url.startsWith("mqqapi://")
                            || url.startsWith("xgpush://shanghai/link")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }

                    if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {
                        String newUrl = url + "&redirect_url=http://store.example";
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", "http://store.example/");
                        view.loadUrl(newUrl, extraHeaders);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }

                if (url.startsWith("http") || url.startsWith("https")) {
                    if (url.contains("article_normal_others.html")) {
                        Map<String, String> maps = NetUtil.URLRequest(url);
                        String articleId = maps.get("articleid");
                        String platformCode = maps.get("platformcode");
                        if (TextUtil.isEmpty(platformCode)) {
                            platformCode = mJyUser.getPlatformCode();
                        }
                        if (!TextUtil.isEmpty(articleId)) {
                            ArticleDetailActivity.launchSelf(getActivity(), articleId, platformCode);
                        }
                        return true;
                    } else {
                        if(!isChangelessTitle){
                            if (mTitleMap.containsKey(url)) {
                                String title = mTitleMap.get(url);
                                if (!TextUtils.isEmpty(title)) {
                                    mTitleTv.setText(title);
                                } else {
                                    mTitleTv.setText("");
                                }
                            }
                        }


                        if (url.contains("isShowShareBtn=true")) {
                            rightBtn.setVisibility(View.VISIBLE);
                        } else {
                            rightBtn.setVisibility(View.GONE);
                        }

                        // the same url again is not loaded twice
                        if (lasturl.equals(url)) {
                            return true;
                        }
                        lasturl = url;
                        return false;
                    }
                } else if(mJyUser.getSchemeUrlPass(url)) {
                    System.out.println(""+ mJyUser.getSchemeUrlPass(url));
                    return false;
                } else{
                    return true;
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
                dismissdialog();
            }

            @Override
            @SuppressLint("NewApi")
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissdialog();
                if (!mWebView.canGoBack()) {
                    mBackButton.setVisibility(View.GONE);
                } else {
                    mBackButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                if (!NetWorkUtil.isAvailable(getApplicationContext())) {
                    netErrorView.show();
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                TbsLog.d(TAG, "title: " + title);
                if (EmptyUtils.isEmpty(mTitleName)) {
                    onAnalytics(0, title);
                }

                if(!isChangelessTitle){
                    if (!TextUtils.isEmpty(title)) {
                        mTitleMap.put(view.getUrl(), title);
                    }
                    if (title != null && title.length() > 14) {
                        mTitleTv.setText(title.subSequence(0, 14) + "...");
                    } else {
                        mTitleTv.setText(title);
                    }
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback geolocationPermissionsCallback) {
                geolocationPermissionsCallback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, geolocationPermissionsCallback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                Log.i("HKX", "openFileChooser----> acceptType = " + fileChooserParams.getAcceptTypes());
                mUriValueCallbacks = valueCallback;

                isNewWebwiew = true;
                if (1 != fileChooserParams.getMode()) {
                    isNewWebwiew = false;
                }
                Intent intentAttr = new Intent(Intent.ACTION_GET_CONTENT);
                intentAttr.addCategory(Intent.CATEGORY_OPENABLE);
                if (fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].contains("image")) {
                    intentAttr.setType("image/*");
                    if(fileChooserParams.isCaptureEnabled()){
                        requestCameraRuntimePermissions();
                    } else {
                        openREQCustomGallery();
                    }
                } else  if (fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].contains("video")) {
                    intentAttr.setType("video/*");
                    openChooseVideo();
                }  else if (fileChooserParams.getAcceptTypes().length > 0 && fileChooserParams.getAcceptTypes()[0].contains("audio")) {
                    intentAttr.setType("audio/*");
                    openChooseMusic();
                } else {
                    intentAttr.setType("*/*");
                    FileManageActivity.launchForResult(getActivity(), isNewWebwiew ? 9 : 1, "0");
                }

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {


                CrashReport.setJavascriptMonitor(webView, true);
                mPageLoadingProgressBar.setProgress(newProgress);
                if (mPageLoadingProgressBar != null && newProgress != 100) {
                    mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                } else if (mPageLoadingProgressBar != null) {
                    mPageLoadingProgressBar.setVisibility(View.GONE);
                }


            }
        });

        jslistener = new JInterface();
        mWebView.addJavascriptInterface(jslistener, "jslistener");

        WebSettings webSetting = mWebView.getSettings();
        //支持应用内弹窗
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSavePassword(false);
        if (NetWorkUtil.isAvailable(this)) {
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setTextZoom(100);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setBlockNetworkImage(false);
        webSetting.setAllowFileAccess(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setNeedInitialFocus(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setDefaultFontSize(16);
        webSetting.setMinimumFontSize(12);
        webSetting.setGeolocationEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSetting.setGeolocationDatabasePath(dir);
        //设置数据库路径
        webSetting.setDatabasePath(dir);
        webSetting.setAppCachePath(dir);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0: always allow mixed content
            webSetting.setMixedContentMode(0);
        }

        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);

        String ua = webSetting.getUserAgentString();
        webSetting.setUserAgentString(ua + ";zjh_android;shanghai");

        mWebView.setDownloadListener(this);

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(0);
        }
        if (isSupportZoom) {
            webSetting.setSupportZoom(true);
        } else {
            webSetting.setSupportZoom(false);
        }
        if (isBuiltInZoomControls) {
            webSetting.setBuiltInZoomControls(true);
        } else {
            webSetting.setBuiltInZoomControls(false);
        }
        if (isLoadWithOverviewMode) {
            webSetting.setLoadWithOverviewMode(true);
        } else {
            webSetting.setLoadWithOverviewMode(false);
        }


        if(needTicket && mJyUser != null && !EmptyUtils.isEmpty(msUrl) && mJyUser != null && msUrl.contains(mJyUser.getH5AppUrl())  && mJyUser != null && mJyUser.isUseContact7()){
            if(!msUrl.contains("usertype")){
                if(msUrl.contains("?")){
                    msUrl = msUrl + "&usertype="+mJyUser.getSusertype();
                } else {
                    msUrl = msUrl + "?usertype="+mJyUser.getSusertype();
                }
            }
            msUrl = msUrl +"&userversion=7.0";

            if(!msUrl.contains("orgaid")){
                msUrl = msUrl + "&orgaid="+mJyUser.getOrgid();
            }

            if(!msUrl.contains("ticket=") && mJyUser != null){
                CommonApi.getInstance().getTicket(this, getActivity(), new CommonApi.CallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        StringBuilder sb = new StringBuilder(msUrl);
                        sb.append("&ticket=").append(response);
                        msUrl = sb.toString();
                        loadUrl();
                    }

                    @Override
                    public void onFail(String error) {
                        ToastUtil.showToast(error);
                    }
                });
            } else {
                loadUrl();
            }
        }else {
            loadUrl();
        }


        long time = System.currentTimeMillis();
        CrashReport.setJavascriptMonitor(webView, true);
        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - time));

        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        recordDialog = new RecordDialog(this, R.style.recorddialog);
        recordDialog.setOnFinishListener(new RecordDialog.OnFinishedListener() {
            @Override
            public void onFinishedRecord(String audioPath, int recordTime) {
                if(jslistener != null) {
                    jslistener.setMicMetaData(audioPath, recordTime);
                }
            }
        });
    }

    private void loadUrl(){
        if (isVerifySession){
            verifySession();
        }else{
            lasturl = msUrl;
            mWebView.loadUrl(msUrl);
            if (EyuApplication.debugMode) {
                ClipboardHelp.copy(getApplicationContext(), msUrl);
                ToastUtil.showToast("[Url已复制到剪切板]" + "URL:" + msUrl);
            }
        }
    }

    private void initBtnListenser() {
        mWebView = (X5WebView) findViewById(R.id.webView);
        mJyUser = EyuApplication.I.getJyUser();
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mBackButton = (ImageView) findViewById(R.id.close);
        rightBtn = (LinearLayout) findViewById(R.id.rightBtn);
        mTitleTv = (TextView) findViewById(R.id.title);
        leftBtn = findViewById(R.id.leftBtn);
        operateBtn = (LinearLayout) findViewById(R.id.operateBtn);

        ClickUtils.clickView(operateBtn, () -> {
            Map<String, String> maps = NetUtil.URLRequest(msUrl);
            String personId = maps.get("sender");
            String loginPlatformCode = maps.get("loginplatformcode");
            String name = maps.get("name");
            MessageDialogUtils.showTipsDialog(this, "需要咨询" + name + "吗？", "下次吧", "私聊", () -> {
                C2CChatActivity.navToChat(this, loginPlatformCode + personId, name);
            });
        });

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                X5BrowserActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (!mCanReturn) {
                    MainActivity.mInstance.finish();
                    Intent intent = new Intent(X5BrowserActivity.this, LoginNewActivity.class);
                    intent.putExtra("autologin", payFinish);
                    startActivity(intent);
                    finish();
                } else {
                    finishThisPage();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        rightBtn.setOnClickListener((v) -> {
            String shareTitle = mTitleTv.getText().toString();
            String shareContent = "分享自：[" + getString(R.string.app_name) + " ]";
            String mWebViewUrl = mWebView.getUrl();
            if (EmptyUtils.isEmpty(mWebViewUrl)) {
                mWebViewUrl = msUrl;
            }
            if(EmptyUtils.isEmpty(resourceInfo)){
                shareUrl(getActivity(), shareTitle, shareContent, mWebViewUrl, "", true);
            }else{
                shareUrl(getActivity(), shareTitle, shareContent, mWebViewUrl, "", false);
            }
        });

        netErrorView = findViewById(R.id.netErrorView);
        netErrorView.setOnRefreshListener(() -> {
            mWebView.reload();
        });
    }

    private void openREQCustomGallery() {
        Intent mIntent = new Intent(this, ImagesSelectorActivity.class);
        if (isNewWebwiew) {
            mIntent.putExtra("max_count", 9);
        } else {
            mIntent.putExtra("max_count", 1);
        }
        mIntent.putExtra("come_from", "from_webview");
        startActivityForResult(mIntent, 3);
    }

    private void openJSCustomGallery(int max) {
        Intent mIntent = new Intent(this, ImagesSelectorActivity.class);
        mIntent.putExtra("max_count", max);
        mIntent.putExtra("come_from", "from_webview");
        startActivityForResult(mIntent, 4);
    }

    private void openJSVideoGallery(int max) {
        Intent mIntent = new Intent(this, ImagesVideoChooseActivity.class);
        mIntent.putExtra("max_count", max);
        mIntent.putExtra("come_from", "from_webview");
        startActivityForResult(mIntent, 4);
    }

    private void chooseVideoOrImg(int max) {
        Intent mIntent = new Intent(this, ImagesVideoChooseActivity.class);
        mIntent.putExtra("max_count", max);
        mIntent.putExtra("come_from", "from_webview");
        startActivityForResult(mIntent, 21);
    }

    public void verifySession() {
        CommonApi.getInstance().verifySessionAvailable(this, null, new CommonApi.CallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                String usessionid = EyuPreference.I().getString("usessionid", "");
                if (!response) {
                    startH5Page(usessionid);
                } else {
                    getUserSession();
                }
            }

            @Override
            public void onFail(String error) {
                getUserSession();
            }
        });
    }

}
