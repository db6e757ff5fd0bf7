/*
 * Consumer<Throwable> for subscribe(onNext, onError) calls that routes errors to
 * XSObserver.handleXSException; instance() returns a new object each call.
 */
package com.ixnevel.corelib.core.network.observer;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class XSErrorConsumer implements  Consumer<Throwable> {
    public static XSErrorConsumer instance() {
        return new XSErrorConsumer();
    }
    @Override
    public void accept(@NonNull Throwable throwable) throws Exception {
       XSObserver.handleXSException(throwable);
    }
}
