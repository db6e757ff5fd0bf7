/*
 * Acts as the entry screen. On a fresh task or a jxb scheme link with host open, it shows the
 * launch layout and holds startup behind a permissions-detail dialog and a privacy dialog until
 * the PrivacyPolicy661 flag is stored. It then registers offline push, records any shared content
 * and requests storage and phone-state permissions. Both permission callbacks lead to doNext,
 * which reads ticket, sysCode and notice id from the intent data, then shows a splash ad if a URL
 * is stored or calls next. next opens LoginNewActivity or MainActivity according to the ifhaslogin
 * flag and finishes this activity. Launched onto an existing task, it only processes shared
 * content and finishes.
 */
package net.cylalix.app.eyu.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.ThreadUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.utils.IMFunc;
import com.vivo.push.PushClient;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.SystemUtils;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.contact.share.FilePathUtils;
import net.cylalix.app.eyu.ui.dialog.PermissionsDetialDialog;
import net.cylalix.app.eyu.ui.dialog.PrivacyPolicyDialog;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.tabspec.views.SplashAdView;
import net.cylalix.app.eyu.utils.HeadCode;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

public class LaunchActivity extends BaseActivity {
    /**
     * Request code for the ad browser; onActivityResult does not check it and calls next for any
     * result.
     */
    private static final int AD_REQUEST_CODE = 1011;
    private final long MAX_ANIMA_DURATION = 0;
    private long startTime = 0L;
    /**
     * When true, a successful start-permission request opens GuideActivity instead of calling
     * doNext; init sets it to false before requesting permissions.
     */
    boolean showGuid = false;
    /**
     * Cleared when the splash ad is clicked, so the ad's dismissal does not call next while the
     * browser is open; onActivityResult moves on instead.
     */
    boolean canGoNext = true;
    /**
     * Set by goToAdvertingPage when a splash image URL is stored; doNext then leaves navigation to
     * the ad view's dismiss callback.
     */
    boolean hasAd = false;
    public static final int PERMISSION_REQUESTCODE_START = 150;
    /**
     * Requested together under PERMISSION_REQUESTCODE_START; onRequestPermissionsFailed checks
     * these same three to pick its toast.
     */
    final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String scheme = intent.getScheme();

