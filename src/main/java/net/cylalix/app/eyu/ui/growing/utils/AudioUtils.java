/*
 * Keeps one process-wide player that plays one AudioVo at a time and drives the play button, seek
 * bar and time labels of whichever row started it. initMediaPlayer must run first, because each
 * playback method does nothing while the player is null, and releaseAudio returns to that state.
 * playNewAudio stores the row's views in shared fields that pause, playSelfAudio, seekPlayAudio
 * and the completion listener then act on. During playback a timer ticks every 500 ms and, through
 * a Handler, copies the player position to the seek bar, the progress label and the AudioVo, where
 * later resumes and restorePosition read it back.
 */
package net.cylalix.app.eyu.ui.growing.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatSeekBar;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.valvara.NiceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.ui.growing.bean.AudioVo;
import net.cylalix.app.eyu.utils.ToastUtil;

public class AudioUtils {

    private static volatile AudioUtils instance = null;
    private AudioUtils() { }

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that check it outside the lock.
     */
    public static AudioUtils getInstance() {
        if (instance == null) {
            synchronized (AudioUtils.class) {
                if (instance == null) {
                    instance = new AudioUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Created by initMediaPlayer and set back to null by releaseAudio; the cur* fields below point
     * at the views last passed to playNewAudio.
     */
    private BDCloudMediaPlayer mediaPlayer;
    private ImageView curAudioPlayImg;// 当前音频播放
    private AppCompatSeekBar curAudioseekBar;// 当前播放进度条
    private TextView curTvDuration;// 当前播放总时间
    private TextView curTvProgress;// 当前进度
    private Timer timerPlayer;
    private Handler handlePlayer;
    private TimerTask timerTaskPlayer;
    private AudioVo curAudioVo;


    public void initMediaPlayer(Context context) {
        // Later calls keep the existing player, so the context and listeners from the first call
        // stay in effect until releaseAudio.
        if (mediaPlayer == null){
            mediaPlayer = new BDCloudMediaPlayer(context);
            mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener(){
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    if (curAudioPlayImg != null){
                        curAudioPlayImg.setBackgroundResource(R.drawable.growing_play_audio_img);
                    }

                    if (curAudioseekBar    != null){
                        curAudioseekBar.setProgress(100);
                    }

                    // Stopping the timer keeps the next tick from overwriting the icon and bar set
                    // here.
                    stopTimerPlayer();
                }
            });

            //为mediaPlayer 添加错误监听
            mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener(){
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    ToastUtil.showToast(context, "获取音频失败,请重试");
                    return false;
                }
            });
        }
    }

