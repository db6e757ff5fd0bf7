/*
 * Builds the dialog in code: a text field prefilled with evaluationContent, a row for each voice
 * note, a hold-to-talk button, and cancel and confirm buttons. recorderFiles is the one list
 * shared by the note rows, the upload callback and the confirm callback. It starts with the notes
 * passed in, and the caller sees changes only through onUploadSuccess. A recording runs while
 * recorder is non-null: voiceBtnTouchDown sets it, stopRecording and releaseRecorder clear it, and
 * dismiss releases any recording still running.
 */
package net.cylalix.app.eyu.ui.work;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

/**
 * The teacher's comment on a piece of work: a text and voice notes. Holding the voice button
 * records a note (after the recording permission check of the hosting screen), which is uploaded
 * and added to the list; a tap on a note removes it. "确定" hands the text and notes back.
 */
public class WorkPostilDialog extends Dialog {

    public interface OnRecorderFileUploadListener {
        /**
         * Called only from the confirm button, with the trimmed text and the dialog's own note
         * list object, even when no note was added.
         */
        void onUploadSuccess(String evaluationContent, ArrayList<PostilRecorderFileInfo> recorderFileList);
    }

    /** Permission request code the hosting screens answer by calling voiceBtnTouchDown. */
    public static final int REQUEST_RECORD_AUDIO = 100;

    /**
     * Holds the notes shown and handed back. It is filled from the constructor argument and from
     * finished uploads, and a tap on a note row takes that note out.
     */
    private final ArrayList<PostilRecorderFileInfo> recorderFiles = new ArrayList<>();
    private final OnRecorderFileUploadListener listener;
    private final EditText contentEt;
    private final LinearLayout voiceList;
    private final Button voiceBtn;
    /**
     * Non-null only while a recording runs, which also stops a second touch-down from starting
     * another.
     */
    private MediaRecorder recorder;
    /**
     * Output file and start time of the running recording, which stopRecording reads to build the
     * note.
     */
    private File recordFile;
    private long recordStart;

    /** Text of a note's length, e.g. 8 gives 8'' and 75 gives 1'15''. */
    public static String getVoicetimeDesc(int seconds) {
        // %02d pads the seconds, so 605 gives 10'05''. Under 60 only the whole seconds are shown.
        return seconds >= 60 ? (seconds / 60) + "'" + String.format("%02d", seconds % 60) + "''" : seconds + "''";
    }