        // && binds tighter than ||, so this branch runs for a jxb scheme with host open, or
        // whenever this activity is the task root; any other launch takes the else branch.
        if ("jxb".equals(scheme) && intent.getData() != null && "open".equals(intent.getData().getHost()) || isTaskRoot()) {
            setContentView(R.layout.launch_view);
            // Posting to the decor view defers file-cache reset and analytics until after the
            // first layout pass instead of running them inside onCreate.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    initLaunchEnv();
                }
            });
            // While the flag is missing both dialogs are shown, and init runs only after the
            // privacy dialog is confirmed; later launches call init directly.
            if (!EyuPreference.I().getBoolean("PrivacyPolicy661", false)) {
                showPromissionsDetailDialog();
            } else {
                init();
            }
            initHttpActions();
        } else {
            // Passing false lets intentShare call next itself once a shared item is stored, before
            // this activity finishes.
            intentShare(false);
            finish();
        }
    }

    /**
     * Registers an offline push token for the device brand, records shared content without
     * navigating, then requests permissions; the permission callbacks continue the launch.
     */
    private void init() {
        if (IMFunc.isBrandVivo()&&"shanghai".equals(HeadCode.HEADCODE_JIAXIAOBANG)) {
            // Only state 0 proceeds: the registration id is then read, cached in REGIDMAP under
            // VIVO and handed to TIMManager as offline push token with business id 0.
            PushClient.getInstance(getApplicationContext()).turnOnPush((state) -> {
                if (state == 0) {
                    String regId = PushClient.getInstance(getApplicationContext()).getRegId();
                    if (!EmptyUtils.isEmpty(regId)) {
                        EyuApplication.REGIDMAP.put("VIVO", regId);
                        TIMOfflinePushToken param = new TIMOfflinePushToken(0, regId);
                        TIMManager.getInstance().setOfflinePushToken(param, new TIMCallBack() {
                            @Override
                            public void onError(int code, String desc) {
                                net.cylalix.app.eyu.log.Log.d("设置vivo离线推送失败 ： " + desc);
                            }

                            @Override
                            public void onSuccess() {
                                net.cylalix.app.eyu.log.Log.d("设置vivo离线推送成功");
                            }
                        });
                    }
                }
            });
        }else if (IMFunc.isBrandHuawei()) {
            // Connects HMSAgent and requests a push token; both callbacks ignore their results.
            HMSAgent.connect(this, (rst) -> {
            });
            HMSAgent.Push.getToken((rst) -> {
            });
        }
        showGuid = false;
        // true means shared content is stored but next is not called here, because the permission
        // flow navigates afterwards.
        intentShare(true);
        checkPermissions(PERMISSION_REQUESTCODE_START, permissions);
    }

    private void initLaunchEnv() {
        // Resets the LocalFileControl instance, tracks the EnterApp event and turns off
        // isProtextEyesMode, as one task given to ThreadUtil.INST.
        ThreadUtil.INST.excute(new Runnable() {
            @Override
            public void run() {
                LocalFileControl.getInstance(LaunchActivity.this).clearInstance();
                onAnalytics();
                EyuPreference.I().putBoolean("isProtextEyesMode", false);
            }
        });
    }

    /**
     * ticket and sysCode come from deep-link query parameters read in getNoticeId and onNewIntent;
     * next forwards them once to LoginNewActivity and then clears them.
     */
    private JyUser jyUser;
    private String ticket;
    private String sysCode;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        try {
            if (data != null) {

                ticket = data.getQueryParameter("ticket");
                sysCode = data.getQueryParameter("sysCode");
                // Logs only whether a ticket exists, never its value.
                Log.e("LaunchActivity", sysCode + "----" + (ticket != null ? "***" : null));
                // A link carrying both values clears the stored login state so that next routes to
                // LoginNewActivity with them.
                if (!EmptyUtils.isEmpty(ticket) && !EmptyUtils.isEmpty(sysCode)) {
                    EyuPreference.I().setIfHasLogin(false);
                }
                // Any data URI, even one without these parameters, moves on at once; exceptions
                // from parsing are swallowed.
                next(LaunchActivity.this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores deep-link values, then either shows the splash ad, whose dismissal navigates, or
     * calls next directly.
     */
    private void doNext(boolean delay) {
        startTime = System.currentTimeMillis();
        // Must run before next so the ticket and sysCode it parses reach LoginNewActivity.
        getNoticeId(getIntent());
        goToAdvertingPage();
        // goToAdvertingPage sets hasAd synchronously, so this check sees the current decision.
        if (!hasAd) {
            next(LaunchActivity.this);
        }
    }

    /**
     * When a user is held, publishes it to the application and overrides HttpActions endpoint
     * bases with its non-empty URLs, re-running the matching init so dependent URLs follow.
     */
    private void initHttpActions() {
        if (jyUser != null) {
            EyuApplication.I.setJyUser(jyUser);

            if (!(jyUser.getCmsFtUrl() == null) && !"".equals(jyUser.getCmsFtUrl())) {
                HttpActions.NETDISK_CMS_FT = jyUser.getCmsFtUrl();
                HttpActions.init_NETDISK_CMS_FT();
            }

            if (!(jyUser.getCmsGatewayUrl() == null) && !"".equals(jyUser.getCmsGatewayUrl())) {
                HttpActions.NETDISK_CMS_GATEWAY = jyUser.getCmsGatewayUrl();
                // SPATIAL and the icon interface are set only together with a gateway URL; SPATIAL
                // is copied even when the space URL is empty or null.
                HttpActions.SPATIAL = jyUser.getSpaceUrl();
                HttpActions.init_ICON_INTERFACE(jyUser.getPlatformCode(), jyUser.getLoginPlatformCode());
                HttpActions.init_NETDISK_CMS_GATEWAY();
            }

        }
    }

    /**
     * Treats ACTION_SEND or ACTION_VIEW with a non-null MIME type as shared content; isTaskRoot
     * false means this activity must navigate itself after storing it.
     */
    private void intentShare(boolean isTaskRoot) {
        // 获取外部应用传递的Action
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if ((Intent.ACTION_SEND.equals(action) || Intent.ACTION_VIEW.equals(action)) && type != null) {
            if (type.startsWith("image/") || type.startsWith("video/") || type.startsWith("application/") || "*/*".equals(type)) {
                Uri uri;
                if (Intent.ACTION_SEND.equals(action)) {
                    // For SEND, handleShareLink is tried first; if it consumed the share, the
                    // stream extra is ignored.
                    if (handleShareLink(intent, isTaskRoot)) {
                        return;
                    }
                    uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                } else {
                    uri = intent.getData();
                }
                if (uri != null) {
                    // The URI string is stored under shared_image_path whatever the media type.
                    EyuPreference.I().putString("shared_image_path",
                            uri.toString());
                    if (!isTaskRoot) {
                        next(LaunchActivity.this);
                    }
                }
            } else if (type.startsWith("text/")) {
                handleShareLink(intent, isTaskRoot);
            }
        }

    }

    /**
     * Returns true when the share was consumed, either as a link stored under shared_link_obj or
     * as a chat message forwarded via ChooseContactActivity. Sources are tried in order: url or
     * pageUrl extra with a title, then the first ClipData item's text, then its URI.
     */
    private boolean handleShareLink(Intent intent, boolean isTaskRoot) {
        String linkUrl = intent.getStringExtra("url");

        if (TextUtils.isEmpty(linkUrl)) {
            linkUrl = intent.getStringExtra("pageUrl");
        }

        String title = intent.getStringExtra("title");
        ResourcesBean resourcesBean = new ResourcesBean();
        // The bean always describes a link: extension url and format 0.
        resourcesBean.setFileExt("url");
        resourcesBean.setFormat("0");

        boolean success = !TextUtils.isEmpty(linkUrl) && !TextUtils.isEmpty(title);
        if (success) {
            resourcesBean.setTitle(title);
            resourcesBean.setDownUrl(linkUrl);
        } else if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
            ClipData.Item item = intent.getClipData().getItemAt(0);
            if (item.getText() != null) {
                // 处理文字内容分享
                String sharedText = item.getText().toString();
                if (!TextUtils.isEmpty(sharedText) && sharedText.contains("http")) {
                    int httpIndex = sharedText.indexOf("http");
                    linkUrl = sharedText.substring(httpIndex);
                    title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                    if (TextUtils.isEmpty(title)) {
                        title = sharedText.substring(0, httpIndex);
                    }
                    resourcesBean.setTitle(title);
                    resourcesBean.setDownUrl(linkUrl);
                    success = true;
                } else {
                    // Other text is forwarded as a msgType 1 chat message; returning true stops
                    // the caller from also reading a stream.
                    ArrayList<ChatMessage> msgList = new ArrayList<>();
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setMsgType(1);
                    chatMessage.setContent(sharedText);
                    msgList.add(chatMessage);
                    ChooseContactActivity.forChatForward(msgList, "");
                    return true;
                }
            } else if (item.getUri() != null) {
                String uri = item.getUri().toString();
                // getRealPath resolves the URI string to a file path, which may be null.
                String filePath = TextUtils.isEmpty(uri) ? null : FilePathUtils.getRealPath(this, uri);
                // Files resolving inside the app's data directory are not forwarded; the method
                // then falls through with success still false.
                if (!TextUtils.isEmpty(uri) && !isInsideAppDataDir(filePath)) {
                    String exp = FileUtils.getFileExtension(filePath);
                    ArrayList<ChatMessage> msgList = new ArrayList<>();
                    ChatMessage chatMessage = new ChatMessage();
                    // The extension picks msgType: 10 for video, 3 for picture, otherwise 4 with
                    // file name and size filled in.
                    if (MediaUtils.isSupportVideo(exp)) {
                        chatMessage.setMsgType(10);
                    } else if (MediaUtils.isSupportPic(exp)) {
                        chatMessage.setMsgType(3);
                    } else {
                        chatMessage.setMsgType(4);
                        chatMessage.setFileName(com.blankj.utilcode.util.FileUtils.getFileName(filePath));
                        chatMessage.setFileSize(com.blankj.utilcode.util.FileUtils.getFileLength(filePath));
                    }
                    chatMessage.setPath(filePath);
                    msgList.add(chatMessage);
                    ChooseContactActivity.forChatForward(msgList, "");
                    return true;
                }

            }
        }
        // Reached as true only for a link, which is serialized with Gson under shared_link_obj.
        if (success) {
            EyuPreference.I().putString("shared_link_obj",
                    new Gson().toJson(resourcesBean));
            if (!isTaskRoot) {
                next(LaunchActivity.this);
            }
        }
        return success;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the prefix
     * test; the separator suffix keeps /data/data/app2 from matching base /data/data/app. An
     * IOException counts as inside, so that file is not forwarded.
     */
    private boolean isInsideAppDataDir(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        try {
            String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Reads id, ticket and sysCode from the data URI; a non-empty id is saved as msg_notice_id.
     */
    private void getNoticeId(Intent intent) {
        Uri data = intent.getData();
        String msgid = "";
        try {
            if (data != null) {
                if (data.getQueryParameter("id") != null) {
                    msgid = data.getQueryParameter("id");
                }
                ticket = data.getQueryParameter("ticket");
                sysCode = data.getQueryParameter("sysCode");
                // The literal string "null" counts as absent, so a link built from null values
                // does not clear the login state.
                if ("null".equals(ticket)) {
                    ticket = null;
                }
                if ("null".equals(sysCode)) {
                    sysCode = null;
                }
                if (!EmptyUtils.isEmpty(ticket) && !EmptyUtils.isEmpty(sysCode)) {
                    EyuPreference.I().setIfHasLogin(false);
                }
                Log.e("LaunchActivity", sysCode + "----" + (ticket != null ? "***" : null));

                if (msgid != null && !"".equals(msgid) && !TextUtils.isEmpty(msgid)) {
                    EyuPreference.I().putString("msg_notice_id", msgid);
                }
            }

        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示广告页
     */
    private void goToAdvertingPage() {
    	// An empty or missing URL means no ad, and doNext navigates itself.
    	String IMG_URL = SPUtils.getInstance().getString("splash_img_url");
        SPUtils.getInstance().put("splash_img_url", IMG_URL);

        if (!TextUtils.isEmpty(IMG_URL)) {
            hasAd = true;
            EyuPreference eyuPreference= EyuPreference.I();
            // These preference flags are reset only when an ad is about to show.
            eyuPreference.putBoolean("isBackExit", false);
            eyuPreference.putBoolean("main_first", true);
            eyuPreference.putLong("backExitTime",System.currentTimeMillis());
            SplashAdView.showSplashAdView(this,  3, R.drawable.ico_launch_jiaxiaobang, new SplashAdView.OnSplashAdViewActionListener() {
                @Override
                public void onSplashImageClick(String actionUrl) {
                    if (!EmptyUtils.isEmpty(actionUrl)) {
                        // Only http and https targets open the in-app browser; any other action
                        // URL leaves canGoNext true, so dismissal still navigates.
                        if (actionUrl.startsWith("http://") || actionUrl.startsWith("https://")) {
                            canGoNext = false;
                            Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
                            intent.putExtra("url", actionUrl);
                            intent.putExtra("showTitle", true);
                            intent.putExtra("isVerifySession", false);
                            // The result returns to onActivityResult, which calls next.
                            startActivityForResult(intent, AD_REQUEST_CODE);
                        }
                    }
                }

                @Override
                public void onSplashAdViewDismiss(boolean initiativeDismiss) {
                    Log.d("SplashView", "dismissed, initiativeDismiss: " + initiativeDismiss);
                    if (canGoNext) {
                        next(LaunchActivity.this);
                    }
                }

            });

        }
    }

    /**
     * Asks the EDUOPEN register service to delete the push client id for a person and platform on
     * the io scheduler; returns at once if either argument is empty, and the response body is
     * ignored.
     */
    public static void unbindToken(String personId, String platformCode) {
        if (EmptyUtils.isEmpty(personId) || EmptyUtils.isEmpty(platformCode)) return;
        Map<String, Object> params = new HashMap<>();
        params.put("personid", personId);
        params.put("platformCode", platformCode);
        HttpApi.Instanse()
                .getRegisterService2(HttpActions.EDUOPEN)
                .deleteCid(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

    }

    @Override
    protected void onRequestPermissionsSuccess(boolean result, int requestCode) {
        // With showGuid false, as init leaves it, the launch continues through doNext.
        if (requestCode == PERMISSION_REQUESTCODE_START && showGuid) {
            Intent intent = new Intent(LaunchActivity.this, GuideActivity.class);
            intent.putExtra("gone", false);
            startActivity(intent);
        } else {
            doNext(true);
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        if (requestCode == PERMISSION_REQUESTCODE_START) {
            // The first missing permission, in the order phone state, read storage, write storage,
            // picks the toast; the generic toast covers shouldCheckPermission false or nothing
            // missing.
            if (shouldCheckPermission() && ContextCompat.checkSelfPermission(LaunchActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                ToastUtil.showLongToast(LaunchActivity.this, "授权失败，手机可能无法正常接收消息");
            else if (shouldCheckPermission() && ContextCompat.checkSelfPermission(LaunchActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                ToastUtil.showLongToast(LaunchActivity.this, "授权失败，手机可能无法正常读写文件");
            else if (shouldCheckPermission() && ContextCompat.checkSelfPermission(LaunchActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                ToastUtil.showLongToast(LaunchActivity.this, "授权失败，手机可能无法正常读写文件");
            else
                ToastUtil.showLongToast(LaunchActivity.this, getString(R.string.app_name) + "需要相关权限才能正常运行");
        }
        // The launch continues even when permissions are refused.
        doNext(false);
    }

    /**
     * True when PreferencesUtil holds no value under the current version name.
     */
    private boolean showHomeGuid() {
        boolean result = false;
        String version = SystemUtils.getVersionName(EyuApplication.I);
        String value = PreferencesUtil.getStringData(EyuApplication.I, version);
        if (value == null) {
            result = true;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, including the ad browser whatever its result, moves the launch
        // on.
        next(LaunchActivity.this);

    }

    /**
     * Tags EnterApp with the launch data string so deep-link launches can be told apart; plain
     * launches report Android.
     */
    private void onAnalytics() {
        AnalyticsInfo info = new AnalyticsInfo();
        if (getIntent() != null) {
            String dataString = getIntent().getDataString();
            if (TextUtils.isEmpty(dataString)) {
                info.put("APP", "Android");
            } else {
                info.put("APP", dataString);
            }
        } else {
            info.put("APP", "Android");
        }
        AnalyticsManager.track("EnterApp", info);
    }

    /**
     * 启动下一个页面
     */
    private void next(Activity activity) {
        // A missing or false ifhaslogin flag opens LoginNewActivity; ticket and sysCode are
        // attached only when both are non-empty, then cleared so a later call does not resend
        // them.
        if (!EyuPreference.I().getBoolean("ifhaslogin",false)) {
            Intent intent = new Intent(activity, LoginNewActivity.class);
            if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(sysCode)) {
                intent.putExtra("sysCode", sysCode);
                intent.putExtra("ticket", ticket);
            }
            activity.startActivity(intent);
            ticket = null;
            sysCode = null;
        } else {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("needLogin",true);
            activity.startActivity(intent);
        }
        // Finishes the given activity in both branches, so the launch screen leaves the back
        // stack.
        activity.finish();
    }

    /**
     * First step of the first-run consent: confirming leads to the privacy dialog.
     */
    private void showPromissionsDetailDialog() {
        new PermissionsDetialDialog(this, new PermissionsDetialDialog.Listener() {
            @Override
            public void confirm() {
                showPrivacyPolicyDialog();
            }
        }).show();
    }

    private void showPrivacyPolicyDialog() {
        new PrivacyPolicyDialog(this, new PrivacyPolicyDialog.Listener() {
            @Override
            public void confirm() {
                // Storing the flag before init means later launches skip both dialogs; cancel
                // exits the app instead.
                EyuPreference.I().putBoolean("PrivacyPolicy661", true);
                init();
            }

            @Override
            public void cancel() {
                AppUtils.exitApp();
            }
        }).show();
    }

}
