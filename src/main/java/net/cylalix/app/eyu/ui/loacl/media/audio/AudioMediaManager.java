/*
 * Plays one audio URL or path at a time through a MediaPlayer, and stops it when the same URL is
 * started again. Preparing and releasing the player run as messages on a private HandlerThread, so
 * they are handled in the order sent. Player callbacks are re-posted to a handler bound to the
 * thread that built the manager before they reach the single IAudioMediaListener. Remote mp3 URLs
 * can first be downloaded into a cache file named after the MD5 of the URL, and preparation
 * prefers that file when it exists. currentPlayingUrl, mListener and the flags are shared between
 * these threads and the download callbacks.
 */
package net.cylalix.app.eyu.ui.loacl.media.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cylalix.apigateway.security.login.MD5Util;

import java.io.File;
import java.util.TimerTask;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.utils.FileUtil;

public class AudioMediaManager implements MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnSeekCompleteListener,MediaPlayer.OnErrorListener,MediaPlayer.OnInfoListener{
    
    /**
     * Shared instance created lazily by instance(); the constructor is public, so any other
     * instance gets its own thread and player.
     */
    private static AudioMediaManager mMediaManager = null;
    
    public static String TAG = "AudioMediaManager";
    
    
    public static final int HANDLER_PREPARE = 0; 
    public static final int HANDLER_RELEASE = 2; 
    
    /**
     * Replaced with a fresh player on every prepare message; the controls below act on whichever
     * player is current.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
   
    /**
     * Last positive duration read from the player; releaseLastData resets it to 0.
     */
    private int mp3Duration = 0;
    
    HandlerThread mMediaHandlerThread = new HandlerThread(TAG);
   
    MediaHandler mMediaHandler;
    
    private IAudioMediaListener mListener;
    
    /**
     * Bound to the looper of the thread that ran the constructor; listener callbacks for player
     * events are posted through it.
     */
    Handler mainThreadHandler;
    
    private String currentPlayingUrl;
    
    /**
     * When true and the URL starts with "http", the file is downloaded before playback instead of
     * being streamed.
     */
    private boolean needListenerPregress;

	public static AudioMediaManager instance() {
    	if(mMediaManager == null) {
    		mMediaManager = new AudioMediaManager();
    	}
    	return mMediaManager;
    }
    
    /**
     * The worker thread is started before its looper is taken, because getLooper only yields a
     * looper for a started thread. new Handler() needs the calling thread to have a Looper, so the
     * manager must be built on such a thread, for example the main thread.
     */
    public AudioMediaManager() {
    	mMediaHandlerThread.start();
		mMediaHandler = new MediaHandler(mMediaHandlerThread.getLooper());
		mainThreadHandler = new Handler();
    }
    
    /**
     * The previous listener is always told onCompletion first, so its UI can reset. Example: while
     * A plays, starting A again releases it and leaves nothing playing; starting B releases A,
     * stores B's URL, listener and flag, then downloads or prepares B. The release message is
     * queued ahead of the prepare message, so the worker releases the old player first.
     */
    public void startAudioPlayer(String url,IAudioMediaListener lister,boolean needDownload) {
    	Log.d(TAG, "initAudioPlayer url - " + url);
    	if(mListener!=null){
    	    mListener.onCompletion();
    	}
    	if(currentPlayingUrl!=null&&currentPlayingUrl.equals(url)){//点击同一个时停止
    		releaseMediaPlayer();
    	}else{
    		releaseMediaPlayer();
    		currentPlayingUrl = url;
    		mListener = lister;
    		needListenerPregress = needDownload;
    		if(needListenerPregress && url.startsWith("http")){
    			downLoadMp3(url);
    		}else{
    		    startAudioPlayer();
    		}
    	}
    	
    }
    
    /**
     * The worker reads currentPlayingUrl when it handles this message, not when the message is
     * sent.
     */
    private void startAudioPlayer(){
    	Message msg = new Message();
        msg.what = HANDLER_PREPARE;
        mMediaHandler.sendMessage(msg);
    }
    
