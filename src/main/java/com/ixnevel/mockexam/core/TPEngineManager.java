/*
 * Wraps one SingEngine set to cloud scoring; initSingEnge must run before startRecordForConfig or
 * stopRecord, while cancelRecord does nothing without it. startRecordForConfig wraps the caller's
 * request with the student id and starts the engine. Of the engine's events only onResult and
 * onEnd are passed on, each to the one callback set for it, and dropped while that callback is
 * null.
 */
package com.ixnevel.mockexam.core;

import android.content.Context;

import com.ixnevel.mockexam.impl.IEngineEndCallback;
import com.ixnevel.mockexam.impl.IEngineResultCallback;
import com.singsound.mrouter.core.UserInfoConfigs;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;

import org.json.JSONObject;

/**
 * Records and scores a spoken answer with the speech engine: start with a request, stop to get
 * the result, cancel to drop the take.
 */
public class TPEngineManager implements BaseSingEngine.ResultListener {
    private final Context mContext;
    private SingEngine mEngine;
    private IEngineEndCallback mEndCallback;
    /**
     * One callback of each kind; calling a setter again replaces the earlier one.
     */
    private IEngineResultCallback mResultCallback;

    public TPEngineManager(Context context) {
        mContext = context;
    }

    public void initSingEnge() {
        mEngine = SingEngine.newInstance(mContext);
        mEngine.setListener(this);
        mEngine.setServerType("cloud");
        mEngine.newEngine();
    }

    public void setIEngineEndCallback(IEngineEndCallback callback) {
        mEndCallback = callback;
    }

    public void setIEngineResultCallback(IEngineResultCallback callback) {
        mResultCallback = callback;
    }

    public void startRecordForConfig(JSONObject request) {
        // The built config is not kept, so nothing here can replay a take.
        mEngine.setStartCfg(mEngine.buildStartJson(UserInfoConfigs.getInstance().getStudentId(), request));
        mEngine.start();
    }

    public void stopRecord() {
        mEngine.stop();
    }

    public void cancelRecord() {
        if (mEngine != null) mEngine.cancel();
    }

    @Override
    public void onResult(JSONObject result) {
        if (mResultCallback != null) mResultCallback.onResult(result);
    }

    @Override
    public void onEnd(int code, String msg) {
        if (mEndCallback != null) mEndCallback.onEnd(code, msg);
    }

    /**
     * All other engine events, onReady and onRecordStop included, are ignored.
     */
    @Override public void onBegin() { }
    @Override public void onUpdateVolume(int volume) { }
    @Override public void onFrontVadTimeOut() { }
    @Override public void onBackVadTimeOut() { }
    @Override public void onRecordingBuffer(byte[] data, int size) { }
    @Override public void onRecordLengthOut() { }
    @Override public void onReady() { }
    @Override public void onPlayCompeleted() { }
    @Override public void onRecordStop() { }
}
