/*
 * Wraps one SingEngine set to cloud scoring and passes its listener events on to every registered
 * SingCallBack. initEngine must run before startRecord or stopRecord; startRecord builds the
 * request from refText, coreType and the student id, keeps it in mLastStartCfg and starts the
 * engine. performReevaluate builds a fresh engine, replays that saved request on it and reports
 * its progress through the single address listener.
 */
package com.ixnevel.h5.core;

import android.content.Context;

import com.constraint.ResultBody;
import com.ixnevel.corelib.utils.XSNetUtils;
import com.singsound.mrouter.core.UserInfoConfigs;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The speech-scoring engine of the practice pages: records and scores a text (refText) of a
 * core type, and hands the result to the registered screens. A failed scoring can be sent again
 * (performReevaluate), after the engine is set up anew.
 */
public class EngineManager implements BaseSingEngine.ResultListener {

    public interface SingCallBack {
        void OnReadyComplete();

        void OnResult(JSONObject result);

        void OnError(String code, String msg);

        void onRecordStop();

        void onEnd(ResultBody resultBody);
    }

    public interface OnSwitchEvaluationAddressListener {
        void onSwitchStartChangeUrl();

        void onSwitchEndChangeUrl();

        void onSwitchEndNoNet();
    }

    private final Context mContext;
    private final List<SingCallBack> mCallBacks = new CopyOnWriteArrayList<>();
    private OnSwitchEvaluationAddressListener mAddressListener;
    private SingEngine mEngine;
    /**
     * Null until the first startRecord; kept so performReevaluate can send the same request again.
     */
    private JSONObject mLastStartCfg;
    /**
     * True from startRecord until stopRecord, cancelRecord or onEnd; volatile so a change made on
     * one thread is seen by isStarted on another.
     */
    private volatile boolean mStarted;

    public EngineManager(Context context) {
        // The application context is kept, so the manager does not hold on to a screen.
        mContext = context.getApplicationContext();
    }

    public void addSingCallBack(SingCallBack callBack) {
        if (!mCallBacks.contains(callBack)) mCallBacks.add(callBack);
    }

    public void removeSingCallBack(SingCallBack callBack) {
        mCallBacks.remove(callBack);
    }

    public void setEvaluationAddressListener(OnSwitchEvaluationAddressListener listener) {
        mAddressListener = listener;
    }

    public void initEngine() {
        mEngine = SingEngine.newInstance(mContext);
        mEngine.setListener(this);
        mEngine.setServerType("cloud");
        mEngine.newEngine();
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void startRecord(String refText, String coreType) {
        try {
            JSONObject request = new JSONObject().put("coreType", coreType).put("refText", refText)
                    .put("attachAudioUrl", 1);
            mLastStartCfg = mEngine.buildStartJson(UserInfoConfigs.getInstance().getStudentId(), request);
        } catch (JSONException e) {
            // Turning the JSONException into an unchecked error means the engine is never started
            // with a half-built or earlier config.
            throw new IllegalStateException(e);
        }
        mEngine.setStartCfg(mLastStartCfg);
        mEngine.start();
        mStarted = true;
    }

    public void stopRecord() {
        mStarted = false;
        mEngine.stop();
    }

    public void cancelRecord() {
        mStarted = false;
        // Unlike stopRecord, this does nothing when initEngine has not run yet.
        if (mEngine != null) mEngine.cancel();
    }

    /** Sets the engine up again and scores the last take once more; without network, says so. */
    public void performReevaluate() {
        if (mAddressListener != null) mAddressListener.onSwitchStartChangeUrl();
        // Without network the listener hears onSwitchStartChangeUrl then onSwitchEndNoNet, and the
        // old engine stays in place.
        if (!XSNetUtils.isNetAvailable()) {
            if (mAddressListener != null) mAddressListener.onSwitchEndNoNet();
            return;
        }
        initEngine();
        if (mAddressListener != null) mAddressListener.onSwitchEndChangeUrl();
        // With no earlier startRecord there is nothing to replay, so only the engine is rebuilt.
        if (mLastStartCfg != null) {
            mEngine.setStartCfg(mLastStartCfg);
            // start and stop are called back to back on the saved request, with no recording in
            // between.
            mEngine.start();
            mEngine.stop();
        }
    }

    @Override
    public void onReady() {
        for (SingCallBack cb : mCallBacks) cb.OnReadyComplete();
    }

    @Override
    public void onResult(JSONObject result) {
        for (SingCallBack cb : mCallBacks) cb.OnResult(result);
    }

    @Override
    public void onEnd(int code, String msg) {
        mStarted = false;
        ResultBody body = new ResultBody();
        body.setCode(code);
        body.setMessage(msg);
        // Code 0 counts as success and sends only onEnd; any other code, e.g. 3, first sends
        // OnError("3", msg) to every callback, then onEnd to every callback.
        if (code != 0) {
            for (SingCallBack cb : mCallBacks) cb.OnError(String.valueOf(code), msg);
        }
        for (SingCallBack cb : mCallBacks) cb.onEnd(body);
    }

    @Override
    public void onRecordStop() {
        for (SingCallBack cb : mCallBacks) cb.onRecordStop();
    }

    @Override public void onBegin() { }
    @Override public void onUpdateVolume(int volume) { }
    @Override public void onFrontVadTimeOut() { }
    @Override public void onBackVadTimeOut() { }
    @Override public void onRecordingBuffer(byte[] data, int size) { }
    @Override public void onRecordLengthOut() { }
    @Override public void onPlayCompeleted() { }
}
