package net.cylalix.app.eyu.recast.http.upload;

/**
 * 请求回调
 */
public interface ReqCallBack<T> {
    /**
     * 成功回调
     */
    void onReqSuccess(T result);

    /**
     * 失败回调
     */
    void onReqFailed(String errorMsg);
}
