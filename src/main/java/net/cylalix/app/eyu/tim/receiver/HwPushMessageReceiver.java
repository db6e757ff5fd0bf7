/*
 * Receives Huawei push tokens, payloads and notification events, and turns payload message ids
 * into fetched messages. onToken hands the token to the Tencent IM SDK for offline push. onPushMsg
 * pulls a msgid out of a nested JSON payload, and dealMsg records it as pending in map.
 * loadMessageTask then starts a single 3-second poll that fetches one pending id per tick through
 * queryMsgDetail, which removes the id once the server answers with result 000000. The poll stops
 * itself when no pending id is left.
 */
package net.cylalix.app.eyu.tim.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.getui.task.XgMessageTask;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class HwPushMessageReceiver extends PushReceiver {

    /**
     * Handle of the running poll. Null means no poll is active, which lets loadMessageTask start
     * at most one and lets a new poll start after the old one stops.
     */
    Disposable disposable;

    /**
     * Pending message ids. Only false is ever stored, because marking an id true removes it, so
     * every entry is still waiting to be fetched.
     */
    private Map<String, Boolean> map = new HashMap<String, Boolean>();

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // Keeps the token under the key HW so other code can read this channel's registration id.
        EyuApplication.REGIDMAP.put("HW", token);
        TIMOfflinePushToken param = new TIMOfflinePushToken(0L, token);
        TIMManager.getInstance().setOfflinePushToken(param, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.d("设置华为离线推送失败 ： " + s);
            }

            @Override
            public void onSuccess() {
                Log.d("设置华为离线推送成功");
            }
        });
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        //CP可以自己解析消息内容，然后做相应的处理
        try {
            // The payload's content field is itself a JSON string, so it is parsed twice. For
            // example, {"content":"{\"msgid\":\"m1\"}"} yields msgid m1.
            String content = new String(msg, "UTF-8");
            JSONObject contentJS = new JSONObject(content);
            String body = contentJS.optString("content");
            JSONObject bodyJS = new JSONObject(body);
            String msgId = bodyJS.optString("msgid");
            dealMsg(msgId);
        } catch (Exception e) {
        }
        // Any parse failure drops the payload, and false is returned in every case.
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // Only opened and button-click events are handled, and other events are not passed to
        // super either.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing or zero pushNotifyId means there is no notification to cancel.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            super.onEvent(context, event, extras);
        }
    }

    private void dealMsg(String msgId) {
        // Empty ids, and ids that NewMessageListBean already reports, are skipped so a message is
        // not fetched twice.
        if (EmptyUtils.isEmpty(msgId)) {
            return;
        }
        if (NewMessageListBean.isMsgExist(msgId)) {
            return;
        }
        //将真的消息数据保存数据
        initMsgId(msgId, false);
        // Called for every new id, but it starts a poll only when none is running.
        loadMessageTask();
    }

    /**
     * 开启任务加载消息
     */
    private void loadMessageTask() {
        if (disposable == null) {
            disposable = Flowable.interval(3, TimeUnit.SECONDS)// 定时器 3s 轮询未完成的消息
                    .subscribeOn(Schedulers.computation())  // 重新开启一个异步线程
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Each tick fetches only the first pending id. An id whose fetch does
                            // not succeed stays pending and is retried on a later tick.
                            String msgId = getUnFinishMsg();
                            if (!EmptyUtils.isEmpty(msgId)) {
                                queryMsgDetail(msgId);
                            } else {
                                // With nothing pending, the poll disposes itself and clears the
                                // handle so the next dealMsg starts a fresh one.
                                disposable.dispose();
                                disposable = null;
                            }

                        }
                    });
        }
    }

    /**
     * Both the push path and the fetch result update map through this method. State true removes
     * the id, and false marks it pending.
     */
    private synchronized void initMsgId(String msgId, boolean state) {
        if (state) {
            map.remove(msgId);
        } else {
            map.put(msgId, state);
        }

    }

    /**
     * Returns the first pending id in the HashMap's iteration order, or an empty string when none
     * is pending.
     */
    private String getUnFinishMsg() {
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            if (!entry.getValue()) {
                return entry.getKey();
            }
        }
        return "";
    }


    private void queryMsgDetail(final String msgId) {

        // Request body holding the msgid. This local map shadows the pending-id field.
        Map<String, Object> map = new HashMap<>();
        map.put("msgid", msgId);

        HttpApi.Instanse().getRegisterService2(HttpActions.EDUOPEN).getMsg(map)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody response) {
                        try {
                            String rsp = response.string();
                            JSONObject rspJson = new JSONObject(rsp);
                            // Only result 000000 counts as fetched. Any other result or a parse
                            // error leaves the id pending.
                            if ("000000".equals(rspJson.optString("result"))) {
                                int category = rspJson.optInt("category");
                                // Categories that XgMessageTask does not accept are not parsed,
                                // but they are still marked done below.
                                if (XgMessageTask.isXgMsg(category)) {
                                    // The whole response text, not a single field, is handed to
                                    // the task.
                                    new XgMessageTask(EyuApplication.I, category).parseMsg(rsp);
                                }
                                initMsgId(msgId, true);
                            }

                        } catch (Exception e) {
                        }
                    }
                });

    }

}
