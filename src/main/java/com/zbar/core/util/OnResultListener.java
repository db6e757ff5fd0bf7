/*
 * Abstract callback that receives each decoded string from CaptureView.handleDecode.
 */
package com.zbar.core.util;

/**
 * Describe: 二维码结果回调
 */
public abstract class OnResultListener {

    public abstract void handleResult(String result);

}
