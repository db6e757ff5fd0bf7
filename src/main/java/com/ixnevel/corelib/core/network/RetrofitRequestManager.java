/*
 * Runs one RxJava request whose responses are wrapped in BaseEntity. Callers set the source
 * observable and the callback, then call subscribe, which attaches a lazily created inner
 * observer; with no source set, subscribe does nothing. The inner observer passes the payload to
 * the callback on success. On failure it first shows a toast, or for state "401" invokes the
 * token-invalid callback, and then reports the failure to the callback.
 */
package com.ixnevel.corelib.core.network;

import android.content.Context;

import com.ixnevel.corelib.core.network.observer.BaseCurrencyObserver;
import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.utils.ToastUtils;
import com.singsound.mrouter.callback.TokenInvalidCallback;
import com.singsound.mrouter.core.BuildConfigs;

import io.reactivex.Observable;

/**
 * 管理网络请求
 */
public class RetrofitRequestManager<BASE_ENTITY> {

    public static final String TAG = "RetrofitRequestNew";

    private Context mContext;

    private Observable<BaseEntity<BASE_ENTITY>> mSourceObservable;

    private RetrofitRequestObserver mJukuObserver;

    private ObserverCallback<BASE_ENTITY> mObserverCallback;

    private static final int NUMBER_OF_REGISTER = 1;

    public RetrofitRequestManager(Context context) {
        this.mContext = context;

    }

    public Observable<BaseEntity<BASE_ENTITY>> getSourceObservable() {

        return mSourceObservable;
    }

    public void setSourceObservable(Observable<BaseEntity<BASE_ENTITY>> sourceObservable) {
        this.mSourceObservable = sourceObservable;

    }

    public void setObserverCallback(ObserverCallback<BASE_ENTITY> observerCallback) {
        this.mObserverCallback = observerCallback;

    }


    public void subscribe() {
        if (mSourceObservable != null) {
            // The observer is created once and the same instance is subscribed again on each later
            // subscribe call.
            if (mJukuObserver == null) {
                mJukuObserver = new RetrofitRequestObserver();
            }

            mSourceObservable.subscribe(mJukuObserver);

        }

    }


    private class RetrofitRequestObserver extends BaseCurrencyObserver<BaseEntity<BASE_ENTITY>, BASE_ENTITY> {


        @Override
        public void onSuccess(BASE_ENTITY baseEntity) {
            // Without a callback, the result is dropped.
            if (mObserverCallback != null) {
                mObserverCallback.onSuccess(baseEntity);
            }
        }

        @Override
        public void onFailure(String state, String errorMsg, boolean isNetException) {
            // The toast and token handling sit inside the callback check, so with no callback
            // nothing is shown at all.
            if (mObserverCallback != null) {
                if (mContext != null) {
                    boolean isDebug = BuildConfigs.getInstance().isAppDebug();

                    String msg;
                    // Network errors show a fixed message in release builds and the raw errorMsg
                    // in debug builds; other errors always show errorMsg.
                    if (isNetException) {
                        if (isDebug) {
                            msg = errorMsg;
                        } else {
                            msg = "网络异常，请检查网络";
                        }
                    } else {
                        msg = errorMsg;
                    }

                    // State "401" takes the place of the toast; if no token-invalid callback is
                    // registered, nothing is shown.
                    if("401".equals(state)){
                        TokenInvalidCallback tokenInvalidCallback = BuildConfigs.getInstance().getTokeInvalidCallback();
                        if (null!= tokenInvalidCallback){
                            tokenInvalidCallback.tokenInvalid();
                        }
                    }else {
                        ToastUtils.showCenterToast(msg);
                    }

                }

                // The callback always gets the original errorMsg rather than the toast text, and
                // it is called even when mContext is null.
                mObserverCallback.onFailure(state, errorMsg, isNetException);
            }

        }
    }

}
