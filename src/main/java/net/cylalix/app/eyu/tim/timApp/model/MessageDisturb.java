/*
 * A locally stored per-conversation or per-notification setting row, held in the greenDAO
 * MessageDisturbDao table and looked up by identifier together with operateType. Static helpers
 * read that table, fill it from the server (queryC2CDisturb asks for type 1,
 * queryApplicationDisturb for type 3) and change one row locally before sending the change to the
 * server (setDisturbStatus). Both sync methods replace rows in one transaction and then post the
 * parsed list on EventBus under "message_disturb_init_finish". getIdentifierByType and
 * getTypeByIdentifier convert between numeric message types and short string codes.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.C2CConversationBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.MessageDisturbDao;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessageDisturb {

    /**
     * Values held in the type field; queryC2CDisturb compares type with CHAT to find one-to-one
     * rows.
     */
    public static final int CHAT = 2;
    public static final int APPLICATION = 1;

    /**
     * Null on beans built with the no-argument constructor, which is how every method here creates
     * them.
     */
    public Long _id;
    public String identifier;
    public int type;
    public long createTime;
    public boolean disturb;
    public int operateType; //1-消息免打扰，2-置顶聊天，3-通知管理

    public MessageDisturb(Long _id, String identifier, int type, long createTime, boolean disturb,int operateType) {
        this._id = _id;
        this.identifier = identifier;
        this.type = type;
        this.createTime = createTime;
        this.disturb = disturb;
        this.operateType = operateType;
    }

    public MessageDisturb() {
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean getDisturb() {
        return disturb;
    }

    public void setDisturb(boolean disturb) {
        this.disturb = disturb;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    /**
     * A null dao falls back to the application's session. Only operateType 1 rows are consulted,
     * and a missing row counts as not muted.
     */
    public static boolean isDisturb(MessageDisturbDao dao,String identifier){
        MessageDisturb disturw = getMessageDisturbBeanById(dao == null ? DbManager.getDaoSession(EyuApplication.I).getMessageDisturbDao() : dao,identifier);
        return disturw == null ? false :disturw.disturb;
    }

    /**
     * Types 1–8 and 10–14 map to a code; any other number, including 9 and 0, returns "".
     */
    public static String getIdentifierByType(int msgType){
        String identifier = "";
        switch (msgType) {
            case 1:
                identifier = "tzgg";
                break;
            case 6:
                identifier = "kjdt";
                break;
            case 8:
                identifier = "hd";
                break;
            case 5:
                identifier = "ktjl";
                break;
            case 7:
                identifier = "wjdc";
                break;
            case 4:
                identifier = "zy";
                break;
            case 12:
                identifier = "ptzx";
                break;
            case 3:
                identifier = "yytx";
                break;
            case 2:
                identifier = "xxzx";
                break;
            case 10:
                identifier = "sp";
                break;
            case 11:
                identifier = "dk";
                break;
            case 13:
                identifier = "xsdp";
                break;
            case 14:
                identifier = "sjsb";
                break;
        }
        return identifier;
    }


    /**
     * Inverse of getIdentifierByType. An unknown code gives 0, and a null identifier throws
     * NullPointerException from the string switch.
     */
    public static int getTypeByIdentifier(String identifier) {
        int msgType = 0;
        switch (identifier) {
            case "tzgg":
                msgType = 1;
                break;
            case "kjdt":
                msgType = 6;
                break;
            case "hd":
                msgType = 8;
                break;
            case "ktjl":
                msgType = 5;
                break;
            case "wjdc":
                msgType = 7;
                break;
            case "zy":
                msgType = 4;
                break;
            case "ptzx":
                msgType = 12;
                break;
            case "yytx":
                msgType = 3;
                break;
            case "xxzx":
                msgType = 2;
                break;
            case "sp":
                msgType = 10;
                break;
            case "dk":
                msgType = 11;
                break;
            case "xsdp":
                msgType = 13;
                break;
            case "sjsb":
                msgType = 14;
                break;
        }
        return msgType;
    }


    /**
     * 根据c2cId获取messageBean
     *
     */
    public static MessageDisturb getMessageDisturbBeanById(MessageDisturbDao dao, String id) {
        // Defaults to operateType 1, the mute setting.
        return getMessageDisturbBeanById(dao,id,1);
    }

    public static MessageDisturb getMessageDisturbBeanById(MessageDisturbDao dao, String id,int operateType) {
        if (dao == null) {
            dao = DbManager.getDaoSession(EyuApplication.I).getMessageDisturbDao();
        }
        // Clears the DAO's cached entities so the query returns a fresh read of the row rather
        // than an instance held in memory.
        dao.detachAll();
        // greenDAO's unique() returns null when nothing matches and throws when more than one row
        // matches this identifier and operateType.
        MessageDisturb result =  dao.queryBuilder().where(MessageDisturbDao.Properties.Identifier.eq(id),MessageDisturbDao.Properties.OperateType.eq(operateType)).unique();

        return result;
    }

    /**
     * Fetches the type 1 settings. There is no observeOn, so parsing, database writes and the
     * callback run on the thread that delivers the response, not necessarily the main thread.
     */
    public static void queryC2CDisturb(final ChatUtils.CallBack<Boolean> callBack) {
        final JyUser user = EyuApplication.I.getJyUser();
        final HashMap<String, Object> params = new HashMap<>();
        params.put("personid",user.getPersonid());
        params.put("loginplatformcode", user.getLoginPlatformCode());
        params.put("type",1);
        HttpApi.Instanse().getTimService(HttpActions.EDUOPEN).getMessageDisturbOrTopStatus(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String string = result.string();
                            JSONObject object = new JSONObject(string);
                            String code = object.optString("code");
                            if (EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                                // Success is reported before parsing. If parsing or saving then
                                // fails, the catch reports false as well, so the callback can
                                // receive true and then false.
                                if (callBack != null) callBack.doNext(true);
                                JSONArray arr = object.optJSONArray("data");
                                List<MessageDisturb> list = new ArrayList<>();
                                // A missing data array makes arr null; the resulting
                                // NullPointerException is caught and reported as false, and
                                // nothing is saved.
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = arr.getJSONObject(i);
                                    String id = obj.optString("identity");
                                    // Only status 1 means muted; a missing or other status gives
                                    // false.
                                    boolean disturb = obj.optInt("status") == 1;
                                    long createTime = obj.optLong("settingTime");
                                    int type = obj.optInt("msgtype");
                                    // getInt, unlike the opt calls, throws when "type" is missing.
                                    // That aborts the whole batch into the catch before anything
                                    // is saved.
                                    int operateType = obj.getInt("type");
                                    MessageDisturb bean = new MessageDisturb();
                                    bean.setIdentifier(id);
                                    bean.setDisturb(disturb);
                                    bean.setCreateTime(createTime);
                                    bean.setType(type);
                                    bean.setOperateType(operateType);
                                    list.add(bean);

                                    // For chat rows, the mute flag is copied onto the matching C2C
                                    // conversation row if one exists locally.
                                    if (bean.getType() == MessageDisturb.CHAT) {
                                        C2CConversationBean cb = DbManager.getDaoSession().getC2CConversationBeanDao().queryBuilder()
                                                .where(C2CConversationBeanDao.Properties.Identifier.eq(bean.getIdentifier())).unique();
                                        if (cb != null) {
                                            cb.setDisturb(bean.disturb);
                                            DbManager.getDaoSession().getC2CConversationBeanDao().insertOrReplace(cb);
                                        }
                                    }

                                }
                                MessageDisturbDao dao1 =
                                        DbManager.getDaoSession(EyuApplication.I).getMessageDisturbDao();
                                // Rows are written only after the loop finishes, all in one
                                // transaction.
                                dao1.insertOrReplaceInTx(list);
                                EventBus.getDefault().post(new EventMsg(list, "message_disturb_init_finish"));
                            } else {
                            // A non-OK code is thrown and caught right away, so it reaches the
                            // callback as false.
                            throw new Exception(object.optString("errorMsg"));
                            }
                        } catch (Exception e) {
                            if (callBack != null)
                                callBack.doNext(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or stream errors report false; no local rows change.
                        super.onError(e);
                        if (callBack != null)
                            callBack.doNext(false);
                    }

                });
    }

    /**
     * Same flow as queryC2CDisturb but for type 3. It also hides stored notification entries older
     * than each setting.
     */
    public static void queryApplicationDisturb(final ChatUtils.CallBack<Boolean> callBack) {
        final JyUser user = EyuApplication.I.getJyUser();
        final HashMap<String, Object> params = new HashMap<>();
        params.put("personid", user.getPersonid());
        params.put("loginplatformcode", user.getLoginPlatformCode());
        params.put("type", 3);
        HttpApi.Instanse().getTimService(HttpActions.EDUOPEN).getMessageDisturbOrTopStatus(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String string = result.string();
                            JSONObject object = new JSONObject(string);
                            String code = object.optString("code");
                            if (EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                                if (callBack != null) callBack.doNext(true);
                                JSONArray arr = object.optJSONArray("data");
                                List<MessageDisturb> list = new ArrayList<>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = arr.getJSONObject(i);
                                    String id = obj.optString("identity");
                                    boolean disturb = obj.optInt("status") == 1;
                                    long createTime = obj.optLong("settingTime");
                                    int operateType = obj.getInt("type");
                                    MessageDisturb bean = new MessageDisturb();
                                    bean.setIdentifier(id);
                                    bean.setDisturb(disturb);
                                    bean.setCreateTime(createTime);
                                    bean.setType(obj.optInt("msgtype"));
                                    bean.setOperateType(operateType);
                                    list.add(bean);

                                    // For notification-management rows with a setting time, every
                                    // local entry of the mapped type created at or before that
                                    // time is flagged deleted. For example, code "zy" maps to 4,
                                    // so with settingTime 1000 the type 4 entries with createTime
                                    // ≤ 1000 are flagged. An unknown code maps to type 0.
                                    if (operateType == 3 && createTime > 0) {
                                        List<NewMessageListBean> beanList = DbManager.getDaoSession().getNewMessageListBeanDao().queryBuilder()
                                                .where(NewMessageListBeanDao.Properties.Type.eq(MessageDisturb.getTypeByIdentifier(id)),
                                                        NewMessageListBeanDao.Properties.CreateTime.le(createTime)).list();
                                        if (EmptyUtils.isNotEmpty(beanList)) {
                                            for (NewMessageListBean b : beanList) {
                                                b.setIsDelete(true);
                                            }
                                            // Flagged entries are written back in one transaction
                                            // per setting row.
                                            DbManager.getDaoSession().getNewMessageListBeanDao().insertOrReplaceInTx(beanList);
                                        }
                                    }


                                }
                                MessageDisturbDao dao = DbManager.getDaoSession(EyuApplication.I).getMessageDisturbDao();
                                dao.insertOrReplaceInTx(list);
                                EventBus.getDefault().post(new EventMsg(list, "message_disturb_init_finish"));
                            } else {
                            throw new Exception(object.optString("errorMsg"));
                            }
                        } catch (Exception e) {
                            if (callBack != null)
                                callBack.doNext(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callBack != null)
                            callBack.doNext(false);
                    }

                });
    }

    /**
     * Shorthand for operateType 1, the mute setting.
     */
    public static void setDisturbStatus(final boolean disturb, final int msgType, String identifier, final ChatUtils.CallBack<Boolean> callBack) {
        setDisturbStatus(disturb,msgType,1,identifier,callBack);
    }

    /**
     * 设置通知免打扰
     * operateType:2 置顶聊天
     * operateType:3 通知管理
     */
    public static void setDisturbStatus(final boolean disturb, final int msgType, int operateType ,String identifier, final ChatUtils.CallBack<Boolean> callBack) {
        MessageDisturbDao dao = DbManager.getDaoSession(EyuApplication.I).getMessageDisturbDao();
        MessageDisturb bean = dao.queryBuilder().where(MessageDisturbDao.Properties.Identifier.eq(identifier),MessageDisturbDao.Properties.OperateType.eq(operateType)).unique();
        // A new row takes the current time and the given msgType. An existing row changes only its
        // disturb flag and keeps its createTime and type.
        if (bean == null) {
            bean = new MessageDisturb();
            bean.setIdentifier(identifier);
            bean.setCreateTime(System.currentTimeMillis());
            bean.setDisturb(disturb);
            bean.setType(msgType);
            bean.setOperateType(operateType);
        } else {
            bean.setDisturb(disturb);
        }
        // The local write happens before the request and is not undone if the server call fails;
        // failure shows only as false in the callback.
        dao.insertOrReplace(bean);
        // Only mute changes post the event, and it carries this single bean, whereas the sync
        // methods post the whole list.
        if (operateType == 1) {
            EventBus.getDefault().post(new EventMsg(bean, "message_disturb_init_finish"));
        }
        final JyUser user = EyuApplication.I.getJyUser();
        final HashMap<String, Object> params = new HashMap<>();
        params.put("personid", user.getPersonid());
        params.put("loginplatformcode", user.getLoginPlatformCode());
        params.put("identity", identifier);
        params.put("msgtype", msgType);
        params.put("type", operateType);
        // Encoded as 1 or 0, the same as the status field the sync methods parse.
        params.put("status", disturb ? 1 : 0);

        HttpApi.Instanse().getTimService(HttpActions.EDUOPEN).setMessageDisturbOrTop(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody responseBody) {
                        try {
                            String string = responseBody.string();
                            JSONObject object = new JSONObject(string);
                            String code = object.optString("code");
                            if (EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                                if (callBack != null) {
                                    callBack.doNext(true);
                                }
                            } else {
                                // A non-OK code is thrown and caught immediately, reaching the
                                // callback as false.
                                throw new Exception(object.optString("errorMsg"));
                            }
                        } catch (Exception e) {
                            if (callBack != null) {
                                callBack.doNext(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors also report false, leaving the local row already
                        // changed.
                        super.onError(e);
                        if (callBack != null) {
                            callBack.doNext(false);
                        }
                    }
                });
    }
}
