/*
 * Observer base that sends every stream error to handleXSException, which XSErrorConsumer also
 * calls, so both error paths log the same way. Subclasses still implement onSubscribe, onNext and
 * onComplete.
 */
package com.ixnevel.corelib.core.network.observer;

import com.ixnevel.corelib.core.network.error.XSNetWorkException;
import com.ixnevel.corelib.core.network.error.XSServerException;
import com.ixnevel.corelib.core.network.error.XSTokenInvalidException;
import com.ixnevel.corelib.core.network.error.XSUnKnowException;
import com.ixnevel.corelib.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import okhttp3.Response;

public abstract  class XSObserver<T> implements Observer<T> {
    @Override
    public void onError( @NonNull Throwable e) {
        handleXSException(e);
    }
    /**
     * Logs the status code and a summary for the server, 4xx and unknown exceptions, does nothing
     * for 401 token exceptions, and prints the stack trace of any other throwable.
     */
    public static  void handleXSException(Throwable e){
        if (e instanceof XSServerException) {
            Response response = ((XSServerException) e).mResponse;
            // toString gives OkHttp's protocol, code, message and URL, not the body.
            LogUtils.error("code: " + response.code() + " body : " + response.toString());
        } else if (e instanceof XSNetWorkException) {
            Response response = ((XSNetWorkException) e).mResponse;
            LogUtils.error("code: " + response.code() + " body : " + response.toString());
        } else if (e instanceof XSUnKnowException) {
            Response response = ((XSUnKnowException) e).mResponse;
            LogUtils.error("code: " + response.code() + " body : " + response.toString());

        } else if(e instanceof XSTokenInvalidException){

            // token 失效：此处不做处理


        }else{
            e.printStackTrace();
        }

    }
}
