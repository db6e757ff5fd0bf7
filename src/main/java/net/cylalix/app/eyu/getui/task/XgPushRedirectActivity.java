/*
 * Opens the page that a push notification points at. On resume it pulls a JSON payload out of the
 * launching intent's URI. On an IO thread it resolves that payload to a page URL in one of three
 * ways: straight from the payload for category 160, from the local message table when the message
 * id is already stored, or by storing the payload (or a server copy fetched by id) through
 * saveData. The result map reaches a main-thread subscriber, which opens the page through startH5.
 * Every path ends in finish(), and the stream is dropped when the activity is destroyed.
 */
package net.cylalix.app.eyu.getui.task;

import android.content.Intent;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.LaunchActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.message.ReplyNofityActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.utils.CommonUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 从信鸽通道进来的消息
 */
public class XgPushRedirectActivity extends BaseActivity {

    /**
     * Current user, read in onResume before the stream starts; startH5 reads its identifiers, and
     * startH5 is only reached from that same branch.
     */
    JyUser jyUser;

    @Override
    protected void onResume() {
        super.onResume();
        // If the main or launch screen is alive, the message is resolved and its page opened. If
        // only the login screen is alive, the message is still resolved and stored, but doOnNext
        // closes the screen without opening anything. If none of them is alive, the app is started
        // from LaunchActivity instead.
        boolean isMainLaunch = CommonUtils.isExistActivity(this, MainActivity.class) ||
                CommonUtils.isExistActivity(this, LaunchActivity.class);
        boolean isLoginLaunch = CommonUtils.isExistActivity(this, LoginNewActivity.class);
        if (isMainLaunch || isLoginLaunch) {

            jyUser = EyuApplication.I.getJyUser();

            // Work runs on the IO thread and results arrive on the main thread; bindUntilEvent
            // ends the chain on DESTROY, so a late reply is not delivered to a destroyed activity.
            Flowable.create((FlowableOnSubscribe<Map<String, String>>) e -> {
                // The payload is the text between the last "data=" and the last "#": for
                // ...data={"msgid":"7"}#Intent;end the JSON is {"msgid":"7"}. A URI without
                // "data=" fails the stream, which closes the screen.
                String uri = getIntent().toUri(1);
                if (EmptyUtils.isEmpty(uri) || uri.indexOf("data=") == -1) {
                    throw new Exception("数据异常");
                }
                Map<String, String> map = new HashMap<>();
                try {
                    String dataJson = uri.substring(uri.lastIndexOf("data=") + 5, uri
                            .lastIndexOf("#"));
                    JSONObject data = new JSONObject(dataJson);
                    //跳转
                    if (XgMessageTask.redirectCategory(data.optInt("category"))) {
                        int category = data.optInt("category");
                        // Category 160 carries its target in the payload itself, so no message id,
                        // lookup or storage is involved.
                        if(category==160){
                            String redirect = data.optString("redirect");
                            map.put("redirect", redirect);
                            map.put("appMessageUrl", data.optString("appMessageUrl"));
                            e.onNext(map);
                            e.onComplete();
                        }else{
                            String msgid = data.optString("msgid");
                            if (EmptyUtils.isEmpty(msgid)) {
                                e.onError(new Exception("数据异常"));
                                return;
                            }
                            NewMessageListBeanDao newMessageListBeanDao = DbManager
                                    .getDaoSession(this).getNewMessageListBeanDao();
                            NewMessageListBean newMessageListBean = newMessageListBeanDao.queryBuilder()
                                    .where(NewMessageListBeanDao.Properties.MessageId.eq(msgid)).unique();
                            // A message already in the table is reused as it is, so it is neither
                            // fetched nor stored again.
                            if (!EmptyUtils.isEmpty(newMessageListBean)) {
                                map.put("appMessageUrl", MsgListUtils.convert2Map(newMessageListBean).get("appMessageUrl").toString());
                                e.onNext(map);
                                e.onComplete();
                            } else if (data.optInt("isFull") == 1) { //不需要再去获取
                                saveData(data, newMessageListBeanDao, e, map);
                            } else {
                                // The server copy is fetched by msgid; its top-level fields then
                                // play the payload's role in saveData.
                                Map<String, Object> msgidMap = new HashMap<>();
                                msgidMap.put("msgid", msgid);
                                HttpApi.Instanse().getRegisterService2(HttpActions.EDUOPEN).getMsg(msgidMap)
                                        .subscribe(new BaseSubscriber<ResponseBody>() {
                                            @Override
                                            public void doOnNext(ResponseBody body) {
                                                try {
                                                    String rsp = body.string();
                                                    JSONObject rspJson = new JSONObject(rsp);
                                                    // Any result value other than "000000" counts as
                                                    // failure and reaches the emitter as an error.
                                                    if (!"000000".equals(rspJson.optString("result"))) {
                                                        throw new Exception("获取数据失败");
                                                    }
                                                    saveData(rspJson, newMessageListBeanDao, e, map);
                                                } catch (Exception ex) {
                                                    e.onError(ex);
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable t) {
                                                super.onError(t);
                                                // Forwarding the error ends the outer stream, whose
                                                // subscriber then closes the screen.
                                                e.onError(t);
                                            }
                                        });
                            }
                        }
                    } else {
                        e.onError(new Exception("数据异常"));
                    }
                } catch (Exception ex) {
                    // Parse and database failures become stream errors, which close the screen.
                    e.onError(ex);
                }
            }, BackpressureStrategy.BUFFER)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Map<String, String>>(this) {

                        @Override
                        public void doOnNext(Map<String, String> result) {
                            try {
                                // Reached when only the login screen exists: the message has been
                                // handled, but no page is opened.
                                if (!isMainLaunch) {
                                    throw new Exception("不需要跳转");
                                }
                                if (result.containsKey("redirect")) {
                                    String redirect = result.get("redirect");
                                    // Attendance opens its web page, customer service opens the
                                    // reply screen, and any other redirect value just closes this
                                    // screen.
                                    if ("attendance".equals(redirect)) {//考勤
                                        startH5(result.get("appMessageUrl").toString());
                                    }
                                    else if ("customerservice".equals(redirect)) {//客服
                                        ReplyNofityActivity.launchSelf(XgPushRedirectActivity.this);
                                        finish();
                                    } else {
                                        finish();
                                    }
                                } else {
                                    // Without a redirect key, the map came from a stored or saved
                                    // message and holds only appMessageUrl.
                                    startH5(result.get("appMessageUrl").toString());
                                }

                            } catch (Exception e) {
                                finish();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            finish();
                        }
                    });
        } else {
            startActivity(new Intent(XgPushRedirectActivity.this, LaunchActivity.class));
            finish();
        }
    }

    /**
     * Wraps one message JSON in the record shape that MsgListUtils.parseBean reads: msgid doubles
     * as businessid, msgtype becomes businessType, the whole object goes under content, and the
     * record starts unread. The parsed records are upserted in one transaction, other pages are
     * told to refresh, and the first record's appMessageUrl is emitted. An empty parse result
     * emits an error instead. Either way the emitter is ended here, so callers emit nothing
     * afterwards.
     */
    private void saveData(JSONObject msgInfo, NewMessageListBeanDao newMessageListBeanDao,
                          FlowableEmitter<Map<String, String>> e, Map<String, String> map) throws Exception {
        JSONObject convertData = new JSONObject();
        String msgid = msgInfo.optString("msgid");
        convertData.put("businessid", msgid);
        convertData.put("businessType", msgInfo.optString("msgtype"));
        convertData.put("msgid", msgid);
        convertData.put("content", msgInfo);
        convertData.put("createtime", msgInfo.optLong("createtime"));
        convertData.put("isRead", 0);
        convertData.put("from", 1);//标记数据来源是通知栏
        List<NewMessageListBean> msgList = MsgListUtils.parseBean(convertData, true);
        if (!EmptyUtils.isEmpty(msgList)) {
            newMessageListBeanDao.insertOrReplaceInTx(msgList);
            EventBus.getDefault().post(new EventMsg(msgList, "notify_appoint_page_refresh"));
            //构建跳转bean
            map.put("appMessageUrl", MsgListUtils.convert2Map(msgList.get(0)).get("appMessageUrl").toString());
            e.onNext(map);
            e.onComplete();
        } else {
            e.onError(new Exception("数据异常"));
        }
    }

    private void startH5(String uri) {
        if (EmptyUtils.isEmpty(uri)) {
            finish();
            return;
        }
        StringBuffer buffer = new StringBuffer(uri);
        if (uri.contains("?")) {
            buffer.append("&");
        } else {
            buffer.append("?");
        }
        buffer.append("personId").append("=").append(jyUser.getPersonid()).append("&")
                .append("loginPlatformCode").append("=").append(jyUser.getLoginPlatformCode()).append("&")
                .append("platformCode").append("=").append(jyUser.getPlatformCode());
        MainNewFragmentV7.ssoLoigin(buffer.toString(), this, s -> finish());
    }
}
