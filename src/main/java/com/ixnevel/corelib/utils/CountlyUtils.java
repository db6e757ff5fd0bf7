/*
 * Records audio recording, playback and evaluation milestones as named events. Each public method
 * logs a warning with its inputs and creates a TreeMap, so segmentation keys stay sorted. It lets
 * buildBaseCountly fill shared fields into that same map, adds its own optional fields, and passes
 * a fixed snake_case event key plus the map to baseCountly. Optional string fields are added only
 * when they are non-empty and not the literal text "null", so that text is treated like a missing
 * value. buildBaseCountly must run before the event-specific puts, because a later put with the
 * same key replaces the earlier value.
 */
package com.ixnevel.corelib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class CountlyUtils {
    private static final String TAG = "CountlyUtils";

    /**
     * evaluationText goes in under "evaluation_text" only when present; null, an empty string or
     * "null" give an event with only the base fields.
     */
    public static void appRecivedAudioRecordRequest(Context context, String evaluationText) {
        Log.w(TAG, "appRecivedAudioRecordRequest evaluationText: " + evaluationText);
        Map<String, String> segmentation = new TreeMap<>();
        buildBaseCountly(context, segmentation);
        if (!TextUtils.isEmpty(evaluationText) && !"null".equals(evaluationText)) {
            segmentation.put("evaluation_text", evaluationText);
        }
        baseCountly("app_recived_audio_record_request", segmentation);
    }

    public static void appBeforeAudioRecord(Context context) {
        Log.w(TAG, "appBeforeAudioRecord");
        Map<String, String> segmentation = new TreeMap<>();
        buildBaseCountly(context, segmentation);
        baseCountly("app_before_audio_record", segmentation);
    }

    public static void appStartedAudioRecord(Context context) {
        Log.w(TAG, "appBeforeAudioRecord");
        Map<String, String> segmentation = new TreeMap<>();
        buildBaseCountly(context, segmentation);
        baseCountly("app_started_audio_record", segmentation);
    }

    public static void appRecivedStopAudioRecordRequest(Context context) {
        Log.w(TAG, "appRecivedStopAudioRecordRequest");
        Map<String, String> segmentation = new TreeMap<>();
        buildBaseCountly(context, segmentation);
        baseCountly("app_recived_stop_audio_record_request", segmentation);
    }

    /**
     * The receive, before and after playback events all use the same "audio_url" key, so the three
     * can be matched by URL.
     */
    public static void appRecivedAudioPlayRequest(Context context, String audioUrl) {
        Log.w(TAG, "appRecivedAudioPlayRequest audioUrl: " + audioUrl);
        Map<String, String> segmentation = new TreeMap<>();
        buildBaseCountly(context, segmentation);
        if (!TextUtils.isEmpty(audioUrl) && !"null".equals(audioUrl)) {
            segmentation.put("audio_url", audioUrl);
        }
        baseCountly("app_recived_audio_play_request", segmentation);
    }

    public static void appBeforeAudioPlay(Context context, String audioUrl) {
        Log.w(TAG, "appBeforeAudioPlay　audioUrl: " + audioUrl);
        Map<String, String> segmentation = new TreeMap<>();
        buildBaseCountly(context, segmentation);
        if (!TextUtils.isEmpty(audioUrl) && !"null".equals(audioUrl)) {
            segmentation.put("audio_url", audioUrl);
        }
        baseCountly("app_before_audio_play", segmentation);
    }

    public static void appAudioEvaluationSuccessed(Context context, String recordId) {
        Log.w(TAG, "appAudioEvaluationSuccessed recordId: " + recordId);
        Map<String, String> segmentation = new TreeMap<>();
        buildBaseCountly(context, segmentation);
        if (!TextUtils.isEmpty(recordId) && !"null".equals(recordId)) {
            segmentation.put("record_id", recordId);
        }
        baseCountly("app_audio_evaluation_successed", segmentation);
    }

    /**
     * requestId and recordId are filtered independently, so the event may carry both, one, or
     * neither of "request_id" and "record_id".
     */
    public static void appAudioEvaluationTransferdToH5(Context context, String requestId, String recordId) {
        Log.w(TAG, "appAudioEvaluationTransferdToH5 requestId: " + requestId + "  recordId: " +
                recordId);
        Map<String, String> segmentation = new TreeMap<>();
        buildBaseCountly(context, segmentation);
        if (!TextUtils.isEmpty(requestId) && !"null".equals(requestId)) {
            segmentation.put("request_id", requestId);
        }
        if (!TextUtils.isEmpty(recordId) && !"null".equals(recordId)) {
            segmentation.put("record_id", recordId);
        }
        baseCountly("app_audio_evaluation_transferd_to_h5", segmentation);
    }

    /**
     * Failure events carry "request_id" while appAudioEvaluationSuccessed carries "record_id";
     * appAudioEvaluationTransferdToH5 is the only event that can hold both.
     */
    public static void appAudioEvaluationFailed(Context context, String requestId) {
        Log.w(TAG, "appAudioEvaluationFailed requestId: " + requestId);
        Map<String, String> segmentation = new TreeMap<>();
        buildBaseCountly(context, segmentation);
        if (!TextUtils.isEmpty(requestId) && !"null".equals(requestId)) {
            segmentation.put("request_id", requestId);
        }
        baseCountly("app_audio_evaluation_failed", segmentation);
    }

    public static void appAfterAudioRecord(Context context) {
        Log.w(TAG, "appAfterAudioRecord");
        Map<String, String> segmentation = new TreeMap<>();
        buildBaseCountly(context, segmentation);
        baseCountly("app_after_audio_record", segmentation);
    }

    public static void appBeforeAudioEvaluation(Context context) {
        Log.w(TAG, "appBeforeAudioEvaluation");
        Map<String, String> segmentation = new TreeMap<>();
        buildBaseCountly(context, segmentation);
        baseCountly("app_before_audio_evaluation", segmentation);
    }

    public static void appAfterAudioPlay(Context context, String audioUrl) {
        Log.w(TAG, "appAfterAudioPlay audioUrl: " + audioUrl);
        Map<String, String> segmentation = new TreeMap<>();
        buildBaseCountly(context, segmentation);
        if (!TextUtils.isEmpty(audioUrl) && !"null".equals(audioUrl)) {
            segmentation.put("audio_url", audioUrl);
        }
        baseCountly("app_after_audio_play", segmentation);
    }

    /**
     * Every public method calls this first with the fresh map, so fields put here form the common
     * base of each event.
     */
    private static void buildBaseCountly(Context context, Map<String, String> segmentation) {
    }

    /**
     * Final step of every public method: it receives the event key and the completed segmentation
     * map, and logs a warning tagged CountlyUtils.
     */
    private static void baseCountly(String key, Map<String, String> segmentation) {
        Log.w(TAG, "baseCountly");
    }
}
