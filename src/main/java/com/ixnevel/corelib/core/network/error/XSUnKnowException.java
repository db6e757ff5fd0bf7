/*
 * Thrown by ErrorHandingInterceptor for any non-2xx code outside 400–599, such as 3xx, with the
 * closed response.
 */
package com.ixnevel.corelib.core.network.error;

import java.io.IOException;

import okhttp3.Response;

/**
 * code: 300.. 及其他
 * 自定义异常处理
 */
public class XSUnKnowException extends IOException {


    public Response mResponse;

    public XSUnKnowException(Response response) {
        this.mResponse = response;
    }
}
