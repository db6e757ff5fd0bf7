/*
 * Bottom-sheet dialog that lists voice annotations as playable chips, lets the user remove some,
 * and hands the remaining list back on send. It works on its own copy of the caller's list.
 * Removals update that copy and the title's count of remaining slots out of five. Removed device
 * recordings are collected and their files are deleted only on send, so cancel leaves every file
 * on disk. Playback goes through the shared AudioMediaManager, and curAniView marks the one chip
 * whose animation is running.
 */
package net.cylalix.app.eyu.ui.work.graffiti;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioMediaManager;
import net.cylalix.app.eyu.ui.loacl.media.audio.IAudioMediaListener;
import net.cylalix.app.eyu.ui.netdisk.bean.FlowLayout;
import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;
import net.cylalix.app.eyu.utils.DisplayUtil;

public class VoiceDialog extends Dialog implements View.OnClickListener {
    TextView btn_cancel, btn_send_voice, tv_title;
    FlowLayout flowlayout_audio;
    /**
     * The chip icon that is animating, or null; it is compared by identity to tell whether a
     * tapped chip is the one playing.
     */
    ImageView curAniView;
    private OnConfirmClickListener listener;
    private Context context;
    /**
     * Filled in the constructor, so deletions never change the caller's list; this copy is what
     * onConfirmClick receives.
     */
    private ArrayList<PostilRecorderFileInfo> recorderFiles = new ArrayList<PostilRecorderFileInfo>();
    private ArrayList<PostilRecorderFileInfo> deletedFiles = new ArrayList<PostilRecorderFileInfo>();

    public interface OnConfirmClickListener {
        void onConfirmClick(ArrayList<PostilRecorderFileInfo> ids);
    }

    public VoiceDialog(@NonNull Context context,
                       ArrayList<PostilRecorderFileInfo> recorderFiles, OnConfirmClickListener listener) {
        super(context, R.style.ActionSheet);
        // The recorderFiles argument must not be null, or addAll throws.
        this.recorderFiles.addAll(recorderFiles);
        this.context = context;
        this.listener = listener;
        // Window setup runs in the constructor, before onCreate inflates the content.
        initDialog();
    }

