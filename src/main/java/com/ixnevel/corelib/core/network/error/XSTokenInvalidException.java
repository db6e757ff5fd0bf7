/*
 * Thrown by ErrorHandingInterceptor for code 401; checkXSTokenInvalidException detects it and
 * fires the token-invalid callback.
 */
package com.ixnevel.corelib.core.network.error;

import java.io.IOException;

import okhttp3.Response;

/**
 * code: 401
 * 自定义异常处理
 */
public class XSTokenInvalidException extends IOException {


    public Response mResponse;

    public XSTokenInvalidException(Response response) {
        this.mResponse = response;
    }
}
