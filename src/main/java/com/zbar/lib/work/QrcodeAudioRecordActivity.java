/*
 * Builds a plain screen in code: a state label, one button that toggles recording, and a submit
 * button. Recording writes an AMR-NB file from the microphone into the external cache directory. A
 * non-null mRecorder is the sign that recording is in progress, and mFile holds the take to
 * submit. Submitting stops any running recording and passes the file, the user id and the
 * QrcodeWork extra to QrcodeWorkUploader.
 */
package com.zbar.lib.work;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.entity.QrcodeWork;
import net.cylalix.app.eyu.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

/**
 * Answers a scanned homework code by voice: record (the same button stops), then hand in.
 */
public class QrcodeAudioRecordActivity extends AppCompatActivity {
    private MediaRecorder mRecorder;
    private File mFile;
    private TextView mStateView;
    private Button mRecordButton;

    /**
     * commit reads these extras back by key, so the names must match. QrcodeWork travels as a
     * Serializable.
     */
    public static void launchToCommit(Context context, String userId, String hwId, QrcodeWork qrcodeWork) {
        Intent intent = new Intent(context, QrcodeAudioRecordActivity.class);
        intent.putExtra("UserId", userId);
        intent.putExtra("HwId", hwId);
        intent.putExtra("QrcodeWork", qrcodeWork);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mStateView = new TextView(this);
        mStateView.setText("点击开始录音");
        root.addView(mStateView);
        mRecordButton = new Button(this);
        mRecordButton.setText("开始录音");
        mRecordButton.setOnClickListener(v -> {
            // Whether a recorder exists decides if the tap starts or stops recording.
            if (mRecorder == null) start();
            else stop();
        });
        root.addView(mRecordButton);
        Button commit = new Button(this);
        commit.setText("提交");
        commit.setOnClickListener(v -> commit());
        root.addView(commit);
        setContentView(root);
    }

    private void start() {
        // A timestamped name gives each take a new file, and earlier takes stay in the cache.
        mFile = new File(getExternalCacheDir(), "qrcode_answer_" + System.currentTimeMillis() + ".amr");
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then output format, then encoder and output
            // file, before prepare and start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            mStateView.setText("录音中…");
            mRecordButton.setText("停止录音");
        } catch (IOException | RuntimeException e) {
            mRecorder.release();
            mRecorder = null;
            ToastUtil.showToast(this, "无法录音");
        }
    }

    private void stop() {
        try {
            // stop throws RuntimeException when no valid audio was captured, for example when
            // stopped right after start. The take is then dropped by clearing mFile, so commit
            // asks for a new recording.
            mRecorder.stop();
        } catch (RuntimeException e) {
            mFile = null;
        }
        // The recorder is released either way, since it cannot be reused after stop.
        mRecorder.release();
        mRecorder = null;
        mStateView.setText(mFile == null ? "录音失败，请重录" : "录音完成");
        mRecordButton.setText("重新录音");
    }

    private void commit() {
        // Stopping first finalizes the file, so a take still being recorded is submitted whole.
        if (mRecorder != null) stop();
        // The exists check covers a path that was set but never written, such as when start
        // failed.
        if (mFile == null || !mFile.exists()) {
            ToastUtil.showToast(this, "请先录音");
            return;
        }
        new QrcodeWorkUploader(this, "录音").upload(mFile, getIntent().getStringExtra("UserId"),
                (QrcodeWork) getIntent().getSerializableExtra("QrcodeWork"));
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen while recording releases the microphone.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        super.onDestroy();
    }
}
