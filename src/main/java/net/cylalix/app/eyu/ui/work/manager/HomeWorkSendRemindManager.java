/*
 * Sends a homework reminder by one of two routes, chosen by the "catagoryid" inside the message
 * content. Categories 2, 6 and 7 go to the work-exam service: each comma-separated student id is
 * looked up for a name, and the second sendRemind overload posts the list. Its boolean outcome is
 * then shown as a toast on the main thread. Every other category sends a form GET that carries the
 * raw message, and paserJSON extracts the reply's "status" field. Both routes read the signed-in
 * user from the application object.
 */
package net.cylalix.app.eyu.ui.work.manager;

import android.content.Context;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkSendRemindManager extends AbstractWebLoadManager<String> {
    public HomeWorkSendRemindManager() {
        super();
    }

    public void sendRemind(String uuid, String content, Context context) {
        // An empty target id or message ends the call without sending anything.
        if(EmptyUtils.isEmpty(uuid) || EmptyUtils.isEmpty(content)){return;}
        try {
            JSONObject contentObject = new JSONObject(content);
            // optInt gives 0 when "catagoryid" is missing or not numeric, so such content takes
            // the form-GET branch.
            int catagoryId = contentObject.optInt("catagoryid");
            if (catagoryId != 2 && catagoryId != 6 && catagoryId != 7) {
                JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
                String userId = user.getPersonid();
                String userType = user.getUsertype();
                String userName = user.getName();
                AjaxParams params = new AjaxParams();
                params.put("fromid", userId);
                params.put("toid", uuid);
                params.put("usertype", userType);
                params.put("msg", content);
                // Message type 91 and the relation and push flags of "1" are fixed for every
                // reminder on this route.
                params.put("type", String.valueOf(91));
                params.put("relation", "1");
                params.put("push", "1");
                params.put("fromrealname", userName);
                // Platform codes are stored per account under "<account>_platformCode" and
                // "<account>_loginPlatformCode". A missing entry is sent as an empty string.
                params.put("platformcode", EyuPreference.I().getString(EyuPreference.I().getAccount() + "_platformCode", ""));
                params.put("loginPlatformCode", EyuPreference.I().getString(EyuPreference.I().getAccount() + "_loginPlatformCode", ""));
                startFormLoadGet(HttpActions.SEND_REMIND_HOMEWORK, params);
            } else {
                int type;
                // Maps category to homework type: 2→2, 6→1, 7→3. The default branch is never
                // reached, because the outer check lets only 2, 6 and 7 into this branch.
                switch (catagoryId) {
                    case 2:
                        type = 2;
                        break;
                    case 6:
                        type = 1;
                        break;
                    case 7:
                        type = 3;
                        break;
                    default:
                        type = 1;
                        break;
                }
                String toid = uuid;
                String workId = contentObject.optString("workid");
                String classId = contentObject.optString("cid");
                int workType = type;
                // The subscribe body below runs on an io scheduler, and its single result is
                // delivered on the Android main thread so the toast can be shown there.
                Flowable.create(new FlowableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                        // uuid may hold several student ids separated by commas, and each one is
                        // looked up in turn.
                        String[] sids = toid.split(",");
                        List<Map<String, String>> list = new ArrayList<>();
                        for (String sid : sids) {
                            ChatUtils.getInstance().getJyUserInfoOnCurrentThread(sid, "", new ChatUtils.CallBack<JyUser>() {
                                @Override
                                public void doNext(JyUser user) {
                                    // Ids whose lookup yields no user are skipped, so the posted
                                    // list can be shorter than the id list. For "a,b" with only
                                    // "a" found, one entry is sent.
                                    if (user != null) {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("studentId", sid);
                                        map.put("studentName", user.getName());
                                        list.add(map);
                                    }
                                }
                            });
                        }
                        // Called after the loop with whatever entries the lookup callbacks have
                        // added by then.
                        sendRemind(workId, classId, workType, list, new ChatUtils.CallBack<Boolean>() {
                            @Override
                            public void doNext(Boolean sendSuc) {
                                // One boolean is emitted per reminder, and doOnNext turns it into
                                // a success or failure toast.
                                e.onNext(sendSuc);
                            }
                        });
                    }
                }, BackpressureStrategy.ERROR)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<Boolean>(context) {
                            @Override
                            public void doOnNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    ToastUtil.showToast(context, "发送提醒成功");
                                } else {
                                    ToastUtil.showToast(context, "发送提醒失败");
                                }
                            }
                        });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the reminder as a map to the workRemain call on the work-exam host. The callback gets
     * true only when the response's "result" equals the app's response_ok string. A different
     * result, an unreadable body or a transport error all give false.
     */
    public void sendRemind(String workId, String classId, int workType, List<Map<String, String>> studentList, final ChatUtils.CallBack<Boolean> callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();

        HashMap<String, Object> map = new HashMap<>();
        map.put("platformCode", jyUser.getPlatformCode());
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("userId", jyUser.getPersonid());
        // The session id comes from preferences under "usessionid", while both platform codes come
        // from the user object.
        map.put("userSessionId", EyuPreference.I().getString("usessionid", ""));
        map.put("hwId", workId);
        map.put("classId", classId);
        map.put("hwType", workType);
        map.put("studentList", studentList);
        HttpApi.Instanse().getTimService(HttpActions.HOST_WORK_EXAM)
                .workRemain(map)
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody responseBody) {
                        try {
                            String rsp = responseBody.string();
                            JSONObject rspJS = new JSONObject(rsp);
                            if (!EyuApplication.I.getString(R.string.response_ok).equals(rspJS.optString("result"))) {
                                // Throwing here sends a rejected request into the same catch that
                                // reports false. The "desc" text is not passed on to the callback.
                                throw new Exception(rspJS.optString("desc"));
                            }
                            callBack.doNext(true);
                        } catch (Exception e) {
                            callBack.doNext(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The base subscriber's error handling runs first, and then the caller is
                        // told the send failed.
                        callBack.doNext(false);
                    }
                });
    }

    @Override
    protected String paserJSON(String string) {
        String status = "";
        try {
            // A missing "status" key or a malformed body leaves the empty-string default.
            status = new JSONObject(string).getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

}
