/*
 * Plays either one audio path or a run of chat voice messages from a start index, and reports
 * start and end through one of two callback types. CallBack serves a bare path; MessageCallBack
 * receives the ChatMessage in list mode. Each entry point sets its own callback and nulls the
 * other. curVoicePath marks what is playing: playing the same path again stops it, and a different
 * path first sends the end callback for the old one. In list mode onCompletion starts the next
 * position's audio while a message callback is set, and otherwise releases.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.repository;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;
import com.blankj.utilcode.util.FileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class VoicePlayUtil implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener {
    private BDCloudMediaPlayer mediaPlayer;
    /**
     * Path of the audio now playing, null when idle; compared with equals to detect a repeat
     * request.
     */
    String curVoicePath;

    CallBack curCallBack; // 播放的回调
    MessageCallBack curMsgCallBack; // 播放的回调
    List<ChatMessage> messageList;
    /**
     * Position in messageList of the message that start and end callbacks refer to.
     */
    int curPos;
    private Context context;

    public VoicePlayUtil(Context context) {
        this.context = context;
    }

    /***
     * 音频播放
     *
     * @param voicePath 本地或网络音频地址
     */
    public void playAudio(String voicePath, CallBack callBack) {
        // Sends the end callback for the old path before the callbacks are replaced, so the old
        // listener hears it.
        endPrevious(voicePath);
        this.curCallBack = callBack;
        this.curMsgCallBack = null;

        initMediaPlayer(voicePath);
    }

    /***
     * 从指定位置开始依次播放语音消息
     */
    public void playAudioList(List<ChatMessage> messageList, int curPos, MessageCallBack callBack) {
        // Swaps in the new list only to resolve the path at curPos, then restores the old list so
        // endPrevious reports the end against the old list and old position.
        List<ChatMessage> prevList = this.messageList;
        this.messageList = messageList;
        String voicePath = getVoicePathByPosition(curPos);
        this.messageList = prevList;
        endPrevious(voicePath);

        this.messageList = messageList;
        this.curPos = curPos;
        this.curMsgCallBack = callBack;
        this.curCallBack = null;

        initMediaPlayer(voicePath);
    }

    private void endPrevious(String voicePath) {
        // Nothing to end when idle, when the new path is empty, or when it is the same path, which
        // initMediaPlayer then toggles off.
        if (curVoicePath == null || TextUtils.isEmpty(voicePath) || curVoicePath.equals(voicePath)) {
            return;
        }
        if (curCallBack != null) {
            curCallBack.onVoicePlayEnd();
        }
        if (curMsgCallBack != null) {
            curMsgCallBack.onVoicePlayEnd(messageList.get(curPos));
        }
        // With curVoicePath cleared, initMediaPlayer starts the new path without sending a second
        // end callback.
        curVoicePath = null;
    }

    private void initMediaPlayer(String voicePath) {
        if (TextUtils.isEmpty(voicePath)) {
            return;
        }

        // In list mode this branch runs when onCompletion advances: curPos 0 finishes,
        // onVoicePlayEnd gets message 0, curPos becomes 1, and the start callback below gets
        // message 1.
        if (curVoicePath != null) {
            if (curVoicePath.equals(voicePath)) { //停止播放指定的音频
                // release also sends the end callback and clears both callbacks.
                release();
                return;
            } else {
                if (curCallBack != null) {
                    curCallBack.onVoicePlayEnd();
                }
                if (curMsgCallBack != null) {
                    curMsgCallBack.onVoicePlayEnd(messageList.get(curPos++));
                }
            }
        }

        if (mediaPlayer == null) {
            mediaPlayer = new BDCloudMediaPlayer(context);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        }
        curVoicePath = voicePath;
        try {
            // reset returns a reused player to idle so a new data source can be set.
            mediaPlayer.reset();
            // 若要修改请求header，则用下面的接口
            if (TencentCloudUploadUtils.isTencentCloudUrl(curVoicePath)) {
                Map<String, String> mHeaders = new HashMap<String, String>();
                // 您可在mHeaders中添加请求header中的字段。
                mHeaders.put("Referer", "media.example");
                mediaPlayer.setDataSource(curVoicePath, mHeaders);
            } else {
                mediaPlayer.setDataSource(curVoicePath);
            }
            // Start callbacks fire right after the asynchronous prepare is requested, before sound
            // actually begins.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);

            if (curCallBack != null) {
                curCallBack.onVoicePlayStart();
            }
            if (curMsgCallBack != null) {
                curMsgCallBack.onVoicePlayStart(messageList.get(curPos));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Ends whichever callback is set, then clears the callbacks and path and frees the player;
     * messageList and curPos are kept.
     */
    public void release() {
        if (curCallBack != null) {
            curCallBack.onVoicePlayEnd();
        }
        if (curMsgCallBack != null) {
            curMsgCallBack.onVoicePlayEnd(messageList.get(curPos));
        }
        curCallBack = null;
        curMsgCallBack = null;
        curVoicePath = null;
        releasePlayer();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onCompletion(IMediaPlayer player) {
        // Advances only with a list, a position short of the last, and a message callback. With
        // size 3, curPos 1 plays position 2; at curPos 2 it releases.
        if (!EmptyUtils.isEmpty(messageList)) { // 有音频列表
            if (curPos < messageList.size() - 1) {  // 未到最后一个
                if (curMsgCallBack != null) {
                    String path = getVoicePathByPosition(curPos + 1);
                    initMediaPlayer(path);
                } else {
                    release();
                }
            } else {
                release();
            }
        } else {
            release();
        }
    }

    /***
     * 通过position获取音频地址
     */
    public String getVoicePathByPosition(int position) {
        String path = null;
        if (EmptyUtils.isEmpty(messageList) || position > messageList.size() - 1) {
            return path;
        }
        ChatMessage message = messageList.get(position);

        if (FileUtils.isFileExists(message.getPath())) {
            path = message.getPath();
        } else {
            path = message.getContent();
        }

        return path;
    }

    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {
        // Only shows a toast and returns false to the player.
        ToastUtil.showToast(context, "获取音频失败,请重试");

        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer player) {
        // Starts only if the player is still held, since release nulls this field.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Used with playAudio(String); has no message argument.
     */
    public interface CallBack {
        void onVoicePlayStart();
        void onVoicePlayEnd();
    }

    /**
     * Used with playAudioList; each call receives the message at the current position.
     */
    public interface MessageCallBack {
        void onVoicePlayStart(ChatMessage message);
        void onVoicePlayEnd(ChatMessage message);
    }
}
