// Stand-in for SingSound's BuildConfigs: the SDK's configuration (application, token, hosts, app info, host-app callbacks), held in memory. Hosts have no default (they are SingSound's cloud): the server mode the app sets takes them from the setting -Deyu.singsound (the cloud's stand-in on this machine, e.g. http://127.0.0.1:PORT), and the app info's answer may set them again.
package com.singsound.mrouter.core;

import android.app.Application;
import android.content.Context;

import com.singsound.mrouter.callback.PayActivityCallback;
import com.singsound.mrouter.callback.TimeOutCallback;
import com.singsound.mrouter.callback.TokenInvalidCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BuildConfigs {
    /** Base URL of SingSound's cloud for every server mode (its stand-in on this machine). */
    public static final String SERVER_SETTING = "eyu.singsound";
    private static final BuildConfigs INSTANCE = new BuildConfigs();

    private Application application;
    private String accessToken;
    private String appId;
    private String appInfoUrl;
    private String nativeUrl;
    private String nativeUrl2;
    private boolean isInitModule;
    private boolean mockExamVip;
    private boolean switchedHost;
    private PayActivityCallback payActivityCallback;
    private TokenInvalidCallback tokenInvalidCallback;
    private TimeOutCallback timeOutCallBack;
    /** App info the SDK's own pages show (logos, names, flags, engine settings). */
    private final Map<String, Object> appInfo = new HashMap<>();

    public static void init(Application application) {
        INSTANCE.application = application;
    }

    public static BuildConfigs getInstance() {
        return INSTANCE;
    }

    /** User info lives in UserInfoConfigs' memory, so there is nothing to reload. */
    public static void loadUserInfo() {
    }

    public Application getApplication() { return application; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppInfoUrl() { return appInfoUrl; }
    public String getNativeUrl() { return nativeUrl; }
    public void setNativeUrl(String nativeUrl) { this.nativeUrl = nativeUrl; }
    public String getNativeUrl2() { return nativeUrl2; }
    public void setNativeUrl2(String nativeUrl2) { this.nativeUrl2 = nativeUrl2; }
    /** The SDK runs inside this app, not as a stand-alone module. */
    public boolean isIsModule() { return false; }
    public boolean isIsInitModule() { return isInitModule; }
    public void setIsInitModule(boolean isInitModule) { this.isInitModule = isInitModule; }
    public boolean isAppDebug() { return false; }
    public boolean isHasHttpLog() { return false; }
    public boolean isMockExamVip() { return mockExamVip; }
    public void setMockExamVip(boolean mockExamVip) { this.mockExamVip = mockExamVip; }
    public boolean isSwitchedHost() { return switchedHost; }
    public void setSwitchedHost(boolean switchedHost) { this.switchedHost = switchedHost; }
    public PayActivityCallback getPayActivityCallback() { return payActivityCallback; }
    public void setPayActivityCallback(PayActivityCallback callback) { payActivityCallback = callback; }
    public TokenInvalidCallback getTokeInvalidCallback() { return tokenInvalidCallback; }
    public void setTokenInvalidCallback(TokenInvalidCallback callback) { tokenInvalidCallback = callback; }
    public TimeOutCallback getTimeOutCallBack() { return timeOutCallBack; }

    public void setH5Url(String url) { appInfo.put("h5Url", url); }
    public void setAboutLogo(String url) { appInfo.put("aboutLogo", url); }
    public void setLoginLogoUrl(String url) { appInfo.put("loginLogoUrl", url); }
    public void setCompanyInfo(String info) { appInfo.put("companyInfo", info); }
    public void setNAppName(String name) { appInfo.put("appName", name); }
    public void setNAppIcon(String url) { appInfo.put("appIcon", url); }
    public void setAgreementUrl(String url) { appInfo.put("agreementUrl", url); }
    public void setEngineAppKey(String key) { appInfo.put("engineAppKey", key); }
    public void setEngineServerUrl(String url) { appInfo.put("engineServerUrl", url); }
    /** The mode picks the cloud's hosts: app info, API v1 and API v2 (all at the setting's URL). */
    public void setServerMode(String mode) {
        appInfo.put("serverMode", mode);
        String server = System.getProperty(SERVER_SETTING);
        if (server != null) {
            appInfoUrl = server + "/";
            nativeUrl = server + "/";
            nativeUrl2 = server + "/";
            switchedHost = true;
        }
    }
    public void setPayAble(int payAble) { appInfo.put("payAble", payAble); }
    public void setIsChangeClass(int value) { appInfo.put("isChangeClass", value); }
    public void setIsShowMyClass(int value) { appInfo.put("isShowMyClass", value); }
    public void setIsShowSchool(int value) { appInfo.put("isShowSchool", value); }
    public void setIsRegister(int value) { appInfo.put("isRegister", value); }

    /** Deletes everything in the app's cache folders. */
    public void clearAppCache(Context context) {
        delete(context.getCacheDir());
        delete(context.getExternalCacheDir());
    }

    private static void delete(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            delete(f);
            f.delete();
        }
    }
}
