/*
 * Shared base for the app's screens. It batches analytics and HTTP-error events in static lists
 * that every activity shares, and uploads them when a batch fills, when the app comes back to the
 * foreground, or when it leaves. A static isForeground flag, set in onResume and cleared in
 * onStop, marks those transitions across all activities. It also handles crash-handler setup,
 * screen metrics, a loading dialog that is created once and reused, and a permission check whose
 * results are only handled for the last request code it recorded.
 */
package net.cylalix.app.eyu.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.tallalix.zbar.scanqr.CaptureZbarActivity;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.valvara.NiceVideoPlayerManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.launch.task.InitX5WebCoreTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.speech.ToneManager;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.ui.login.NetWorkRequestErrorActionBean;
import net.cylalix.app.eyu.ui.login.UserActionBean;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;
import net.cylalix.app.eyu.ui.tabspec.camero.CameraActivity;
import net.cylalix.app.eyu.util.UncaughtExceptionUtil;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.widget.LoadingDialog;
import net.cylalix.edu.common.util.EmptyUtils;

import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends com.cylalix.app.ui.BaseActivity {

    /**
     * Created lazily on the first showDialog or setDialogMesssage call, then reused for the
     * activity's lifetime.
     */
    private LoadingDialog dialog;
    private ImmersionBar immersionBar;
    /**
     * Read at cancel time rather than when the dialog is built, so the setter can be called before
     * or after showDialog.
     */
    DialogInterface.OnCancelListener mDialogCancelListener;

    onDialogDismissListener mDialogDismissListener;
    public boolean shouldCheckPermission() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }
    public interface onDialogDismissListener{
        void onDialogDismiss();
    }

    /**
     * Static and shared by every activity, so only the first onResume after the app was
     * backgrounded runs the once-per-foreground work.
     */
    public static boolean isForeground = false;
    public int statusBarHeight;
    /**
     * Filled by getDisplayMetrics and written into the error report's resolution as
     * "width*height", for example "1080*1920".
     */
    public static int dispWidth;

    public static int dispHeight;

    /**
     * Holds the pending user-action events until a batch upload in onResume or onStop sends them
     * and clears the list.
     */
    public static UserActionBean uaBean = new UserActionBean();

    public static ArrayList<UserActionBean.EventsBean> uaEventsList = new ArrayList<>();

    /**
     * Carries the device and user fields for HTTP-error uploads; uploadHttpErrAction fills them
     * from the stored user.
     */
    public static UserActionBean httpErrBean = new UserActionBean();

    public static ArrayList<UserActionBean.EventsBean> httpErrEventsList = new ArrayList<>();

    public static final int PERMISSION_REQUESTCODE_CAMERA_SAN = 100;
    /**
     * Records the code passed to the latest checkPermissions call; onRequestPermissionsResult
     * ignores results for any other code.
     */
    protected static int lastPermsRequestCode = 200;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The crash handler is installed only when the environment constant is not 1, and it
        // writes to the exception path of LocalFileControl.
        if(HttpActions.ENVIRONMENT!=1) {
            String path = LocalFileControl.getInstance(this).getExceptionPath();
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionUtil(path));
        }
        // Registers with the application's activity tracking; onDestroy undoes this with
        // finishActivity.
        EyuApplication.I.addActivity(this);


        // Chat screens need the X5 web core, so they start its initialisation here if QbSdk
        // reports that it is not ready yet.
        if((this instanceof GroupChatActivity ||this instanceof C2CChatActivity)&&!QbSdk.isTbsCoreInited()){
            InitX5WebCoreTask initX5WebCoreTask=new InitX5WebCoreTask();
            initX5WebCoreTask.initX5WebCore();
        }
    }

    public void getDisplayMetrics() {
        Display display= this.getWindowManager().getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        Class c;
        try {
            // Calls getRealMetrics through reflection to get the full physical display size,
            // including system bars. If anything in the reflective call throws, the catch falls
            // back to getMetrics, which can report a smaller usable area.
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            dispHeight = dm.heightPixels;
            dispWidth = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
            DisplayMetrics metric = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(metric);
            dispWidth = metric.widthPixels; // 屏幕宽度（像素）
            dispHeight = metric.heightPixels; // 屏幕高度（像素）
        }
    }

    public static void uploadUserAction(UserActionBean uaBean) {
        try{
            Gson gson = new Gson();
            // Gson serialises the whole bean, including its events list, before this method
            // returns, so callers may clear the list right after the call.
            String uaParam = gson.toJson(uaBean);
            Log.d("UserAction", "uaParm=========>"  + uaParam);
            JSONObject jsonObject = new JSONObject(uaParam);
            BaseWebLoadManager manager = new BaseWebLoadManager();
            manager.startJsonLoad(HttpActions.EDUOPEN + "userbehavior/add", jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void uploadHttpErrAction(UserActionBean uaBean) {
        try{
            // When the passed bean lacks either platform code, the shared httpErrBean gets its
            // user fields from the stored "eyu.user" object, along with the device model, OS
            // release, app version code, client 1 and the screen resolution.
            if(uaBean.getLoginplatformcode().equals("") || uaBean.getPlatformcode().equals("")){
                JyUser jyUser = (JyUser)EyuApplication.I.readObject("eyu.user");
                httpErrBean.setLoginplatformcode(jyUser.getLoginPlatformCode());
                httpErrBean.setPersonid(jyUser.getPersonid());
                httpErrBean.setPlatformcode(jyUser.getPlatformCode());

                httpErrBean.setModel(android.os.Build.MANUFACTURER + " "+android.os.Build.MODEL);
                httpErrBean.setOs("Android "+android.os.Build.VERSION.RELEASE);
                httpErrBean.setVersion(EduTools.getVersionCode(EyuApplication.context));
                httpErrBean.setClient(1);
                httpErrBean.setResolution(dispWidth+"*"+dispHeight);

            }
            Gson gson = new Gson();
            String uaParam = gson.toJson(uaBean);
            JSONObject jsonObject = new JSONObject(uaParam);
            BaseWebLoadManager manager = new BaseWebLoadManager();
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {

                }

                @Override
                public void OnError(String error) {

                }

                @Override
                public void OnEnd(String result) {
                    // Runs after the request finishes; it empties the shared error list so the
                    // same errors are not sent again on the next flush.
                    httpErrEventsList.clear();
                }
            });

            manager.startJsonLoad(HttpActions.EDUOPEN + "/userbehavior/execption/add", jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Records a bare event with the given id and the current time; nothing is sent until a later
     * batch upload.
     */
    public  static void addAction(String pactionType){
        UserActionBean.EventsBean ebean = new UserActionBean.EventsBean();
        ebean.setEventid(pactionType);
        ebean.setOperatingtime(System.currentTimeMillis());
        ebean.setExtra("");
        uaEventsList.add(ebean);
    }

    public  static void addPlayVideo(Context context, Goods goods, JyUser mUser){
        UserActionBean.EventsBean ebean = new UserActionBean.EventsBean();
        ebean.setEventid("ERS-VIDEO-PLAY");
        ebean.setOperatingtime(System.currentTimeMillis());
        ebean.setAct_obj(goods.getBusinessId());
        ebean.setAct_obj_pcode(goods.platformCode);

        ebean.setBhv_amt(1.0);
        ebean.setSource(goods.source);
        ebean.setCategory(goods.getCategory());
        // Raising the local view count and posting the goods in a Bundle with type "addViewCount"
        // lets EventBus subscribers refresh the count shown on screen.
        goods.resViewCount++;
        uaEventsList.add(ebean);

        Bundle bundle = new Bundle();
        bundle.putSerializable("goods",goods);
        bundle.putSerializable("type","addViewCount");
        EventBus.getDefault().post(bundle);
    }
    /**
     * shareType becomes the event id, so each share channel is recorded as its own event kind.
     */
    public  static void addShareVideo(Context context, Goods goods,String shareType,String content){
        UserActionBean.EventsBean ebean = new UserActionBean.EventsBean();
        ebean.setEventid(shareType);
        ebean.setOperatingtime(System.currentTimeMillis());
        ebean.setAct_obj(goods.getBusinessId());
        ebean.setAct_obj_pcode(goods.platformCode);
        ebean.setBhv_amt(1.0);
        ebean.setSource(goods.source);
        ebean.setContent(content);
        ebean.setCategory(goods.getCategory());
        uaEventsList.add(ebean);
    }

    public  static void addHttpErrAction(int erroCode,String requrl,String reqparams,String errorinfo,String exceptionmsg){

        UserActionBean.EventsBean ebean = new UserActionBean.EventsBean();
        // When EmptyUtils treats the code as non-empty, the event id is "HTTP-STATUS-" plus the
        // code, for example "HTTP-STATUS-500". Otherwise errorinfo becomes the id, and the request
        // details are taken from the static fields of NetWorkRequestErrorActionBean.
        if(!EmptyUtils.isEmpty(erroCode)){
            ebean.setEventid("HTTP-STATUS-"+erroCode);
            ebean.setRequrl(requrl);
            ebean.setReqparams(reqparams);
            ebean.setExceptionmsg(exceptionmsg);
        }else{
            ebean.setEventid(errorinfo);
            String requrl1 = NetWorkRequestErrorActionBean.requrl;
            String reqparams1 = NetWorkRequestErrorActionBean.reqparams;
            String exceptionmsg1 = NetWorkRequestErrorActionBean.exceptionmsg;
            ebean.setRequrl(requrl1);
            ebean.setReqparams(reqparams1);
            ebean.setExceptionmsg(exceptionmsg1);
        }
        ebean.setOperatingtime(System.currentTimeMillis());
        ebean.setErrorinfo(errorinfo);
        httpErrEventsList.add(ebean);

        // The list is cleared before uploading, so sending happens at most once per 10 errors; the
        // serialised bean holds its own copy of the list.
        if (httpErrEventsList.size() >= 10) {
            httpErrBean.setEvents(new ArrayList<UserActionBean.EventsBean>(httpErrEventsList));
            httpErrEventsList.clear();
            uploadHttpErrAction(httpErrBean);
        }

    }

    /**
     * Sends the same "url====>params====>error" text to both Umeng's error report and Bugly, as a
     * caught Throwable under a fixed scene tag.
     */
    public static void reportError4log(String requrl,String para,String errorinfo){
        MobclickAgent.reportError(EyuApplication.context, requrl+"====>"+para+"====>"+errorinfo);
        CrashReport.setUserSceneTag(EyuApplication.context, 112438);
        CrashReport.postCatchedException(new Throwable(requrl+"====>"+para+"====>"+errorinfo));  // bugly会将这个throwable上报
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Only the first activity resumed after the app returns from the background runs this
        // block. It asks for a session refresh, tells the first page to reload, logs a "QD-JXB001"
        // start event, uploads the user-action batch once it reaches 50 events, and flushes any
        // pending HTTP errors.
        if (!isForeground) {
            isForeground = true;
            refreshUsesssionMsg();
            sendFlashPageMsg();

            UserActionBean.EventsBean ebean = new UserActionBean.EventsBean();
            ebean.setEventid("QD-JXB001");
            ebean.setOperatingtime(System.currentTimeMillis());
            ebean.setExtra("");
            uaEventsList.add(ebean);

            if (uaEventsList.size() >= 50) {
                uaBean.setEvents(uaEventsList);
                uploadUserAction(uaBean);
                // Clearing happens after the upload because uploadUserAction has already
                // serialised the list, which is the same object that the bean holds.
                uaEventsList.clear();
            }
            if(httpErrEventsList!=null &&httpErrEventsList.size()>0){

                httpErrBean.setEvents(httpErrEventsList);
                uploadHttpErrAction(httpErrBean);

            }
        }
        ToneManager.getInstance(this).cacelPartNotify();
        // 页面浏览统计
        AnalyticsInfo analyticsInfo=new AnalyticsInfo();
        // Every resume is tracked as a ViewPage event, keyed by the package name joined to the
        // activity's local class name.
        analyticsInfo.putObject("ViewPage",getPackageName()+getLocalClassName(),getPackageName()+getLocalClassName());
        AnalyticsManager.track("ViewPage",analyticsInfo);
    }


    /**
     * Posts a Bundle flag on EventBus; subscribers watching for
     * "HANDLER_MESSAGE_REFRESH_USESESSIONID" act on it.
     */
    public  void refreshUsesssionMsg() {
        Bundle msgBundle = new Bundle();
        msgBundle.putBoolean("HANDLER_MESSAGE_REFRESH_USESESSIONID", true);
        EventBus.getDefault().post(msgBundle);
    }

    private void sendFlashPageMsg() {
        Bundle msgBundle = new Bundle();
        msgBundle.putString("broadcast", "reflash_first_page");
        EventBus.getDefault().post(msgBundle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop fires on every navigation, so the flush only runs once no app process is in the
        // foreground; it then also resets isForeground so the next onResume runs the start-up
        // block again.
        if (!isAppOnForeground()) {
            isForeground = false;
            if(uaEventsList!=null &&uaEventsList.size()>0){
                uaBean.setEvents(uaEventsList);
                uploadUserAction(uaBean);
                uaEventsList.clear();
            }
            if(httpErrEventsList!=null &&httpErrEventsList.size()>0){

                httpErrBean.setEvents(httpErrEventsList);
                uploadHttpErrAction(httpErrBean);

            }



        }
    }

    /**
     * Returns true only when a running process named after the package has IMPORTANCE_FOREGROUND;
     * a null process list counts as background.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public void nextPage(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    /**
     * Posts a JSON body to the spread-point service with a 30-second timeout and the user's
     * platform code as a header. comeFrom is fixed at "1" and relatedId at "4". The callbacks only
     * call their super methods, so the result is not acted on. A JSONException or an encoding
     * failure is printed and the request is dropped.
     */
    public static void addSpreadPointAction(String resId,String type,String productCode,String operationType,String userId,String platformCodeUser){

        JSONObject jsonObject = new JSONObject();
        try {
            String url ="http://res.platform.example:20017/cms-gateway/addSpreadPoint";
            jsonObject.put("resId",resId);
            jsonObject.put("type",type);
            jsonObject.put("productCode",productCode);
            jsonObject.put("operationType",operationType);
            jsonObject.put("userId",userId);
            jsonObject.put("comeFrom","1");
            jsonObject.put("relatedId","4");
            // Operation types "1", "2" and "5" get a Chinese description: download, favourite and
            // view. Any other type is sent without checkTypeDesc.
            if("1".equals(operationType)){
                jsonObject.put("checkTypeDesc","资源下载");
            }else if("2".equals(operationType)){
                jsonObject.put("checkTypeDesc","资源收藏");

            }else if("5".equals(operationType)){
                jsonObject.put("checkTypeDesc","资源浏览");

            }
            FinalHttp http = new FinalHttp();
            http.configTimeout(30000);
            http.addHeader("platformCodeUser",  platformCodeUser);
            String strEntity = null;
            if(jsonObject != null) {
                try {
                    strEntity = jsonObject.toString();
                    StringEntity entity = new StringEntity(strEntity,"UTF-8");
                    http.post(url, entity, "application/json", new AjaxCallBack<String>(){
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                        }
                    });
                    Log.i("SpreadPoint",url);
                    Log.i("SpreadPoint",strEntity);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void addpoint(String userid,String bussinessId,String resPco,String pointtype) {
    }

    public static void addPointByNum(JyUser mJyUser, int point) {
    }

    @Override
    public Resources getResources() {
        Resources res ;
        Configuration configuration ;
        // isNeedSystemResConfig returns false here, so each call resets the configuration to
        // defaults before returning. As a result, system settings such as font scale do not change
        // the app's layout. A subclass can override isNeedSystemResConfig to keep the system
        // configuration.
        if(isNeedSystemResConfig()) {
            res = super.getResources();
            return res;
        }else {
            res = super.getResources();
            configuration = new Configuration();
            configuration.setToDefaults();
            res.updateConfiguration(configuration,res.getDisplayMetrics());
            return res;
        }
    }

    //是否需要系统资源配置
    @Override
    protected boolean isNeedSystemResConfig() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the application's tracking, which onCreate added it to.
        EyuApplication.I.finishActivity(this);
        Log.i("test", "baseactivity  boot...");

        String account = EyuPreference.I().getPersonId();
        String password = EyuPreference.I().getPwd();
        boolean hasLogin =  EyuPreference.I().getBoolean("ifhaslogin",false);
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) && !hasLogin) {
        }
    }

    @Override
    public void showDialog(String msg) {
        // A finishing activity cannot show a dialog, so the call returns without doing anything.
        if (isFinishing())
            return;

        if (dialog == null) {
            dialog = new LoadingDialog(this, R.style.Loading);
        }
        // The listeners are set again on each call but only forward to the current listener
        // fields, so replacing them later still takes effect.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDialogDismissListener != null) {
                    mDialogDismissListener.onDialogDismiss();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (mDialogCancelListener != null) {
                    mDialogCancelListener.onCancel(dialog);
                }
            }
        });
        dialog.setMessage(msg);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void showDialog() {
        showDialog("正在加载");
    }

    public void showDialogForSend() {
        showDialog("正在发送");
    }

    @Override
    public void setDialogMesssage(String msg) {
        // Unlike showDialog, this method shows the dialog first and sets the message afterwards,
        // and it does not check isFinishing.
        if (dialog == null) {
            dialog = new LoadingDialog(this, R.style.Loading);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setMessage(msg);
    }

    public boolean isDialogShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public void dismissdialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setOnDialogDimissListener(onDialogDismissListener mListener) {
        this.mDialogDismissListener = mListener;
    }

    public void setOnDialogCancelListener(DialogInterface.OnCancelListener mListener) {
        this.mDialogCancelListener = mListener;
    }

    /**
     * 检测权限，如果已授予权限，activity将回调{@link #onRequestPermissionsSuccess}，
     * 否则请求权限并回调{@link #onRequestPermissionsResult}。
     *
     * @param permsRequestCode the int
     * @param permissions      the String
     */
    public void checkPermissions(final int permsRequestCode,
                                 @NonNull final String[] permissions) {
        if (shouldCheckPermission())

        {

            // Recorded before any request, so a result arriving for an earlier code is ignored.
            lastPermsRequestCode = permsRequestCode;

            for (final String perm : permissions) {
                // If any single permission is missing, the whole array is requested again, and
                // success waits for the system callback.
                if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, permissions, permsRequestCode);
                    return;
                }
            }
            // Every permission was already granted, so no prompt appears; the false argument tells
            // the handler that nothing was requested.
            onRequestPermissionsSuccess(false, permsRequestCode);
        } else {
            // Below Android M, permissions are granted at install time, so success is reported
            // straight away.
            onRequestPermissionsSuccess(false, permsRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int permsRequestCode, final String[] permissions, final int[] grantResults) {

        net.cylalix.app.eyu.log.Log.d("BaseActivioty onRequestPermissionsResult:" + permsRequestCode);
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);

        if (permsRequestCode == lastPermsRequestCode) {
            // Success needs every result granted; an empty result array, as after a cancelled
            // prompt, counts as failure.
            if (grantResults.length == 0) {
                onRequestPermissionsFailed(permsRequestCode, grantResults);
                return;
            }
            for (final int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    onRequestPermissionsFailed(permsRequestCode, grantResults);
                    return;
                }
            }
            onRequestPermissionsSuccess(true, permsRequestCode);
        }
    }

    /**
     * 请求权限成功
     *
     * @param perm             是否请求（true，弹出框请求，false检测）
     * @param permsRequestCode the int
     */
    protected void onRequestPermissionsSuccess(boolean perm, int permsRequestCode) {
        // Code 291 opens CameraActivity and PERMISSION_REQUESTCODE_CAMERA_SAN (100) opens the ZBar
        // scanner; any other code does nothing here unless a subclass overrides this method.
        if (permsRequestCode == 291) {
            //调用相机
            CameraActivity.startActivity(this);
        } else if (permsRequestCode == PERMISSION_REQUESTCODE_CAMERA_SAN) {
            Intent intent = new Intent(getActivity(), CaptureZbarActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Empty by default; subclasses override it to react when a permission is denied or the prompt
     * is cancelled.
     */
    protected void onRequestPermissionsFailed(int permsRequestCode, int[] grantResults) {

    }

    @Override
    public void onBackPressed() {

        //  view播放视频
        if (NiceVideoPlayerManager.instance().onBackPressd()) return;
        super.onBackPressed();
    }

    /**
     * Defaults meaning no share type and no share URI; screens that share content override them.
     */
    public int getShareType() {
        return -1;
    }

    public String getShareUri() {

        return "";
    }

    public JyUser getJyUser() {
        return EyuApplication.I.getJyUser();
    }
}
