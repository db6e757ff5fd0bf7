/*
 * Wraps calls to the CMS gateway service for resource play and thumbnail URLs and for net-disk
 * capacity, and reports each outcome through a callback. The requests run on the IO scheduler and
 * their results come back on the Android main thread. The two play-URL calls are bound to the
 * caller's lifecycle until DESTROY. They turn every failure, empty input or non-"000000" result
 * into a single callback with null. The capacity call builds its URL from the logged-in user and
 * hands back the raw response text or an error message.
 */
package net.cylalix.app.eyu.ui.resource_module.api;

import android.content.Context;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.GetPlayPrevAndThumbUrlBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.GetPlayPrevAndThumbUrlResult;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

public class ResourceApi {

    /**
     * A private constructor, so the only instance comes from getInstance.
     */
    private ResourceApi() {
    }

    public static ResourceApi getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A holder idiom: INSTANCE is created when Holder is first loaded, which happens on the first
     * call to getInstance.
     */
    private static class Holder {
        private static final ResourceApi INSTANCE = new ResourceApi();
    }

    /**
     * 获取单个资源播放地址
     */
    public void getPlayPrevAndThumbUrl(LifecycleProvider lifecycle, Context context, String resId, final ChatUtils.CallBack<GetPlayPrevAndThumbUrlResult.DataBean.PlayPrevAndThumbBean> callBack) {
        // An empty id skips the network entirely and answers null at once on the caller's thread.
        if (EmptyUtils.isEmpty(resId)) {
            if (callBack != null) {
                callBack.doNext(null);
            }
            return;
        }
        // The request body takes a list, so the single id is wrapped in a one-element list.
        List<String> resIdArr = new ArrayList<>();
        resIdArr.add(resId);
        // bindUntilEvent(DESTROY) ends the subscription when the lifecycle owner is destroyed, so
        // no callback arrives after that.
        HttpApi.Instanse().getCmsGatewayService().getPlayPrevAndThumbUrl(new GetPlayPrevAndThumbUrlBody(resIdArr))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.<GetPlayPrevAndThumbUrlResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<GetPlayPrevAndThumbUrlResult>(context) {
                    @Override
                    public void doOnNext(GetPlayPrevAndThumbUrlResult result) {
                        try {
                            // "000000" is the success code checked here. A null result, any other
                            // code or a missing list is thrown into the catch so every failure
                            // ends in onError.
                            if (result == null || !"000000".equals(result.getResult()) || result.getData().getPlayPrevAndThumb() == null) {
                                throw new Exception();
                            }
                            if (result.getData().getPlayPrevAndThumb().size() <= 0) {
                                throw new Exception();
                            }
                            // Only the first entry is used, matching the one id that was sent.
                            GetPlayPrevAndThumbUrlResult.DataBean.PlayPrevAndThumbBean info = result.getData().getPlayPrevAndThumb().get(0);
                            if (callBack != null) {
                                callBack.doNext(info);
                            }
                        } catch (Exception e) {
                            // onError is called directly, so the callback receives null here. If
                            // callBack.doNext itself threw, the callback is then called a second
                            // time with null.
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base subscriber's handling runs first, and then the caller is told
                        // of the failure with null.
                        super.onError(t);
                        if (callBack != null) {
                            callBack.doNext(null);
                        }
                    }
                });
    }

    /**
     * 获取多个资源播放地址
     */
    public void getPlayPrevAndThumbUrl(LifecycleProvider lifecycle, Context context, List<String> resIds, final ChatUtils.CallBack<List<GetPlayPrevAndThumbUrlResult.DataBean.PlayPrevAndThumbBean>> callBack) {
        // A null or empty id list answers null at once without a request.
        if (EmptyUtils.isEmpty(resIds)) {
            if (callBack != null) {
                callBack.doNext(null);
            }
            return;
        }
        HttpApi.Instanse().getCmsGatewayService().getPlayPrevAndThumbUrl(new GetPlayPrevAndThumbUrlBody(resIds))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(lifecycle.<GetPlayPrevAndThumbUrlResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<GetPlayPrevAndThumbUrlResult>(context) {
                    @Override
                    public void doOnNext(GetPlayPrevAndThumbUrlResult result) {
                        try {
                            if (result == null || !"000000".equals(result.getResult()) || result.getData().getPlayPrevAndThumb() == null) {
                                throw new Exception();
                            }
                            if (result.getData().getPlayPrevAndThumb().size() <= 0) {
                                throw new Exception();
                            }
                            // The whole list from the response is passed on as returned, with no
                            // matching against resIds.
                            List<GetPlayPrevAndThumbUrlResult.DataBean.PlayPrevAndThumbBean> info = result.getData().getPlayPrevAndThumb();
                            if (callBack != null) {
                                callBack.doNext(info);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The same null signal as the single-id variant, so callers test for null
                        // rather than catching errors.
                        super.onError(t);
                        if (callBack != null) {
                            callBack.doNext(null);
                        }
                    }
                });
    }

    /**
     * 获取网盘容量
     */
    public void getNetDiskCapacity(final CallBack<String> callBack) {
        // The URL ends in "<usertype>/<personid>" for platform code "330000", and in
        // "0/<personid>" otherwise. For example, usertype "2" and personid "p1" give
        // NETDISK_CHECK_CAPACITY + "2/p1".
        String getCapacityUrl;
        // The application must hold a logged-in user, since its fields are read without a null
        // check.
        JyUser mJyUser = EyuApplication.I.getJyUser();
        if ("330000".equals(mJyUser.getLoginPlatformCode())) {
            getCapacityUrl = HttpActions.NETDISK_CHECK_CAPACITY + mJyUser.getUsertype() + "/" + mJyUser.getPersonid();
        } else {
            getCapacityUrl = HttpActions.NETDISK_CHECK_CAPACITY + "0/" + mJyUser.getPersonid();
        }
        // An empty map is sent as the parameters, and the chain is not bound to any lifecycle.
        HttpApi.Instanse().getCmsGatewayService().getNetDiskCapacity(getCapacityUrl, new HashMap<String, Object>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // string() reads the whole body as text, and a read failure is sent
                            // through onError.
                            String response = result.string();
                            if (callBack != null) {
                                callBack.onSuccess(response);
                            }
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (callBack != null) {
                            // The callback gets the throwable's message, which may be null.
                            callBack.onFail(t.getMessage());
                        }
                    }
                });
    }

    /**
     * A success/failure pair used by getNetDiskCapacity, unlike the single-method
     * ChatUtils.CallBack used by the play-URL calls.
     */
    public interface CallBack<T> {
        void onSuccess(T result);

        void onFail(String errorMsg);
    }
}
