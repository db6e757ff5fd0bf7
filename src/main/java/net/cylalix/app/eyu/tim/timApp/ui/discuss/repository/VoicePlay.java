/*
 * Plays a queue of voice comments one by one through a single BDCloudMediaPlayer, setting each
 * comment's playing flag while it is the current one. A list starts at index zero. onCompletion
 * releases the player, advances currentPos and starts the next entry, so a new player is built for
 * each item. Passing the comment that is already playing stops playback instead of restarting it.
 * The public entry points and the player callbacks share currentPlayComment, currentPos and the
 * list.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.repository;

import android.content.Context;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.baidu.cloud.media.player.IMediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.utils.ToastUtil;

public class VoicePlay implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener {
    private BDCloudMediaPlayer mediaPlayer;
    DiscussCommentBean currentPlayComment;
    List<DiscussCommentBean> voiceCommentList;
    /**
     * Index into voiceCommentList of the item being played; each list call resets it to 0 and each
     * completion advances it.
     */
    int currentPos = 0;
    private Context context;

    public VoicePlay(Context context) {
        this.context = context;
    }

    /**
     * Wraps one comment in a one-element list so it takes the same queue path as a list.
     */
    public void playAudio(DiscussCommentBean voiceComment) {
        List<DiscussCommentBean> list = new ArrayList<DiscussCommentBean>();
        list.add(voiceComment);
        playAudio(list);
    }

    /***
     * 音频列表
     *
     * @param voiceComments 音频列表
     */
    public void playAudio(List<DiscussCommentBean> voiceComments) {
        this.voiceCommentList = voiceComments;
        this.currentPos = 0;
        playAudio();
    }

    private void playAudio() {
        // Ends the queue: with 3 items, after the third completes currentPos is 3, 3 > 3 is false,
        // and nothing more starts.
        if (voiceCommentList != null && voiceCommentList.size() > currentPos) {
            initMediaPlayer(voiceCommentList.get(currentPos));
        }
    }

    private void initMediaPlayer(DiscussCommentBean commentBean) {
        // Toggle check uses object identity (==), so only the same bean instance stops playback.
        if (currentPlayComment != null && currentPlayComment.isVoicePlaying()) {
            if (currentPlayComment == commentBean) { //停止播放指定的音频
                release();
                return;
            } else {
                // A different comment was playing, so its flag is cleared and the player below is
                // reused through reset.
                currentPlayComment.setVoicePlaying(false);
            }
        }

        // Created lazily and again after every release; the completion and error listeners are
        // attached only here.
        if (mediaPlayer == null) {
            mediaPlayer = new BDCloudMediaPlayer(context);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        }
        currentPlayComment = commentBean;
        try {
            // reset returns a reused player to idle so a new data source can be set.
            mediaPlayer.reset();
            // 若要修改请求header，则用下面的接口
            if (TencentCloudUploadUtils.isTencentCloudUrl(commentBean.getComment())) {
                Map<String, String> mHeaders = new HashMap<String, String>();
                // 您可在mHeaders中添加请求header中的字段。
                mHeaders.put("Referer", "media.example");
                mediaPlayer.setDataSource(commentBean.getComment(), mHeaders);
            } else {
                mediaPlayer.setDataSource(commentBean.getComment());
            }
            // Preparation is asynchronous and sound begins in onPrepared, but the flag is set true
            // right away.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
            commentBean.setVoicePlaying(true);
        } catch (Exception e) {

        }
    }

    public void release() {
        if (currentPlayComment != null) {
            currentPlayComment.setVoicePlaying(false);
            currentPlayComment = null;
        }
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
        // Releasing first nulls currentPlayComment, so initMediaPlayer does not treat the next
        // item as a toggle-off.
        release();

        currentPos ++;
        playAudio();
    }

    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {
        ToastUtil.showToast(context, "获取音频失败,请重试");

        release();

        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer player) {
        // Starts only if the player is still held, since release nulls this field.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }
}
