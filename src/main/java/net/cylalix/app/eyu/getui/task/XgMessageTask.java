/*
 * Handles another family of pushes keyed by numeric category, storing them as NewMessageListBean
 * rows instead of Message rows. parseMsg wraps the raw payload in an envelope JSON, and a
 * FlowableCreator job turns it into beans with MsgListUtils, keeps delete beans and beans whose
 * message id is not stored yet, writes them in one transaction and posts them on EventBus for a
 * page refresh. onSchemaIntent serves launches from a notification intent: it pulls the payload
 * out of the intent URI, hands a stored bean to the callback, or else parses or fetches the
 * message. The static predicates classify category codes for callers.
 */
package net.cylalix.app.eyu.getui.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XgMessageTask implements XGTask {

    /**
     * Resolved once in the constructor and used later by the compute step.
     */
    NewMessageListBeanDao listBeanDao;
    int category;
    public XgMessageTask(Context context,int category) {
        this.category = category;
        listBeanDao =
                DbManager.getDaoSession(context).getNewMessageListBeanDao();
    }

    @Override
    public void parseMsg(String data) {
        // Only categories 80 and 84 start the throttled server pull.
        if(category == 80 || category ==84) {
            pullMessage();
        }
        try {
            JSONObject object = new JSONObject(data);
            JSONObject dataJs = new JSONObject();
            String msgId = object.optString("msgid");
            String businessId = object.optString("mlBusinessId");
            // mlBusinessId falls back to msgid when empty, so businessid is filled whenever msgid
            // is.
            if(EmptyUtils.isEmpty(businessId)){
                businessId = msgId;
            }
            dataJs.put("businessid",businessId);
            dataJs.put("businessType",object.optString("msgtype"));
            dataJs.put("msgid",msgId);
            // The whole original object is nested under content, and isRead and from are fixed to
            // 0 and 1 for every push.
            dataJs.put("content",object);
            dataJs.put("createtime", object.optLong("createtime"));
            dataJs.put("isRead", 0);
            dataJs.put("from", 1);
            // FlowableCreator receives compute, which does the parsing and database work, and
            // deliver, which receives the list compute returns.
            FlowableCreator.create(new FlowableCreator.OnWork<List<NewMessageListBean>>() {

                @Override
                public List<NewMessageListBean> compute() {
                    List<NewMessageListBean> deliverList = new ArrayList<>();
                    try {
                        List<NewMessageListBean> messageListBeanList = MsgListUtils.parseBean(dataJs, true);
                        if(EmptyUtils.isNotEmpty(messageListBeanList)) {
                            for (NewMessageListBean messageListBean : messageListBeanList) {
                                // Delete beans skip the existence check, so they are always
                                // written and delivered; other beans pass only when no stored row
                                // has their message id.
                                if(messageListBean.isDelete){
                                    //删除操作直接刷新
                                    deliverList.add(messageListBean);
                                }else{
                                    NewMessageListBean bean =
                                            NewMessageListBean.getNewMsgListBean(messageListBean.getMessageId(), listBeanDao);
                                    if (bean == null) {
                                            deliverList.add(messageListBean);
                                    }
                                }

                                // Runs after the bean may have been added to deliverList; the list
                                // holds the same object, so the conversion still shows in what is
                                // written below.
                                MsgListUtils.dealSystemMessageToCustom(messageListBean);
                            }
                            if(EmptyUtils.isNotEmpty(deliverList)) {
                                listBeanDao.insertOrReplaceInTx(deliverList);
                            }
                        }
                    } catch (Exception e) {

                    }
                    // After an exception this returns whatever deliverList held at that point,
                    // which may not have been written.
                    return deliverList;
                }

                @Override
                public void deliver(List<NewMessageListBean> messageListBeans) {
                    // Nothing is posted when no bean was new or deleted.
                    if (EmptyUtils.isNotEmpty(messageListBeans))
                        EventBus.getDefault().post(new EventMsg(messageListBeans, "notify_appoint_page_refresh"));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pullMessage() {
        final JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        long preTime =  EyuPreference.I().getLong(user.getPersonid()+"pull_time",0);
        if(System.currentTimeMillis()-preTime>20000){
            MessageBoxManager boxManager = new MessageBoxManager();
            boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                @Override
                public void OnStart() {

                }

                @Override
                public void OnError(String e) {
                    Log.d("T9"," pull error = "+e);
                    EyuPreference.I().putLong(user.getPersonid()+"pull_time",System.currentTimeMillis());
                }

                @Override
                public void OnEnd(String s) {
                    Log.d("T9"," pull success = "+s);
                    EyuPreference.I().putLong(user.getPersonid()+"pull_time",System.currentTimeMillis());
                }
            });
            boxManager.pullNotifyMessageList();
        }
    }


    /**
     * True only for these eleven category codes.
     */
    public static boolean isXgMsg(int category){
       return  category == 80
               ||category == 84
               ||category == 89
               ||category == 90
               ||category == 101
               ||category == 100
               ||category == 110
               ||category == 130
               ||category == 140
               ||category == 180
               || category == 210;
    }

    /**
     * Six codes; 160 appears here but not in isXgMsg, while 100, 101, 110, 130, 180 and 210 appear
     * only in isXgMsg.
     */
    public static boolean redirectCategory(int category){
        return category == 80
                ||category == 84
                ||category == 89
                ||category == 90
                ||category == 140
                ||category == 160;
    }

    /**
     * Resolves the push payload carried by a notification intent. A msgid already in the local
     * table sends its bean to callBack; otherwise callBack gets the msgid string, and the message
     * is parsed from the payload when isFull is 1 or requested from the server by msgid. Every
     * exception is swallowed, so a malformed intent does nothing.
     */
    public static void  onSchemaIntent(Intent intent, final Activity context, final ChatUtils.CallBack callBack){
        // Flag 1 is Intent.URI_INTENT_SCHEME, which yields an intent: URI whose extras section is
        // followed by "#Intent;...;end", hence the "#" bound below.
        String intentUrl = intent.toUri(1);
        try {
            if (!EmptyUtils.isEmpty(intentUrl)) {
                if(intentUrl.lastIndexOf("data=") != -1) {
                    // The offset 5 skips the characters of "data="; e.g.
                    // "...data={"msgid":"m1"}#Intent;end" yields {"msgid":"m1"}. Without a "#"
                    // after it, substring throws and the catch ends the method.
                    String content = intentUrl.substring(intentUrl.lastIndexOf("data=") + 5, intentUrl.lastIndexOf("#"));
                    JSONObject object = new JSONObject(content);
                    String msgid = object.optString("msgid");
                    if(!EmptyUtils.isEmpty(msgid)){
                        NewMessageListBeanDao dao = DbManager.getDaoSession(context).getNewMessageListBeanDao();
                        NewMessageListBean listBean = dao.queryBuilder().where(NewMessageListBeanDao.Properties.MessageId.eq(msgid)).unique();
                        if(!EmptyUtils.isEmpty(listBean)) {
                            if(!context.isFinishing() || callBack!=null ) {
                                callBack.doNext(listBean);
                            }
                        }else {
                            // The callback receives the msgid before the message exists locally.
                            callBack.doNext(msgid);
                            int isfull = object.optInt("isFull");
                            int category = object.optInt("category");
                            // With isFull 1 the payload from the intent is parsed directly; any
                            // other value requests the message by msgid.
                            if (isfull == 1) {
                                new XgMessageTask(context, category).parseMsg(content);
                            } else if (!EmptyUtils.isEmpty(msgid)) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("msgid", msgid);
                                HttpApi.Instanse().getRegisterService2(HttpActions.EDUOPEN).getMsg(map)
                                        .subscribeOn(Schedulers.io())
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new BaseSubscriber<ResponseBody>() {
                                            @Override
                                            public void doOnNext(ResponseBody result) {
                                                try {
                                                    String rsp = result.string();
                                                    String resultCode = new JSONObject(rsp).optString("result");
                                                    // Only a result of "000000" is parsed, and the full
                                                    // response text becomes the payload, so parseMsg
                                                    // reads msgid and the other fields from its top
                                                    // level.
                                                    if ("000000".equals(resultCode)) {
                                                        new XgMessageTask(context, category).parseMsg(rsp);
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }
}
