/*
 * Represents a chat voice message built on a TIM sound element. It either wraps a received
 * TIMMessage or creates an outgoing one from a recorded file and its duration. Both showMessage
 * variants build a bubble whose width grows with clip length, pair a frame-animated speaker icon
 * with a duration label, and make the bubble play the audio on click. Playback looks for a cached
 * file named from the message's unique id, downloads it through the SDK when absent, and hands it
 * to MediaUtil, whose start, pause, stop and reset events drive the icon animation. The animation
 * field is written on each render and read on each playback event, so showMessage must run before
 * a click can play.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import java.io.File;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.FileUtil;
import net.cylalix.app.eyu.tim.timApp.utils.MediaUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音消息
 */

public class VoiceMessage extends Message {

    private static final String TAG = "VoiceMessage";

    /**
     * Replaced on every showMessage call. The playback listener reads the field when each event
     * fires, not when playback starts, so events always act on the most recently rendered icon.
     */
    AnimationDrawable frameAnimatio;
    private long lastMsg;
    private PlayVoiceListener playVoiceListener;
    /**
     * Optional; only the ChatAdapter.ViewHolder variant of showMessage uses it, to tell the
     * adapter which message is playing.
     */
    private ChatAdapter adapter;

    public void setAdapter(ChatAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Used for received or loaded messages; element 0 is expected to be a TIMSoundElem, because
     * every method here casts getElement(0) to one.
     */
    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    public void setPlayVoiceListener(PlayVoiceListener playVoiceListener) {
        this.playVoiceListener = playVoiceListener;
    }

    /**
     * 构造发送的语音消息
     *
     * @param second     语音时长
     * @param recordPath 语音路径
     */
    public VoiceMessage(long second, String recordPath) {
        // Outgoing messages get exactly one sound element, which keeps the getElement(0) casts
        // valid for them too.
        message = new TIMMessage();
        TIMSoundElem e = new TIMSoundElem();
        e.setPath(recordPath);
        e.setDuration(second);
        message.addElement(e);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // A revoked message is drawn by checkRevoke, so nothing voice-specific is built for it.
        if (checkRevoke(viewHolder)) {
            return;
        }
        final long duration = ((TIMSoundElem) message.getElement(0)).getDuration();
        //计算语音长度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int maxWidth = screenWidth - DensityUtil.dp2px(context, 168); //最大长度
        int minWidth = DensityUtil.dp2px(context, 60); //最小长度
        // Width scales linearly with duration between minWidth and maxWidth. With maxWidth 600 px
        // and minWidth 180 px, a 30 s clip gives (600 − 180) / 60 × 30 + 180 = 390 px. 0 s gives
        // 180 px and 60 s gives 600 px; longer clips grow past maxWidth, since nothing clamps w.
        int w = (int) ((maxWidth - minWidth) / 60d * duration + minWidth);

        //计算图片，文字布局
        RelativeLayout relativeLayout = new RelativeLayout(EyuApplication.I);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(lp1);

        //语音图标 根据发送方和接收方显示不同的图标左：接收
        ImageView imageView = new ImageView(EyuApplication.I);
        // The left_voice and right_voice backgrounds must be animation-list drawables, or the cast
        // below throws ClassCastException.
        imageView.setBackgroundResource(message.isSelf() ? R.drawable.right_voice : R.drawable.left_voice);
        frameAnimatio = (AnimationDrawable) imageView.getBackground();

        //语音时长
        TextView mVoiceLength = new TextView(EyuApplication.I);
        int p = DensityUtil.dp2px(EyuApplication.I, 8);
        mVoiceLength.setPadding(p, 0, p, 0);
        mVoiceLength.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mVoiceLength.setTextColor(Color.parseColor("#9B9B9B"));
        // The label is the raw duration value followed by a double-prime sign, for example 12″.
        mVoiceLength.setText(String.valueOf(((TIMSoundElem) message.getElement(0)).getDuration()) + "″");

        // Converts 18 dp by 14 dp into pixels for the icon's fixed size.
        int vhigh = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources()
                        .getDisplayMetrics());
        int vwidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources()
                        .getDisplayMetrics());
        RelativeLayout.LayoutParams voiceLengthParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams voiceLengthParams1 = new RelativeLayout.LayoutParams
                (vwidth, vhigh);
        // For sent messages the label sits at the left and the icon is pinned to the right edge.
        // For received messages the icon comes first at the left and the label is pinned right.
        // The 10 margin is in pixels, not dp.
        if (message.isSelf()){
            voiceLengthParams.addRule(RelativeLayout.CENTER_VERTICAL);
            relativeLayout.addView(mVoiceLength, voiceLengthParams);
            // 语音图标 左边界 间距10
            voiceLengthParams1.setMargins(10, 0, 0, 0);
            voiceLengthParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            voiceLengthParams1.addRule(RelativeLayout.CENTER_VERTICAL);
            relativeLayout.addView(imageView,voiceLengthParams1);
        }else {
            TIMMessageExt timMessageExt = new TIMMessageExt(message);
            try {
                JSONObject object = new JSONObject(timMessageExt.getCustomStr());
                boolean isRead = object.optBoolean("isRead");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            voiceLengthParams1.addRule(RelativeLayout.CENTER_VERTICAL);
            relativeLayout.addView(imageView,voiceLengthParams1);
            voiceLengthParams.setMargins(10, 0, 0, 0);
            voiceLengthParams.addRule(RelativeLayout.CENTER_VERTICAL);
            voiceLengthParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            relativeLayout.addView(mVoiceLength, voiceLengthParams);
        }
        // The bubble view is reused between rows, so its old content is removed before this
        // message's layout is added.
        clearView(viewHolder);
        getBubbleView(viewHolder).addView(relativeLayout);
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adapter != null) {
                    // Passes this message's unique id and its animation to the adapter before
                    // playback starts.
                    adapter.setLastMsgId(message.getMsgUniqueId(),frameAnimatio);
                }
                playAudio();
            }
        });

        // Runs after the content is in place, so the status display belongs to the finished
        // bubble.
        showStatus(viewHolder);

    }

    @Override
    public void showMessage(BaseViewHolder viewHolder, Context context) {
        if (checkRevoke(viewHolder)) {
            return;
        }
        final long duration = ((TIMSoundElem) message.getElement(0)).getDuration();
        //计算语音长度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int maxWidth = screenWidth - DensityUtil.dp2px(context, 118); //最大长度
        int minWidth = DensityUtil.dp2px(context, 60); //最小长度
        // Here minWidth is added on top of the scaled maxWidth. With maxWidth 800 px and minWidth
        // 180 px, a 30 s clip gives 800 / 60 × 30 + 180 = 580 px, and 60 s gives 980 px.
        int w = (int) (maxWidth / 60d * duration + minWidth);

        //计算图片，文字布局
        LinearLayout linearLayout = new LinearLayout(EyuApplication.I);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lp1);
        //语音图标 根据发送方和接收方显示不同的图标左：接收
        ImageView imageView = new ImageView(EyuApplication.I);
        imageView.setBackgroundResource(message.isSelf() ? R.drawable.right_voice : R.drawable.left_voice);
        frameAnimatio = (AnimationDrawable) imageView.getBackground();

        //语音时长
        TextView mVoiceLength = new TextView(EyuApplication.I);
        int p = DensityUtil.dp2px(EyuApplication.I, 8);
        mVoiceLength.setPadding(p, 0, p, 0);
        mVoiceLength.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mVoiceLength.setTextColor(Color.parseColor("#9B9B9B"));
        mVoiceLength.setText(String.valueOf(((TIMSoundElem) message.getElement(0)).getDuration()) + "″");

        int vhigh = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources()
                        .getDisplayMetrics());
        int vwidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources()
                        .getDisplayMetrics());
        LinearLayout.LayoutParams voiceLengthParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams voiceLengthParams1 = new LinearLayout.LayoutParams
                (vwidth, vhigh);
        // LinearLayout places children in insertion order: sent messages show label then icon,
        // received ones show icon then label, each with a 10 px margin on the second child.
        if (message.isSelf()){
                linearLayout.addView(mVoiceLength);
                // 语音图标 左边界 间距10
               voiceLengthParams1.setMargins(10, 0, 0, 0);
            imageView.setLayoutParams(voiceLengthParams1);
                linearLayout.addView(imageView);
        }else {
            imageView.setLayoutParams( voiceLengthParams1);
            linearLayout.addView(imageView);
                voiceLengthParams.setMargins(10, 0, 0, 0);
                mVoiceLength.setLayoutParams(voiceLengthParams);
                linearLayout.addView(mVoiceLength);
        }
        getBubbleView(viewHolder).removeAllViews();
        getBubbleView(viewHolder).addView(linearLayout);
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio();
            }
        });

        showStatus(viewHolder);

    }

    @Override
    public String getSummary() {
        // A revoked message's summary takes precedence over the generic voice summary string.
        String revokeSummary = getRevokeSummary();
        if (revokeSummary != null) {
            return revokeSummary;
        }
        return EyuApplication.I.getString(R.string.summary_voice);
    }

    @Override
    public void save() {
    }

    /**
     * 语音播放
     */
    private void playAudio() {
        final TIMSoundElem e = (TIMSoundElem) message.getElement(0);
        // The cache file name comes from the message's unique id, so every message downloads at
        // most once per cache location while the file survives.
        final String path = FileUtil.getVoiceCacheFile(String.valueOf(message.getMsgUniqueId()));
        File file = new File(path);
        if (file.exists()) {
            playAudio(path);
        } else {
            //下载语音
            e.getSoundToFile(path, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    // Error code 6010 gets a fixed network-failure toast; any other code shows the
                    // SDK's own message s.
                    if (i == 6010) {
                        ToastUtil.showToast(EyuApplication.I, "播放错误：(网络连接失败)");
                    } else {
                        ToastUtil.showToast(EyuApplication.I, "播放失败：(" + s + ")");
                    }
                }

                @Override
                public void onSuccess() {
                    playAudio(path);
                }
            });
        }
    }

    /**
     * Starts playback, then installs a listener that keeps the icon animation in step. stop and
     * pause rewind it to frame 0, start runs it, and reset rewinds and restarts. If play throws,
     * the failure is shown as a toast and the listener is not installed.
     */
    private void playAudio(String filePath) {
        try {
            MediaUtil.getInstance().play(filePath);
            // The listener is set after play() returns, so an event fired inside play() itself
            // would not reach it.
            MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                @Override
                public void onStop() {
                    frameAnimatio.stop();
                    frameAnimatio.selectDrawable(0);
                }

                @Override
                public void onPause() {
                    frameAnimatio.stop();
                    frameAnimatio.selectDrawable(0);
                }

                @Override
                public void onStart() {
                    frameAnimatio.start();
                }

                @Override
                public void onReset() {
                    frameAnimatio.selectDrawable(0);
                    frameAnimatio.start();
                }
            });
        } catch (Exception e) {
            ToastUtil.showToast(EyuApplication.I, "播放失败：(" + e.getMessage() + ")");
        }
        // Called after every attempt, including one where play threw, with the current animation
        // and the file path.
        if (playVoiceListener != null)
            playVoiceListener.play(frameAnimatio, filePath);
    }

    /**
     * Lets an outside owner react to playback, for example to track which animation is active,
     * using the drawable and file path passed in.
     */
    public interface PlayVoiceListener {
        void play(AnimationDrawable drawable, String path);
    }
}
