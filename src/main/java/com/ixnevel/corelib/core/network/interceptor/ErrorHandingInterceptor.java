package com.ixnevel.corelib.core.network.interceptor;

import android.support.annotation.NonNull;

import com.ixnevel.corelib.core.network.error.XSNetWorkException;
import com.ixnevel.corelib.core.network.error.XSServerException;
import com.ixnevel.corelib.core.network.error.XSTokenInvalidException;
import com.ixnevel.corelib.core.network.error.XSUnKnowException;
import com.singsound.mrouter.callback.TokenInvalidCallback;
import com.singsound.mrouter.core.BuildConfigs;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ErrorHandingInterceptor implements Interceptor {


    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Every status outside 200..299 becomes an IOException, so callers only ever receive
        // successful responses.
        Response response = chain.proceed(chain.request());
        int code = response.code();
        if (code >= 200 && code < 300) {
            return response;
        }
        // The body is not handed on, so it is closed here and the connection goes back to the pool;
        // the exceptions keep the response for its code only.
        response.close();
        // 401 must be tested before the 400..499 range, or it would surface as XSNetWorkException.
        if (code == 401) {
            throw new XSTokenInvalidException(response);
        } else if (code >= 400 && code < 500) {
            throw new XSNetWorkException(response);
        } else if (code >= 500 && code < 600) {
            throw new XSServerException(response);
        }
        // Remaining codes, such as 1xx, 3xx or 600 and above, land here.
        throw new XSUnKnowException(response);
    }

    /**
     * rxjava 中 处理上游异常
     *
     * @param throwable
     * @return true: token无效 其他异常
     */

    public static boolean checkXSTokenInvalidException(Throwable throwable) {

        // Only calls the callback when one is registered; still returns true without it.
        if (throwable instanceof XSTokenInvalidException) {
            TokenInvalidCallback tokeInvalidCallback = BuildConfigs.getInstance().getTokeInvalidCallback();
            if (null != tokeInvalidCallback) {
                tokeInvalidCallback.tokenInvalid();
            }
            return true;
        } else {
            return false;
        }
    }
}