	/**
	 * Clears the shared state at once, but the player itself is released later on the worker
	 * thread.
	 */
	public void releaseMediaPlayer() {
	    Log.d(TAG, "releaseMediaPlayer");
	    releaseLastData();
        Message msg = new Message();
        msg.what = HANDLER_RELEASE;
        mMediaHandler.sendMessage(msg);
    }
	
	/**
	 * Touches only the bookkeeping, not the player; once it runs, no listener receives callbacks.
	 */
	public void releaseLastData(){
	    currentPlayingUrl = null;
	    mListener = null;
	    needListenerPregress = false;
	    mp3Duration = 0;
	}
    
	/**
	 * Exceptions from a player in the wrong state are ignored here, in pausePlayer and in
	 * stopPlayer.
	 */
	public void startPlayer() {
	    try{
	        Log.d(TAG, "startPlayer");
	        mediaPlayer.start();
	    }catch(Exception e){
	        
	    }
        
    }
    
    public void pausePlayer() {
    	try{
    		Log.d(TAG, "pausePlayer");
    		mediaPlayer.pause();
    	}catch(Exception e){
    		
    	}
        
    }
    
	/**
	 * If stop throws, releaseMediaPlayer is skipped and the shared state is kept.
	 */
	public void stopPlayer() {
		try{
			Log.d(TAG, "stopPlayer");
			mediaPlayer.stop();
			releaseMediaPlayer();
		}catch(Exception e){
			
		}
        
    }
	
	/**
	 * A player in an illegal state, such as after release, reads as not playing.
	 */
	public boolean isPlaying(){
		try{
			return mediaPlayer.isPlaying();
		}catch(IllegalStateException e){
			return false;
		}
	}
    
    /**
     * Seeks only while playing; a request on a paused player is dropped.
     */
    public void seekTo(int time) {
    	if(isPlaying()){
    		try{
    			mediaPlayer.seekTo(time);
    		}catch(IllegalStateException e){
    		}
    	}
    }

