/*
 * Records microphone audio into a raw PCM file and plays such files back, each on its own
 * background thread. A volatile flag ends the recording loop, and the file path stays readable
 * through getAudioFileName. For playback, the playThread field marks the current player: starting
 * another playback or calling stopAudioTrack changes it, the running loop sees the change and
 * stops, and only a playback that was not replaced reports stop to the listener.
 */
package net.cylalix.app.eyu.speech;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import net.cylalix.app.eyu.EyuApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 语音录制与播放：录音为 16kHz 单声道 16 位 PCM 文件，用 AudioTrack 播放 PCM 文件。
 */
public class SpeechManager {
    /**
     * At 16 kHz, mono and 16 bits per sample, one second of audio is 32000 bytes, so a 2048-byte
     * buffer holds about 64 ms.
     */
    private static final int SAMPLE_RATE = 16000;

    private AutoPlayListener playListener;
    private volatile boolean recording;
    private volatile Thread playThread;
    private Thread recordThread;
    private String audioFileName;
    /**
     * Stored for callers only; nothing in this class sets or reads it.
     */
    private long timespan;

    public void setPlayListener(AutoPlayListener playListener) {
        this.playListener = playListener;
    }

    /** 开始录音，写入新的 PCM 文件（getAudioFileName）。 */
    public synchronized void startAudioRecord() {
        // Ends and waits for any earlier recording first, so two threads never record at once and
        // the earlier file is finished before a new name replaces it.
        stopAudioRecord();
        File dir = new File(EyuApplication.I.getFilesDir(), "voice");
        dir.mkdirs();
        // The file is named after the current time in milliseconds inside the app's "voice"
        // folder; mkdirs does nothing if the folder already exists.
        audioFileName = new File(dir, System.currentTimeMillis() + ".pcm").getAbsolutePath();
        // The thread is handed its own copy of the path, so a later start that changes
        // audioFileName cannot redirect an earlier recording.
        final String file = audioFileName;
        recording = true;
        recordThread = new Thread(() -> record(file), "speech-record");
        recordThread.start();
    }

    private void record(String file) {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // At least 2048 bytes; getMinBufferSize returns a negative error code when the format is
        // not supported, and max also covers that case.
        byte[] buf = new byte[Math.max(size, 2048)];
        AudioRecord recorder = null;
        try (OutputStream out = new FileOutputStream(file)) {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, buf.length);
            recorder.startRecording();
            while (recording) {
                // A read that returns a negative error code ends the loop; a read of 0 bytes just
                // tries again.
                int n = recorder.read(buf, 0, buf.length);
                if (n > 0) {
                    out.write(buf, 0, n);
                } else if (n < 0) {
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            // 麦克风不可用：文件为空，调用方提示录音失败
        } finally {
            // The recorder is stopped and released on every path so the microphone is freed; stop
            // can throw if recording never started, which must not skip release.
            if (recorder != null) {
                try {
                    recorder.stop();
                } catch (RuntimeException ignored) {
                }
                recorder.release();
            }
        }
    }

    /** 结束录音，等文件写完。 */
    public synchronized void stopAudioRecord() {
        recording = false;
        if (recordThread != null) {
            try {
                // Waits at most one second. A thread still writing after that is dropped from here
                // and finishes on its own.
                recordThread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
    }

    public String getAudioFileName() {
        return audioFileName;
    }

    public void setTimespan(long timespan) {
        this.timespan = timespan;
    }

    public long getTimespan() {
        return timespan;
    }

    /** 播放 PCM 文件；开始时回调 playing，结束或停止时回调 stop。 */
    public synchronized void startAudioTrack(final String pcmFile) {
        // Writing the new thread into playThread is what ends any playback already running,
        // because its loop only continues while playThread is its own thread.
        playThread = new Thread(() -> play(pcmFile), "speech-play");
        playThread.start();
    }

    private void play(String pcmFile) {
        int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        byte[] buf = new byte[Math.max(size, 2048)];
        AudioTrack track = null;
        // playing() is called before the file is opened, so a missing or unreadable file still
        // gives playing followed by stop.
        if (playListener != null) {
            playListener.playing();
        }
        try (InputStream in = new FileInputStream(pcmFile)) {
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, buf.length, AudioTrack.MODE_STREAM);
            track.play();
            // Stops at end of file, or as soon as this thread is no longer the current player
            // after a new start or stopAudioTrack.
            for (int n; playThread == Thread.currentThread() && (n = in.read(buf)) > 0; ) {
                track.write(buf, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            // 文件不可读或设备不可用：按播放结束处理
        } finally {
            if (track != null) {
                try {
                    track.stop();
                } catch (RuntimeException ignored) {
                }
                track.release();
            }
            boolean replaced;
            synchronized (this) {
                // Replaced means a newer playback now owns playThread; that one reports its own
                // stop, so this one stays silent. After stopAudioTrack the field is null, which
                // counts as not replaced, so stop is still reported.
                replaced = playThread != null && playThread != Thread.currentThread();
                if (playThread == Thread.currentThread()) {
                    playThread = null;
                }
            }
            if (!replaced && playListener != null) {
                playListener.stop();
            }
        }
    }

    public synchronized void stopAudioTrack() {
        // Only clears the marker; the player thread sees it at its next buffer, stops the track
        // and calls stop on the listener.
        playThread = null;
    }

    /** 是否正在播放。 */
    public boolean getAudioTrackRunState() {
        // This turns false as soon as stopAudioTrack runs, which can be slightly before the player
        // thread has actually finished.
        return playThread != null;
    }
}
