package com.cylalix.eschoolbag.mobclass.fileselector;

/**
 * 点击监听，只有Item和Button
 */
public abstract class OnUploadClickListener {
    /**
     * 相应文件的选择事件
     *
     * @param path 文件路径
     */
    public abstract void onOpen(String path);

    /**
     * 点击了上传
     *
     * @param path 文件路径
     */
    public abstract void onUpload(String path);

    /**
     * Optional callback with an empty default, so subclasses need not override it.
     */
    public void onExpand(String path){

    }
}
