/*
 * Keeps per-conversation pin state: each row holds a conversation identifier, whether it is
 * pinned, a message type and an operation time, stored through the greenDAO TopChatBeanDao.
 * getTopChatStatusList pulls the full list from the server and writes it into the local table.
 * setTopChatStatus updates one local row first, announces it, and then reports the change to the
 * server. getTopBeanByIdentifier reads one row back. Both writers post an EventBus message tagged
 * message_top_init_finish, carrying a list in one case and a single bean in the other. Both
 * requests send type 2 with the current JyUser's person id and login platform code.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.TopChatBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class TopChatBean {

    //会话的标识
    public String identifier;

    //该会话是否置顶
    public boolean isTop;
    //类型
    public int type;
    //置顶or关闭置顶的操作时间
    public long operateTime;

    /**
     * Sets all four fields directly; the server-list parser instead uses the empty constructor
     * plus setters.
     */
    public TopChatBean(String identifier, boolean isTop, int type,
            long operateTime) {
        this.identifier = identifier;
        this.isTop = isTop;
        this.type = type;
        this.operateTime = operateTime;
    }

    public TopChatBean() {
    }



    public String getIdentifier() {
        return identifier;
    }
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
    public boolean getIsTop() {
        return isTop;
    }
    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Fetches pin state for the current user on the io scheduler and replaces matching local rows.
     * The callback gets true once the reply code matches, false if the code differs, parsing
     * throws or the request fails. The callback may be null.
     */
    public static void getTopChatStatusList(ChatUtils.CallBack<Boolean> callBack) {
        JyUser user = EyuApplication.I.getJyUser();
        HashMap<String, Object> parramMap = new HashMap<>();
        parramMap.put("personid", user.getPersonid());
        parramMap.put("loginplatformcode", user.getLoginPlatformCode());
        // The same type value 2 is sent by setTopChatStatus; it picks the pin setting, as opposed
        // to any other setting this endpoint serves.
        parramMap.put("type", 2);

        HttpApi.Instanse().getTimService(HttpActions.EDUOPEN).getMessageDisturbOrTopStatus(parramMap).subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String rsp = result.string();
                            JSONObject rspJS = new JSONObject(rsp);
                            // A code other than the response_ok string is turned into an exception
                            // carrying errorMsg, so it falls into the catch and the callback
                            // receives false.
                            if (!EyuApplication.I.getString(R.string.response_ok).equals(rspJS.optString("code"))) {
                                throw new Exception(rspJS.optString("errorMsg"));
                            }
                            // Success is reported as soon as the code check passes, before the
                            // rows are parsed and stored.
                            if(callBack != null){
                                callBack.doNext(true);
                            }
                            JSONArray array = rspJS.optJSONArray("data");
                            List<TopChatBean> topChatBeans = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                TopChatBean chatBean = new TopChatBean();
                                chatBean.setIdentifier(object.optString("identity"));
                                // Only status 1 counts as pinned; 0 or any other value, or a
                                // missing key (optInt gives 0), stores isTop false.
                                chatBean.setIsTop(object.optInt("status") == 1);
                                chatBean.setOperateTime(object.optLong("settingTime"));
                                chatBean.setType(object.optInt("msgtype"));
                                topChatBeans.add(chatBean);
                            }
                            TopChatBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getTopChatBeanDao();
                            // Writes all parsed rows in one transaction. Rows already in the table
                            // but absent from the reply are left untouched.
                            dao.insertOrReplaceInTx(topChatBeans);
                            // Listeners on this tag receive a List here but a single TopChatBean
                            // from setTopChatStatus, so they must check the payload type.
                            EventBus.getDefault().post(new EventMsg(topChatBeans, "message_top_init_finish"));
                        } catch (Exception e) {
                            if (callBack != null) {
                                callBack.doNext(false);
                            }
                        }
                    }

                    // Transport or HTTP failures arrive here rather than in doOnNext. After the
                    // base handling, the callback gets false.
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            callBack.doNext(false);
                        }
                    }
                });
    }

    /**
     * Updates the local row and notifies listeners before the server is contacted, so the UI
     * changes at once. The server request follows, and its failure only calls the callback with
     * false. The local row keeps the new value either way.
     */
    public static void setTopChatStatus(boolean isTop, boolean fromDetail, int type, String action, ChatUtils.CallBack<Boolean> callBack) {
        JyUser user = EyuApplication.I.getJyUser();
        TopChatBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getTopChatBeanDao();
        TopChatBean chatBean = dao.queryBuilder()
                .where(TopChatBeanDao.Properties.Identifier.eq(action))
                .unique();
        // A new row gets the current time and the given type. An existing row only has isTop
        // changed, keeping its stored type and operation time.
        if (chatBean == null) {
            chatBean = new TopChatBean();
            chatBean.setIdentifier(action);
            chatBean.setOperateTime(System.currentTimeMillis());
            chatBean.setIsTop(isTop);
            chatBean.setType(type);
        } else {
            chatBean.setIsTop(isTop);
        }
        dao.insertOrReplace(chatBean);
        EventBus.getDefault().post(new EventMsg(chatBean, "message_top_init_finish"));
        // This true is delivered synchronously, before the request below is even subscribed; a
        // later network error sends a second call with false.
        if (callBack != null) {
            callBack.doNext(true);
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("personid", user.getPersonid());
        params.put("loginplatformcode", user.getLoginPlatformCode());
        params.put("identity", action);
        params.put("msgtype", type);
        params.put("type", 2);
        // Mirrors the parser's mapping: pinned is sent as 1 and unpinned as 0.
        params.put("status", isTop ? 1 : 0);
        Flowable<ResponseBody> disturbOrTop = HttpApi.Instanse().getTimService(HttpActions.EDUOPEN).setMessageDisturbOrTop(params);
        // With fromDetail true no subscribeOn(Schedulers.io()) is added, so the subscription
        // happens on the caller's thread unless the Flowable itself already sets a scheduler.
        if (!fromDetail) {
            disturbOrTop = disturbOrTop.subscribeOn(Schedulers.io());
        }
        disturbOrTop.subscribe(new BaseSubscriber<ResponseBody>() {
            // The reply body is not read, so a server-side rejection that still returns normally
            // produces no callback.
            @Override
            public void doOnNext(ResponseBody result) {

            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (callBack != null) {
                    callBack.doNext(false);
                }
            }
        });
    }
    /**
     * Shorthand that always subscribes on the io scheduler (fromDetail false).
     */
    public static void setTopChatStatus(boolean isTop, int type, String action, ChatUtils.CallBack<Boolean> callBack) {
        setTopChatStatus(isTop, false, type, action, callBack);
    }

    /**
     * Looks up one row by identifier and returns null when none matches. A null dao is replaced by
     * one from the application's DaoSession. forCurrentThread gives a query instance bound to the
     * calling thread, so this can run off the main thread.
     */
    public static TopChatBean getTopBeanByIdentifier(TopChatBeanDao dao, String action){
        if(dao == null){
            dao = DbManager.getDaoSession(EyuApplication.I).getTopChatBeanDao();
        }
        TopChatBean topChatBean = dao.queryBuilder()
                .where(TopChatBeanDao.Properties.Identifier.eq(action))
                .build().forCurrentThread()
                .unique();
        return topChatBean;
    }
}
