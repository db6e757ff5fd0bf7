/*
 * Builds an audio-style control view over a player: it inflates its own layout, turns play-state
 * and play-mode callbacks from the base class into button images and visibility, and sends
 * center-button taps to start, pause or restart. When NetWorkUtil.networkType returns 0, playback
 * waits behind a confirmation dialog. Seek bar values are treated as percentages of the duration
 * in both directions. While attached to a window the view is subscribed to EventBus, so certain
 * network events can pause playback and show the same dialog. All playback calls go through the
 * inherited mNiceVideoPlayer, which must be set before taps, seeks or state callbacks arrive.
 */
package com.valvara;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.videoplayer.VideoEvents;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mp3视频播放，重写VideoPlayerController
 */

public class Mp3VideoPlayerController extends NiceVideoPlayerController
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Used for inflation, toasts and dialogs; the back button casts it to Activity, so the
     * controller must be built with an Activity context when neither full screen nor tiny window
     * is active.
     */
    private Context mContext;
    private ImageView mCenterStart;

    private ImageView mBack;
    private TextView mTitle;

    private TextView tv_name, tv_author;
    private TextView mPosition;
    private TextView mDuration;
    private SeekBar mSeek;
    /**
     * Shown or hidden in invalidateView; its click listener is attached there, not in init.
     */
    View topright_expand_btn;


    public Mp3VideoPlayerController(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Inflates with attachToRoot true, so the layout's children become children of this view and
     * findViewById can find them. The center and back buttons share this class's onClick.
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.mp3_palyer_controller, this, true);
        mCenterStart = (ImageView) findViewById(R.id.center_start);


        mBack = (ImageView) findViewById(R.id.back);
        mTitle = (TextView) findViewById(R.id.title);

        mPosition = (TextView) findViewById(R.id.position);
        mDuration = (TextView) findViewById(R.id.duration);
        mSeek = (SeekBar) findViewById(R.id.seek);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_author = (TextView) findViewById(R.id.tv_author);


        mCenterStart.setOnClickListener(this);
        mBack.setOnClickListener(this);


        topright_expand_btn = findViewById(R.id.topright_expand_btn);
        mSeek.setOnSeekBarChangeListener(this);

    }

    /**
     * 设置标题
     */
    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Returns null, so callers of this override get no image view from this controller.
     */
    @Override
    public ImageView imageView() {
        return null;
    }

    /**
     * Left empty, together with setLenght below; this controller shows no image and no length.
     */
    @Override
    public void setImage(@DrawableRes int resId) {
    }

    @Override
    public void setLenght(long length) {
    }

    /**
     * The controller starts hidden with INVISIBLE, which keeps its layout space, when the player
     * reports its controls as hidden. Any later play-state change makes it VISIBLE again.
     */
    @Override
    public void setNiceVideoPlayer(INiceVideoPlayer niceVideoPlayer) {
        super.setNiceVideoPlayer(niceVideoPlayer);
        if (niceVideoPlayer.getControlVisible()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void invalidateView() {

        // Guards calls that arrive before a player is attached. The cast below requires the player
        // to be a NiceVideoPlayer, or a ClassCastException is thrown.
        if (mNiceVideoPlayer != null) {
            if (mNiceVideoPlayer.showRightButton()) {
                topright_expand_btn.setVisibility(View.VISIBLE);
                topright_expand_btn.setOnClickListener(((NiceVideoPlayer) mNiceVideoPlayer).listener);


            } else {
                topright_expand_btn.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 播放状态，主要是控制各个控件的显示隐藏
     */
    @Override
    protected void onPlayStateChanged(int playState) {
        // Every state change shows the controller, overriding the INVISIBLE set in
        // setNiceVideoPlayer.
        setVisibility(VISIBLE);
        switch (playState) {
            case NiceVideoPlayer.STATE_IDLE:
                break;
            case NiceVideoPlayer.STATE_PREPARING:
                // The center button stays disabled from PREPARING until PREPARED, so taps are
                // ignored during preparation.
                mCenterStart.setEnabled(false);
                break;
            case NiceVideoPlayer.STATE_PREPARED:
                mCenterStart.setEnabled(true);

                break;
            case NiceVideoPlayer.STATE_PLAYING:
                mCenterStart.setImageResource(R.mipmap.mp3_btn_pause);
                // Only PLAYING starts the progress timer. The pause and buffering states leave it
                // running; only ERROR here and reset() cancel it.
                startUpdateProgressTimer();
                break;
            case NiceVideoPlayer.STATE_PAUSED:
                mCenterStart.setImageResource(R.mipmap.mp3_btn_play);
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
                mCenterStart.setImageResource(R.mipmap.mp3_btn_pause);
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                mCenterStart.setImageResource(R.mipmap.mp3_btn_play);
                break;
            case NiceVideoPlayer.STATE_ERROR:
                // On error the timer is stopped, a toast is shown and the player is restarted
                // straight away.
                this.cancelUpdateProgressTimer();
                ToastUtil.showToast(mContext, "资源播放错误");
                mNiceVideoPlayer.restart();
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                // When loop is off, completion releases the player; when it is on, nothing is done
                // here.
                if (!mNiceVideoPlayer.isLoop())
                    mNiceVideoPlayer.release();

                break;

        }
    }

    /**
     * 播放模式，主要是控制各个控件的显示隐藏
     */
    @Override
    protected void onPlayModeChanged(int playMode) {
        // In normal mode the back button and title follow showRightButton; full screen always
        // shows both; tiny window shows back and leaves the title as it was.
        switch (playMode) {
            case NiceVideoPlayer.MODE_NORMAL:
                if (mNiceVideoPlayer.showRightButton()) {
                    mBack.setVisibility(VISIBLE);
                    mTitle.setVisibility(View.VISIBLE);
                } else {
                    mBack.setVisibility(View.GONE);
                    mTitle.setVisibility(View.GONE);
                }
                break;
            case NiceVideoPlayer.MODE_FULL_SCREEN:
                mBack.setVisibility(View.VISIBLE);
                mTitle.setVisibility(View.VISIBLE);
                break;
            case NiceVideoPlayer.MODE_TINY_WINDOW:
                mBack.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 重置控制器，将控制器恢复到初始状态。
     */
    @Override
    protected void reset() {
        // Stops the progress timer, then zeroes the bar, the buffered part and the position label
        // and puts back the play icon; the duration label is not cleared.
        this.cancelUpdateProgressTimer();

        mSeek.setProgress(0);
        mPosition.setText(NiceUtil.formatTime(0));

        mSeek.setSecondaryProgress(0);
        mCenterStart.setVisibility(VISIBLE);
        mCenterStart.setImageResource(R.mipmap.mp3_btn_play);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws if a subscriber registers twice, so registration is skipped when already
        // registered; detaching undoes it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Idle starts playback; playing or buffering-playing pauses; paused or buffering-paused
        // restarts. In the first and last case, a networkType of 0 first shows a dialog whose left
        // button releases the player and whose right button resumes it and keeps the screen on.
        if (v == mCenterStart) {
            if (mNiceVideoPlayer.isIdle()) {
                if (NetWorkUtil.networkType(getContext()) == 0) {
                    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getContext());
                    dialogBuilder
                            .withTitle(getContext().getString(R.string.playvideo_network_tip))
                            .withMessage(null);
                    dialogBuilder
                            .withDividerColor(null)
                            .withButtonLeftText("取消播放")
                            .withButtonRightText("继续播放")
                            .setButtonLeftClick(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View view) {
                                    dialogBuilder.dismiss();
                                    mNiceVideoPlayer.release();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                                }
                            })
                            .setButtonRightClick(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View view) {
                                    dialogBuilder.dismiss();
                                    mNiceVideoPlayer.start();
                                    setKeepScreenOn(true);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                                }
                            })
                            .show();
                    // The early return skips the tracking call at the end of the method, so the
                    // click is tracked here as well.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                mNiceVideoPlayer.start();
            } else if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                mNiceVideoPlayer.pause();
            } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()) {
                if (NetWorkUtil.networkType(getContext()) == 0) {
                    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getContext());
                    dialogBuilder
                            .withTitle(getContext().getString(R.string.playvideo_network_tip))
                            .withMessage(null);
                    dialogBuilder
                            .withDividerColor(null)
                            .withButtonLeftText("取消播放")
                            .withButtonRightText("继续播放")
                            .setButtonLeftClick(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View view) {
                                    dialogBuilder.dismiss();
                                    mNiceVideoPlayer.release();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                                }
                            })
                            .setButtonRightClick(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View view) {
                                    dialogBuilder.dismiss();
                                    mNiceVideoPlayer.restart();
                                    setKeepScreenOn(true);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                                }
                            })
                            .show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                mNiceVideoPlayer.restart();
            }
        }  else if (v == mBack) {
            // Back leaves full screen first, then tiny window; only in normal mode does it finish
            // the host Activity.
            if (mNiceVideoPlayer.isFullScreen()) {
                mNiceVideoPlayer.exitFullScreen();
            } else if (mNiceVideoPlayer.isTinyWindow()) {
                mNiceVideoPlayer.exitTinyWindow();
            } else {
                ((Activity) mContext).finish();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @SensorsDataInstrumented
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A paused player is resumed before seeking, so dragging the bar always ends with playback
        // running.
        if (mNiceVideoPlayer.isBufferingPaused() || mNiceVideoPlayer.isPaused()) {
            mNiceVideoPlayer.restart();
        }
        // Progress is a percentage of the duration: with duration 240000 and progress 25, the
        // target is 240000 * 25 / 100 = 60000.
        long position = (long) (mNiceVideoPlayer.getDuration() * seekBar.getProgress() / 100f);
        mNiceVideoPlayer.seekTo(position);
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);

    }

    @Override
    protected void updateProgress() {
        long position = mNiceVideoPlayer.getCurrentPosition();
        long duration = mNiceVideoPlayer.getDuration();
        int bufferPercentage = mNiceVideoPlayer.getBufferPercentage();
        // The buffer percentage goes straight into the secondary progress, on the same 0–100 scale
        // as the main progress.
        mSeek.setSecondaryProgress(bufferPercentage);
        // The reverse of the seek mapping: position 60000 of 240000 gives 100 * 60000 / 240000 =
        // 25. With duration 0 the float division gives NaN for position 0, which casts to 0, and
        // infinity otherwise, which casts to Integer.MAX_VALUE, and the bar clamps that to its
        // maximum.
        int progress = (int) (100f * position / duration);
        mSeek.setProgress(progress);
        mPosition.setText(NiceUtil.formatTime(position));
        mDuration.setText(NiceUtil.formatTime(duration));
    }

    /**
     * 在滑动屏幕改变播放位置时显示播放位置和总时长
     */
    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {

    }

    /**
     * The swipe feedback hooks for position, volume and brightness, here and below, are left
     * empty, so no overlay is shown for those gestures.
     */
    @Override
    protected void hideChangePosition() {
    }

    /**
     * 在滑动屏幕改变音量大小时显示
     */
    @Override
    protected void showChangeVolume(int newVolumeProgress) {
    }

    @Override
    protected void hideChangeVolume() {
    }

    @Override
    protected void showChangeBrightness(int newBrightnessProgress) {

    }

    @Override
    protected void hideChangeBrightness() {

    }

    /**
     * 监听网络状态的改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoEvents videoEvents) {
        // Only events of type 366013 do anything here, and only while the player is in the plain
        // playing state with networkType 0. Playback is paused, keep-screen-on is cleared, and the
        // same cancel-or-continue dialog as the center button is shown.
        if (videoEvents.type == 366013) {
            if (NetWorkUtil.networkType(getContext()) == 0 && mNiceVideoPlayer.isPlaying()) {
                mNiceVideoPlayer.pause();
                setKeepScreenOn(false);
                final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getContext());
                dialogBuilder
                        .withTitle(getContext().getString(R.string.playvideo_network_tip))
                        .withMessage(null);
                dialogBuilder
                        .withDividerColor(null)
                        .withButtonLeftText("取消播放")
                        .withButtonRightText("继续播放")
                        .setButtonLeftClick(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                dialogBuilder.dismiss();
                                mNiceVideoPlayer.release();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);

                            }
                        })
                        .setButtonRightClick(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                                mNiceVideoPlayer.restart();
                                setKeepScreenOn(true);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);

                            }
                        })
                        .show();
            }
        } else if (videoEvents.type == 366015) {
        }
    }

    //电池状态更新
    private BroadcastReceiver mBatterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            if (status != BatteryManager.BATTERY_STATUS_CHARGING && status != BatteryManager.BATTERY_STATUS_FULL) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                int percentage = (int) (((float) level / scale) * 100);
            }
        }
    };

    boolean ifMp3;

    /**
     * A null or empty value leaves that label's current text unchanged, so one field can be
     * updated without the other.
     */
    public void setNameAndAuthor(String name, String author) {
        if (!TextUtils.isEmpty(name))
            tv_name.setText(name);
        if (!TextUtils.isEmpty(author))
            tv_author.setText(author);
    }
}