    private void initDialog() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetAnimation);
        window.getDecorView().setPadding(0, 0, 0, DisplayUtil.dip2px(context, 60));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Outside taps do not dismiss the sheet, so pending removals are not lost by accident.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graffiti_voice_dialog);
        initViews();
    }

    private void initViews() {
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_send_voice = (TextView) findViewById(R.id.btn_send_voice);
        flowlayout_audio = (FlowLayout) findViewById(R.id.flowlayout_audio);
        btn_cancel.setOnClickListener(this);
        btn_send_voice.setOnClickListener(this);
        // With an empty list, no chips are made and the title keeps its layout text; with 3 files
        // it reads 5 - 3 = 2 remaining.
        if (null != recorderFiles && recorderFiles.size() > 0) {
            for (PostilRecorderFileInfo fileInfo : recorderFiles) {
                createRecorderLayout(fileInfo);
            }
            tv_title.setText(context.getString(R.string.work_postil_limit_title,
                    5 - recorderFiles.size()));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_send_voice:
                for (PostilRecorderFileInfo deleted : deletedFiles) {
                    File file = new File(deleted.filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                if (null != listener) {
                    // Passes the dialog's own copy, which already reflects every removal.
                    listener.onConfirmClick(recorderFiles);
                }
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void createRecorderLayout(final PostilRecorderFileInfo fileInfo) {
        final View voiceView = LayoutInflater.from(context).inflate(R.layout.work_item_postil_recorder, flowlayout_audio, false);

        ViewGroup.LayoutParams linearParams = voiceView.getLayoutParams();

        // Width grows with length: a 70dp base plus timeLength × 2 × density px. For example, 10
        // seconds at density 2 adds 40 px.
        int m_width = (int) (DisplayUtil.dip2px(context, 70) + fileInfo.timeLength
                * 2 * DisplayUtil.getDisplayDensity(context));

        // Capped at 80% of the screen width minus 18dp; on a 1080 px screen that is 864 px less
        // 18dp.
        int max_width = (int) (DisplayUtil.getScreenWidth(context) * 0.8f)
                - DisplayUtil.dip2px(context, 18);
        if (m_width > max_width) {
            m_width = max_width;
        }
        linearParams.width = m_width;
        voiceView.setLayoutParams(linearParams);
        TextView content_timspan = (TextView) voiceView
                .findViewById(R.id.content_timspan);
        content_timspan.setText(getVoicetimeDesc(fileInfo.timeLength));
        View layout_voice_ll = voiceView.findViewById(R.id.layout_voice);
        layout_voice_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                final ImageView voice_play_anim_iv = (ImageView) voiceView.findViewById(R.id.voice_play_anim_iv);
                String voice_uri = "";
                // A local file path takes priority over the remote url.
                if (!TextUtils.isEmpty(fileInfo.filePath)) {
                    voice_uri = fileInfo.filePath;
                } else {
                    voice_uri = fileInfo.fileUrl;
                }

                // Tapping the chip that is playing stops it; tapping any other chip starts that
                // clip, and startImageAni then stops the previous chip's animation.
                if (voice_play_anim_iv == curAniView) { //正在播放
                    AudioMediaManager.instance().stopPlayer();
                    stopImageAni();
                } else {
                    AudioMediaManager.instance().startAudioPlayer(voice_uri, new IAudioMediaListener() {
                        @Override
                        public void onProgressChanged() {
                        }

                        @Override
                        public void onPrepared() {
                            // The animation starts only after the player reports it is prepared;
                            // onError leaves the icon unchanged.
                            startImageAni(voice_play_anim_iv);
                        }

                        @Override
                        public void onInfo(int what, int extra) {
                        }

                        @Override
                        public void onError(int what, int extra) {
                        }

                        @Override
                        public void onCompletion() {
                            stopImageAni();
                        }

                        @Override
                        public void onBufferingUpdate(int percent) {
                        }
                    }, false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Long press and the delete button share one path; returning true consumes the long press
        // so no click follows it.
        layout_voice_ll.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                deleteRecorderFile(voiceView, fileInfo);
                return true;
            }
        });
        voiceView.findViewById(R.id.btn_delete).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        deleteRecorderFile(voiceView, fileInfo);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
        flowlayout_audio.addView(voiceView);

    }

    /**
     * Seconds followed by a double quote mark, e.g. 12 gives 12 then the quote.
     */
    public static String getVoicetimeDesc(int sec) {
        return sec + "\"";
    }

    private void stopImageAni() {
        if (curAniView != null) {
            // The cast relies on the icon still holding the animation set in startImageAni.
            AnimationDrawable curImageAni = (AnimationDrawable) curAniView.getDrawable();
            if (curImageAni.isRunning()) {
                curImageAni.stop();
            }
            // Restores the static icon and clears curAniView, so no chip counts as playing.
            curAniView.setImageResource(R.drawable.work_postil_voice_to_3);
            curAniView = null;
        }
    }

    private void startImageAni(ImageView imageview) {
        // Keeps at most one chip animating.
        stopImageAni();
        imageview.setImageResource(R.drawable.work_postil_voice_ani);
        AnimationDrawable imageAni = (AnimationDrawable) imageview.getDrawable();
        imageAni.start();
        curAniView = imageview;
    }

    private void deleteRecorderFile(View voiceView, PostilRecorderFileInfo fileInfo) {
        ImageView voice_ani_view = (ImageView) voiceView.findViewById(R.id.voice_play_anim_iv);
        // Deleting the chip that is playing stops playback first, so no animation refers to a
        // removed view.
        if (voice_ani_view == curAniView) {
            AudioMediaManager.instance().stopPlayer();
            stopImageAni();
        }
        flowlayout_audio.removeView(voiceView);
        // remove matches with equals, and only the first equal entry is taken out.
        recorderFiles.remove(fileInfo);
        // Only recordings made on this device are removed from disk, once the user confirms. Files
        // loaded from a url are only dropped from the list.
        if (fileInfo.isRecorder) {//本地文件，删除
            deletedFiles.add(fileInfo);
        }
        // Recounts the remaining slots, e.g. 4 files with one deleted gives 5 - 3 = 2.
        tv_title.setText(context.getString(R.string.work_postil_limit_title, 5 - recorderFiles.size()));
    }
}
