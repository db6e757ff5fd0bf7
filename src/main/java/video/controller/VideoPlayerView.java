/*
 * A FrameLayout video player that stacks a black texture container under top and bottom bars, all
 * sharing one BaseVideoEntity that holds the url, looping and state flags. prepareVideo puts a
 * fresh ResizeTextureView in the container; when the entity's isCreatePlayer flag is set, it also
 * asks the shared MediaManager to prepare the url. The surface callback then hands the surface to
 * that player, and onPrepared starts playback. Taps on the container toggle isDetail and broadcast
 * show or hide strings to every bar. startFullscreenView either adds a second player sharing the
 * entity to the activity's content view or removes the view it is called on, and registers
 * listeners with VideoPlayerListenerManager.
 */
package video.controller;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.support.v7.widget.ContentFrameLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import fm.manager.MediaManager;
import fm.utils.VideoUtils;
import fm.video.MediaPlayerListener;
import fm.video.ResizeTextureView;
import fm.video.VideoPlayerLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import video.barview.BottomBarView;
import video.barview.TopBarView;
import video.entity.BaseVideoEntity;
import video.interfaces.BarListener;

/**
 * Preservation video data and some listener.
 */

public class VideoPlayerView extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayerListener,View.OnTouchListener,View.OnClickListener {

    /**
     * Id given to the texture container so that onClick can recognise it.
     */
    public final static int TEXTURE_VIEW_ID = 25148147;
    public final static String TAG="VideoPlayerView";

    /**
     * Headers sent with the url to MediaManager.prepare; the map stays empty unless a caller fills
     * it.
     */
    public Map<String,String> mapHeadData=new HashMap<String,String>();
    public ViewGroup mTextureViewContainer;
    public Surface mSurface;
    /**
     * The bars receive this entity during init. setVideoEntity replaces only this field, so bars
     * created earlier keep the entity that existed when the player was constructed.
     */
    protected BaseVideoEntity mVideoEntity =new BaseVideoEntity();
    //Bar views keyed by their class name
    protected Map<String,BarListener> mViewMap=new HashMap<String,BarListener>();

