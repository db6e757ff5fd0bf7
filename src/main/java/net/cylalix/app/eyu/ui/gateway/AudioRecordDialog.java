/*
 * A bottom-anchored dialog that cannot be cancelled, for recording one audio clip into a fixed AAC
 * file in the app's files directory. The user can play the clip back, and on OK the dialog gives
 * the file path and its length in seconds to an OnFinishedListener. One record button steps
 * through the states held in bRecordStatus: in state 0 it starts recording, in state 1 it stops
 * recording, and in state 2 it toggles playback. While recording, ObtainDecibelThread samples the
 * amplitude every SPACE ms and posts messages to ShowVolumeHandler. The handler updates the volume
 * image, the elapsed time, the countdown and the progress bar. PlayThread posts the playback
 * position the same way. onCreate must run before any click, because it sets micfilePath and
 * creates the handler.
 */
package net.cylalix.app.eyu.ui.gateway;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;

import net.cylalix.app.eyu.R;

public class AudioRecordDialog extends Dialog implements View.OnClickListener{

    private static final String TAG = AudioRecordDialog.class.getSimpleName();

    /**
     * This is static and not final, so setMaxlength changes the limit for every instance. The
     * value caps the MediaRecorder duration and drives the timeout check, the countdown and the
     * scale of the progress bar.
     */
    private static int MAX_INTERVAL_TIME = 120 * 1000;//最大录音长度
    private static final int MIN_INTERVAL_TIME = 2 * 1000;// 2秒
    /**
     * Once the elapsed time passes this value, the handler replaces the elapsed-time display with
     * a countdown of the seconds left.
     */
    private static final int WARN_INTERVAL_TIME = 110 * 1000;//录音110秒后进行倒计时
    /**
     * Wall-clock milliseconds at the moment recording started; the elapsed times in messages and
     * the duration are measured from it.
     */
    private long startTime;
    /**
     * Clip length in ms. stopRecording first sets it from wall-clock time, and PlayThread
     * overwrites it with the player's reported length. OK divides it by 1000 for the listener.
     */
    private long duration;
    /**
     * Eight volume frames, indexed by the 0–7 level that ObtainDecibelThread puts in msg.arg1.
     */
    private static int[] resId = new int[]{R.drawable.record_voice1, R.drawable.record_voice2,
            R.drawable.record_voice3, R.drawable.record_voice4, R.drawable.record_voice5,
            R.drawable.record_voice6, R.drawable.record_voice7, R.drawable.record_voice8};

    View voiceLayout = null;//图片音量layout
    View volumeLayout = null;//时间layout
    View countDownLayout = null;//倒计时layout
    View msgLayout = null;
    ImageView voiceimage = null;//音量图片
    TextView recordTimeTv = null;//录音时间
    TextView countDownTimeTv = null;//倒计时时间
    TextView msgTv = null;
    TextView recordTv = null;
    ImageView btncancel = null;
    ImageView btnOk = null;//确定按钮
    ImageView btnRecord = null;//录音按钮
    /**
     * Non-null only between startRecording and stopRecording; the sampling thread reads it from
     * another thread and stops when it becomes null.
     */
    private MediaRecorder recorder = null;
    /**
     * A new player is created for each playback and released by stopPlay or by the stop-playback
     * branch; PlayThread exits once this is null.
     */
    private MediaPlayer player = null;
    private Handler volumeHandler;
    private ProgressBar progressBar;
    private ObtainDecibelThread recordthread = null;
    private PlayThread playerthread = null;
    private OnFinishedListener onFinishedListener = null;

    private String micfilePath = null;
    private int bRecordStatus = 0;//0,没有录音文件,可录音;1,录音正在进行;2,有录音文件,可试听,可录音,可发送
    /**
     * True while playback runs; in state 2 the record button uses it to choose between starting
     * and stopping playback.
     */
    private boolean bRecordplayeing = false;

    public AudioRecordDialog(@NonNull Context context) {
        super(context);
    }

