/*
 * Plays an audio resource inside a fragment. onCreate reads the resource bean and an optional
 * showRight flag from the arguments, and ButterKnife binds the views. Once the activity exists,
 * the source is resolved (the downloaded file if present, otherwise a URL) and handed to
 * NiceVideoPlayer, which starts at once. The play button drives a separate AudioMediaManager path,
 * and playerState tracks it through the IAudioMediaListener callbacks. While that path plays, a
 * Timer refreshes the seek bar and time labels every 300 ms, and touching the seek bar suspends
 * the refresh.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.blankj.utilcode.util.TimeUtils;
import com.valvara.NiceVideoPlayer;
import com.valvara.NiceVideoPlayerManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioMediaManager;
import net.cylalix.app.eyu.ui.loacl.media.audio.IAudioMediaListener;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * 音频播放界面
 */
public class ResourcesDetailAudioFragment extends RxBaseFragment implements IAudioMediaListener, SeekBar.OnSeekBarChangeListener {

    /**
     * playerState values: NORMAL means nothing is loaded, so a click loads the source. PLAYING
     * lets timer ticks and user seeks through. PAUSE makes a click resume.
     */
    static final int STATE_NORMAL = 0;
    static final int STATE_PLAYING = 1;
    static final int STATE_PAUSE = 2;
    @BindView(R.id.bottom_control)
    LinearLayout bottomControlLL;
    @BindView(R.id.ll_comment)
    FrameLayout llComment;
    @BindView(R.id.ll_music)
    FrameLayout llMusic;
    /**
     * Created together with mProgressTimerTask by startProgressTimer and nulled together by
     * cancelProgressTimer, so both are null whenever no refresh is scheduled.
     */
    Timer UPDATE_PROGRESS_TIMER;
    ProgressTimerTask mProgressTimerTask;
    @BindView(R.id.niceVideoPlayer)
    NiceVideoPlayer niceVideoPlayer;
    Unbinder unbinder;
    /**
     * When true, the player shows a right button that forwards clicks to the host activity's
     * rightBtn view.
     */
    boolean showRight = false;

    int playerState = STATE_NORMAL;

    ResourcesBean resourceInfo;

    @BindView(R.id.play_btn)
    ImageView playBtn;
    @BindView(R.id.current)
    TextView currentTimeTv;
    @BindView(R.id.progress)
    SeekBar progressSb;
    @BindView(R.id.total)
    TextView totalTimeTv;

    public static ResourcesDetailAudioFragment newInstance(ResourcesBean resourceInfo) {
        ResourcesDetailAudioFragment fragment = new ResourcesDetailAudioFragment();
        Bundle args = new Bundle();
        args.putSerializable("resourceInfo", resourceInfo);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Same as the one-argument factory plus showRight; the other factory leaves the key absent, so
     * onCreate reads false.
     */
    public static ResourcesDetailAudioFragment newInstance(ResourcesBean resourceInfo,boolean showRight) {
        ResourcesDetailAudioFragment fragment = new ResourcesDetailAudioFragment();
        Bundle args = new Bundle();
        args.putSerializable("resourceInfo", resourceInfo);
        args.putBoolean("showRight",showRight);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            resourceInfo = (ResourcesBean) getArguments().getSerializable("resourceInfo");
            showRight = getArguments().getBoolean("showRight");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.resources_detail_audio_fragment_new, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroyView() {
        // Stops the refresh timer before the audio player is released and the views it writes to
        // are unbound.
        cancelProgressTimer();
        super.onDestroyView();
        AudioMediaManager.instance().releaseMediaPlayer();
        unbinder.unbind();
    }

    private ResourcesDetailDefaultActivity mActivity;

    private void initViews() {
        // The cast requires the host to be ResourcesDetailDefaultActivity; any other host throws
        // ClassCastException here.
        mActivity = (ResourcesDetailDefaultActivity) getActivity();
        progressSb.setOnSeekBarChangeListener(this);
        niceVideoPlayer.setVisibility(View.VISIBLE);
        llComment.setVisibility(View.GONE);
        llMusic.setVisibility(View.GONE);
        niceVideoPlayer.setUp(getPlayUrl(), "", "", null, getNameAndAutor(), true);
        niceVideoPlayer.start();
        if(showRight) {
            niceVideoPlayer.setExpandBtnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.findViewById(R.id.rightBtn).performClick();
                }
            });
            niceVideoPlayer.setShowRightButton(true);
        }
        // Runs after the showRight block, so a type-7 resource failing hasCircleAuth hides the
        // right button even when showRight enabled it.
        if(resourceInfo.getResourceType() == 7 && !ResourcesBean.hasCircleAuth(resourceInfo)){
            niceVideoPlayer.setShowRightButton(false);
        }

