/*
 * Implemented by the screen in front and registered with WebViewJavascriptBridge, which calls the
 * matching method for each page call; the calls come on a WebView background thread, not the main
 * thread, so view work must be moved there.
 */
package com.ixnevel.h5.callback;

/**
 * What a practice web page asks the app for through the JavaScript bridge; the values are the
 * page's JSON arguments.
 */
public interface JsNativeCallBack {
    void startRecordEvent(String value);

    void stopRecordEvent();

    void cancelRecordEvent();

    void tokenOutTimeEvent();

    void playRecordEvent(String value);

    void pauseRecordEvent();

    void downloadUrlsEvent(String value);

    void wxPayActionEvent(String value);

    void aliPayActionEvent(String value);

    void homeToExamEvent(String value);

    void homeToExamDetailsEvent(String value);

    void nativeFunControlBarEvent(String value);

    void nativeFunChangeColorEvent(String value);

    void h5EnterVipCenterEvent(String value);

    void backToNativeEvent(String value);
}