    /**
     * This constructor also runs init, so the container and the bars are created.
     */
    public VideoPlayerView(Context context) {
        super(context);
        // Every constructor seeds the default entity with a fixed url and no looping before init
        // runs, so the bars receive this seeded entity.
        String url1 = "http://media.example/data/upload/videos/2016/11/24/e48e63c0f4254f9fa2a3f2e16eaf1786_480.mp4";
        mVideoEntity.url = url1;
        mVideoEntity.looping = false;
        init(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String url1 = "http://media.example/data/upload/videos/2016/11/24/e48e63c0f4254f9fa2a3f2e16eaf1786_480.mp4";
        mVideoEntity.url = url1;
        mVideoEntity.looping = false;
        init(context, attrs);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        String url1 = "http://media.example/data/upload/videos/2016/11/24/e48e63c0f4254f9fa2a3f2e16eaf1786_480.mp4";
        mVideoEntity.url = url1;
        mVideoEntity.looping = false;
        init(context, attrs);
    }

    public void setVideoEntity(BaseVideoEntity videoEntity){
        mVideoEntity=videoEntity;
    }

    /**
     * Order matters: the container is added first, so the bars added later by their create calls
     * are drawn above it.
     */
    private void init(Context context, AttributeSet attrs){
        mTextureViewContainer=new RelativeLayout(context);
        mTextureViewContainer.setId(TEXTURE_VIEW_ID);
        mTextureViewContainer.setBackgroundColor(Color.BLACK);
        mTextureViewContainer.setOnClickListener(this);
        mTextureViewContainer.setOnTouchListener(this);
        addView(mTextureViewContainer);

        //top bar
        BarListener topBar=createTopBar();
        // A subclass may override createTopBar to return null, in which case the player has no top
        // bar.
        if (topBar!=null){
            topBar.create(context,mVideoEntity,this);
            // Keys are simple class names, so a second bar of the same class would replace the
            // first one in the map.
            mViewMap.put(topBar.getClass().getSimpleName(),topBar);
        }

        //bottom bar
        BarListener bottomBar = new BottomBarView();
        if (bottomBar!=null){
            bottomBar.create(context,mVideoEntity,this);
            mViewMap.put(bottomBar.getClass().getSimpleName(),bottomBar);
        }
    }

    protected BarListener createTopBar(){
        return new TopBarView();
    }

    public void prepareVideo() {
        // isCreatePlayer gates the one-time setup: requesting audio focus, keeping the screen on
        // and preparing the media. It is then cleared, so a second player sharing the entity only
        // attaches a new texture view.
        if (mVideoEntity.isCreatePlayer) {
            Log.d("VideoPlayerView", "prepareVideo [" + this.hashCode() + "] ");
            addTextureView();
            AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            VideoUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            MediaManager.instance().prepare(mVideoEntity.url, mapHeadData, mVideoEntity.looping);
            MediaManager.instance().bufferPercent = 0;
            mVideoEntity.isCreatePlayer = false;
        }else {
            addTextureView();
        }
    }

    public void addTextureView(){
        Log.d("VideoPlayerView", "addTextureView [" + this.hashCode() + "] ");
        // The previous texture view is removed first, so the container holds at most one.
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        // MediaManager.textureView is static, so whichever player calls this last owns the texture
        // that the media renders to.
        MediaManager.textureView = null;
        MediaManager.textureView=new ResizeTextureView(getContext());
        MediaManager.textureView.setSurfaceTextureListener(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTextureViewContainer.addView(MediaManager.textureView, layoutParams);
    }

    /**
     * Static and shared by every player. A full loss of focus releases all videos, a transient
     * loss pauses playback if it is playing, and gaining focus or being asked to duck does
     * nothing.
     */
    public static AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            VideoPlayerLayout.releaseAllVideos();
                            Log.d(TAG, "AUDIOFOCUS_LOSS ["+this.hashCode()+"]");
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            if (MediaManager.instance().mediaPlayer.isPlaying()) {
                                MediaManager.instance().mediaPlayer.pause();
                            }
                            Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT ["+this.hashCode()+"]");
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            break;
                    }
                }
            };

    public void startFullscreenView() {
        // Example: with isFullscreen false, the else branch turns the activity to landscape, adds
        // a second player sharing this entity and swaps the listeners. The final toggle sets the
        // flag to true, so the next call on either player restores portrait and removes that view.
        if (mVideoEntity.isFullscreen){
            VideoUtils.getAppCompActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ContentFrameLayout viewGroup = (ContentFrameLayout) VideoUtils.getAppCompActivity(getContext()).findViewById(Window.ID_ANDROID_CONTENT);
            viewGroup.removeView(this);
        } else {
            VideoUtils.getAppCompActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ContentFrameLayout viewGroup = (ContentFrameLayout) VideoUtils.getAppCompActivity(getContext()).findViewById(Window.ID_ANDROID_CONTENT);
            VideoPlayerView videoPlayerView=new VideoPlayerView(getContext(),null);
            videoPlayerView.setVideoEntity(mVideoEntity);
            // If the original player has already prepared, isCreatePlayer is false, so this only
            // moves the texture view into the new player rather than preparing the url again.
            videoPlayerView.prepareVideo();
            viewGroup.addView(videoPlayerView);
            // The original player is recorded as the fullscreen listener and the new one as the
            // standard listener; goToOtherListener later swaps them back.
            VideoPlayerListenerManager.setFullscreenListener(this);
            VideoPlayerListenerManager.setStandardListener(videoPlayerView);
        }
        mVideoEntity.isFullscreen=!mVideoEntity.isFullscreen;
    }

    //Media Callback
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.i(TAG,"onSurfaceTextureAvailable ["+this.hashCode()+"] ");
        // Each new SurfaceTexture is wrapped and handed to the shared media player, which is how
        // rendering follows the newest texture view.
        mSurface = new Surface(surface);
        MediaManager.instance().setDisplay(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The texture is released here, and returning true tells the TextureView that it needs no
        // further handling.
        surface.release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onPrepared() {
        // Playback starts as soon as the shared player reports that it is prepared.
        MediaManager.instance().mediaPlayer.start();
    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onAutoCompletion() {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onError(int what, int extra) {

    }

    @Override
    public void onInfo(int what, int extra) {

    }

    @Override
    public void onVideoSizeChanged() {

    }

    @Override
    public void goBackThisListener() {
        addTextureView();
    }

    @Override
    public boolean goToOtherListener() {
        // Promotes the stored fullscreen listener back to standard and clears the fullscreen slot.
        // The promoted player then re-attaches a texture view so the video renders in it again.
        // Returns false in every case.
        VideoPlayerListenerManager.setStandardListener(VideoPlayerListenerManager.getFullscreenListener());
        VideoPlayerListenerManager.setFullscreenListener(null);
        VideoPlayerListenerManager.getStandardListener().goBackThisListener();
        return false;
    }

    @Override
    public void autoFullscreenLeft() {

    }

    @Override
    public void autoFullscreenRight() {

    }

    @Override
    public void autoQuitFullscreen() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG,"onTouch ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG,"onTouch ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG,"onTouch ACTION_UP");
                break;
        }
        // Only logs, and returning false lets the click listener still receive the tap.
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case TEXTURE_VIEW_ID:
                // Each tap flips isDetail and sends the matching event: false to true shows every
                // bar, and true to false hides them.
                mVideoEntity.isDetail=!mVideoEntity.isDetail;
                eventChildViewUpdate(mVideoEntity.isDetail?"video.event.all.show":"video.event.all.hide");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected void eventChildViewUpdate(String event){
        // Every registered bar is notified in the map's iteration order, and each bar decides for
        // itself how to handle the event string.
        Set<String> viewMapSet = mViewMap.keySet();
        Iterator<String> viewMapIterator = viewMapSet.iterator();
        while (viewMapIterator.hasNext()) {
            String key = viewMapIterator.next();
            BarListener valueView=mViewMap.get(key);
            valueView.eventChildViewUpdate(event);
        }
    }

    /**
     * Public entry point that lets a bar broadcast to all bars, including itself.
     */
    public void eventOtherChildViewUpdate(String event){
        eventChildViewUpdate(event);
    }
}
