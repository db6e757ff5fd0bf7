/*
 * Consumer for onNext that rejects non-BaseEntity items with XSNotSupportException and passes
 * status "1000" to onSuccess. It logs "401" and "4000" and ignores every other status.
 */
package com.ixnevel.corelib.core.network.observer;

import com.ixnevel.corelib.core.network.error.XSNotSupportException;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.utils.LogUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 * *************************************************
 *
 * @packageName: com.ixnevel.corelib.core.network.observer
 */

public abstract class XSSuccessConsumer<T> implements Consumer<T> {
    @Override
    public final void accept(@NonNull T t) throws Exception {
        if (!(t instanceof BaseEntity)) {
            throw new XSNotSupportException(t.toString());
        }
        String status = ((BaseEntity) t).status;
        // Switching on a String throws NullPointerException when status is null, so such an item
        // leaves accept with that exception.
        switch (status) {
            case "1000":
                onSuccess(t);
                break;
            case "401":
                LogUtils.error(t.toString());
                break;
            case "4000":
                LogUtils.error(t.toString());
                break;
        }
    }

    public abstract void onSuccess(T t);
}
