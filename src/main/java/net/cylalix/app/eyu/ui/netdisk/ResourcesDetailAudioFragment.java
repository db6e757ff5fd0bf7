/*
 * Plays one resource's audio in a fragment, with a countdown timer and a single play/pause button.
 * The resource arrives serialized in the arguments. Once the activity exists, the fragment finds
 * the views and builds a MediaPlayer from the local download if that file exists, or else from the
 * remote URL. It prepares the player asynchronously behind a wait dialog. The button, the timer,
 * isFirstPlay, isPlay and currentPosition change together, and the player is paused in onPause and
 * released in onDestroy.
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.work.audio.Anticlockwise;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

public class ResourcesDetailAudioFragment extends Fragment {
    private View mParentView;
    private BaseActivity mActivity;
    private ResourcesBean resourceInfo;
    private Anticlockwise mTimer;
    private Button recordBtn;
    /**
     * Handles the timer's completion message by stopping the countdown, reloading it with the full
     * duration and restoring the play icon. The end of playback is detected from the countdown,
     * not from the player's completion callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mTimer.stop();
            initTimer();
            onMeadiaFinished();
        }
    };
    private MediaPlayer mediaPlayer;
    private boolean isPlay = false;
    private boolean isFirstPlay = true;
    /**
     * Position in milliseconds, saved on pause and used by goOnAudio's seekTo; it is reset to 0
     * when the countdown finishes.
     */
    private int currentPosition = 0;
    /**
     * Length in whole seconds, rounded up, set once the player is prepared; the timer counts down
     * from it.
     */
    private int Duration = 0;

    /**
     * The bean travels through the arguments bundle so that it survives re-creation of the
     * fragment, and onCreate reads it back under the same key.
     */
    public static ResourcesDetailAudioFragment newInstance(ResourcesBean mResourcesInfo) {
        ResourcesDetailAudioFragment detailVideo = new ResourcesDetailAudioFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("resourceInfo", mResourcesInfo);
        detailVideo.setArguments(bundle);
        return detailVideo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            resourceInfo = (ResourcesBean) getArguments().getSerializable("resourceInfo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.resources_detail_audio_fragment, null);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mParentView = getView();
        // initUI runs before initMediaPlayer because the prepared callback calls initTimer, which
        // needs mTimer.
        mActivity = (BaseActivity) getActivity();
        initUI();
        initMediaPlayer();
        UmengEvent.addNetdiskEvent(mActivity, "action_person_resource_brower_audio");
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onPause() {
        pauseAudio();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    void initUI() {
        mTimer = (Anticlockwise) mParentView.findViewById(R.id.id_timer);
        mTimer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {

            @Override
            public void onTimeComplete() {
                handler.sendEmptyMessage(0);
            }
        });
        recordBtn = (Button) mParentView.findViewById(R.id.recordBtn);
        recordBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The first tap starts playback from the beginning and restarts the timer; every
                // later tap toggles between pause and resume.
                if (isFirstPlay == true) {
                    playAudio();
                    recordBtn.setBackgroundResource(R.drawable.audio_pause_selector);
                    isFirstPlay = false;
                } else {
                    if (isPlay == true) {
                        pauseAudio();
                    } else {
                        goOnAudio();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    private void playAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            isPlay = true;
            mTimer.reStart();
        }
    }

    /**
     * Called both by the button and by onPause. The position is saved only while playing, so a
     * second pause keeps the first position, and the timer is paused even when there is no player.
     */
    private void pauseAudio() {
        if (mediaPlayer != null) {
            if (isPlay) {
                mediaPlayer.pause();
                currentPosition = mediaPlayer.getCurrentPosition();
            }
            recordBtn.setBackgroundResource(R.drawable.audio_play_selector);
        }
        isPlay = false;
        mTimer.onPause();
    }

    /**
     * After the countdown ends, currentPosition is 0 and isPlay is false, so the next tap comes
     * here and playback starts over from the beginning.
     */
    private void goOnAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(currentPosition);
            mediaPlayer.start();
        }
        recordBtn.setBackgroundResource(R.drawable.audio_pause_selector);
        isPlay = true;
        mTimer.onResume();
    }

    void initTimer() {
        mTimer.initTime(Duration);
    }

    private void onMeadiaFinished() {
        if (recordBtn != null) {
            recordBtn.setEnabled(true);
            recordBtn.setBackgroundResource(R.drawable.audio_play_selector);
        }
        currentPosition = 0;
        isPlay = false;
    }

    void initMediaPlayer() {
        // The progress dialog is closed in onPrepared, or when the data source or preparation
        // fails.
        mActivity.showDialog("请稍后");
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // A local file is preferred, and its path string is parsed as a Uri; otherwise the
            // remote download URL is streamed.
            File file = new File(resourceInfo.getDownLoadFilePath());
            if (file.exists()) {
                mediaPlayer.setDataSource(mActivity, Uri.parse(resourceInfo.getDownLoadFilePath()));
            } else {
                mediaPlayer.setDataSource(mActivity, Uri.parse(resourceInfo.getDownUrl()));
            }
        } catch (Exception e) {
            ToastUtil.showToast(mActivity, "获取音频失败");
            mActivity.dismissdialog();
            return;
        }

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration is converted to whole seconds, rounded up, so 61500 ms becomes 62.
                Duration = (int) Math.ceil((float) mediaPlayer.getDuration() / 1000);
                initTimer();
                mActivity.dismissdialog();
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("AudioPlayActivity setOnErrorListener:" + what);
                Log.d("AudioPlayActivity setOnErrorListener:" + extra);
                mActivity.dismissdialog();
                // Error code -38 is logged without a toast. Returning false lets the player go on
                // to its completion listener, which does nothing here.
                if (what != -38) {
                    ToastUtil.showToast(mActivity, "获取音频失败,请重试");
                }
                return false;
            }
        });

        mediaPlayer.prepareAsync();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