    /**
     * The views given here replace the shared current views, even when another row was playing.
     */
    public void playNewAudio(AudioVo audioVo, ImageView playImg, AppCompatSeekBar seekBar, TextView tvDuration, TextView tvProgress, int seekProgress) {
        if (null != audioVo && mediaPlayer != null) {
            try {
                curAudioPlayImg = playImg;
                curAudioseekBar = seekBar;
                curTvDuration = tvDuration;
                curTvProgress = tvProgress;
                // The button stays disabled while the source loads and is enabled again in
                // onPrepared.
                curAudioPlayImg.setEnabled(false);
                mediaPlayer.reset();
                // A URL that TencentCloudUploadUtils.isTencentCloudUrl accepts is opened with a
                // fixed Referer header; any other URL is opened with no extra headers.
                if (TencentCloudUploadUtils.isTencentCloudUrl(audioVo.getAudioUrl())) {
                    Map<String, String> mHeaders = new HashMap<>();
                    mHeaders.put("Referer", "app.example");

                    mediaPlayer.setDataSource(audioVo.getAudioUrl(), mHeaders);
                } else {
                    mediaPlayer.setDataSource(audioVo.getAudioUrl());
                }
                mediaPlayer.prepareAsync();

                mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener(){
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        mediaPlayer.start();

                        // If the duration is not positive, nothing happens after start: no seek,
                        // no timer, and the button stays disabled.
                        if (mediaPlayer.getDuration() > 0){
                            curTvDuration.setText(NiceUtil.formatTime(mediaPlayer.getDuration()));
                            long seekPlay = 0;
                            // A negative seekProgress resumes from the position that the timer
                            // last saved in audioVo.
                            if (seekProgress < 0){
                                seekPlay = audioVo.getCurPosition();
                            }else{
                                // Scales a seek-bar value to milliseconds; for example 30 on a bar
                                // with max 100 and a 200000 ms duration gives 30 * 200000 / 100 =
                                // 60000.
                                seekPlay = seekProgress * mediaPlayer.getDuration() / curAudioseekBar.getMax();
                            }

                            mediaPlayer.seekTo(seekPlay);
                            startTimer(curAudioseekBar, curTvProgress, audioVo);
                            curAudioPlayImg.setEnabled(true);
                            curAudioPlayImg.setBackgroundResource(R.drawable.growing_pause_audio_img);
                        }
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
        }

    }

    public void pause() {
        // Acts only while audio is playing; the timer is not stopped, so its ticks keep showing
        // the paused position.
        if (mediaPlayer != null && curAudioPlayImg != null &&  mediaPlayer.isPlaying()){
            curAudioPlayImg.setBackgroundResource(R.drawable.growing_play_audio_img);
            mediaPlayer.pause();
        }
    }

    public void playSelfAudio(AudioVo audio) {
        if (mediaPlayer != null && curAudioPlayImg != null && curAudioseekBar != null){
            curAudioPlayImg.setBackgroundResource(R.drawable.growing_pause_audio_img);
            mediaPlayer.start();
            // Resuming within 500 ms of the end, by the player's duration or by the duration
            // string of audio, restarts from 0 and restarts the timer that completion stopped. The
            // || short-circuits, so audio.getDuration is parsed only when the first test fails,
            // and it must then parse as a long or parseLong throws.
            if ((mediaPlayer.getCurrentPosition() >= mediaPlayer.getDuration() - 500)
                    || mediaPlayer.getCurrentPosition() >= Long.parseLong(audio.getDuration())-500){
                mediaPlayer.seekTo(0);
                startTimer(curAudioseekBar, curTvProgress, audio);
            }
        }
    }

    public void seekPlayAudio(int progress) {
        if (mediaPlayer != null && curAudioPlayImg != null && curAudioseekBar != null && mediaPlayer.getDuration()>0){
            if (!mediaPlayer.isPlaying()){
                curAudioPlayImg.setBackgroundResource(R.drawable.growing_pause_audio_img);
                mediaPlayer.start();
            }
            // For example a 180000 ms duration with progress 50 on a bar with max 100 gives 90000
            // ms.
            long seekplay = mediaPlayer.getDuration() * progress / curAudioseekBar.getMax();
            mediaPlayer.seekTo(seekplay);
            // Ticking restarts only after completion or stopTimerPlayer has cleared the timer, and
            // it reuses the AudioVo that startTimer last stored.
            if (timerPlayer == null && curAudioVo != null){
                startTimer(curAudioseekBar, curTvProgress, curAudioVo);
            }
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null &&  mediaPlayer.isPlaying();
    }





    /**
     * Shows the saved position of audioVo on the given views without using the player, so a row
     * can show where playback stopped. For example a position of 45000 with a duration of 180000
     * on a bar with max 100 gives progress 25. A duration of zero or less leaves the views
     * unchanged, and a duration that is not a number makes parseLong throw.
     */
    public void restorePosition(AudioVo audioVo, AppCompatSeekBar seekBar, TextView tvDuration, TextView tvProgress){
        long position = audioVo.getCurPosition();
        long duration = Long.parseLong(audioVo.getDuration());
        if (duration>0){
            tvProgress.setText(NiceUtil.formatTime(position));
            tvDuration.setText(NiceUtil.formatTime(duration));

            long pos = seekBar.getMax() * position / duration ;
            seekBar.setProgress((int)pos);
        }

    }





    /***
     * 释放当前音频
     */
    public void releaseAudio(){
        // Stops the timer before releasing the player. Setting the field to null makes every
        // playback method do nothing until initMediaPlayer builds a new player.
        stopTimerPlayer();
        if (mediaPlayer != null){
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /***
     * 任务计时器控制关闭更新
     */
    private void stopTimerPlayer(){
        if (timerPlayer != null) {
            // Timer.cancel discards the scheduled task; setting timerPlayer to null is what
            // seekPlayAudio checks when deciding whether to restart ticking.
            timerPlayer.cancel();
            timerPlayer = null;
            handlePlayer = null;
            timerTaskPlayer = null;
        }
    }

    /***
     * 任务计时器
     * @param seekBar
     * @param progress
     * @param audioVo
     */
    private void startTimer(AppCompatSeekBar seekBar, TextView progress, AudioVo audioVo ){
        // Stopping any previous timer first keeps only one timer ticking; curAudioVo records the
        // item that seekPlayAudio later resumes ticking for.
        stopTimerPlayer();
        curAudioVo = audioVo;

        // The no-argument Handler binds to the calling thread's Looper, so startTimer must run on
        // a thread that has one, and the view updates below run on that thread rather than on the
        // Timer thread.
        handlePlayer = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (mediaPlayer != null){
                    long position = mediaPlayer.getCurrentPosition();
                    long duration = mediaPlayer.getDuration();
                    if (duration>0){
                        progress.setText(NiceUtil.formatTime(position));
                        long pos = seekBar.getMax() * position / duration;
                        seekBar.setProgress((int)pos);
                        // Storing the position in the AudioVo lets playNewAudio with a negative
                        // seekProgress, and restorePosition, resume from it.
                        audioVo.setCurPosition(position);
                    }
                }
            }
        };


        timerPlayer = new Timer();
        timerTaskPlayer = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own background thread, so it only posts a
                // message for the Handler to act on.
                handlePlayer.sendEmptyMessage(0);
            }
        };
        // The first tick comes after 500 ms, then one every 500 ms.
        timerPlayer.schedule(timerTaskPlayer, 500, 500);
    }
}
