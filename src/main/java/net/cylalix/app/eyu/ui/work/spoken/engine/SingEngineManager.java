/*
 * Drives one speech-scoring session at a time: it fetches or reuses a cached reference MP3,
 * measures its length, records the learner against the reference text and delivers the parsed
 * score. A shared instance owns a background HandlerThread whose EngineHandler creates the
 * SingEngine, stops recording and releases resources. A Handler on the creating thread carries
 * onStop and onResult to the SingEngineListener. The flow runs startRecording, downLoadMp3,
 * getAudioDuration, start, then a delayed HANDLER_STOP or an engine callback; releaseEnginePlayer
 * ends the instance.
 */
package net.cylalix.app.eyu.ui.work.spoken.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cylalix.apigateway.security.login.MD5Util;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;

import java.io.File;

import net.cylalix.app.eyu.ui.work.bean.OralWordBean;
import net.cylalix.app.eyu.utils.FileUtil;

import org.json.JSONObject;

public class SingEngineManager {
	
	public static String			TAG								= "AudioMediaManager";
	/**
	 * Of these codes, the handler acts on HANDLER_INIT, HANDLER_RELEASE, and on
	 * HANDLER_START_PLAY_BACK and HANDLER_STOP, which both run stop().
	 */
	public static final int 		HANDLER_INIT					= 0;
	public static final int 		HANDLER_START					= 1;
	public static final int 		HANDLER_START_PLAY_BACK			= 2;
	public static final int 		HANDLER_STOP					= 3;
	public static final int 		HANDLER_STOP_PLAY_BACK			= 4;
	public static final int 		HANDLER_RELEASE					= 5;
	
	private static SingEngineManager mEngineManager = null;

	private Context context;
	SingEngine engine;
	HandlerThread 					mMediaHandlerThread;
	EngineHandler mEngineHandler;
	private MediaPlayer mediaPlayer;
	
	Handler mainThreadHandler;
	
	Boolean running = false;
	Boolean playing = false;
	private SingEngineListener mListener;
	private String mRetext;
	private String mRetextAudioUrl;
	
	/**
	 * Created on the first call with that call's context; later calls reuse it and ignore their
	 * argument until releaseEnginePlayer clears the field.
	 */
	public static SingEngineManager instance(Context context){
		if(null == mEngineManager){
			mEngineManager = new SingEngineManager(context);
		}
		return mEngineManager;
	}
	
	public SingEngineManager(Context context) {
		this.context = context;
		mMediaHandlerThread = new HandlerThread(TAG);
		mMediaHandlerThread.start();
		mEngineHandler = new EngineHandler(mMediaHandlerThread.getLooper());
		// Bound to the looper of the constructing thread, so constructing on the main thread puts
		// listener callbacks on the UI thread.
		mainThreadHandler = new Handler();
		initSingEngine();
	}
	
