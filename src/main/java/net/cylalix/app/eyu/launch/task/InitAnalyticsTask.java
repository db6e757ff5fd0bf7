/*
 * Starts analytics with the task's context and registers a dynamic login-state property.
 */
package net.cylalix.app.eyu.launch.task;

import android.text.TextUtils;

import com.cylalix.analytics.AnalyticsManager;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.launch.Task;

public class InitAnalyticsTask extends Task {

    @Override
    public void run() {
        initAnalyticsManager();
    }


    /**
     * 初始化统计，登录状态由动态属性提供
     */
    public void initAnalyticsManager(){
        AnalyticsManager.init(context);
        // The lambda reads preferences each time it is called, so it returns true only when the
        // login flag is set and the person id is non-empty.
        AnalyticsManager.registerDynamicSuperProperties(()->{
            boolean ifHasLogin = EyuPreference.I().getBoolean("ifhaslogin", false);
            String personId = EyuPreference.I().getPersonId();
            return ifHasLogin && !TextUtils.isEmpty(personId);
        });
    }
}
