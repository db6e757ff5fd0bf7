/*
 * Plays local audio through a SoundPool. Loading is asynchronous, so the load-complete listener
 * decides whether to play the sample or stop, depending on whether a stop came in while it loaded.
 * For a single file, the listener also measures the duration with a short-lived MediaPlayer and
 * reports it to the registered callback. The current path, the sound and stream ids, the list
 * position and the cancel flag are shared between the public calls and that listener.
 */
package com.ixnevel.corelib.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.util.Log;

import com.ixnevel.corelib.utils.LogUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;

public class AudioRecorderNew {

    private static final String TAG = "AudioRecord";
    private Context mContext;
    private String mCurrentPath;
    private FileDescriptor mPlayFile;
    private int mCurrentDuration;
    private String mPlayingUrl = "";
    private AudioStateCallback mCallBacks;
    private SoundPool mSoundPool = null;
    private int mSoundID;
    private int mStreamID;

    private ArrayList<String> mPlayingList;
    private int mPlayList_Pos = 0;
    private boolean mCancel = false;

    public AudioRecorderNew(Context context) {
        mContext = context;
        // A limit of one stream means starting a new stream stops the one playing.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mSoundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            Log.w("torment9998", "setOnPreparedListener");
            try {
                // The duration is measured only with no list or a one-item list; mCurrentPath must
                // be a file path, since it is wrapped with File and Uri.fromFile.
                if (mPlayingList == null || mPlayingList.size() <= 1) {
                    MediaPlayer mediaPlayer = MediaPlayer.create(mContext, Uri.fromFile(new File(mCurrentPath)));
                    if (mediaPlayer != null) {
                        mCurrentDuration = mediaPlayer.getDuration();
                        mediaPlayer.release();
                        if (mCallBacks != null) {
                            mCallBacks.audioUrlDuration(mCurrentDuration);
                        }
                    }
                }

                // Covers a stop that came in during loading: there was no stream to stop then, so
                // this check keeps the sound from starting.
                if (mCancel) {
                    //判断状态为停止播放
                    Log.w("torment9998", "OnPrepared stop");
                    mSoundPool.stop(mStreamID);
                    mCancel = false;
                } else {
                    Log.w("torment9998", "OnPrepared start");
                    // Plays at full volume on both channels with priority 1, no loop and normal
                    // rate; the stream id returned here is what stop, pause and resume act on.
                    mStreamID = mSoundPool.play(mSoundID, 1, 1, 1, 0, 1f);
                    Log.w("torment9997", "mStreamID: " + mStreamID);
                }
            } catch (IllegalStateException e) {
                Log.w("torment9998", "OnPrepared IllegalStateException");
                e.printStackTrace();
            }
        });
    }

    /**
     * 注册回调
     */
    public void regist(AudioStateCallback callBack) {
        mCallBacks = callBack;
    }

    /**
     * 解注册
     */
    public void unregist(AudioStateCallback callBack) {
        // Clears the callback whatever argument is passed.
        mCallBacks = null;
    }


    /**
     * 开始/停止播放
     */
    public void onPlaySync(boolean isStart, String url) {
        mCurrentPath = url;
        // With the list cleared, the load listener treats this as a single file and reports its
        // duration.
        mPlayingList = null;
        if (isStart) {
            //设置停止播放表示初始值false
            mCancel = false;
            startPlaying(url);
            Log.w("Torment9999", "startPlaying: " + url);

        } else {

            //主动停止播放
            mCancel = true;
            stopPlaying();
            Log.w("Torment9999", "stopPlaying: " + url);

        }
    }

    /**
     * 开始/停止播放
     */
    public void onPlayList(boolean isStart, ArrayList<String> urlList) {
        mPlayingList = urlList;
        // Always starts at index 0, so an empty list throws IndexOutOfBoundsException when
        // starting.
        mPlayList_Pos = 0;
        if (isStart) {
            mCancel = false;
            startPlaying(mPlayingList.get(mPlayList_Pos));
        } else {
            mCancel = true;
            stopPlaying();
        }
    }

    /**
     * 开始播放
     */
    private void startPlaying(String url) {
        startPlaying(false, url);
    }


    private void startPlaying(boolean isSync, String url) {
        if (url == null || url.equals("")) {
            return;
        }
        try {
            mPlayingUrl = url;
            mCurrentPath = url;
            // Each call loads a new sample and replaces mSoundID; playback begins in the load
            // listener, not here.
            mSoundID = mSoundPool.load(url, 1);
            Log.w("torment9997", "mSoundID: " + mSoundID);
        } catch (Exception e) {
            LogUtils.error("prepare() failed");
        }
    }

    /**
     * 停止播放
     */
    private void stopPlaying() {
        try {
            if (mSoundPool != null) mSoundPool.stop(mStreamID);
        } catch (Exception e) {
            LogUtils.error("prepare() failed");
        }
    }


    public void pausePlaying() {
        try {
            if (mSoundPool != null) mSoundPool.pause(mStreamID);
        } catch (Exception e) {
            LogUtils.error("prepare() failed");
        }
    }


    public void startContinuePlaying() {
        try {
            // Resumes the paused stream.
            if (mSoundPool != null) mSoundPool.resume(mStreamID);
        } catch (Exception e) {
            LogUtils.error("prepare() failed");
        }
    }


    /**
     * Returns the underlying SoundPool so callers can act on it directly.
     */
    public SoundPool getMediaPlayer() {
        return mSoundPool;
    }


}
