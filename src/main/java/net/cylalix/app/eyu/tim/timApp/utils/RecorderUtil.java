package net.cylalix.app.eyu.tim.timApp.utils;

import android.media.MediaRecorder;
import android.util.Log;

/**
 * Records one voice message (AMR) into the chat cache.
 */
public class RecorderUtil {

    private static final String TAG = "RecorderUtil";
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long timeInterval;

    public void startRecording() {
        filePath = FileUtil.getVoiceCacheFile("record_" + System.currentTimeMillis() + ".amr");
        timeInterval = 0;
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            Log.e(TAG, "start recording failed", e);
            releaseRecorder();
        }
    }

    public void stopRecording() {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop recording failed", e);
        }
        timeInterval = (System.currentTimeMillis() - startTime) / 1000;
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Length of the last recording in seconds.
     */
    public long getTimeInterval() {
        return timeInterval;
    }
}
