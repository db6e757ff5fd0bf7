/*
 * Fetches the app's base info from a server once, caches it in preferences, and copies URLs,
 * branding and feature flags from that cache into AppConfigs and BuildConfigs. makeSureInfoExist
 * queues an observer and starts a request. handleBaseInfoCompatAts sends the response to the
 * city-array parser or to handleBaseInfoV2. handleBaseInfoV2 either goes on to load user info
 * through makeSureUserInfoExist and doRequestUserInfo or notifies straight away. Volatile flags
 * record whether a request is in flight, whether one has completed and whether user info is owed.
 * The synchronized observer list is drained on each notification with TYPE_NORMAL or TYPE_NO_NET.
 */
package com.ixnevel.corelib.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.entity.baseinfov2.AppInfoEntity;
import com.ixnevel.corelib.utils.ToastUtils;
import com.singsound.mrouter.core.BuildConfigs;
import com.singsound.mrouter.core.PreferencesManager;
import com.singsound.mrouter.core.UserInfoConfigs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigHelper {

    /**
     * Values passed to onComplete: TYPE_NO_NET after a failed or non-200 base-info request, or a
     * failed user-info request while a user id exists; TYPE_NORMAL otherwise.
     */
    public static final int TYPE_NO_NET = -1;
    public static final int TYPE_NORMAL = 0;
    private static AppConfigHelper instance;
    /**
     * True while a base-info request started by makeSureInfoExist is in flight; both response
     * callbacks clear it so a later call can start another.
     */
    private volatile boolean mIsRequested;
    /**
     * Set after a status-1000 response has been stored; once true, makeSureInfoExist serves the
     * cached info without going to the network.
     */
    private volatile boolean mIsRequestCompleted;
    /**
     * In module mode this lets only one user-info request run at a time; resetState or a
     * module-mode failure releases it.
     */
    private volatile boolean mIsUserInfoRequested;
    /**
     * Marks that some caller wanted user info while the base-info request was pending, so
     * handleBaseInfoV2 goes on to the user step even when the request was started without it.
     */
    private volatile boolean mIsUserInfoPending;
    /**
     * Screen-size code sent with each base-info request; stays "l" until setScreenSize changes it.
     */
    private String mScreenSize = "l";
    /**
     * Callers waiting for the next notification; every notify call empties it.
     */
    private List<OnCompleteBaseInfo> mObservers = Collections.synchronizedList(new ArrayList<OnCompleteBaseInfo>());
    /**
     * These override the app id and base-info URL; when null or empty, the BuildConfigs values are
     * used instead.
     */
    private String appId;
    private String mAppInfoUrl;

    private AppConfigHelper() {
    }

    /**
     * Creates the singleton lazily on first call.
     */
    public static AppConfigHelper instance() {
        if (instance == null) {
            synchronized (AppConfigHelper.class) {
                if (instance == null) {
                    instance = new AppConfigHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the cached system-info JSON and copies its fields into AppConfigs and BuildConfigs. It
     * does nothing when the cache is empty or parsing yields null. It is static, so it needs no
     * instance.
     */
    public static void updateAppInfo() {
        String systemInfoArrayJson = PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication()).readSystemInfoArrayJson();
        if (!TextUtils.isEmpty(systemInfoArrayJson)) {
            AppInfoEntity appInfoEntity = AppInfoEntity.instance(systemInfoArrayJson);
            if (appInfoEntity != null) {
                AppConfigs.NATIVE_URL = appInfoEntity.urlEntity.apiV1;
                AppConfigs.NATIVE_URL2 = appInfoEntity.urlEntity.apiV2;
                // The H5 base gets "/#" appended; for example, an h5Url of "web" is stored as
                // "web/#".
                AppConfigs.H5_URL = appInfoEntity.urlEntity.h5Url + "/#";
                BuildConfigs.getInstance().setH5Url(AppConfigs.H5_URL);
                BuildConfigs.getInstance().setNativeUrl(AppConfigs.NATIVE_URL);
                BuildConfigs.getInstance().setNativeUrl2(AppConfigs.NATIVE_URL2);
                BuildConfigs.getInstance().setAboutLogo(appInfoEntity.appIcon);
                BuildConfigs.getInstance().setLoginLogoUrl(appInfoEntity.appIcon);
                BuildConfigs.getInstance().setCompanyInfo(appInfoEntity.companyInfo);
                BuildConfigs.getInstance().setNAppName(appInfoEntity.appName);
                BuildConfigs.getInstance().setNAppIcon(appInfoEntity.appIcon);
                BuildConfigs.getInstance().setAppId(appInfoEntity.appId);
                BuildConfigs.getInstance().setEngineAppKey(appInfoEntity.engineId);
                BuildConfigs.getInstance().setPayAble(appInfoEntity.payAble);
                BuildConfigs.getInstance().setIsChangeClass(appInfoEntity.isChangeClass);
                BuildConfigs.getInstance().setIsShowMyClass(appInfoEntity.isShowMyClass);
                BuildConfigs.getInstance().setIsShowSchool(appInfoEntity.isShowSchool);
                BuildConfigs.getInstance().setIsRegister(appInfoEntity.isRegister);
                // Built from the app id stored a few lines above, so this must stay after
                // setAppId.
                BuildConfigs.getInstance().setAgreementUrl("http://data.example/agreement/" + BuildConfigs.getInstance().getAppId() + "/agreement.html");
            }
        }
    }

    /**
     * Clears the request flags so the next makeSureInfoExist fetches again; queued observers and
     * mIsUserInfoPending are kept.
     */
    public void resetState() {
        mIsRequestCompleted = false;
        mIsRequested = false;
        mIsRequestCompleted = false;
        mIsUserInfoRequested = false;
    }

    public void setScreenSize(String screenSize) {
        mScreenSize = screenSize;
    }

    /**
     * Asks preferences, so info stored before this instance was created also counts.
     */
    public boolean hasBaseInfo() {
        return PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication()).hasBaseInfo();
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppInfoUrl(String appInfoUrl) {
        mAppInfoUrl = appInfoUrl;
    }

    /**
     * If base info has already arrived, it answers at once or goes on to user info. Otherwise it
     * queues the observer and starts at most one base-info request, so a second caller during that
     * request is only queued and both are answered by the one response.
     */
    public void makeSureInfoExist(OnCompleteBaseInfo observer, boolean isRequestUser) {
        if (mIsRequestCompleted) {
            if (isRequestUser) {
                makeSureUserInfoExist(observer);
            } else {
                // Refreshes BuildConfigs from the cache first so the observer sees current values;
                // this observer is called directly, not through the list.
                updateAppInfo();
                observer.onComplete(TYPE_NORMAL);
            }
        } else {
            addObserver(observer);
            if (isRequestUser) {
                mIsUserInfoPending = true;
            }
            if (!mIsRequested) {
                // Set before the call, so a callback that completes early still clears it.
                mIsRequested = true;
                doRequestBaseInfo(observer, isRequestUser);
            }
        }
    }

    /**
     * Needs base info first: with none cached it goes through makeSureInfoExist(observer, true),
     * whose response calls back here. With base info cached, it starts a refresh and then settles
     * user info.
     */
    public void makeSureUserInfoExist(OnCompleteBaseInfo observer) {
        addObserver(observer);
        if (hasBaseInfo()) {
            // This refresh passes no observer and does not set mIsRequested; if it succeeds, it
            // can still notify and empty the observer list.
            doRequestBaseInfo(null, false);
            if (hasUserInfo()) {
                // Outside module mode an access token is enough. In module mode the module must
                // also be initialised, which doRequestUserInfo marks on success.
                if (!BuildConfigs.getInstance().isIsModule()) {
                    notifyObservers();
                } else {
                    //是否已经初始化模块
                    if (BuildConfigs.getInstance().isIsInitModule()) {
                        notifyObservers();
                    } else {
                        //有userId但模块未初始化，拉取用户信息
                        if (!mIsUserInfoRequested) {
                            mIsUserInfoRequested = true;
                            doRequestUserInfo();
                        }
                    }
                }
            } else {
                if (BuildConfigs.getInstance().isIsModule()) {
                    if (!mIsUserInfoRequested) {
                        mIsUserInfoRequested = true;
                        doRequestUserInfo();
                    }
                } else {
                    // Outside module mode nothing guards this, so each call here sends a request.
                    doRequestUserInfo();
                }
            }
        } else {
            makeSureInfoExist(observer, true);
        }
    }

    /**
     * In module mode it needs a positive numeric user id, for example "0" counts as none.
     * Otherwise only a non-empty access token counts. Long.valueOf throws NumberFormatException
     * for a non-numeric id.
     */
    public boolean hasUserInfo() {
        boolean hasUserInfo = true;
        if (BuildConfigs.getInstance().isIsModule()) {
            String userId = UserInfoConfigs.getInstance().getUserId();

            if (TextUtils.isEmpty(userId) || Long.valueOf(userId) <= 0) {
                hasUserInfo = false;
            }
        } else {
            String accessToken = BuildConfigs.getInstance().getAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                return false;
            }
        }
        return hasUserInfo;
    }

    /**
     * Uses the override app id and URL when they are set. The observer and isRequestUser are only
     * handed on to the response handler.
     */
    private void doRequestBaseInfo(final OnCompleteBaseInfo observer, final boolean isRequestUser) {
        String screenSize = mScreenSize;
        String appId;
        if (TextUtils.isEmpty(this.appId)) {
            appId = BuildConfigs.getInstance().getAppId();
        } else
            appId = this.appId;
        String appInfoUrl = BuildConfigs.getInstance().getAppInfoUrl();
        if (!TextUtils.isEmpty(mAppInfoUrl))
            appInfoUrl = mAppInfoUrl;
        DefaultRetrofitManager.instance(appInfoUrl)
                .requestBaseInfoV2(screenSize, appId, getAppVersionName(BuildConfigs.getInstance().getApplication()))
                .subscribe(response -> {
            // Cleared on both outcomes so a later makeSureInfoExist can start a new request.
            mIsRequested = false;
            if (response != null) {
                //200成功
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    // A 200 response with no body stops here, and queued observers stay waiting.
                    if (body != null) {
                        String result = body.string();
                        handleBaseInfoCompatAts(result, isRequestUser, observer);
                    }
                } else {
                    // Any code other than 200 answers every waiting observer with TYPE_NO_NET.
                    notifyErrorObservers();
                }
            }
        }, throwable -> {
            mIsRequested = false;
            notifyErrorObservers();
        });
    }

    /**
     * For app id "ats" with nothing cached, the data is stored as a city array without choosing a
     * city. Otherwise, a status-1000 response whose data is an array is stored and the current app
     * id's entry is chosen. Every other response goes to handleBaseInfoV2.
     */
    private void handleBaseInfoCompatAts(String result, boolean isRequestUser, OnCompleteBaseInfo observer) {
        String appId;
        if (TextUtils.isEmpty(this.appId)) {
            appId = BuildConfigs.getInstance().getAppId();
        } else
            appId = this.appId;
        if (TextUtils.equals(appId, "ats") && !hasBaseInfo()) {
            handleAtsInfoArray(result, false);
        } else {
            try {
                JSONObject res = new JSONObject(result);
                int status = res.optInt("status");
                if (status == 1000) {
                    JSONArray jsonArray = res.optJSONArray("data");
                    if (jsonArray != null) {
                        handleAtsInfoArray(result, true);
                        return;
                    }
                }
                handleBaseInfoV2(result, isRequestUser, observer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * app_id 区分城市列表
     */
    private void chooseLastCity() {
        // Stores the entry whose app_id equals the current app id as the active system info. For
        // example, entries with app_id a and b and a current id b store the second object. With no
        // match, the previous active info stays.
        String atsInfoJson = PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication()).readAtsSystemInfoArrayJson();
        try {
            // A null or empty cache makes this throw JSONException, which is only logged.
            JSONArray jsonArray = new JSONArray(atsInfoJson);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                String appId = jsonArray.getJSONObject(i).optString("app_id");
                if (TextUtils.equals(BuildConfigs.getInstance().getAppId(), appId)) {
                    JSONObject json1 = jsonArray.getJSONObject(i);
                    PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication()).writeSystemInfoArrayJson(json1.toString());
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With isChooseCity false, only the array is stored and observers are notified; BuildConfigs
     * is left unchanged.
     */
    private void handleAtsInfoArray(String result, boolean isChooseCity) {
        try {
            JSONObject res = new JSONObject(result);
            int status = res.optInt("status");
            String msg = res.optString("msg");
            if (status == 1000) {
                JSONArray data = res.optJSONArray("data");
                String string = data.toString();
                Log.e("TAG", "accept: " + string);
                // The whole array is cached even when one entry is chosen below.
                PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication()).writeAtsSystemInfoArrayJson(string);
                if (isChooseCity) {
                    chooseLastCity();
                    // Must run after chooseLastCity so BuildConfigs reads the entry just chosen.
                    updateAppInfo();
                }
                notifyObservers();
                // Set only after the observers are called. A non-1000 status shows the server
                // message and leaves observers queued.
                mIsRequestCompleted = true;
            } else {
                ToastUtils.showCenterToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On status 1000 it caches the data object and refreshes BuildConfigs, then goes on to user
     * info or notifies the observers.
     */
    private void handleBaseInfoV2(String result, final boolean isRequestUser, final OnCompleteBaseInfo observer) throws JSONException {
        JSONObject res = new JSONObject(result);
        int status = res.optInt("status");
        String msg = res.optString("msg");
        if (status == 1000) {
            try {
                // If data is absent, the empty catch skips the write and updateAppInfo works from
                // the earlier cache.
                JSONObject data = res.optJSONObject("data");
                String string = data.toString();
                Log.e("TAG", "accept: " + string);
                PreferencesManager.getInstance(BuildConfigs.getInstance().getApplication()).writeSystemInfoArrayJson(string);
            } catch (Exception e) {
            }
            updateAppInfo();
            if (isRequestUser || mIsUserInfoPending) {
                mIsUserInfoPending = false;
                // The observers are answered later by the user-info path, not here.
                makeSureUserInfoExist(observer);
            } else {
                notifyObservers();
            }
            mIsRequestCompleted = true;
        } else {
            ToastUtils.showCenterToast(msg);
        }
    }

    private void notifyObservers() {
        if (mObservers != null) {
            List<OnCompleteBaseInfo> observers;
            // Copied and cleared under the list lock so each observer is called once per request
            // cycle.
            synchronized (mObservers) {
                observers = new ArrayList<>(mObservers);
                mObservers.clear();
            }
            // The callbacks run outside the lock, so an observer may call makeSureInfoExist again
            // and be queued for the next cycle.
            for (OnCompleteBaseInfo observer : observers) {
                observer.onComplete(TYPE_NORMAL);
            }
        }
    }

    private void notifyErrorObservers() {
        if (mObservers != null) {
            List<OnCompleteBaseInfo> observers;
            // The waiting observers are dropped, so no user-info step is owed to them any more.
            mIsUserInfoPending = false;
            synchronized (mObservers) {
                observers = new ArrayList<>(mObservers);
                mObservers.clear();
            }
            for (OnCompleteBaseInfo observer : observers) {
                observer.onComplete(TYPE_NO_NET);
            }
        }
    }

    /**
     * Returns the installed versionName, or "" when it is null or empty; a failed lookup gives
     * "1.0.0".
     */
    private String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            versionName = "1.0.0";
        }
        return versionName;
    }

    /**
     * Sends the user-info request through RequestUtil; the callback is set before
     * sendRequestUseInfo so it is ready for the response.
     */
    private void doRequestUserInfo() {
        RequestUtil requestUtil = RequestUtil.newInstance();
        requestUtil.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<UserInfoSettingEntity>() {
            @Override
            public void onSuccessful(RequestTypeEnum tag, UserInfoSettingEntity entity) {
                UserInfoConfigs userInfoConfigs = UserInfoConfigs.getInstance();
                String id = entity.id;
                // An empty id counts as no user: nothing is stored and no observer is notified.
                if (!TextUtils.isEmpty(id)) {
                    userInfoConfigs.setId(id);
                    userInfoConfigs.setMobile(entity.mobile);
                    userInfoConfigs.setUserName(entity.username);
                    userInfoConfigs.setTrueName(entity.truename);
                    userInfoConfigs.setSex(entity.sex);
                    userInfoConfigs.setAvatar(entity.avatar);
                    userInfoConfigs.setRole(entity.role);
                    userInfoConfigs.setIsVip(entity.isVip);
                    userInfoConfigs.setVipEndtime(entity.vipEndtime);
                    String studentId = entity.studentId;
                    // An empty studentId keeps the one stored before.
                    if (!TextUtils.isEmpty(studentId)) {
                        userInfoConfigs.setStudentId(studentId);
                    }
                    userInfoConfigs.setStudentState(entity.studentState);
                    userInfoConfigs.setSchoolId(entity.schoolId);
                    userInfoConfigs.setSchoolName(entity.schoolName);
                    userInfoConfigs.setClassId(entity.classId);
                    userInfoConfigs.setClassName(entity.className);
                    userInfoConfigs.setGradeId(entity.gradeId);
                    userInfoConfigs.setGradeName(entity.gradeName);
                    userInfoConfigs.setVersionId(entity.versionId);
                    userInfoConfigs.setPeriod(entity.period);
                    userInfoConfigs.setPeriodName(entity.periodName);
                    //添加完userInfoConfig需重新加载一下
                    BuildConfigs.loadUserInfo();
                    // Marks the module as initialised so later makeSureUserInfoExist calls notify
                    // directly instead of requesting again.
                    if (BuildConfigs.getInstance().isIsModule()) {
                        BuildConfigs.getInstance().setIsInitModule(true);
                    }
                    notifyObservers();
                }
            }

            @Override
            public void onFailed(String message) {
                // Failures outside module mode are ignored. In module mode the request guard is
                // released; if a user id exists, waiting observers get TYPE_NO_NET, otherwise only
                // a toast is shown.
                if (BuildConfigs.getInstance().isIsModule()) {
                    mIsUserInfoRequested = false;
                    if (hasUserInfo()) {
                        notifyErrorObservers();
                    } else {
                        ToastUtils.showCenterToast(message);
                    }
                }
            }
        };
        requestUtil.sendRequestUseInfo();
    }


    /**
     * Null observers and ones already queued are skipped, so an observer registered twice is
     * called once per notification.
     */
    private void addObserver(OnCompleteBaseInfo observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    /**
     * Callback for makeSureInfoExist and makeSureUserInfoExist; type is TYPE_NORMAL or
     * TYPE_NO_NET.
     */
    public interface OnCompleteBaseInfo {

        void onComplete(int type);
    }
}
