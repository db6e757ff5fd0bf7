/*
 * A FrameLayout that owns one MediaPlayer and shows its picture through a TextureView inside an
 * inner black container, with an Mp3VideoPlayerController laid over it. Playback moves through the
 * STATE_ constants. start opens a player and prepares it asynchronously, and the prepared listener
 * seeks and starts it. pause, restart, completion, errors and buffering info move the state on.
 * Every change except the reset to idle in releasePlayer goes through setState, which tells the
 * controller and the video-change listener. The window modes move only the inner container between
 * this view and the activity's content view.
 */
package com.valvara;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;
import net.cylalix.app.eyu.widget.videoplayer.JCVideoPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Video and audio player view on android.media.MediaPlayer with the mp3 controls over it. Only
 * one plays at a time (NiceVideoPlayerManager). It can go full screen (landscape, over the
 * activity) or to a tiny window in the corner, loop, change speed and continue where the same
 * URL stopped.
 */
public class NiceVideoPlayer extends FrameLayout implements INiceVideoPlayer, TextureView.SurfaceTextureListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;
    public static final int MODE_TINY_WINDOW = 12;

    /**
     * This map is static, so a resume point outlives the player that saved it and is shared by all
     * instances. It is keyed by URL, and an entry is removed when that URL plays to its end.
     */
    private static final Map<String, Long> LAST_POSITIONS = new HashMap<>();

    /** The controls' top-right (expand) button. */
    public View.OnClickListener listener;

    /**
     * The inner container holds the texture view and the controls. It is the container, not this
     * view, that moves between window modes.
     */
    private final FrameLayout mContainer;
    private final AudioManager mAudioManager;
    private Mp3VideoPlayerController mController;
    private MediaPlayer mMediaPlayer;
    private TextureView mTextureView;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private String mUrl;
    private Map<String, String> mHeaders;
    /**
     * The STATE_ values are ordered so that ">= STATE_PREPARED" means the player has been
     * prepared. STATE_ERROR is -1, so it never passes that test, while STATE_COMPLETED does.
     */
    private int mCurrentState = STATE_IDLE;
    private int mCurrentMode = MODE_NORMAL;
    private int mBufferPercentage;
    private float mSpeed = 1f;
    private boolean mIsLoop;
    /**
     * True for audio: no texture view is added and showFullScreen reports false.
     */
    private boolean mIfMp3;
    private boolean mFinish;
    private boolean mControlVisible = true;
    private boolean mShowRightButton;
    private boolean mShowFullScreen = true;
    private boolean mContinueFromLastPosition;
    /**
     * Ensures the view count of mGoods goes up at most once per instance, however often playback
     * starts again.
     */
    private boolean mViewCounted;
    private Goods mGoods;
    private JyUser mUser;
    private JCVideoPlayer.OnVideoChangeListener mOnVideoChangeListener;
    /**
     * -1 marks that getTcpSpeed has no earlier sample yet.
     */
    private long mLastRxBytes = -1;
    private long mLastRxTime;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(Color.BLACK);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The controller is created on first need and added above the texture view. Every later call
     * returns the same controller, so setUp and the setters can call it freely.
     */
    private Mp3VideoPlayerController controller() {
        if (mController == null) {
            mController = new Mp3VideoPlayerController(getContext());
            mContainer.addView(mController, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mController.setNiceVideoPlayer(this);
        }
        return mController;
    }

    @Override
    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
        controller();
    }

    public void setUp(String url, String thumb, String title, Map<String, String> headers) {
        setUp(url, headers);
        controller().setTitle(title);
        // The thumbnail is loaded only when the controller offers an image view for it.
        if (!TextUtils.isEmpty(thumb) && controller().imageView() != null) {
            Glide.with(getContext()).load(thumb).into(controller().imageView());
        }
    }

    public void setUp(String url, String thumb, String title, Map<String, String> headers,
                      HashMap<String, String> nameAndAuthor, boolean ifMp3) {
        // This is stored first, so everything the shorter setUp sets up already sees the audio
        // flag.
        mIfMp3 = ifMp3;
        setUp(url, thumb, title, headers);
        if (nameAndAuthor != null) controller().setNameAndAuthor(nameAndAuthor.get("name"), nameAndAuthor.get("author"));
    }

    public void setGoodsAndUser(Goods goods, JyUser user) {
        mGoods = goods;
        mUser = user;
    }

    public void setOnVideoChangeListener(JCVideoPlayer.OnVideoChangeListener listener) {
        mOnVideoChangeListener = listener;
    }

    public void setFinish(boolean finish) {
        mFinish = finish;
    }

    public void setControlVisible(boolean visible) {
        mControlVisible = visible;
        if (mController != null) mController.setNiceVideoPlayer(this);
    }

    public void setIsLoop(boolean loop) {
        mIsLoop = loop;
        // This is also applied to a player that is already open; openMediaPlayer copies the flag
        // to each new one.
        if (mMediaPlayer != null) mMediaPlayer.setLooping(loop);
    }

    public void setShowRightButton(boolean show) {
        mShowRightButton = show;
        if (mController != null) mController.invalidateView();
    }

    public void setRightButtonVisible(boolean visible) {
        setShowRightButton(visible);
    }

    /** False keeps the player in its place: full screen is not entered. */
    public void setShowFullScreen(boolean show) {
        mShowFullScreen = show;
    }

    public NiceVideoPlayer showBackBtn() {
        setBackVisibility(View.VISIBLE);
        return this;
    }

    public void hideBackBtn() {
        setBackVisibility(View.GONE);
    }

    private void setBackVisibility(int visibility) {
        // The back button is looked up in the controller's layout, so a layout without one makes
        // this do nothing.
        View back = controller().findViewById(R.id.back);
        if (back != null) back.setVisibility(visibility);
    }

    @Override
    public void setExpandBtnClick(View.OnClickListener listener) {
        this.listener = listener;
        if (mController != null) mController.invalidateView();
    }

    @Override
    public void start() {
        // start runs only in STATE_IDLE and with a URL set. Any other state needs restart or
        // releasePlayer first.
        if (mCurrentState != STATE_IDLE || TextUtils.isEmpty(mUrl)) return;
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        // This requests focus for the music stream; releasePlayer gives it up again.
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // The texture view is added before the player opens, so its surface may arrive before or
        // after the player exists. openMediaPlayer and onSurfaceTextureAvailable each handle one
        // of those orders.
        if (!mIfMp3) addTextureView();
        openMediaPlayer();
    }

    @Override
    public void start(long position) {
        // The requested position becomes this URL's resume point and resuming is switched on, so
        // the prepared listener seeks there. For example, start(30000) begins 30 seconds in.
        LAST_POSITIONS.put(mUrl, position);
        mContinueFromLastPosition = true;
        start();
    }

    private void addTextureView() {
        // One texture view is reused. Removing it before adding it again keeps it from having two
        // parents and puts it at index 0, below the controller.
        if (mTextureView == null) {
            mTextureView = new TextureView(getContext());
            mTextureView.setSurfaceTextureListener(this);
        }
        mContainer.removeView(mTextureView);
        mContainer.addView(mTextureView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void openMediaPlayer() {
        // This is reached only from start in STATE_IDLE, when no player is held.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setLooping(mIsLoop);
        mMediaPlayer.setOnPreparedListener(mp -> {
            setState(STATE_PREPARED);
            Long last = LAST_POSITIONS.get(mUrl);
            // A saved position of 0 is skipped. The seek and the speed are applied before start,
            // so playback begins at the resume point and at the chosen speed.
            if (mContinueFromLastPosition && last != null && last > 0) mp.seekTo(last.intValue());
            applySpeed();
            mp.start();
            setState(STATE_PLAYING);
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            // A finished URL loses its resume point, so the next play of it starts from the
            // beginning.
            LAST_POSITIONS.remove(mUrl);
            setState(STATE_COMPLETED);
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setState(STATE_ERROR);
            // Returning true marks the error as handled, so MediaPlayer does not call the
            // completion listener after it.
            return true;
        });
        mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // Buffering keeps track of whether the user had paused: PAUSED becomes
                // BUFFERING_PAUSED and anything else becomes BUFFERING_PLAYING. BUFFERING_END maps
                // them back.
                setState(mCurrentState == STATE_PAUSED ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setState(mCurrentState == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
            }
            return true;
        });
        mMediaPlayer.setOnBufferingUpdateListener((mp, percent) -> mBufferPercentage = percent);
        try {
            mMediaPlayer.setDataSource(getContext(), Uri.parse(mUrl), mHeaders);
            // The surface is attached only if the texture view has already delivered one.
            // Otherwise onSurfaceTextureAvailable attaches it later.
            if (mSurface != null) mMediaPlayer.setSurface(mSurface);
            setState(STATE_PREPARING);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad URL or data source ends in STATE_ERROR instead of an exception, and restart
            // can recover from there.
            setState(STATE_ERROR);
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        if (state == STATE_PLAYING) {
            // The first time this instance reaches STATE_PLAYING, the goods' view count goes up by
            // one. Later plays by the same instance don't count.
            if (!mViewCounted && mGoods != null) {
                mViewCounted = true;
                mGoods.resViewCount++;
            }
            if (mOnVideoChangeListener != null) mOnVideoChangeListener.onStart();
        } else if (state == STATE_PAUSED && mOnVideoChangeListener != null) {
            mOnVideoChangeListener.onPause();
        }
        if (mController != null) mController.onPlayStateChanged(state);
    }

    private void setMode(int mode) {
        mCurrentMode = mode;
        if (mController != null) mController.onPlayModeChanged(mode);
    }

    @Override
    public void restart() {
        // Either paused state resumes and keeps its buffering flag. A completed or failed source
        // is replayed by releasing the player and opening a new one. Any other state is left
        // alone.
        if (mCurrentState == STATE_PAUSED) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
            mMediaPlayer.start();
            setState(STATE_BUFFERING_PLAYING);
        } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            releasePlayer();
            start();
        }
    }

    @Override
    public void pause() {
        // Only the two playing states can pause; a call while preparing does nothing.
        if (mCurrentState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (mCurrentState == STATE_BUFFERING_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_BUFFERING_PAUSED);
        }
    }

    @Override
    public void seekTo(long pos) {
        // Seeks are ignored until the player is prepared, and pos is narrowed to int milliseconds.
        if (mMediaPlayer != null && mCurrentState >= STATE_PREPARED) mMediaPlayer.seekTo((int) pos);
    }

    @Override public boolean isIdle() { return mCurrentState == STATE_IDLE; }
    @Override public boolean isPreparing() { return mCurrentState == STATE_PREPARING; }
    @Override public boolean isPrepared() { return mCurrentState == STATE_PREPARED; }
    @Override public boolean isBufferingPlaying() { return mCurrentState == STATE_BUFFERING_PLAYING; }
    @Override public boolean isBufferingPaused() { return mCurrentState == STATE_BUFFERING_PAUSED; }
    @Override public boolean isPlaying() { return mCurrentState == STATE_PLAYING; }
    @Override public boolean isPaused() { return mCurrentState == STATE_PAUSED; }
    @Override public boolean isError() { return mCurrentState == STATE_ERROR; }
    @Override public boolean isCompleted() { return mCurrentState == STATE_COMPLETED; }
    @Override public boolean isFullScreen() { return mCurrentMode == MODE_FULL_SCREEN; }
    @Override public boolean isTinyWindow() { return mCurrentMode == MODE_TINY_WINDOW; }
    @Override public boolean isNormal() { return mCurrentMode == MODE_NORMAL; }

    @Override
    public int getMaxVolume() {
        // The volume methods act on the device's music stream, not on this player alone.
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public int getVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void setVolume(int volume) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    @Override
    public void setSpeed(float speed) {
        mSpeed = speed;
        applySpeed();
    }

    private void applySpeed() {
        // Speed needs API 23 and a prepared player. Until then the value is only stored, and the
        // prepared listener applies it.
        if (mMediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mCurrentState >= STATE_PREPARED) {
            try {
                // This is read before the speed change, which can set playback running. The pause
                // afterwards keeps paused, buffering-paused and completed players still.
                boolean paused = mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING_PAUSED
                        || mCurrentState == STATE_COMPLETED;
                mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
                if (paused) mMediaPlayer.pause();
            } catch (RuntimeException ignored) {
                // speeds the decoder can't do are left at the current speed
            }
        }
    }

    /** The current speed; speed is what a player without speed control reports. */
    @Override
    public float getSpeed(float speed) {
        // Below API 23 the caller's value is echoed back, because no speed was ever applied.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? mSpeed : speed;
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    @Override
    public long getDuration() {
        // Returns 0 until the player is prepared, then MediaPlayer's length in milliseconds.
        return mMediaPlayer != null && mCurrentState >= STATE_PREPARED ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer != null && mCurrentState >= STATE_PREPARED ? mMediaPlayer.getCurrentPosition() : 0;
    }

    private ViewGroup contentView() {
        Activity activity = NiceUtil.scanForActivity(getContext());
        // The activity's content view is where the container is placed for full screen and tiny
        // window.
        return activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
    }

    private void moveContainer(ViewGroup to, LayoutParams params) {
        ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        to.addView(mContainer, params);
    }

    @Override
    public void enterFullScreen() {
        ViewGroup content = contentView();
        // Does nothing when full screen is disabled, already active, or no activity can be found.
        if (!mShowFullScreen || mCurrentMode == MODE_FULL_SCREEN || content == null) return;
        if (mCurrentMode == MODE_TINY_WINDOW) exitTinyWindow();
        // Forces landscape for full screen; exitFullScreen forces portrait again.
        NiceUtil.scanForActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        moveContainer(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setMode(MODE_FULL_SCREEN);
    }

    @Override
    public boolean exitFullScreen() {
        // Returns false when not in full screen, so callers can tell whether anything changed.
        if (mCurrentMode != MODE_FULL_SCREEN) return false;
        NiceUtil.scanForActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        moveContainer(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setMode(MODE_NORMAL);
        return true;
    }

    @Override
    public void enterTinyWindow() {
        ViewGroup content = contentView();
        if (mCurrentMode == MODE_TINY_WINDOW || content == null) return;
        if (mCurrentMode == MODE_FULL_SCREEN) exitFullScreen();
        // The window is 3/5 of the screen width with a 16:9 height. For example, a 1080 px wide
        // screen gives 648 x 364, because 648*9/16 = 364.5 is truncated.
        int width = getResources().getDisplayMetrics().widthPixels * 3 / 5;
        LayoutParams params = new LayoutParams(width, width * 9 / 16, Gravity.BOTTOM | Gravity.END);
        // The 8 dp margin from the bottom and end edges is converted with the screen density, so
        // at density 3 it is 24 px.
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        params.setMargins(0, 0, margin, margin);
        moveContainer(content, params);
        setMode(MODE_TINY_WINDOW);
    }

    @Override
    public boolean exitTinyWindow() {
        if (mCurrentMode != MODE_TINY_WINDOW) return false;
        moveContainer(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setMode(MODE_NORMAL);
        return true;
    }

    @Override
    public void releasePlayer() {
        mAudioManager.abandonAudioFocus(null);
        if (mMediaPlayer != null) {
            // When resuming is on, the current position is saved so the next start of the same URL
            // picks up there. A completed URL keeps no position.
            if (mContinueFromLastPosition && mCurrentState >= STATE_PREPARED && mCurrentState != STATE_COMPLETED) {
                LAST_POSITIONS.put(mUrl, (long) mMediaPlayer.getCurrentPosition());
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The texture view is detached before the surfaces are released. A later addTextureView
        // therefore receives a new SurfaceTexture through onSurfaceTextureAvailable.
        if (mTextureView != null) mContainer.removeView(mTextureView);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        mCurrentState = STATE_IDLE;
    }

    @Override
    public void release() {
        // Full teardown: the window mode goes back to normal, the player is freed, and the
        // controller is reset and shown as idle. Unlike reset, it also leaves full screen and tiny
        // window.
        exitFullScreen();
        exitTinyWindow();
        releasePlayer();
        if (mController != null) mController.reset();
        setMode(MODE_NORMAL);
        // releasePlayer sets the state directly, so the controller is told about STATE_IDLE here.
        if (mController != null) mController.onPlayStateChanged(STATE_IDLE);
    }

    @Override
    public void reset() {
        // Frees the player and resets the controller, but keeps the current window mode.
        releasePlayer();
        if (mController != null) mController.reset();
    }

    @Override
    public boolean isFinish() {
        return mFinish;
    }

    @Override
    public boolean getControlVisible() {
        return mControlVisible;
    }

    @Override
    public boolean showRightButton() {
        return mShowRightButton;
    }

    @Override
    public boolean isLoop() {
        return mIsLoop;
    }

    @Override
    public boolean getIfMp3() {
        return mIfMp3;
    }

    /** Only a video has a full-screen view. */
    @Override
    public boolean showFullScreen() {
        return !mIfMp3;
    }

    /** Audio plays without a picture; a video gets its texture view. */
    @Override
    public void choosePlayer() {
        if (!mIfMp3) addTextureView();
    }

    @Override
    public void continueFromLastPosition(boolean b) {
        // Turning this off stops both the seek when the player is prepared and the saving of the
        // position on release.
        mContinueFromLastPosition = b;
    }

    /** Bytes a second this app received since the last call (0 on the first call). */
    @Override
    public long getTcpSpeed() {
        // For example, 500000 more bytes over 2000 ms gives 500000*1000/2000 = 250000 bytes a
        // second. A falling byte count or no elapsed time gives 0.
        long rx = TrafficStats.getUidRxBytes(Process.myUid());
        long now = SystemClock.elapsedRealtime();
        long speed = 0;
        if (mLastRxBytes >= 0 && rx >= mLastRxBytes && now > mLastRxTime) {
            speed = (rx - mLastRxBytes) * 1000 / (now - mLastRxTime);
        }
        mLastRxBytes = rx;
        mLastRxTime = now;
        return speed;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The first texture becomes the player's surface. If a texture is already kept, because
        // the view was moved and attached again, it is put back into the view so the picture
        // continues.
        if (mSurfaceTexture == null) {
            mSurfaceTexture = surfaceTexture;
            mSurface = new Surface(surfaceTexture);
            if (mMediaPlayer != null) mMediaPlayer.setSurface(mSurface);
        } else {
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /** Keeps the texture while the view moves between the window modes. */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false while a texture is held tells the TextureView not to release it;
        // releasePlayer releases it instead.
        return mSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
