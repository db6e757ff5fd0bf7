package com.cylalix.eschoolbag.mobclass.fileselector;

/**
 * 文件上传结果回调
 */
public abstract class OnUploadFileListener {


    /**
     * 上传成功
     */
    public void onSuccess(String url) {


    }

    /**
     * 上传失败
     *
     * @param error 错误信息
     */
    public void onError(String error) {

    }

    /**
     * 取消了上传
     */
    public void onCancel() {

    }

    /**
     * 设备不在线
     */
    public void onOffLine(){

    }
}
