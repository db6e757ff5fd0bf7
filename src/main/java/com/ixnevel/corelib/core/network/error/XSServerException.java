/*
 * Thrown by ErrorHandingInterceptor for codes 500–599, carrying the already closed response for
 * its code.
 */
package com.ixnevel.corelib.core.network.error;

import java.io.IOException;

import okhttp3.Response;

/**
 * code: 500...600
 * 自定义异常处理
 */
public class XSServerException extends IOException {


    public Response mResponse;

    public XSServerException(Response response) {
        this.mResponse = response;
    }
}
