/*
 * Turns any throwable from a request into a ResponseException that carries a numeric code and a
 * short user message. Types are tested in a fixed order, and anything unmatched falls back to
 * UNKNOWN.
 */
package net.cylalix.app.eyu.recast.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * 把请求中的异常转成带错误码和提示的ResponseException
 */
public class ExceptionHandle {
    /**
     * The local codes start at 1000, above the HTTP status range, so they do not clash with the
     * status codes passed through for HttpException.
     */
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int SSL_ERROR = 1005;
    public static final int TIMEOUT_ERROR = 1006;

    public static ResponseException handleException(Throwable e) {
        ResponseException ex;
        if (e instanceof HttpException) {
            // For HTTP errors the code is the response status itself, e.g. 404 or 500, not one of
            // the constants above.
            ex = new ResponseException(e, ((HttpException) e).code());
            ex.message = "网络错误";
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            // Both the Gson and org.json parse failures map to PARSE_ERROR.
            ex = new ResponseException(e, PARSE_ERROR);
            ex.message = "解析错误";
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponseException(e, TIMEOUT_ERROR);
            ex.message = "连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            // Refused connections and failed host lookups both map to NETWORK_ERROR.
            ex = new ResponseException(e, NETWORK_ERROR);
            ex.message = "连接失败";
        } else if (e instanceof SSLException) {
            ex = new ResponseException(e, SSL_ERROR);
            ex.message = "证书验证失败";
        } else {
            // Anything else, including a null e (instanceof is false for null), gets code 1000.
            ex = new ResponseException(e, UNKNOWN);
            ex.message = "未知错误";
        }
        return ex;
    }
}
