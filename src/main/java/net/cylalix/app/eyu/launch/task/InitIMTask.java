/*
 * Launch task that runs via MainTask and initialises the IM SDK with the app id from the build
 * config.
 */
package net.cylalix.app.eyu.launch.task;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

import net.cylalix.app.eyu.BuildConfig;
import net.cylalix.app.eyu.launch.MainTask;
import net.cylalix.app.eyu.log.Log;

/**
 * 初始化腾讯云IM SDK；登录前的用户配置（监听）由 IMLoginUtils.initUserConfig 设置
 */
public class InitIMTask extends MainTask {

    @Override
    public void run() {
        // Only a boolean comes back; it is just logged, so a failed init does not stop the launch.
        boolean ok = TIMManager.getInstance().init(context, new TIMSdkConfig(BuildConfig.TENCENT_IM_APPID));
        Log.i("InitIMTask", "IM sdk init " + ok);
    }
}
