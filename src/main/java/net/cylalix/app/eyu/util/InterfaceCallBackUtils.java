/*
 * Wraps three HTTP calls (pending-item count, avatar lookup, avatar save) in FlowableCreator jobs
 * bound to a LifecycleProvider. In each job, compute() builds the request from the current JyUser
 * and subscribes, and deliver() hands the value to a ChatUtils.CallBack. Each compute returns a
 * one-element array slot that the subscriber writes into, because anonymous classes can only
 * capture effectively final locals. The value keeps its default (null, "" or false) whenever no
 * accepted response is recorded.
 */
package net.cylalix.app.eyu.util;

import android.content.Context;

import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.ui.work.bean.BacklogListBean;
import net.cylalix.app.eyu.ui.work.bean.NeedDealParamsBean;
import net.cylalix.app.eyu.ui.work.bean.NeedDealResultBean;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class InterfaceCallBackUtils {

    /**
     * Single-method callbacks for callers; doNext carries no data, while onEnd receives a map of
     * names to long times.
     */
    public interface OnDealFinishListener {
        void doNext();
    }
    public interface OnQueryMsgTimeListener {
        void onEnd(Map<String,Long> times);
    }

    /**
     * The request is keyed by the user's login platform code, platform code, person id and org id.
     */
    public static void getBackLogList(LifecycleProvider lifecycleProvider, ChatUtils.CallBack<Integer> callBack) {
        FlowableCreator.create(lifecycleProvider, new FlowableCreator.OnWork<Integer>() {
            @Override
            public Integer compute() {
                Integer[] back = {null};
                JyUser jyUser = EyuApplication.I.getJyUser();
                NeedDealParamsBean bean = new NeedDealParamsBean(jyUser.getLoginPlatformCode(), jyUser.getPlatformCode(),
                        jyUser.getPersonid(), jyUser.getOrgid(), 0, 2);
                HttpApi.Instanse()
                        .createNeedDealService().getBackLogList(bean).subscribe(new BaseSubscriber<NeedDealResultBean>() {
                    @Override
                    public void doOnNext(NeedDealResultBean resultBean) {
                        // Only a result code of "000000" with a non-null backlog list sets the
                        // count. backCount comes from the bean, not from the list size, so an
                        // empty list still reports whatever backCount holds.
                        if (resultBean != null && "000000".equals(resultBean.getResult())) {
                            List<BacklogListBean> list = resultBean.getBacklogList();
                            if (list != null) {
                                back[0] = resultBean.backCount;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
                // Returns whatever doOnNext stored by the time subscribe returns; null means no
                // accepted response was recorded.
                return back[0];
            }

            @Override
            public void deliver(Integer result) {
                // A null count skips the callback, but UPDATE_DAIBAN is posted on EventBus in
                // every case, so subscribers refresh even after a failed request.
                if (result != null) {
                    if (callBack != null) {
                        callBack.doNext(result);
                    }
                }
                EventBus.getDefault().post(MainNewFragmentV7.UPDATE_DAIBAN);
            }
        });
    }

    /**
     * 获取用户头像
     */
    public static void getUserFace(LifecycleProvider lifecycleProvider, Context context, ChatUtils.CallBack<String> callBack) {
        // With no logged-in user, the callback gets "" at once and no request is made, which is
        // the same value a failed request delivers.
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            if (callBack != null) {
                callBack.doNext("");
            }
        } else {
            FlowableCreator.create(lifecycleProvider, context, new FlowableCreator.OnWork<String>() {
                @Override
                public String compute() {
                    Map<String, Object> map = new HashMap<>();
                    map.put("userId", jyUser.getPersonid());
                    map.put("platformCode", jyUser.getLoginPlatformCode());
                    // Defaults to "", so deliver passes a non-null string unless the server's
                    // faceImg handling yields otherwise.
                    String[] icon = {""};
                    HttpApi.Instanse()
                            .getRegisterService(HttpActions.OPENGATE_FILE_CENTER)
                            .getUserFace(map)
                            .subscribe(new BaseSubscriber<ResponseBody>() {
                                @Override
                                public void doOnNext(ResponseBody result) {
                                    try {
                                        String s = result.string();
                                        // optInt yields 0 when code is absent, so such a body also
                                        // counts as success here. A missing data object makes
                                        // optJSONObject return null, the chained call throws, and
                                        // the catch routes that to onError with icon left empty.
                                        if (new JSONObject(s).optInt("code") == 0) {
                                            icon[0] = new JSONObject(s).optJSONObject("data").optString("faceImg");
                                        } else {
                                            // Throwing into the local catch sends non-zero codes
                                            // and parse errors down the same onError path.
                                            throw new Exception();
                                        }
                                    } catch (Exception e) {
                                        onError(e);
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    super.onError(throwable);
                                }
                            });
                    return icon[0];
                }

                @Override
                public void deliver(String s) {
                    if (callBack != null) {
                        callBack.doNext(s);
                    }
                }
            });
        }
    }

    public static void saveUserFace(LifecycleProvider lifecycleProvider, Context context, String url, ChatUtils.CallBack<Boolean> callBack) {
        // Without a user, the callback gets false immediately and no request is sent.
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser == null) {
            if (callBack != null) {
                callBack.doNext(false);
            }
        } else {
            FlowableCreator.create(lifecycleProvider, context, new FlowableCreator.OnWork<Boolean>() {
                @Override
                public Boolean compute() {
                    Map<String, Object> map = new HashMap<>();
                    map.put("userId", jyUser.getPersonid());
                    map.put("platformCode", jyUser.getLoginPlatformCode());
                    map.put("faceImg", url);
                    boolean[] flag = {false};
                    HttpApi
                            .Instanse()
                            .getRegisterService(HttpActions.OPENGATE_FILE_CENTER)
                            .saveUserFace(map)
                            .subscribe(new BaseSubscriber<ResponseBody>() {
                                @Override
                                public void doOnNext(ResponseBody result) {
                                    try {
                                        String s = result.string();
                                        // The -1 default makes a body without a code count as
                                        // failure, unlike the avatar lookup above.
                                        if(new JSONObject(s).optInt("code",-1) == 0) {
                                            flag[0] = true;
                                        } else {
                                            throw new Exception();
                                        }
                                    } catch (Exception e) {
                                        onError(e);
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    super.onError(throwable);
                                }
                            });
                    // True only when doOnNext saw code 0 before subscribe returned; otherwise
                    // false is delivered.
                    return flag[0];
                }

                @Override
                public void deliver(Boolean aBoolean) {
                    if (callBack != null) {
                        callBack.doNext(aBoolean);
                    }
                }
            });
        }
    }
}
