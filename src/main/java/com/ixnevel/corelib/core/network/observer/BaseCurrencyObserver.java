/*
 * Splits RxJava results wrapped in BaseEntity by status. Status "1000" hands data to onSuccess,
 * and any other status goes to onFailure with isLocalError false. A stream error goes to onFailure
 * with code "4000" and isLocalError true.
 */
package com.ixnevel.corelib.core.network.observer;

import android.content.Context;

import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseCurrencyObserver<T extends BaseEntity<R>, R> implements Observer<T> {
    private Context mContext;
    private static final String TAG = "CaiDouObserver";
    @Override
    public void onError(Throwable e) {
        LogUtils.debug("onError: " + e);

        onFailure("4000",e.getMessage(),true);

    }




    @Override
    public void onSubscribe(Disposable d) {

    }
    @Override
    public void onNext(T result) {
        LogUtils.debug("onNext: "+result);
        // A null status fails this equals check and is reported through onFailure instead of
        // throwing.
        if ("1000".equals(result.status)) {
            R info = result.data;
            onSuccess(info);//status = 1000
        } else {
            onFailure(result.status, result.msg,false);
        }

    }


    @Override
    public void onComplete() {

    }

    /**
     * 自定义错误处理
     *
     * @param code
     */
    public abstract void onFailure(String code, String msg, boolean isLocalError);

    /**
     * 成功业务逻辑，status ＝ 1000
     *
     * @param result
     */
    public abstract void onSuccess(R result);

}
