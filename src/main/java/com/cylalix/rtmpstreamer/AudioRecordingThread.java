/*
 * Captures mono 16-bit PCM audio on its own thread and passes each filled chunk to an
 * AudioCallback. The loop in run() lasts until closeRecording() clears isRecording, and it reads
 * only while isPause is false. A caller must start the thread and then call startRecording()
 * before any audio flows. stopRecording() pauses reading without releasing the recorder.
 */
package com.cylalix.rtmpstreamer;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioRecordingThread extends Thread {
	private final static String TAG = "AudioRecording";

	/**
	 * Bytes asked for on each read, and also the buffer size given to AudioRecord; 2048 bytes hold
	 * 1024 sixteen-bit samples.
	 */
	private final static int SAMPLEBUFFERSIZE = 2048;

	public static int minbufferSize = 0;

	public static int SAMPLING_RATE = 8000;

	volatile boolean isRecording = true;

	volatile boolean isPause = true;

	private AudioCallback audiocallback = null;

	private byte[] audioBuffer;

	private boolean isProjection = false;

	public AudioRecordingThread(AudioCallback cb) {
		audiocallback = cb;
		// The recorder built in run() uses SAMPLEBUFFERSIZE, not this doubled minimum.
		minbufferSize = AudioRecord.getMinBufferSize(SAMPLING_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		minbufferSize *= 2;
		audioBuffer = new byte[SAMPLEBUFFERSIZE];
		Log.i(TAG, "size:" + minbufferSize);
	}

	@Override
	@SuppressLint("NewApi")
	public void run() {
		int audioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;

		AudioRecord recorder = new AudioRecord(audioSource, SAMPLING_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				SAMPLEBUFFERSIZE);

		try {
			recorder.startRecording();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// Busy loop: while paused it spins without sleeping.
		while (isRecording) {
			if (!isPause) {
				int n = recorder.read(audioBuffer, 0, SAMPLEBUFFERSIZE);
				// Error codes skip the chunk, and only positive counts reach the callback. The
				// callback receives the same reused buffer each time, so it must copy whatever it
				// keeps before the next read.
				if (n == AudioRecord.ERROR_INVALID_OPERATION
						|| n == AudioRecord.ERROR_BAD_VALUE)
					continue;
				if (n > 0 && audiocallback != null)
					audiocallback.onAudioCallback(audioBuffer, n);
			}
		}

		recorder.stop();
		recorder.release();
	}

	public synchronized void startRecording() {
		isPause = false;
	}

	public synchronized void stopRecording() {
		isPause = true;
	}

	public synchronized void closeRecording() {
		isRecording = false;
	}

	public synchronized void destoryRecording() {
		interrupt();
	}

	int tempCount = 0;
	long tempTimestamp = 0L;

	/**
	 * Logs a rate on every tenth call: 10 calls over 500 ms give 10000/500 = 20. The first of
	 * these tenth calls only stores the timestamp.
	 */
	public void statistics() {
		if (tempCount % 10 == 0) {
			int times = tempCount / 10;
			if (times != 0) {
				int fps = (int) (10000.0 / (System.currentTimeMillis() - tempTimestamp));
				String fpsText = String.format("a:fps:%d", fps);
				Log.i(TAG, fpsText);
			}
			tempTimestamp = System.currentTimeMillis();
		}
		tempCount++;
	}

	public boolean isProjection() {
		return isProjection;
	}

	public void setProjection(boolean isProjection) {
		this.isProjection = isProjection;
	}

}
