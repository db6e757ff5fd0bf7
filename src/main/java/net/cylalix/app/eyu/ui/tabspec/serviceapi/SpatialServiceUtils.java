/*
 * Sends and cancels a praise on a space post, then updates the post bean, the praise icon and one
 * adapter row to match. sendPraise goes through SpatailApi with a listener, cancelPraise through
 * the Retrofit DongTaiService; both change local state only when the reply code equals "000000".
 * Each has its own busy flag that blocks repeat calls from the moment a request starts until one
 * second after it ends, cleared by a Runnable posted on a shared Handler.
 */
package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import android.os.Handler;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPraiseBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.utils.UmengEvent;

public class SpatialServiceUtils {
    /**
     * Each getInstance call replaces this with a new object, so busy flags are not carried over
     * from the previous instance.
     */
    static SpatialServiceUtils instance;
    BaseQuickAdapter adapter;
    /**
     * Created with the constructing thread's Looper, so the reset Runnables run on that thread;
     * this object must be built on a thread that has a Looper, such as the main thread.
     */
    Handler handle = new Handler();
    boolean isSend = false;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isSend = false;
        }
    };
    Runnable cancelRunnable = new Runnable() {
        @Override
        public void run() {
            canceleSend = false;
        }
    };
    JyUser mJyUser;
    /**
     * Independent of isSend, so a cancel can proceed while a send is still blocked, and the other
     * way round.
     */
    boolean canceleSend = false;

    private SpatialServiceUtils(JyUser jyUser, BaseQuickAdapter adapter) {
        mJyUser = jyUser;
        this.adapter = adapter;
    }

    public static SpatialServiceUtils getInstance(JyUser jyUser, BaseQuickAdapter adapter) {
        instance = new SpatialServiceUtils(jyUser, adapter);
        return instance;
    }

    public void sendPraise(String id, String usessionid, SpatialBean spatialBean, TextView mPraisIcon, int pos, SpatialCallBack callBack) {
        SpatailApi api = new SpatailApi();
        // While isSend is true the call does nothing, not even logging the event or calling back.
        if (!isSend) {
            isSend = true;
            UmengEvent.addDiscoverEvent(EyuApplication.I, "action_discover_forcus_parise");
            // OnError and OnEnd both schedule the reset of isSend.
            api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

                @Override
                public void OnStart() {

                }

                @Override
                public void OnError(String error) {
                    // Removing first keeps at most one pending reset, so the one-second window
                    // counts from the latest end.
                    handle.removeCallbacks(runnable);
                    handle.postDelayed(runnable, 1000);
                }

                @Override
                public void OnEnd(String result) {
                    // Any exception while parsing or updating is caught, so the reset after the
                    // try still runs.
                    try {
                        SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);
                        if (requestBean.code.equals("000000")) {
                            mPraisIcon.setSelected(true);
                            // Example: praiseNum 3 becomes 4, the current user's id and name are
                            // appended as one entry, then row pos is redrawn.
                            spatialBean.praiseNum = spatialBean.praiseNum + 1;
                            SpatialPraiseBean spatialPraiseBean = new SpatialPraiseBean();
                            spatialPraiseBean.userId = mJyUser.getPersonid();
                            spatialPraiseBean.userName = mJyUser.getName();

                            spatialBean.praiseList.add(spatialPraiseBean);
                            if (adapter != null) {
                                adapter.notifyItemChanged(pos);
                            }
                            if (callBack != null) {
                                callBack.onSuccess();
                            }
                        }
                    } catch (Exception e) {

                    }
                    handle.removeCallbacks(runnable);
                    handle.postDelayed(runnable, 1000);
                }
            });
            api.sendPraise(id, usessionid);
        }

    }

    private HashMap<String, Object> getCancelPraiseRequest(SpatialBean bean) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", bean.id);
        // The token is read from preferences under the person id plus _space_token, e.g.
        // 42_space_token, and is an empty string when absent.
        map.put("access_token", EyuPreference.I().getString(mJyUser.getPersonid() + "_space_token", ""));
        map.put("sessionid", mJyUser.getUsessionid());
        return map;
    }

    public void cancelPraise(SpatialBean bean, TextView mPraisIcon, int pos, SpatialCallBack callBack) {
        if (!canceleSend) {
            canceleSend = true;
            UmengEvent.addDiscoverEvent(EyuApplication.I, "action_discover_forcus_cancel_parise");
            // Runs the request on the io scheduler and delivers results on the main thread, so the
            // view and adapter updates below happen there.
            HttpApi.Instanse().getDongTaiService().cancelPraise(getCancelPraiseRequest(bean))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<CommonBean>() {

                        @Override
                        public void doOnNext(CommonBean bean1) {
                            if (bean1 != null && "000000".equals(bean1.code)) {
                                mPraisIcon.setSelected(false);
                                // Mirrors sendPraise: praiseNum 4 becomes 3 and the first praise
                                // entry with this user's id is removed.
                                bean.praiseNum = bean.praiseNum - 1;
                                removePrise(bean);
                                if (adapter != null) {
                                    adapter.notifyItemChanged(pos);
                                }
                                if (callBack != null) {
                                    callBack.onSuccess();
                                }
                            }
                        }

                        // The reset is scheduled on completion and also on error, so canceleSend
                        // is always cleared.
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            handle.removeCallbacks(cancelRunnable);
                            handle.postDelayed(cancelRunnable, 1000);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            handle.removeCallbacks(cancelRunnable);
                            handle.postDelayed(cancelRunnable, 1000);
                        }
                    });
        }
    }

    private void removePrise(SpatialBean bean) {
        // Only the first matching entry is removed; the break leaves the for-each right after the
        // removal, so iteration never continues over the changed list. With no match the list is
        // untouched, though cancelPraise has already lowered praiseNum.
        for (SpatialPraiseBean praiseBean : bean.praiseList) {
            if (praiseBean.userId.equals(mJyUser.getPersonid())) {
                bean.praiseList.remove(praiseBean);
                break;
            }
        }
    }

    /**
     * Called only after a success code and the local bean, icon and adapter updates.
     */
    public interface SpatialCallBack {
        void onSuccess();
    }
}
