/*
 * Receives Xiaomi push callbacks. Pass-through messages whose message_body extra carries JSON with
 * a category are parsed by XgMessageTask. Notification clicks clear the app's push notifications.
 * A successful registration stores the registration id under MI and hands it to the Tencent IM SDK
 * as the offline push token.
 */
package net.cylalix.app.eyu.tim.receiver;

import android.content.Context;
import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.getui.task.XgMessageTask;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONObject;

public class MiPushMessageReceiver extends PushMessageReceiver {
    private final static String TAG = "LSX-PUSH";
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {

    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        Log.d(TAG,"小米："+miPushMessage.toString());
        Map<String,String> map=miPushMessage.getExtra();
        // A null or empty extra map or body means there is nothing to parse.
        if(!EmptyUtils.isEmpty(map)){
            String content=map.get("message_body");
            if(!EmptyUtils.isEmpty(content)){
                try {
                    JSONObject rspJson = new JSONObject(content);
                    // category is 0 when absent, XgMessageTask.isXgMsg decides whether the body is
                    // handled, and malformed JSON is ignored.
                    int category=rspJson.optInt("category");
                    if (XgMessageTask.isXgMsg(category)) {
                        new XgMessageTask(context, category).parseMsg(content);
                    }
                }catch (Exception e){
                }
            }
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        MiPushClient.clearNotification(context);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The registration id is the first command argument, and it stays null when there are no
        // arguments.
        String cmdArg1 = ((arguments != null && arguments.size() > 0)
                ? arguments.get(0) : null);

        // Only a register command with result code 0 is acted on. Other commands and failed
        // registrations are ignored.
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (message.getResultCode() == 0L) {
                EyuApplication.REGIDMAP.put("MI",cmdArg1);
                TIMOfflinePushToken param = new TIMOfflinePushToken(0L, cmdArg1);
                TIMManager.getInstance().setOfflinePushToken(param, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });

            }
        }
    }
}