    public AudioRecordDialog(@NonNull Context context , int themeResId) {
        super(context,themeResId);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_record);
        setCancelable(false);//不可取消
        // InitView looks up views inside the content view, so it has to follow setContentView.
        InitView();
        getWindow().setGravity(Gravity.BOTTOM);

        // 声音文件地址
        micfilePath = getContext().getFilesDir().getAbsolutePath()
                + File.separator + "temp.aac";

        // The handler is created on the thread that runs onCreate, so messages from the background
        // threads are handled on that thread, where the views may be changed.
        volumeHandler = new ShowVolumeHandler();
    }

    public void setOnFinishListener(OnFinishedListener l) {//录音完取文件,返回时间
        onFinishedListener = l;
    }


    /**
     * Looks up each view once and sends clicks on cancel, record and OK to onClick; these fields
     * stay null until this method has run.
     */
    private void InitView() {//初始化布局
        voiceLayout = this.findViewById(R.id.voice_layout);//音量图片
        volumeLayout = this.findViewById(R.id.volume_layout);//录音时间
        countDownLayout = this.findViewById(R.id.countdown_layout);//倒计时
        recordTimeTv = (TextView) this.findViewById(R.id.tv_time);
        voiceimage = (ImageView) this.findViewById(R.id.iv_volume);
        countDownTimeTv = (TextView) this.findViewById(R.id.tv_countdown);

        msgLayout = this.findViewById(R.id.msg_layout);
        msgTv = (TextView) this.findViewById(R.id.tv_msg);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        recordTv = (TextView) this.findViewById(R.id.tv_info);
        btncancel = (ImageView) this.findViewById(R.id.btn_cancel);//取消按钮
        btncancel.setOnClickListener(this);
        btnRecord = (ImageView) this.findViewById(R.id.btn_record);
        btnRecord.setOnClickListener(this);
        btnOk = (ImageView) this.findViewById(R.id.btn_ok);//确定按钮
        btnOk.setOnClickListener(this);
    }

    /**
     * Dispatches on the id of the clicked view. The record button's behaviour depends on
     * bRecordStatus, cancel is refused while recording, and OK delivers the clip only in state 2.
     * Every path, including the early return, reports the click to the analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.btn_record) {//录音按钮:开始录音/停止录音/试听
            if (bRecordStatus == 0) {
                startRecording();
            } else if (bRecordStatus == 1) {
                // A failed stop, meaning there was no recorder or stop threw, resets the dialog to
                // state 0 instead of offering playback.
                if (stopRecording()) {
                    bRecordStatus = 2;
                    btnRecord.setImageResource(R.drawable.voicebtn_playrecord);
                    voiceLayout.setVisibility(View.INVISIBLE);
                } else {
                    initStatus();
                }
            } else if (bRecordStatus == 2) {
                if (!bRecordplayeing) {//播放录音
                    try {
                        player = new MediaPlayer();
                        // When playback ends on its own, this listener restores the play icon,
                        // stops the position thread and shows the total length again.
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                bRecordplayeing = false;
                                btnRecord.setImageResource(R.drawable.voicebtn_playrecord);
                                if (playerthread != null) {
                                    playerthread.exit();
                                    playerthread = null;
                                }
                                recordTv.setText(timeParse(duration));
                            }
                        });
                        player.setDataSource(micfilePath);
                        // If setDataSource or prepare throws, the catch only logs the error and
                        // bRecordplayeing stays false, so the button keeps offering playback.
                        playerthread = new PlayThread();
                        player.prepare();
                        player.start();
                        playerthread.start();
                        bRecordplayeing = true;
                        btnRecord.setImageResource(R.drawable.voicebtn_stopplay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {//停止播放
                    if (player != null) {
                        // The position thread is stopped first, so it is told to stop before the
                        // player is released.
                        if (playerthread != null) {
                            playerthread.exit();
                            playerthread = null;
                        }
                        player.stop();
                        player.release();
                        player = null;
                    }
                    bRecordplayeing = false;
                    btnRecord.setImageResource(R.drawable.voicebtn_playrecord);
                    recordTv.setText(timeParse(duration));
                }
            }
        } else if (v.getId() == R.id.btn_cancel) {//点击取消
            // Cancel is refused while recording; the recorder is stopped only through the record
            // button or the timeout message.
            if (bRecordStatus == 1) {
                Toast.makeText(getContext(), "正在录音,请先停止录音!", Toast.LENGTH_LONG).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            this.dismiss();
            // Resetting after dismiss makes the next show start in state 0 with OK disabled.
            initStatus();//点击取消将布局回退
        } else if (v.getId() == R.id.btn_ok) {
            if (bRecordStatus == 2) {
                // Releases any playback before the file is handed to the listener.
                stopPlay();//停止播放

                if (onFinishedListener != null) {
                    // Seconds are truncated, so 5,900 ms is reported as 5.
                    onFinishedListener.onFinishedRecord(micfilePath, (int) (duration / 1000));
                }
            }
            this.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns the dialog to state 0: it hides the indicators, clears the progress bar, releases
     * any player and disables OK. It does not stop a running recorder; the shown callers reach it
     * only after the recorder has been released or when none was started.
     */
    public void initStatus() {//刷新布局View
        bRecordStatus = 0;
        bRecordplayeing = false;
        voiceLayout.setVisibility(View.INVISIBLE);
        countDownLayout.setVisibility(View.INVISIBLE);
        msgLayout.setVisibility(View.INVISIBLE);
        recordTv.setText(R.string.voice_startclick);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);
        btnRecord.setImageResource(R.drawable.voicebtn_startrecord);
        if (player != null) {
            stopPlay();
        }
        btnOk.setEnabled(false);
        recordTimeTv.setText("00:00");
    }

    /**
     * The window attributes are applied after super.show(), when the window exists. They make the
     * dialog fill the full width and height with no decor padding, anchored at the bottom.
     */
    @Override
    public void show() {
        super.show();
        /*设置对话框全屏显示*/
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Values of 60 seconds or less are ignored and the current limit is kept; for example, 90
     * gives 90,000 ms. startRecording passes the limit to setMaxDuration only when a recording
     * begins, but the handler reads it live for the countdown and the progress bar.
     */
    public void setMaxlength(int maxlength) {//设置多少秒录音结束
        if (maxlength > 60) {
            MAX_INTERVAL_TIME = maxlength * 1000;
        }
    }

    public interface OnFinishedListener {//录音完取文件,返回时间
        /**
         * filepath is the absolute path of the recorded file; seconds is its length in whole
         * seconds.
         */
        void onFinishedRecord(String filepath, int seconds);
    }

    /**
     * This does not stop PlayThread, which exits by itself on its next pass once player is null.
     */
    public void stopPlay() {//停止播放,真正释放资源,player置为空
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            bRecordplayeing = false;//设置停止播放
            player.release();
            player = null;
        }
    }


    /**
     * 开始录音
     */
    private void startRecording() {

        Log.i(TAG, "startRecording");
        // Any previous clip is deleted first, so every recording starts a new file at the same
        // path.
        File micfile = new File(micfilePath);
        if (micfile.exists()) {
            micfile.delete();
        }
        recorder = new MediaRecorder();
        // Uses the camcorder audio source and AAC in an ADTS stream, which matches the .aac file
        // name. MediaRecorder needs the source, format, encoder and output set, in this order,
        // before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // The recorder stops itself at this limit; the sampling thread posts the timeout message
        // on its own.
        recorder.setMaxDuration(MAX_INTERVAL_TIME);
        recorder.setOutputFile(micfilePath);
        try {
            recorder.prepare();
            Log.i(TAG, "record start");
            recorder.start();
            Log.i(TAG, "record end");
            // startTime is taken only after start succeeds, and the sampling thread starts after
            // it is set, because the thread measures elapsed time from it.
            startTime = System.currentTimeMillis();
            recordthread = new ObtainDecibelThread();
            recordthread.start();
            bRecordStatus = 1;
            btnRecord.setImageResource(R.drawable.voicebtn_stoprecord);
            voiceLayout.setVisibility(View.VISIBLE);
            volumeLayout.setVisibility(View.VISIBLE);
            countDownLayout.setVisibility(View.INVISIBLE);
            recordTv.setText(R.string.voice_stopclick);
            progressBar.setVisibility(View.VISIBLE);


        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from prepare returns the UI to state 0.
            bRecordStatus = 0;
            btnRecord.setImageResource(R.drawable.voicebtn_startrecord);
            recordTv.setText(R.string.voice_startclick);
            voiceLayout.setVisibility(View.INVISIBLE);
            volumeLayout.setVisibility(View.INVISIBLE);
            countDownLayout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Stops the sampling thread before touching the recorder, then stops and releases the
     * recorder. It returns false when there was no recorder or when stop threw a RuntimeException,
     * for example because no valid audio was captured; on a throw the file is deleted and OK stays
     * disabled.
     */
    private boolean stopRecording() {//结束录音
        boolean result = true;
        if (recordthread != null) {
            recordthread.exit();
            recordthread = null;
        }
        if (null != recorder) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
                result = false;
                new File(micfilePath).delete();
            }
            recorder.release();
            recorder = null;
            btnOk.setEnabled(result);
            duration = System.currentTimeMillis() - startTime;
            recordTv.setText(timeParse(duration));
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            result = false;
        }

        return result;
    }


    /**
     * Runs on the UI thread and handles three message kinds: what 0 is a volume sample (arg1 is
     * the level 0–7, arg2 the elapsed ms), what 1 is the timeout, and what 2 is playback progress
     * (arg1 is the position, arg2 the length in ms).
     */
    class ShowVolumeHandler extends Handler {//根据音量大小来更换图片
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && msg.arg1 >= 0 && msg.arg1 <= 7) {
                long timestamp = msg.arg2;
                if (timestamp > WARN_INTERVAL_TIME) {//录音开始后110秒显示倒计时
                    volumeLayout.setVisibility(View.INVISIBLE);
                    countDownLayout.setVisibility(View.VISIBLE);
                    // The seconds left are rounded up by adding one. With the default limit of
                    // 120,000 ms, 115,000 ms gives 5 + 1 = 6, and 119,500 ms gives 0 + 1 = 1.
                    long restTime = (MAX_INTERVAL_TIME - timestamp) / 1000 + 1;
                    if (restTime >= 1) {
                        countDownTimeTv.setText("" + restTime);
                    } else {
                        voiceLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    String strTime = timeParse(timestamp);
                    recordTimeTv.setText(strTime);
                    voiceimage.setImageResource(resId[msg.arg1]);

                }
                // Percent of the limit: for example, 60,000 ms out of 120,000 gives 6,000,000 /
                // 120,000 = 50, computed in int arithmetic.
                progressBar.setProgress((int) timestamp * 100 / MAX_INTERVAL_TIME);
            } else if (msg.what == 1) {//录音超时
                // The sampling thread repeats this message on each pass until it is stopped, and
                // messages may already be queued. The status check makes only the first one stop
                // the recording, and it ignores timeouts after a manual stop.
                if (msg.arg1 == 1 && bRecordStatus != 2) {
                    stopRecording();//结束录音
                    bRecordStatus = 2;
                    voiceLayout.setVisibility(View.INVISIBLE);
                    btnRecord.setImageResource(R.drawable.voicebtn_playrecord);
                    msgLayout.setVisibility(View.VISIBLE);
                    msgTv.setText(R.string.msg_outoflength);
                    // The out-of-length notice is hidden again after 2,000 ms.
                    msgLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            msgLayout.setVisibility(View.INVISIBLE);
                        }
                    }, 2000);
                }
            } else if (msg.what == 2) {
                // Shows position/length; for example, 5,000 ms of 30,000 ms shows as 00:05/00:30.
                String timeinfo = timeParse(msg.arg1);
                timeinfo += "/";
                timeinfo += timeParse(msg.arg2);
                recordTv.setText(timeinfo);
            }

        }

    }

    /**
     * Converts the recorder's peak amplitude into decibels relative to BASE and maps the result to
     * a 0–7 level for the handler. It stops when exit() clears the volatile flag or when recorder
     * becomes null; both are checked after each sleep, before the next sample.
     */
    private class ObtainDecibelThread extends Thread {

        private volatile boolean running = true;

        public void exit() {
            running = false;
        }

        @Override
        public void run() {
            Log.i(TAG, "thread run!!!!!!!");
            while (running) {
                try {
                    Thread.sleep(SPACE);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (recorder == null || !running) {
                    break;
                }

                double db;// 分贝
                // Divides by BASE in integer arithmetic before widening, so with BASE 1 the ratio
                // is the raw amplitude. getMaxAmplitude returns the peak since the previous call,
                // so each sample covers one interval.
                double ratio = recorder.getMaxAmplitude() / BASE;
                // A ratio of 1 or less would give 0 dB or less, so it is clamped to 1, which falls
                // in level 0.
                if (ratio > 1)
                    db = 20 * Math.log10(ratio);
                else
                    db = 1;

                Log.i(TAG, "分贝值：" + db + "," + ratio);

                long intervalTime = System.currentTimeMillis() - startTime;
                if (intervalTime < MAX_INTERVAL_TIME) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.arg2 = (int) intervalTime;
                    // Decibel thresholds for the levels. For example, amplitude 1,000 gives
                    // 20·log10(1000) = 60 dB, which is level 3 (60 to under 65).
                    if (db < 45) {
                        msg.arg1 = 0;
                    } else if (db < 55) {
                        msg.arg1 = 1;
                    } else if (db < 60) {
                        msg.arg1 = 2;
                    } else if (db < 65) {
                        msg.arg1 = 3;
                    } else if (db < 70) {
                        msg.arg1 = 4;
                    } else if (db < 80) {
                        msg.arg1 = 5;
                    } else if (db < 90) {
                        msg.arg1 = 6;
                    } else {
                        msg.arg1 = 7;
                    }
                    volumeHandler.sendMessage(msg);
                } else if (intervalTime >= MAX_INTERVAL_TIME) {//录音结束
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = 1;
                    volumeHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Divisor in the amplitude-to-decibel conversion.
     */
    private int BASE = 1;
    /**
     * Sampling interval in ms for ObtainDecibelThread.
     */
    private int SPACE = 200;// 间隔取样时间

    /**
     * Minutes and whole seconds, each zero-padded to two digits; 125,000 ms gives 2 and 5, so
     * "02:05". The seconds are already truncated by the integer division before Math.round, and
     * minutes above 99 print all their digits.
     */
    public static String timeParse(long duration) {//将ms时间格式化为mm:ss
        String time = "";

        long minute = duration / 60000;
        long seconds = Math.round(duration % 60000 / 1000);


        if (minute < 10) {
            time += "0";
        }
        time += minute + ":";

        if (seconds < 10) {
            time += "0";
        }
        time += seconds;

        return time;
    }

    /**
     * Every 500 ms this thread reads the player's position and length and posts them as a what-2
     * message. It also copies the length into duration, which onCompletion and the stop branch
     * then display. It ends when exit() is called or when player becomes null.
     */
    private class PlayThread extends Thread {
        private volatile boolean running = true;

        public void exit() {
            running = false;
        }

        @Override
        public void run() {
            Log.i(TAG, "thread run!!!!!!!");
            while (running) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (player != null && running) {
                    int curpos = player.getCurrentPosition();
                    int dura = player.getDuration();
                    if (dura != duration) {
                        duration = dura;
                    }

                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.arg1 = curpos;
                    msg.arg2 = dura;

                    volumeHandler.sendMessage(msg);
                } else
                    break;
            }
        }

    }

}
