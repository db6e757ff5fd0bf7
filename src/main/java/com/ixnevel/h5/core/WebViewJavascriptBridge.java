/*
 * One shared object holds at most one JsNativeCallBack; each page-callable method forwards its
 * string argument, or nothing, to the matching event method. Pages reach only the methods marked
 * @JavascriptInterface, and those run on a WebView background thread, so the callback gets every
 * call off the main thread.
 */
package com.ixnevel.h5.core;

import android.webkit.JavascriptInterface;

import com.ixnevel.h5.callback.JsNativeCallBack;

/**
 * The object a practice page reaches as window.WebNativeBridge: each call is handed to the
 * screen registered last (one page is in front at a time).
 */
public class WebViewJavascriptBridge {
    private static final WebViewJavascriptBridge INSTANCE = new WebViewJavascriptBridge();
    /**
     * Volatile so a regist made on the main thread is seen by the bridge thread; a new regist
     * replaces the earlier callback rather than adding one.
     */
    private volatile JsNativeCallBack mCallBack;

    public static WebViewJavascriptBridge getInstance() {
        return INSTANCE;
    }

    public void regist(JsNativeCallBack callBack) {
        mCallBack = callBack;
    }

    public void unregist() {
        // Clears whatever callback is held, even one that a different screen registered after the
        // caller.
        mCallBack = null;
    }

    /**
     * Every bridge method tests this for null first, so a call made while no screen is registered
     * is dropped without error.
     */
    private JsNativeCallBack cb() {
        return mCallBack;
    }

    @JavascriptInterface
    public void startRecord(String value) {
        if (cb() != null) cb().startRecordEvent(value);
    }

    @JavascriptInterface
    public void stopRecord() {
        if (cb() != null) cb().stopRecordEvent();
    }

    @JavascriptInterface
    public void cancelRecord() {
        if (cb() != null) cb().cancelRecordEvent();
    }

    @JavascriptInterface
    public void tokenOutTime() {
        if (cb() != null) cb().tokenOutTimeEvent();
    }

    @JavascriptInterface
    public void playRecord(String value) {
        if (cb() != null) cb().playRecordEvent(value);
    }

    @JavascriptInterface
    public void pauseRecord() {
        if (cb() != null) cb().pauseRecordEvent();
    }

    @JavascriptInterface
    public void downloadUrls(String value) {
        if (cb() != null) cb().downloadUrlsEvent(value);
    }

    @JavascriptInterface
    public void wxPayAction(String value) {
        if (cb() != null) cb().wxPayActionEvent(value);
    }

    @JavascriptInterface
    public void aliPayAction(String value) {
        if (cb() != null) cb().aliPayActionEvent(value);
    }

    @JavascriptInterface
    public void homeToExam(String value) {
        if (cb() != null) cb().homeToExamEvent(value);
    }

    @JavascriptInterface
    public void homeToExamDetails(String value) {
        if (cb() != null) cb().homeToExamDetailsEvent(value);
    }

    @JavascriptInterface
    public void nativeFunControlBar(String value) {
        if (cb() != null) cb().nativeFunControlBarEvent(value);
    }

    @JavascriptInterface
    public void nativeFunChangeColor(String value) {
        if (cb() != null) cb().nativeFunChangeColorEvent(value);
    }

    @JavascriptInterface
    public void h5EnterVipCenter(String value) {
        if (cb() != null) cb().h5EnterVipCenterEvent(value);
    }

    @JavascriptInterface
    public void backToNative(String value) {
        if (cb() != null) cb().backToNativeEvent(value);
    }
}
