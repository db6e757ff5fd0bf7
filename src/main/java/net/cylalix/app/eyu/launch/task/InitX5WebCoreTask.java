/*
 * Starts the Tencent X5 web core and logs when its view and core finish initializing; the task
 * reports true from needRunAsSoon.
 */
package net.cylalix.app.eyu.launch.task;

import com.tencent.smtt.sdk.QbSdk;

import net.cylalix.app.eyu.launch.Task;
import net.cylalix.app.eyu.log.Log;

public class InitX5WebCoreTask extends Task {

    @Override
    public void run() {
        initX5WebCore();
    }


    @Override
    public boolean needRunAsSoon() {
        return true;
    }


    public void initX5WebCore() {
        // The callbacks only log under the tag 0912; they change no state.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5內核初始化完成的回调
                Log.e("0912", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
                Log.e("0912", " onCoreInitFinished  ");
            }
        };
        //x5內核初始化接口
        try {
            // Any exception is caught and printed, so a failed X5 setup does not abort the startup
            // task.
            QbSdk.initX5Environment(context, cb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