    public WorkPostilDialog(Context context, String evaluationContent, ArrayList<PostilRecorderFileInfo> files,
                            OnRecorderFileUploadListener listener) {
        super(context);
        this.listener = listener;
        // A null list starts the dialog with no notes.
        if (files != null) {
            recorderFiles.addAll(files);
        }
        // Sizes in dp are multiplied by screen density: 15 dp of padding is 30 px at density 2.
        float d = context.getResources().getDisplayMetrics().density;
        int pad = (int) (15 * d);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth((int) (300 * d));

        TextView title = new TextView(context);
        title.setText("批注");
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        contentEt = new EditText(context);
        contentEt.setHint("请输入批注内容");
        contentEt.setMinLines(3);
        contentEt.setGravity(Gravity.TOP);
        contentEt.setText(evaluationContent);
        root.addView(contentEt);

        voiceList = new LinearLayout(context);
        voiceList.setOrientation(LinearLayout.VERTICAL);
        root.addView(voiceList);

        voiceBtn = new Button(context);
        voiceBtn.setText("按住说话");
        // Returning true on ACTION_DOWN is what lets the button receive the later UP or CANCEL.
        // Returning false there would mean letting go never stops the recording.
        voiceBtn.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Inside a BaseActivity the recording waits for the permission result, while any
                // other context starts it at once.
                if (context instanceof BaseActivity) {
                    // A granted permission comes back through onRequestPermissionsSuccess, where
                    // the screen calls voiceBtnTouchDown.
                    ((BaseActivity) context).checkPermissions(REQUEST_RECORD_AUDIO,
                            new String[]{Manifest.permission.RECORD_AUDIO});
                } else {
                    voiceBtnTouchDown();
                }
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                stopRecording();
                return true;
            }
            // Other actions, such as moves, are not consumed.
            return false;
        });
        root.addView(voiceBtn);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            // Dismissing first releases any recording still running before the caller gets the
            // text and notes.
            dismiss();
            if (this.listener != null) {
                this.listener.onUploadSuccess(contentEt.getText().toString().trim(), recorderFiles);
            }
        });
        // Equal weights with zero width split the row evenly between the two buttons.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        // Draws the notes passed to the constructor before the dialog is shown.
        refreshVoiceList();
    }

    private void refreshVoiceList() {
        // The rows are rebuilt from scratch on every change, one per note, in list order.
        voiceList.removeAllViews();
        for (final PostilRecorderFileInfo info : recorderFiles) {
            TextView tv = new TextView(getContext());
            // timeLength is in seconds, so a 75-second note reads "语音 1'15''  ✕".
            tv.setText("语音 " + getVoicetimeDesc(info.timeLength) + "  ✕");
            tv.setTextColor(0xFF4991E1);
            tv.setPadding(0, 8, 0, 8);
            tv.setOnClickListener(v -> {
                // The row's click only takes the note out of the list and redraws, and nothing
                // else is touched.
                recorderFiles.remove(info);
                refreshVoiceList();
            });
            voiceList.addView(tv);
        }
    }

    /** Starts recording a voice note; it ends when the voice button is let go. */
    public void voiceBtnTouchDown() {
        // A second touch-down during a recording, for example a repeated permission result, is
        // ignored.
        if (recorder != null) {
            return;
        }
        try {
            // The folder is made on first use. Any failure here or in setting up MediaRecorder
            // ends in the catch below.
            File dir = new File(FileUtil.getAudioFilePath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The start time in milliseconds is part of the name, so each note is written to its
            // own file.
            recordFile = new File(dir, "postil_" + System.currentTimeMillis() + ".amr");
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, encoder and file, then
            // prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            // Taken after start, so setup time is not counted in the note's length.
            recordStart = System.currentTimeMillis();
            voiceBtn.setText("松开结束");
        } catch (Exception e) {
            // Frees the half-built recorder and resets the button, so no recording is left marked
            // as running.
            releaseRecorder();
            ToastUtil.showToast("录音失败");
        }
    }

    /**
     * Every way a recording ends passes through here: a failed start, a stop and a dismiss. It
     * also resets the button text when no recorder exists.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.release();
            } catch (Exception ignored) {
                // already released
            }
            recorder = null;
        }
        voiceBtn.setText("按住说话");
    }

    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        // The length is in whole seconds, truncated: a 1,900 ms hold gives 1, and a 900 ms hold
        // gives 0 and is rejected below.
        int seconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
        try {
            // MediaRecorder.stop throws when no valid audio was captured, as after a very short
            // press. The length is then set to 0 so the note is dropped.
            recorder.stop();
        } catch (Exception e) {
            seconds = 0;
        }
        releaseRecorder();
        if (seconds < 1) {
            ToastUtil.showToast("录音时间太短");
            return;
        }
        // The note starts with the local path and the user's platform code, and the upload reply
        // fills in the rest.
        final PostilRecorderFileInfo info = new PostilRecorderFileInfo(recordFile.getAbsolutePath(),
                EyuApplication.I.getJyUser().getPlatformCode());
        info.timeLength = seconds;
        // The note joins the list only once the upload reply has been read. A failed upload or an
        // unreadable reply leaves the list unchanged.
        new UploadFileManager().uploadBaiduCloud(recordFile, EyuApplication.I.getJyUser().getPersonid(),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // The raw reply text is parsed as JSON here, and a parse error falls
                            // into the catch, so the note is not added.
                            info.initDataFromUploadJson(new JSONObject(responseInfo.result));
                            recorderFiles.add(info);
                            refreshVoiceList();
                        } catch (Exception e) {
                            ToastUtil.showToast("上传失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtil.showToast("上传失败");
                    }
                });
    }

    @Override
    public void dismiss() {
        // Any recording still running is released first, whether the dialog closes by cancel, by
        // confirm or on its own.
        releaseRecorder();
        super.dismiss();
    }
}