        mActivity.setTopGone();
    }

    /**
     * Prefers the downloaded file when it exists on disk. Otherwise it uses resId if resId starts
     * with "http" after trimming, else downUrl. For example, resId "abc123" with no local file
     * yields downUrl.
     */
    private String getPlayUrl() {
        File file = new File(resourceInfo.getDownLoadFilePath());
        String path = null;
        if (file.exists()) {
            path = file.getAbsolutePath();
        } else {
            if (!resourceInfo.getResId().trim().startsWith("http")) {
                path = resourceInfo.getDownUrl();
            } else {
                path = resourceInfo.getResId();
            }
        }
        return path;
    }

    private HashMap<String, String> getNameAndAutor() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", resourceInfo.getTitle());
        map.put("author", resourceInfo.getUserName());
        return map;
    }


    /**
     * Picks the source the same way as getPlayUrl, but shows a loading dialog only for non-local
     * sources. onPrepared or onError dismisses the dialog.
     */
    private void startPlayerMusic() {
        File file = new File(resourceInfo.getDownLoadFilePath());
        String path = null;
        if (file.exists()) {
            path = file.getAbsolutePath();
        } else {
            if (!resourceInfo.getResId().trim().startsWith("http")) {
                path = resourceInfo.getDownUrl();
            } else {
                path = resourceInfo.getResId();
            }
            showLoadingDialog();
        }
        net.cylalix.app.eyu.log.Log.d(TAG, "path:" + path);
        AudioMediaManager.instance().startAudioPlayer(path, this, false);
    }

    /**
     * Each click moves one step: PLAYING pauses and becomes PAUSE, and PAUSE resumes and becomes
     * PLAYING. NORMAL starts a load, and the state turns PLAYING only when onPrepared fires.
     * Resuming needs no timer restart because pausing leaves the timer running; ticks just skip
     * while the state is not PLAYING.
     */
    @OnClick(R.id.play_btn)
    public void onViewClicked() {
        if (playerState == STATE_PLAYING) {
            AudioMediaManager.instance().pausePlayer();
            onPlayerPause();
        } else if (playerState == STATE_PAUSE) {
            AudioMediaManager.instance().startPlayer();
            playerState = STATE_PLAYING;
        } else {
            startPlayerMusic();
        }
    }

    boolean touchingProgressBar = false;

    /**
     * Returns false so the SeekBar still handles the drag itself and reports it to
     * onProgressChanged with fromUser true. The timer is off between down and up so ticks don't
     * fight the finger.
     */
    @OnTouch(R.id.progress)
    public boolean onViewTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchingProgressBar = true;
                cancelProgressTimer();
                break;
            case MotionEvent.ACTION_UP:
                touchingProgressBar = false;
                startProgressTimer();
                break;
        }
        return false;
    }


    @Override
    public void onPrepared() {
        dismissLoadingDialog();
        int duration = AudioMediaManager.instance().getDuration();
        if (duration > 0) {
            // Shown only when the duration is positive. Later timer ticks overwrite this label
            // through stringForTime.
            totalTimeTv.setText(TimeUtils.millis2String(duration, new SimpleDateFormat("mm:ss")));
        }
        playerState = STATE_PLAYING;
        startProgressTimer();
    }

    @Override
    public void onCompletion() {
        net.cylalix.app.eyu.log.Log.d(TAG, "onCompletion");
        // Back to NORMAL, so the next click loads the source again rather than resuming.
        playerState = STATE_NORMAL;
        cancelProgressTimer();
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onError(int what, int extra) {
        net.cylalix.app.eyu.log.Log.d(TAG, "onError:" + what);
        dismissLoadingDialog();
        // Resetting to NORMAL lets the next click retry the load from scratch.
        playerState = STATE_NORMAL;
        ToastUtil.showToast("播放失败");
        cancelProgressTimer();
    }

    @Override
    public void onInfo(int what, int extra) {

    }

    @Override
    public void onProgressChanged() {

    }

    /**
     * Only changes the state. The timer keeps ticking, but ProgressTimerTask skips updates until
     * the state is PLAYING again.
     */
    public void onPlayerPause() {
        playerState = STATE_PAUSE;
    }


    /**
     * Converts the position to a percentage for the 0–100 seek bar; a zero duration takes the
     * first branch and avoids division by zero. For example, position 45,000 with duration 180,000
     * gives 4,500,000 / 180,000 = 25.
     */
    private void setProgressAndTimeFromTimer() {
        int position = AudioMediaManager.instance().getCurrentPosition();
        int duration = AudioMediaManager.instance().getDuration();
        int progress = 0;
        if (duration == 0) {
            setProgressAndTime(0, position, duration);
        } else {
            // position * 100 stays within int range for positions up to 21,474,836 ms.
            progress = position * 100 / duration;
            setProgressAndTime(progress, position, duration);
        }
    }

    private void setProgressAndTime(int progress, int currentTime, int totalTime) {
        // While a finger is on the bar, the bar is left where the user drags it; the time labels
        // still update.
        if (!touchingProgressBar) {
            progressSb.setProgress(progress);
        }
        net.cylalix.app.eyu.log.Log.d(TAG, "setProgressAndTime:" + progress);
        currentTimeTv.setText(ResourcesDetailAudioFragment.stringForTime(currentTime));
        totalTimeTv.setText(ResourcesDetailAudioFragment.stringForTime(totalTime));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user moves during playback seek, and they seek on every progress change during a
        // drag. For example, with duration 200,000 and progress 40, 200,000 * 40 / 100 = 80,000
        // ms.
        if (fromUser && playerState == STATE_PLAYING) {
            int duration = AudioMediaManager.instance().getDuration();
            int newPosition = duration * progress / 100;
            AudioMediaManager.instance().seekTo(newPosition);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        net.cylalix.app.eyu.log.Log.d(TAG, "onStartTrackingTouch");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        net.cylalix.app.eyu.log.Log.d(TAG, "onStopTrackingTouch");
    }


    public void startProgressTimer() {
        // Cancelling first keeps at most one timer alive. The first tick fires immediately (delay
        // 0), then every 300 ms on the Timer's own thread.
        cancelProgressTimer();
        net.cylalix.app.eyu.log.Log.d(TAG, "startProgressTimer");
        UPDATE_PROGRESS_TIMER = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, 300);
    }

    /**
     * Null checks make this a no-op when nothing is scheduled, so every state change can call it
     * unconditionally.
     */
    public void cancelProgressTimer() {
        net.cylalix.app.eyu.log.Log.d(TAG, "cancelProgressTimer");
        if (UPDATE_PROGRESS_TIMER != null) {
            UPDATE_PROGRESS_TIMER.cancel();
            UPDATE_PROGRESS_TIMER = null;
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
            mProgressTimerTask = null;
        }
    }

    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            // Timer runs off the main thread, so the view updates are posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips the update when the activity is finishing or playback is not in
                    // PLAYING, for example while paused.
                    if (!getActivity().isFinishing() && playerState == STATE_PLAYING) {
                        setProgressAndTimeFromTimer();
                    }
                }
            });
        }
    }

    /**
     * Returns "00:00" for zero, negative, or 24 hours and over; hours appear only when non-zero.
     * For example, 65,000 gives "01:05", and 3,725,000 gives 3,725 s = 1 h 2 min 5 s, so
     * "1:02:05".
     */
    public static String stringForTime(int timeMs) {
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder mFormatBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Suspends NiceVideoPlayer through its manager when the fragment stops; the full release
        // waits for onDestroy.
        NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }


}
