/*
 * Mirrors the screen into an H.264 stream pushed through Streamer. Broadcasts drive it: start
 * builds the encoder, configures the streamer and starts it, then creates a VirtualDisplay
 * rendering into the encoder's input surface and starts a thread that drains encoded frames. Stop
 * and switch set mIsQuit and join that thread, which releases the codec, surface and display on
 * its way out. isRecordOn and mIsQuit are shared between the receiver and the encode thread, and
 * the setup order matters because the display needs the encoder's surface.
 */
package com.cylalix.eschoolbag.mobclass.projection;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventProjection;
import com.cylalix.eschoolbag.mobclass.ui.activity.ProjectionActivity260;
import com.cylalix.rtmpstreamer.Streamer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenBroadcastService extends Service {
	/**
	 * Selects HighBirate or LowBirate in createEnvironment, which also recomputes both values from
	 * the screen size, so the initial numbers here are overwritten.
	 */
	public static boolean isHighBitrate = false;
	public static int HighBirate = 2000000;
	public static int LowBirate = 1500000;
	/**
	 * Used for the encoder, the streamer and the repeat-frame delay; at 10 fps the delay is
	 * 1000000 / 10 = 100000 microseconds.
	 */
	public static int FrameRate = 10;
	public static int SampleRate = 8000;
	public static int I_FRAME_INTERVAL = 1;
	private static final String TAG = "ScreenBroadcastService";
	public static final String ACTION_STARTRECORD = "action_startrecord";
	public static final String ACTION_STOPRECORD = "action_stoprecord";
	public static final String ACTION_EXITRECORD = "action_exitrecord";
	public static final String ACTION_SWITCHRECORD = "action_switchrecord";
	private WindowManager wm;
	private int screenDensity;
	private MediaProjectionManager mMpmngr;
	private MediaProjection mMpj;
	private VirtualDisplay mVirtualDisplay;
	/**
	 * Defaults only; a start broadcast replaces them with its width and height extras before the
	 * encoder is built.
	 */
	private int videoWidth = 1280;
	private int videoHeight = 720;
	private int videoBitrate = LowBirate;
	private Streamer mStreamer = null;
	private Surface mSurface = null;
	private MediaCodec mMediaCodec = null;
	private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
	/**
	 * Set to true to make the encode loop exit; release() resets it to false so the next start can
	 * run.
	 */
	private AtomicBoolean mIsQuit = new AtomicBoolean(false);
	private Thread mEncodeThread = null;
	/**
	 * True from the moment the encode thread starts until its loop finishes; the receiver uses it
	 * to ignore duplicate starts and stops with nothing to do.
	 */
	public static boolean isRecordOn = false;

	private String mUrl;// 直播地址

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		createEnvironment();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_STARTRECORD);
		intentFilter.addAction(ACTION_STOPRECORD);
		intentFilter.addAction(ACTION_EXITRECORD);
		intentFilter.addAction(ACTION_SWITCHRECORD);
		// On API 33 and later the receiver must declare whether it is exported; it is registered
		// as not exported, and exit() addresses its broadcast to this package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, intentFilter);
		}
	}

	/**
	 * Builds a new encoder only when none exists; release() nulls mMediaCodec, so each start or
	 * switch gets a codec with the current size and bitrate.
	 */
	private void configureMedia() {
		// 设置媒体编码格式
		if (mMediaCodec == null) {
			MediaFormat format = MediaFormat.createVideoFormat(
					MediaFormat.MIMETYPE_VIDEO_AVC, videoWidth, videoHeight);
			format.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate);
			format.setInteger(MediaFormat.KEY_FRAME_RATE, FrameRate);
			format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
					MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
			format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
			format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
			format.setInteger(MediaFormat.KEY_CAPTURE_RATE, FrameRate);
			Log.d(TAG,"configureMedia: "+ Build.MODEL);
			// Devices whose model string contains PE-UL00 skip the repeat-previous-frame key; all
			// other devices keep a steady frame rate on a still screen.
			if (!Build.MODEL.contains("PE-UL00")) {
				// 画面无变化时重复上一帧，保持帧率
				format.setInteger(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER,
						1000000 / FrameRate);
			}

			try {
				mMediaCodec = MediaCodec
						.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
				MediaCodecInfo info = mMediaCodec.getCodecInfo();
				MediaCodecInfo.CodecCapabilities capabilities = info
						.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
				// Constant-quality mode is requested only when the encoder reports support for it;
				// otherwise the encoder's default mode applies with KEY_BIT_RATE.
				if (capabilities.getEncoderCapabilities().isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ))
					format.setInteger(MediaFormat.KEY_BITRATE_MODE,
							MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);// 恒定质量

			} catch (IOException e) {
				e.printStackTrace();
			}

			mMediaCodec.configure(format, null, null,
					MediaCodec.CONFIGURE_FLAG_ENCODE);
		}
		// The input surface can only be created after configure and before start, which is why it
		// follows the codec setup and precedes startVirtual.
		if (mSurface == null) {
			mSurface = mMediaCodec.createInputSurface();
		}
	}

	/**
	 * The Streamer instance is created once and reused, while the static Config and setUrl calls
	 * are reapplied on every start or switch.
	 */
	private void configureStreamer(String url) {
		if (mStreamer == null) {
			mStreamer = new Streamer();
			mStreamer.setProjection(true);
		}
		Streamer.Config(videoWidth, videoHeight, FrameRate, SampleRate);
		Streamer.setUrl(url);
	}

	/**
	 * Bitrate is derived from the screen's pixels, not from the video size. For example, 1920x1080
	 * is 2073600 pixels, giving LowBirate 2488320 and HighBirate 4147200.
	 */
	private void createEnvironment() {
		mMpmngr = AppContext.getMpmngr();
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
		screenDensity = mDisplayMetrics.densityDpi;
		HighBirate = (int) (mDisplayMetrics.widthPixels
				* mDisplayMetrics.heightPixels * 2.0);
		LowBirate = (int) (mDisplayMetrics.widthPixels
				* mDisplayMetrics.heightPixels * 1.200);
		if (isHighBitrate) {
			videoBitrate = HighBirate;
			Log.i(TAG, "ishigh:"+mDisplayMetrics.widthPixels + " x " + mDisplayMetrics.heightPixels);
		} else {
			videoBitrate = LowBirate;
			Log.i(TAG, "islow");
		}

	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (TextUtils.isEmpty(action)) {
				return;
			}

			// A start request is ignored while already recording; an empty url shows a toast and
			// starts nothing.
			if (action.equals(ACTION_STARTRECORD)) {
				if (!isRecordOn) {
					videoWidth = intent.getIntExtra("width", 1280);
					videoHeight = intent.getIntExtra("height", 720);
					mUrl = intent.getStringExtra("url");
					Log.i(TAG, "onReceive: "+mUrl);
					Log.i(TAG, "w:"+videoWidth+"x h:"+videoHeight);
					if (TextUtils.isEmpty(mUrl)) {
						Toast.makeText(context, R.string.url_is_null,
								Toast.LENGTH_LONG).show();
					} else {
						int ret = recordStart(mUrl);
						Log.i(TAG, "onReceive: ret="+ret);
						if (ret == 0) {
							Toast.makeText(context, R.string.projection_start,
									Toast.LENGTH_LONG).show();
							EventBus.getDefault().post(new EventProjection(true));
							// Only after a zero return does the service post EventProjection(true)
							// and tell the activity held in ProjectionActivity260.mContext to
							// change its view.
							ProjectionActivity260 activity = (ProjectionActivity260) ProjectionActivity260.mContext;
							activity.changeView();
						}
					}
				}
			} else if (action.equals(ACTION_STOPRECORD)) {
				if (isRecordOn) {
					recordStop();
					Toast.makeText(context, R.string.projection_stop,
							Toast.LENGTH_LONG).show();

				}
			} else if (action.equals(ACTION_EXITRECORD)) {
				if (isRecordOn) {
					recordStop();
				}
				stopSelf();
			} else if (action.equals(ACTION_SWITCHRECORD)) {
				if (isRecordOn) {
					streamswitch();
				}
			}
		}
	};

	// 停止
	private void recordStop() {
		mIsQuit.set(true);
		Thread t = mEncodeThread;
		if (t != null) {
			mEncodeThread = null;
			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		mStreamer.stop();
	}

	// 开启
	private int recordStart(String url) {
		int result = 0;
		createEnvironment();
		configureMedia();
		configureStreamer(url);
		mIsQuit.set(false);
		if (mStreamer.start() != 0) {
			result = -1;

		} else {
			startVirtual();
			mEncodeThread = new Thread() {
				@Override
				public void run() {
					Log.i(TAG, "start startRecord");
					recordVirtualDisplay();
				}
			};
			mEncodeThread.start();
			isRecordOn = true;
		}
		return result;
	}

	/**
	 * Restarts capture without stopping the streamer: the old encode thread ends and releases its
	 * codec, then a new encoder with freshly computed bitrate and size feeds the same url. It
	 * always returns 0.
	 */
	private int streamswitch() {
		mIsQuit.set(true);
		Thread t = mEncodeThread;
		if (t != null) {
			mEncodeThread = null;
			try {
				t.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		createEnvironment();
		configureMedia();
		configureStreamer(mUrl);
		mIsQuit.set(false);
			startVirtual();
			mEncodeThread = new Thread() {
				@Override
				public void run() {
					Log.i(TAG, "start startRecord");
					recordVirtualDisplay();
				}
			};
			mEncodeThread.start();
			isRecordOn = true;
		return 0;
	}

	/**
	 * The MediaProjection is obtained once from the result saved in AppContext and then reused for
	 * every new VirtualDisplay.
	 */
	private void startVirtual() {
		if (mMpj != null) {
			virtualDisplay();
		} else {
			setUpMediaProjection();
			virtualDisplay();
		}
	}

	private void setUpMediaProjection() {
		int resultCode = AppContext.getResultCode();
		Intent data = AppContext.getResultIntent();
		mMpj = mMpmngr.getMediaProjection(resultCode, data);
	}

	/**
	 * The display renders at video size, not screen size, directly into the encoder's input
	 * surface, with AUTO_MIRROR copying the default display's content.
	 */
	private void virtualDisplay() {
		mVirtualDisplay = mMpj.createVirtualDisplay("capture_screen",
				videoWidth, videoHeight, screenDensity,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mSurface,
				null, null);

	}

	/**
	 * Runs on the encode thread. Each dequeue waits up to 10000 microseconds; an empty result
	 * sleeps 5 ms unless quitting, and a format change or any other negative index is skipped.
	 */
	private void recordVirtualDisplay() {
		mMediaCodec.start();
		while (!mIsQuit.get()) {
			int index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 10000);
			if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			} else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
				if (mIsQuit.get()) {
					break;
				} else {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
					}
				}
			} else if (index < 0) {
				continue;
			} else {
				ByteBuffer outputBuffer = mMediaCodec.getOutputBuffer(index);
				byte[] outData = new byte[mBufferInfo.size];
				outputBuffer.get(outData);

				// 检查NAL单元类型
				int type = outData[4] & 0x1F;
				if (type == 7 || type == 8) {// SPS/PPS
					mStreamer.setVideoInfo(outData);
					mMediaCodec.releaseOutputBuffer(index, false);
				} else {
					mStreamer.pushencodedvideo(outData, type == 5 ? 1 : 0);
					mMediaCodec.releaseOutputBuffer(index, false);
				}
			}

		}
		// Cleanup happens here on the encode thread, so a join in recordStop or streamswitch
		// returns only after the codec is freed and isRecordOn is false.
		release();
		isRecordOn = false;
	}

	/**
	 * Each resource is null-checked and then nulled, so calling this twice, as onDestroy may after
	 * the loop already ran, does nothing the second time.
	 */
	private void release() {
		mIsQuit.set(false);
		if (mMediaCodec != null) {
			mMediaCodec.stop();
			mMediaCodec.release();
			mMediaCodec = null;
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		if (mVirtualDisplay != null) {
			mVirtualDisplay.release();
			mVirtualDisplay = null;
		}
	}

	/**
	 * Ends any active capture, frees what remains, unregisters the receiver and finally stops the
	 * MediaProjection, which only this method stops.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isRecordOn) {
			recordStop();
		}
		release();
		unregisterReceiver(broadcastReceiver);
		if (mMpj != null) {
			mMpj.stop();
		}
	}

	/**
	 * Sends the stop broadcast only while recording, addressed to this app's package so the
	 * not-exported receiver accepts it.
	 */
	public static void exit(Context mInstance) {
		if (isRecordOn) {
			Intent intent = new Intent();
			intent.setAction(ACTION_STOPRECORD);
			intent.setPackage(mInstance.getPackageName());
			mInstance.sendBroadcast(intent);
		}
	}

}
