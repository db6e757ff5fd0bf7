// Stand-in for xUtils 2 (com.lidroid.xutils) ResponseInfo: the result of a request.
package com.lidroid.xutils.http;

import okhttp3.Response;

public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(Response response, T result, boolean resultFormCache) {
        this.result = result;
    }
}