	public class EngineHandler extends Handler {
		public EngineHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLER_INIT:
					try {
						// Runs asynchronously on the background thread; until it does, engine is
						// null and start() only calls onStop.
						engine = SingEngine.newInstance(SingEngineManager.this.context); // **important
						engine.setListener(mResultListener);
						engine.setOpenVad(false, null);
	
						JSONObject cfg_init = engine.buildInitJson(  // **important
								"YOUR_APP_KEY",
								"YOUR_SECRET_KEY"  
						); 
						engine.setNewCfg(cfg_init); // **important
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case HANDLER_START_PLAY_BACK:
				case HANDLER_STOP:
					stop();
					break;
				case HANDLER_RELEASE:
					// Quitting the looper drops later messages, while the rest of this case still
					// runs to free the engine and the player.
					getLooper().quit();
					if (engine != null) {
						engine.stop();
						engine.cancel();
						engine.delete();
					}
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
					break;
				default:
					break;
			}
		}
	}

	private void initSingEngine() {
		Message msg = new Message();
		msg.what = HANDLER_INIT;
		mEngineHandler.sendMessage(msg);
	}
	
	public void releaseEnginePlayer() {
		Log.d(TAG, "releaseMediaPlayer");
		releaseLastData();
		Message msg = new Message();
		msg.what = HANDLER_RELEASE;
		mEngineHandler.sendMessage(msg);
		// Clearing the static field makes the next instance() call build a new manager with a
		// fresh thread and engine.
		context = null;
		mEngineManager = null;
	}

    public void releaseLastData(){
		mListener = null;
		mRetext = null;
		mRetextAudioUrl = null;
	}
	
	public void startRecording(final String retext, final String retextAudioUrl, SingEngineListener listener) {
		Log.e("------","startRecording");
		if (mListener != null) {
			mListener.onStop();
		}
		// A repeat request for the same text while recording acts as a toggle: it stops and
		// returns, e.g. tapping the word "apple" twice ends the first take without starting
		// another.
		if (running) { // 已经录音中的
			stop();
			if (mRetext != null && mRetext.equals(retext)) { // 正在录音,重复发请求来结束录音,return 
				return;
			}
		}
		
		mRetext = retext;
		mRetextAudioUrl = retextAudioUrl;
		mListener = listener;
		
		downLoadMp3(retextAudioUrl);
	}
	
	private void start(int sampleDuration) {
		if (mListener != null) {
			mListener.onStart(sampleDuration);
		}
		// Schedules HANDLER_STOP after sampleDuration milliseconds, so recording ends on time even
		// without an engine callback.
		delayStopRecord(sampleDuration);
		if (engine != null) {
			try {
				JSONObject request = new JSONObject();
				// Any space picks sentence scoring, so "good morning" uses en.sent.score and
				// "apple" uses en.word.score.
				if (mRetext.contains(" ")) {
					request.put("coreType", "en.sent.score");
				} else {
					request.put("coreType", "en.word.score");
				}
				request.put("refText", mRetext);
				request.put("rank", 100);
				
				JSONObject startCfg = engine.buildStartJson("guest", request);
				engine.setStartCfg(startCfg);
				engine.start();
				running = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			if (mListener != null) {
				mListener.onStop();
			}
		}
	}
	
	// 延时结束录音
	private void delayStopRecord(long secend) {
		Message message = new Message();
		message.what = HANDLER_STOP;
		// Removing pending stops keeps only the latest deadline, so an earlier session's timer
		// cannot cut a new recording short.
		mEngineHandler.removeMessages(HANDLER_STOP);
		mEngineHandler.sendMessageDelayed(message, secend);
	}
	
	private void stop() {
		if (engine != null) {
			engine.stop();
		}
		running = false;
		// stop() can run on the background thread, so onStop is posted to the listener's thread.
		mainThreadHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onStop();
				}
				
			}
		});
		Log.e("------","stopRecording");
	}

	private void playBack() {
		Message msg = new Message();
		msg.what = HANDLER_START_PLAY_BACK;
		mEngineHandler.sendMessage(msg);
		Log.e("------", "playBack");
		playing = true;
	}
	
	private void stopPlayBack() {
		if (engine != null) {
			engine.stopPlayBack();
		}
		Log.e("------", "stopPlayBack");
		playing = false;
		releaseLastData();
	}
	
	
	
	BaseSingEngine.ResultListener mResultListener = new BaseSingEngine.ResultListener() {

		@Override
		public void onReady() {
			Log.e("------onReady-------", "onReady()");
		}

		@Override
		public void onRecordStop() {
		}

		@Override
		public void onRecordingBuffer(byte[] buffer, int length) {
		}

		@Override
		public void onUpdateVolume(int vol) {
		}

		@Override
		public void onEnd(final int code, String msg) {
			Log.w("Main--->", "-----onEnd()-----" + code);
			running = false;
		}

		@Override
		public void onBegin() {
		}

		@Override
		public void onBackVadTimeOut() {
			Log.e("--onBackVadTimeOut----", "后置超时");
			running = false;
		}

		@Override
		public void onFrontVadTimeOut() {
			Log.e("--onFrontVadTimeOut----", "前置超时");
			running = false;
			stop();
		}
		
		@Override
		public void onRecordLengthOut() {
			Log.e("--onRecordLengthOut----", "录音超时");
			stop();
		}

		@Override
		public void onPlayCompeleted() {
			playing = false;
		}

		@Override
		public void onResult(JSONObject json) {
			Log.w("Main--->", "-----onResult()-----" + json.toString());
			Gson gsonsax = new GsonBuilder().serializeNulls().create();
			// Parsed on the engine's callback thread. mListener is checked again inside the post
			// because it may be cleared before the runnable runs. releaseLastData afterwards
			// limits delivery to one result per startRecording.
			final OralWordBean mOWBean = gsonsax.fromJson(json.toString(),OralWordBean.class);
			if (mListener != null) {
				mainThreadHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (mListener != null) {
							mListener.onResult(mOWBean);
						}
						releaseLastData();
					}
				});
			}
		}
	};

	
	void downLoadMp3(final String mp3url) {
		Log.d("AudioMediaManager", "downLoadMp3:"+mp3url);
		HttpUtils mHttpUtils = new HttpUtils();
		
        // The cache name is the MD5 of the URL, the same path getAudioDuration derives, so a
        // cached file skips the download.
        String mp3Path = FileUtil.getAudioCacheFilePath() + File.separator + MD5Util.getMD5(mp3url) + ".mp3";
        File mp3File = new File(mp3Path);
        if(mp3File.exists()){
        	// Recording time is the reference length plus 1000 ms: a 2400 ms clip records for 3400
        	// ms.
        	start(getAudioDuration(mp3url) + 1000);
        }else{
            mHttpUtils.download(mp3url,	mp3Path, new RequestCallBack<File>() {
                @Override
                public void onStart() {
                    super.onStart();
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                }
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    File result = responseInfo.result;
                    // Starts only if this URL is still the pending request, so a newer
                    // startRecording or a release during the download prevents a stale start; a
                    // failed download starts nothing.
                    if (mRetextAudioUrl != null && mRetextAudioUrl.equals(mp3url)) {
                        start(getAudioDuration(mp3url) + 1000);
                    }
                }
            });
        }
	}
    
    /**
     * Prepares a fresh MediaPlayer synchronously on the cached file, or on the URL itself if no
     * file exists, reads its length in milliseconds and frees the player. Any failure leaves len
     * at 0, which becomes 3000, so start receives 4000.
     */
    private int getAudioDuration(String url) {
        int len = 0;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();

        try {
        	String mp3Path = FileUtil.getAudioCacheFilePath() + File.separator + MD5Util.getMD5(url) + ".mp3";
			File mp3File = new File(mp3Path);
			if(mp3File.exists()){
				mediaPlayer.setDataSource(mp3Path);
			}else{
			    mediaPlayer.setDataSource(url);
            }

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            len = mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (len == 0) {
            len = 3000;
        }
        return len;
    }
}