    @Override
    public void onPrepared(MediaPlayer mp) {//异步准备完成
        Log.d(TAG, "onPrepared");
        startPlayer();
        mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mListener != null) {
		        	mListener.onPrepared();
		        }
			}
		});
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion");
        // The URL is captured now and compared later, so a track started before the post runs
        // keeps its currentPlayingUrl. Clearing the URL of a finished track lets a later start of
        // the same URL play again instead of stopping.
        final String completedUrl = currentPlayingUrl;
        mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mListener != null) {
		        	mListener.onCompletion();
		        }
				if(completedUrl != null && completedUrl.equals(currentPlayingUrl)) {
					currentPlayingUrl = null;
				}
			}
		});
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.d(TAG, "onSeekComplete");
        
    }

    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        Log.d(TAG, "onError what - " + what + " extra - " + extra);
        // Codes 38 and -38 are consumed without telling the listener. Returning true for every
        // error marks it handled, which keeps MediaPlayer from also calling onCompletion.
        if (what == 38 || what == -38) {
            return true;
        }
        mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mListener != null) {
		        	mListener.onError(what, extra);
		        }
			}
		});
        
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
        Log.d(TAG, "onInfo what - " + what + " extra - " + extra);
        mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mListener != null) {
		        	mListener.onInfo(what, extra);
		        }
			}
		});
        return false;
        
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        Log.d(TAG, "onBufferingUpdate");
        mainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if(mListener != null) {
		        	mListener.onBufferingUpdate(percent);
		        }
			}
		});
    }

    public int getCurrentPosition() {
        int position = 0;
        try {
            position = mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return position;
    }

    /**
     * Falls back on the cached value. With mp3Duration at 5000 and the player reporting 0 or -1,
     * the method returns 5000; if the call throws, it returns 0 and leaves the cache alone.
     */
    public int getDuration() {
        int duration = 0;
        try {
            duration = mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return duration;
        }
        Log.d(TAG, "getDuration - " + duration);
        if(duration>0){
        	mp3Duration = duration;
        }
        return mp3Duration;
    }

    /**
     * Runs on mMediaHandlerThread, so prepare and release never overlap each other.
     */
    public class MediaHandler extends Handler {
        public MediaHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_PREPARE:
                    try {
                    	// Uses the same cache path as downLoadMp3, so a finished download plays
                    	// from disk and anything else is streamed from the URL.
                    	String mp3Path=FileUtil.getAudioCacheFilePath()+File.separator+MD5Util.getMD5(currentPlayingUrl)+".mp3";
                    	// The old player is released and replaced before each prepare, and every
                    	// listener is reattached because none carry over to the new object.
                    	mediaPlayer.release();
                    	mediaPlayer = new MediaPlayer();
                    	mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    	if (new File(mp3Path).exists()) {
                    	    mediaPlayer.setDataSource(mp3Path);
                        } else {
                        	mediaPlayer.setDataSource(EyuApplication.I.getApplicationContext(),Uri.parse(currentPlayingUrl));
                        }
                    	mediaPlayer.setLooping(false);
                    	mediaPlayer.setOnPreparedListener(AudioMediaManager.this);
                    	mediaPlayer.setOnCompletionListener(AudioMediaManager.this);
                    	mediaPlayer.setOnBufferingUpdateListener(AudioMediaManager.this);
                    	mediaPlayer.setOnSeekCompleteListener(AudioMediaManager.this);
                    	mediaPlayer.setOnErrorListener(AudioMediaManager.this);
            		    mediaPlayer.setOnInfoListener(AudioMediaManager.this);
                    	// Preparation completes later in onPrepared; the getDuration call here
                    	// refreshes the cache only when the player already reports a positive
                    	// value.
                    	mediaPlayer.prepareAsync();
                    	getDuration();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case HANDLER_RELEASE:
                    mediaPlayer.release();
                    break;
            }
        }
    }

    /**
     * Downloads into the cache path only when no cached copy exists. Both callbacks first check
     * that the URL is still current, so a download that finishes after the user stopped or moved
     * on is kept on disk but neither played nor reported.
     */
    void downLoadMp3(final String mp3url){
    	Log.d("AudioMediaManager","downLoadMp3:"+mp3url);
    	HttpUtils mHttpUtils=new HttpUtils();
    	final String mp3Path=FileUtil.getAudioCacheFilePath()+File.separator+MD5Util.getMD5(mp3url)+".mp3";
    	final File mp3File = new File(mp3Path);
    	if(mp3File.exists()){
    	    startAudioPlayer();
    	}else{
	    	mHttpUtils.download(mp3url,mp3Path,new RequestCallBack<File>() {
	    		@Override
	    		public void onSuccess(ResponseInfo<File> responseInfo) {
	    		    File result = responseInfo.result;
	    	        if(null == currentPlayingUrl || !currentPlayingUrl.equals(mp3url)) {
	    				return ;
	    			}
	    	        startAudioPlayer();
	    		}
	    		@Override
	    		public void onStart() {
	    			super.onStart();
	    		}
	    		@Override
	    		public void onFailure(HttpException error, String msg) {
	    		    if(null == currentPlayingUrl || !currentPlayingUrl.equals(mp3url)) {
	    		        return ;
	    		    }
	    		    if(mListener != null) {
	    		        // A failed download is reported as MEDIA_ERROR_UNKNOWN with extra 0,
	    		        // called directly rather than through mainThreadHandler. The state is then
	    		        // cleared, so the same URL starts fresh next time.
	    		        mListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
	    		    }
	    		    releaseLastData();
	    		}
	    	});
    	}
    }

	/**
	 * Each run, on the timer's thread, posts a progress tick through mainThreadHandler, and
	 * nothing happens when no listener is set.
	 */
	public class ProgressTimerTask extends TimerTask {
		@Override
		public void run() {
			mainThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mListener != null) {
						mListener.onProgressChanged();
			        }
				}
			});
		}
	}

  
}
