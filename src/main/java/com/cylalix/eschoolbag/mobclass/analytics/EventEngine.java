/*
 * Uploads cached session files one at a time as JSON POST bodies to UPLOAD_URL. start takes the
 * list of cached file names, and each step is a message posted with a HEARTBEAT delay to a
 * main-looper Handler that calls onSend. onSend reads the file at the head of cacheFiles and posts
 * it. The response handlers then drop that head and schedule the next step, retry the same file
 * after another delay, or stop. cacheFiles, currentKey and errTimes carry the state between these
 * steps.
 */
package com.cylalix.eschoolbag.mobclass.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.request.PostRequest;
import com.cylalix.eschoolbag.mobclass.util.CCLog;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点数据上传核心类
 */
public class EventEngine {

    private static final String TAG = "EventEngine";
    /**
     * Static and replaced by setDebug, so every EventEngine posts to whichever address was set
     * last.
     */
    public static String UPLOAD_URL = "http://stats.example/ebookpackage/api/teacherController/dataUpload";
    private List<String> cacheFiles;

    /**
     * Delay in milliseconds before every send, including the retries after errors.
     */
    private long HEARTBEAT = 1000;
    private String currentKey;
    private static Context mContext;
    private int errTimes = 0;
    /**
     * Retry limit shared by network errors and unparseable responses; errTimes is reset only in
     * stop.
     */
    private int errTotalTimes = 100;

    public void setDebug(boolean flag) {
        if (flag) {
            UPLOAD_URL = "http://stats-test.example:20175/ebookpackage/api/teacherController/dataUpload";

        } else {
            UPLOAD_URL = "http://stats-live.example/ebookpackage/api/teacherController/dataUpload";
        }
        CCLog.setFlushFlag(true);
    }

    public void start() {
        cacheFiles = EventCache.getCaches();
        if (cacheFiles != null && !cacheFiles.isEmpty()) {
            CCLog.d(TAG, "开始上传，共有" + cacheFiles.size() + "条记录");
            // Clearing queued heartbeats first means a repeated start on the same thread does not
            // run two send chains; it also resets errTimes.
            stop();//在进行心跳包前需要先暂停
            loop();
        }
    }

    public void stop() {
        //移除所有心跳包队列
        sPrivateHandler.get().removeMessages(1);
        errTimes = 0;
    }

    /**
     * 发送心跳包
     */
    private void loop() {
        // what 1 marks a heartbeat and obj carries this engine. The handler only checks obj for
        // null and then calls onSend on its own enclosing engine.
        Message msg = sPrivateHandler.get().obtainMessage(1, this);
        sPrivateHandler.get().sendMessageDelayed(msg, HEARTBEAT);
    }

