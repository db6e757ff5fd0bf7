/*
 * A static entry point that a host app calls to run this module: it initializes the shared
 * AppContext, analytics and authorized-user data, and opens the welcome, login or controller
 * screens. It also pushes files through UploadEngine and starts or stops the network service. The
 * working mode stored in AppContext is shared state: launch sets it to 1, login sets it to 0, and
 * push sets it to 0 only when it has a path. Connection state comes from the MainSocket singleton,
 * which login and isConnect both query.
 */
package com;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventStopUpload;
import com.cylalix.eschoolbag.mobclass.service.NewNetManagerService;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.activity.LoginActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.WelcomeActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.WkActivity;
import com.cylalix.eschoolbag.mobclass.ui.authorize.AuthUser;
import com.cylalix.eschoolbag.mobclass.ui.upload.UploadEngine;

import org.greenrobot.eventbus.EventBus;

public class MobClass {

    /**
     * 初始化应用环境
     * @param app 调用Android.app.Application
     * @param mode 工作环境
     */
    public static void init(Application app, int mode){
        // The context is initialized first and the mode is stored after it, through the same
        // AppContext.
        AppContext.init(app);
        setMode(mode);
    }

    /**
     * 初始化数据采集
     * @param app 调用Android.app.Application
     * @param isDebug
     *        1、 true：debug模式，开发测试时使用
     *        2、 false：release模式，生产环境使用
     */
    public static void init(Application app, boolean isDebug){
        // Unlike the int overload, this one leaves the mode unchanged and also starts analytics,
        // so it equals this method's first line plus setAnalytics(app, isDebug).
        AppContext.init(app);
        EventAgent.init(app, isDebug);
    }

    /**
     * 设置当前工作模式
     * @param mode 工作模式
     */
    public static void setMode(int mode){
        AppContext.setMode(mode);
    }

    /**
     * 以模式1启动欢迎页面
     * @param context 调用Android.context
     */
    public static void launch(Context context){
        // The mode is stored before the activity is started, so WelcomeActivity starts with mode 1
        // already in place.
        setMode(1);
        context.startActivity(new Intent(context, WelcomeActivity.class));
    }

    /**
     *
     * @return 如果已有当前班级且连接正常，跳转到控制页面，返回true
     *         否则跳转到登录页面，返回false
     */
    public static boolean login(Context context){
        // Mode 0 is set before the check, so it holds whether login returns true or false.
        setMode(0);
        ClassSuperBean classInfo = AppData.getData().getCurrentClass();
        // Both conditions must hold; a saved class with a dropped socket still falls through to
        // the login page.
        if (classInfo != null && MainSocket.getSocket().isConnected()){
            int type = AppData.getData().getRemoteControlObjetType();
            Intent intent = null;
            // Only type 2 opens WkActivity with extra "type" = 2; any other value, such as 0 or 1,
            // opens the teacher controller with the class info under "CLASSINFO".
            if (type == 2) {
                intent = new Intent(context, WkActivity.class);
                intent.putExtra("type", 2);
            } else {
                intent = new Intent(context, TeacherControllerActivity.class);
                intent.putExtra("CLASSINFO", classInfo);
            }
            context.startActivity(intent);
            return true;
        }else {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return false;
        }
    }

    /**
     * 推送文件，路径为空时不做任何处理
     * @param path
     * @param name
     * @param ext
     * @param fromNet
     */
    public static void push(Context context, String path, String name, String ext, boolean fromNet){
        // TextUtils.isEmpty is true for both null and "", so in either case neither the mode nor
        // any upload changes.
        if (!TextUtils.isEmpty(path)) {
            setMode(0);
            // fromNet picks the upload route: true treats path as a network address, false as a
            // local file path.
            if (fromNet) {// 网络地址
                UploadEngine.uploadNetFile(context, path, name, ext);
            } else {// 本地地址
                UploadEngine.uploadLocalFile(context, path, name, ext);
            }
        }
    }

    /**
     * 启动网络管理服务
     * @param context
     */
    public static void startService(Context context){
        NewNetManagerService.startService(context);
    }

    public static void stopService(Context context) {
        NewNetManagerService.stopService(context);
    }

    /**
     *
     * @return 返回服务器TCP连接的状态，true 成功 false 失败
     */
    public static boolean isConnect(){
        // This is the same socket check login uses to choose the controller page over the login
        // page.
        return MainSocket.getSocket().isConnected();
    }

    public static void closeConnect(){
    }

    /**
     * 手动停止文件推送
     */
    public static void stopPushFile(){
        // Stopping works by posting to the default EventBus; only subscribers registered for
        // EventStopUpload react, and the flag is passed as true.
        EventBus.getDefault().post(new EventStopUpload(true));
    }

    /**
     * 初始化数据采集
     * @param isDebugMode
     * */
    public static void setAnalytics(Application app, boolean isDebugMode){
        // Only analytics is started here; AppContext is not initialized, unlike init(app,
        // boolean).
        EventAgent.init(app, isDebugMode);
    }

    /**
     * 设置统计登录用户的信息
     * @param userid              用户id
     * @param platformCode        平台编码
     * @param userSessionId       用户会话id
     * @param loginPlatformCode   登录平台编码
     */
    public static void setAnalytics(String userid, String platformCode, String userSessionId, String loginPlatformCode){
        // The four values go to EventAgent unchanged and in the same order as the parameters.
        EventAgent.initUser(userid, platformCode, userSessionId, loginPlatformCode);
    }

    /**
     * 设置授权用户的信息
     * @param account             账号
     * @param password            密码
     * @param userPlatformCode    用户平台编码
     * @param loginPlatformCode   登录平台编码
     */
    public static void setAuthUser(String account, String password, String userPlatformCode, String loginPlatformCode){
        // The account and password are passed through as given, along with both platform codes.
        AuthUser.initUser(account, password, userPlatformCode, loginPlatformCode);
    }

    /**
     * 清除缓存的用户信息
     */
    public static void clearUser(){
        AuthUser.clearUser();
    }


    /**
     * 释放缓存的数据
     */
    public static void releaseData(){
        // This clears the data held by the AppData singleton, which login reads for the current
        // class and control type.
        AppData.getData().release();
    }
}
