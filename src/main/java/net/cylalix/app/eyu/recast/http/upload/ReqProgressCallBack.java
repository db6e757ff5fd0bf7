package net.cylalix.app.eyu.recast.http.upload;

/**
 * 监听上传文件进度
 */

public interface ReqProgressCallBack<T> extends ReqCallBack<T> {
    /*
    * 进度回调
    * */
    void onProgress(long progress, long total);

}
