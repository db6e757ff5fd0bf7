/*
 * Registers Tencent XG push unless this is the discuss app, after setting debug output and
 * enabling vendor channels. On success the returned token is stored on EyuApplication.I. A string
 * event is then posted on the default EventBus so listeners know registration finished.
 */
package net.cylalix.app.eyu.launch.task;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.launch.MainTask;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.utils.AppUtil;

import org.greenrobot.eventbus.EventBus;

public class InitXgPushTask extends MainTask {

    @Override
    public void run() {
        if (!AppUtil.isDiscussApp()) {
            regXgPush();
        }
    }

    /**
     * 注册信鸽推送
     */
    public void regXgPush() {

        // 关闭logcat调试输出
        XGPushConfig.enableDebug(context, false);

        XGPushConfig.setHuaweiDebug(true);

        XGPushConfig.setMiPushAppId(context, "00000000");
        XGPushConfig.setMiPushAppKey(context, "00000000");

        XGPushConfig.enableOtherPush(context, true);

        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                if (data != null) {
                    net.cylalix.app.eyu.log.Log.d("信鸽注册成功：" + data.toString());
                    EyuApplication.I.token = data.toString();
                }
                // This is posted even when data is null, so subscribers cannot assume a token was
                // stored.
                EventBus.getDefault().post("xg_init_success");
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {

                // Failure only logs; no event is posted, so nothing downstream is told about it.
                net.cylalix.app.eyu.log.Log.d("注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }
}
