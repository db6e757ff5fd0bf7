/*
 * Initializes MobClass unless this is the discuss app, enabling its analytics for every HTTP
 * environment except 1.
 */
package net.cylalix.app.eyu.launch.task;

import android.app.Application;

import com.MobClass;

import net.cylalix.app.eyu.launch.MainTask;
import net.cylalix.app.eyu.utils.AppUtil;
import net.cylalix.app.eyu.utils.HttpActions;

public class InitMobClassTask extends MainTask {

    @Override
    public void run() {
        if (!AppUtil.isDiscussApp()){
            // The context must be an Application, or these casts throw.
            MobClass.init((Application) context,0);
            MobClass.setAnalytics((Application) context, HttpActions.ENVIRONMENT!=1);
            MobClass.releaseData();
        }
    }
}
