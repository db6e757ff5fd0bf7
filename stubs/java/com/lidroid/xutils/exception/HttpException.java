// Stand-in for xUtils 2 (com.lidroid.xutils) HttpException: an HTTP or I/O failure with its status code.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
