/*
 * Plays a single video in a layered RelativeLayout: a SurfaceView hidden until the first play, a
 * full-size thumbnail ImageView above it and a centered play/pause Button on top. setVideoPath
 * stores the path, loads a cover bitmap with Glide and sizes the surface to that bitmap's aspect
 * ratio. A button tap flips the requested state in isPlay. The first play shows the surface, and
 * its surfaceCreated callback builds the MediaPlayer and prepares it asynchronously; onPrepared
 * starts playback only if play is still requested. Completion and errors both restore the cover
 * and the play button, but only errors release the player, so the next tap builds a new one.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class VideoSurfaceView extends RelativeLayout implements
        SurfaceHolder.Callback {
    private static final String TAG = "VideoSurfaceView";
    private Context mContext;
    private SurfaceView surfaceView;
    /**
     * Created only in surfaceCreated; onPlayError is the only place that releases it and sets it
     * to null.
     */
    private MediaPlayer player;
    private SurfaceHolder holder;
    private String videoPath;
    private Button btnPlay;
    /**
     * The play state the user asked for, flipped by doPlay and cleared by completion and errors;
     * isPlay() instead reports what the player is actually doing.
     */
    private boolean isPlay = false;
    // Set once the asynchronous prepare has finished; start and pause are only valid after it.
    private boolean isPrepared = false;
    private ImageView ivThumbView;
    /**
     * Created when the view is constructed and bound to that thread's Looper; it schedules and
     * cancels hidePlayBtn.
     */
    private Handler mHandler = new Handler();
    public VideoSurfaceView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;
        initView();
    }

    public VideoSurfaceView(Context context) {
        this(context,null);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    private void initView() {

        surfaceView = new SurfaceView(mContext);
        addView(surfaceView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        surfaceView.setVisibility(View.GONE); /**初始化时不显示视频容器*/

        /**缩略图*/
        ivThumbView = new ImageView(mContext);
        addView(ivThumbView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

        btnPlay = new Button(mContext);
        // The button is a square ViewUtil.x(mContext, 152) pixels on each side, centered by the
        // rule added below.
        addView(btnPlay,ViewUtil.x(mContext,152),ViewUtil.x(mContext,152));
        LayoutParams btnPlayLayoutParams = (LayoutParams) btnPlay.getLayoutParams();

        btnPlayLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        btnPlay.setLayoutParams(btnPlayLayoutParams);

        btnPlay.setBackgroundResource(R.drawable.ic_videoplay);
        btnPlay.setOnClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                doPlay();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Down, move and up all count as activity. While playing, each one shows the button and
        // restarts the 2000 ms hide timer. Any other action, or any event while stopped, just
        // cancels a pending hide. Returning false leaves the event to the normal handling.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isMove= false;
                if(event.getAction()== MotionEvent.ACTION_MOVE)isMove =true;
                if(event.getAction()== MotionEvent.ACTION_DOWN)isMove =true;
                if(event.getAction()== MotionEvent.ACTION_UP)isMove =true;
                if(isPlay && isMove){
                    btnPlay.setVisibility(View.VISIBLE);
                    mHandler.removeCallbacks(hidePlayBtn);
                    mHandler.postDelayed(hidePlayBtn,2000);
                }else{
                    mHandler.removeCallbacks(hidePlayBtn);
                }
                return false;
            }
        });

    }

    private Runnable hidePlayBtn = new Runnable() {
        @Override
        public void run() {
            // The check is repeated at run time because a pause inside the 2 seconds should leave
            // the button visible.
            if(isPlay){
                btnPlay.setVisibility(View.GONE);
            }

        }
    };

    public void setVideoPath(String videoPath){
        this.videoPath = videoPath;

        Glide.with(mContext).asBitmap().load(videoPath).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                ivThumbView.setImageBitmap(resource);

                // These are RelativeLayout params because the surface was added directly to this
                // layout.
                LayoutParams lp = (LayoutParams) surfaceView.getLayoutParams();
                lp.addRule(CENTER_IN_PARENT);

                // Portrait case: the surface takes the thumbnail view's current height and a
                // proportional width; for example, a 720x1280 bitmap in an 800 px tall view gives
                // a width of 800 * 720 / 1280 = 450.
                if(resource.getHeight()>resource.getWidth()){
                    lp.height = ivThumbView.getHeight();
                    lp.width = lp.height*resource.getWidth()/resource.getHeight();
                }else {
                    int w= ViewUtil.screen_w(mContext);
                    lp.width = w;
                    // Landscape case: screen width 1080 and a 1280x720 bitmap give a height of
                    // 1080 * 720 / 1280 = 607, after integer truncation.
                    lp.height = lp.width*resource.getHeight()/resource.getWidth();
                }

                surfaceView.setLayoutParams(lp);

            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });

        btnPlay.setVisibility(View.VISIBLE);
    }

    private void doPlay() {

        // isPlay is set before play() so that an onPrepared arriving later sees that playback was
        // requested. The else branch only pauses and keeps the player for reuse.
        if (isPlay == false) {
            btnPlay.setBackgroundResource(R.drawable.btn_video_pause_bg);
            btnPlay.setVisibility(View.GONE);
            isPlay = true;
            play();
        } else {
            btnPlay.setBackgroundResource(R.drawable.ic_videoplay);
            btnPlay.setVisibility(View.VISIBLE);
            isPlay = false;
            stop();
        }
    }

    private void play() {
        Log.d(TAG, "play........");
        // With no player yet, the surface is shown and this view is registered as its callback;
        // surfaceCreated then fires once the surface exists and builds the player.
        if (player == null) {
            surfaceView.setVisibility(View.VISIBLE);
            holder = surfaceView.getHolder();
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        } else {
            // After completion the surface was set to GONE; making it visible recreates it, and
            // surfaceCreated reattaches the existing player. start() on a completed player plays
            // again from the beginning.
            surfaceView.setVisibility(View.VISIBLE);
            // Still preparing: the prepared listener starts playback.
            if (isPrepared) {
                player.start();
            }
        }

    }

    /**
     * Only pauses, keeping the position; an unprepared player is left alone.
     */
    public void stop() {
        if (player != null && isPrepared) {
            player.pause();
        }
    }

    public boolean isPlay() {
        if (player != null) {
            return player.isPlaying();
        } else {
            return false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // The surface callback can run again after the surface is recreated; the existing player
        // is then attached to the new surface.
        if (player != null) {
            player.setDisplay(holder);
            return;
        }
        // Audio goes to the music stream.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setDisplay(holder);
        try {
            Uri uri = Uri.parse(videoPath);
            Log.d(TAG, "surfaceCreated: uri = "+uri.toString());
            // A null or unreadable path throws here or in prepareAsync; the catch below resets the
            // view through onPlayError.
            player.setDataSource(videoPath);
            // The source is prepared in the background; playback starts in the prepared listener.
            player.prepareAsync();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is not released here, so the next tap takes the existing-player
                    // branch in play().
                    ivThumbView.setVisibility(View.VISIBLE);
                    surfaceView.setVisibility(View.GONE);
                    btnPlay.setBackgroundResource(R.drawable.ic_videoplay);
                    btnPlay.setVisibility(View.VISIBLE);
                    isPlay = false;
                }
            });
            // The prepared listener is set after prepareAsync; the callback is delivered later on
            // this thread, so it still fires and playback start relies on it.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    try {
                        mHandler.sendEmptyMessage(501);
                        isPrepared = true;
                        // A pause tapped while preparing leaves the player stopped.
                        if (isPlay) {
                            player.start();
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "start mediaplayer" + e.toString());
                    }
                }
            });

            player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    Log.d(TAG, "onInfo: what = "+what+" extra="+extra);
                    if(what== MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
                        //视频开始渲染后隐藏封面图
                        ivThumbView.setVisibility(View.GONE);
                        return true;
                    }
                    return false;
                }
            });

            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.d(TAG, "onError: what = "+what+" extra="+extra);
                    onPlayError();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            onPlayError();
        }
    }

    /**
     * Releasing the player and setting it to null makes the next play() go through surface
     * creation again. The UI is reset to the idle state with the cover and play button showing.
     */
    private void onPlayError() {
        if (player != null) {
            player.release();
            player = null;
        }
        isPrepared = false;
        surfaceView.setVisibility(View.GONE);
        ivThumbView.setVisibility(View.VISIBLE);
        btnPlay.setBackgroundResource(R.drawable.ic_videoplay);
        btnPlay.setVisibility(View.VISIBLE);
        isPlay = false;
    }

    /**
     * The player is not detached here; surfaceCreated gives it the new surface when one appears.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
