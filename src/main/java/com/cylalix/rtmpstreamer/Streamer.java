/*
 * Java side of a native streaming library. The static block loads the library, static fields hold
 * the shared video and audio settings, and the instance methods forward frames and audio to native
 * code. Config must set a non-zero size before start(). start() then initialises the native
 * stream, starts an AudioRecordingThread that calls back into onAudioCallback, runs loop() and
 * marks the stream as started. Until that flag is set, the push methods and onAudioCallback drop
 * their data.
 */
package com.cylalix.rtmpstreamer;

import android.util.Log;

public class Streamer implements AudioCallback {
	private static final String TAG = "Streamer";

	static {
		System.loadLibrary("streamer");
	}

	private native int init(String url, int width, int height, int frameRate,
			int BitRate, int SampleRate);

	private native void deinit();

	private native void loop();

	private native int streamswitch(int width, int height, int frameRate,
			int BitRate, int SampleRate);

	private native void pushvideo(byte[] data);

	private native void pushvideowithrbg565(byte[] data);

	private native void pushvideowithencoded(byte[] data, int len);

	private native void pushaudio(byte[] data, int len);

	public native void setVideoInfo(byte[] info);

	private native void setSpsAndPps(byte[] sps, byte[] pps);

	private native void setAacSpec(byte[] spec);

	public native int getBitrate();

	public native int getFps();

	/**
	 * Shared by all instances and set through Config; start() and streamSwitch() read them.
	 */
	public static int screenwidth = 0;
	public static int screenheight = 0;
	public static int FRAME_RATE = 10;
	public static int BIT_RATE = 1000000;
	/**
	 * Bits per pixel used to derive BIT_RATE from the frame size.
	 */
	public static double BIT_TIMES = 2.0;
	public static boolean mIsMute = false;

	/**
	 * Static, so CameraPreview can check it through isStarted() without holding an instance.
	 */
	private static boolean mIsStarted;

	private static String rtmpUrl = "tcp://10.5.208.148:16668";

	private boolean isProjection = false;

	public static void Config(int videoWidth, int videoHeight,
			int videoFrameRate, int audioSampleRate) {
		screenwidth = videoWidth;
		screenheight = videoHeight;
		Streamer.FRAME_RATE = videoFrameRate;
		AudioRecordingThread.SAMPLING_RATE = audioSampleRate;
	}

	public static void setUrl(String url) {
		rtmpUrl = url;
	}

	public static String getUrl() {
		return rtmpUrl;
	}

	/**
	 * Returns -1 if no size is configured or if init does not return 0. For 1280x720, BIT_RATE =
	 * 1280*720*2.0 = 1843200.
	 */
	public int start() {
		if (Streamer.screenwidth == 0 || Streamer.screenheight == 0)
			return -1;

		BIT_RATE = (int) (Streamer.screenwidth * Streamer.screenheight * Streamer.BIT_TIMES);
		int ret = init(rtmpUrl, Streamer.screenwidth, Streamer.screenheight,
				Streamer.FRAME_RATE, Streamer.BIT_RATE,
				AudioRecordingThread.SAMPLING_RATE);

		if (ret == 0) {
			startaudiothread(isProjection);
			loop();
			mIsStarted = true;
		} else {
			return -1;
		}

		return 0;
	}



	AudioRecordingThread mRecordThread = null;

	private int startaudiothread(boolean projection) {

		mRecordThread = new AudioRecordingThread(this);
		mRecordThread.setProjection(projection);
		mRecordThread.start();
		mRecordThread.startRecording();

		return 0;
	}

	/**
	 * Needs a prior successful start(), because mRecordThread is created there; close() checks the
	 * started flag first.
	 */
	public void stop() {
		mIsStarted = false;
		mRecordThread.stopRecording();
		mRecordThread.closeRecording();
		deinit();
	}

	public void close(){
		if(mIsStarted) {
			stop();
		}
	}

	public void push(byte[] data) {
		if (mIsStarted)
			pushvideo(data);
	}

	public void pushrgb565(byte[] data) {
		if (mIsStarted)
			pushvideowithrbg565(data);

	}

	public void pushencodedvideo(byte[] data, int keyframe) {
		if (mIsStarted)
			pushvideowithencoded(data, keyframe);
	}

	public void setVideoInfo(byte[] data1, byte[] data2) {
		setSpsAndPps(data1, data2);
	}

	/**
	 * Recomputes BIT_RATE from the current static size, then passes all settings to the native
	 * switch.
	 */
	public int streamSwitch() {

		BIT_RATE = (int) (Streamer.screenwidth * Streamer.screenheight * Streamer.BIT_TIMES);

		Log.i(TAG, "streamSwitch: BIT_RATE = " + BIT_RATE);

		return streamswitch(Streamer.screenwidth, Streamer.screenheight,
				Streamer.FRAME_RATE, Streamer.BIT_RATE,
				AudioRecordingThread.SAMPLING_RATE);
	}

	public static boolean isStarted() {
		Log.i(TAG, "isStarted: mIsStarted=" + mIsStarted);
		return mIsStarted;
	}

	/**
	 * Runs on the recording thread; audio is dropped while the stream is not started or while it
	 * is muted.
	 */
	@Override
	public void onAudioCallback(byte[] data, int len) {
		if (mIsStarted && !mIsMute)
			pushaudio(data, len);
	}

	public boolean isProjection() {
		return isProjection;
	}

	public void setProjection(boolean isProjection) {
		this.isProjection = isProjection;
	}

}