    /**
     * Every thread that calls get receives its own Handler, all bound to the main looper, so sends
     * run on the main thread. However, removeMessages in stop clears only messages queued through
     * the calling thread's Handler.
     */
    private ThreadLocal<Handler> sPrivateHandler = new ThreadLocal<Handler>() {
        @Override
        protected Handler initialValue() {
            return new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            EventEngine schedule = (EventEngine) msg.obj;
                            if (schedule != null) {
                                onSend();
                            }
                            break;
                    }
                }
            };
        }
    };

    private void onSend() {
        PostRequest postRequest = createPostRequest();
        // getName reduces the head entry to a bare name, which is also the form getCaches returns.
        String fullkey = cacheFiles.get(0);
        File file = new File(fullkey);
        currentKey = file.getName();
        String tempStr = EventCache.readCache(currentKey);
        JSONObject jsonObject = null;
        try {
            // readCache gives the empty string for a missing file, which fails to parse and lands
            // in the catch below. An unreadable or vanished file is therefore deleted and skipped
            // rather than retried.
            jsonObject = new JSONObject(tempStr);
            if (jsonObject != null) {
                postRequest.postJson(jsonObject.toString());
            }
            CCLog.d(TAG, UPLOAD_URL);
            CCLog.d(TAG, jsonObject.toString());
            postRequest.execute(new StringCallback() {

                @Override
                public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                    if (!TextUtils.isEmpty(result)) {
                        CCLog.d(TAG, "onSuccess: " + result);
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            // Only a result field equal to "000000" counts as success. Any other
                            // value also deletes the file and moves on, so that file is never sent
                            // again. A body that is not JSON, or has no result field, is retried
                            // instead.
                            if (resultJson.getString("result").equals("000000")) {
                                //移除文件并移除该文件队列,上传下一条
                                onSendSuccess();
                            } else {
                                //移除文件并移除该文件队列,上传下一条
                                onSendFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            //稍后重试上传
                            onSendJsonError();
                        }
                    }
                }

                @Override
                public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                    // Connection or HTTP failures keep the file at the head of the queue for a
                    // retry.
                    onSendNetError();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            CCLog.d(TAG, "onSend : Upload failed，the json parse error，remove the cache");
            EventCache.deleteCache(currentKey);
            cacheFiles.remove(0);
            if (cacheFiles.isEmpty()) {
                CCLog.d(TAG, "onSend : no files now ,end upload");
                stop();
            } else {
                CCLog.d(TAG, "onSend : ready upload the next");
                loop();
            }
        }
    }

    private void onSendSuccess() {
        CCLog.d(TAG, "onSendSuccess: 上传成功,准备删除文件　" + currentKey);
        EventCache.deleteCache(currentKey);
        if (cacheFiles != null && !cacheFiles.isEmpty()) {
            cacheFiles.remove(0);
            if (cacheFiles.isEmpty()) {
                CCLog.d(TAG, "onSendSuccess: 全部上传成功,上传结束");
                stop();
            } else {
                CCLog.d(TAG, "onSendSuccess: 上传下一条");
                loop();
            }
        }
    }

    private void onSendFailure() {
        CCLog.d(TAG, "onSendFailure: upload failed, ready to remove the file　" + currentKey);
        EventCache.deleteCache(currentKey);
        cacheFiles.remove(0);
        if (cacheFiles.isEmpty()) {
            CCLog.d(TAG, "onSendFailure: all files upload success and end the upload");
            stop();
        } else {
            CCLog.d(TAG, "onSendFailure: upload next");
            loop();
        }
    }

    private void onSendJsonError() {
        CCLog.d(TAG, "onSendJsonError: 上传失败，json解析错误 " + currentKey + " errTimes=" + errTimes);
        // errTimes is checked before it is incremented. Starting from 0, errors 1 through 101 each
        // schedule a retry and the 102nd stops the engine, leaving the file on disk for a later
        // start.
        if (errTimes > errTotalTimes) {
            CCLog.d(TAG, "onSendJsonError: " + errTotalTimes + "次上传失败，网络错误，结算上传" + currentKey);
            stop();
        } else {
            errTimes++;
            CCLog.d(TAG, "onSendJsonError: 上传失败，json解析错误,休眠" + HEARTBEAT + "毫秒，准备进行第" + errTimes + "次上传" + currentKey);
            loop();
        }

    }

    private void onSendNetError() {
        CCLog.d(TAG, "onSendNetError: 上传失败，网络错误" + currentKey + " errTimes=" + errTimes);
        // Uses the same errTimes as onSendJsonError, so both kinds of error count together toward
        // the limit.
        if (errTimes > errTotalTimes) {
            CCLog.d(TAG, "onSendNetError: " + errTotalTimes + "次上传失败，网络错误，结算上传" + currentKey);
            stop();
        } else {
            errTimes++;
            CCLog.d(TAG, "onSendNetError: 上传失败，网络错误,休眠" + HEARTBEAT + "毫秒，准备进行第" + errTimes + "次上传" + currentKey);
            loop();
        }

    }

    private PostRequest createPostRequest() {
        PostRequest postRequest = OkHttpUtils.post(UPLOAD_URL);
        final String tag = "EventEngine";
        // tag is a constant, so every request is tagged EventEngine.
        if (null != tag) {
            postRequest.tag(tag);
        }
        HttpHeaders headers = new HttpHeaders();
        // Declares the body as JSON to match postJson in onSend.
        headers.put("Content-Type", "application/json");
        postRequest.headers(headers);

        return postRequest;
    }
}
