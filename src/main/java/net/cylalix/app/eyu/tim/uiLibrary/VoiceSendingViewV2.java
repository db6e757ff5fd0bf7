/*
 * Drives a hold-to-talk voice recording overlay. A caller hands in a TextView panel with
 * setVoicePanel, and touches on that panel then start and stop a RecorderUtil recording through
 * onTouch. Three flags (moved out, touch ended, last countdown) are shared by the touch handler,
 * an RxJava one-second ticker and updateView, which picks one of three looks from them. A
 * recording ends on finger lift, on cancel, or when the ticker completes after maxLength ticks. It
 * is then dropped if the finger slid away, rejected with a brief hint if too short, or otherwise
 * passed to the Listener.
 */
package net.cylalix.app.eyu.tim.uiLibrary;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.tim.timApp.utils.RecorderUtil;

public class VoiceSendingViewV2 extends RelativeLayout implements View.OnTouchListener {

    /**
     * Set while the finger is dragged far enough above the panel; a release in this state discards
     * the recording.
     */
    private boolean isMoveOut;
    /**
     * Set once endRecordVoice runs. Until the next ACTION_DOWN it stops the ticker from touching
     * the UI and turns later end calls and move events into no-ops.
     */
    private boolean isTouchEnd;
    /**
     * Set on the first tick of the final ten seconds, so updateView switches to the countdown look
     * only once.
     */
    private boolean isLastCountDown;

    ImageView recordAniIv, tipIv;
    TextView countDownTv, tipTv;
    TextView voicePanel;

    /**
     * Number of one-second ticks before the recording is ended automatically; also the base for
     * the countdown digits.
     */
    private long maxLength = 60;
    /**
     * Created in setVoicePanel, so a touch cannot reach the start or end logic before it exists.
     */
    private RecorderUtil recorder;

    private AnimationDrawable frameAnimation;
    Disposable disposable;
    Listener listener;

    /**
     * The background of the iv1 view must be an AnimationDrawable, because it is cast here and
     * then started and stopped for each recording.
     */
    public VoiceSendingViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.voice_sending_v2, this);
        recordAniIv = (ImageView) findViewById(R.id.iv1);
        tipIv = (ImageView) findViewById(R.id.iv2);
        countDownTv = (TextView) findViewById(R.id.time_tv);
        tipTv = (TextView) findViewById(R.id.tip_tv);

        frameAnimation = (AnimationDrawable) recordAniIv.getBackground();
    }

    /**
     * Moved out wins over the countdown, and the countdown wins over the normal recording look.
     * voicePanel must already be set, because every branch writes to it.
     */
    private void updateView() {

        if (isMoveOut) {
            recordAniIv.setVisibility(GONE);
            tipIv.setVisibility(VISIBLE);
            tipIv.setImageResource(R.drawable.chat_voice_record_ic_2);
            countDownTv.setVisibility(GONE);
            tipTv.setText(R.string.chat_release_cancel);
            tipTv.setBackgroundColor(0xffa8463b);
            voicePanel.setText(getResources().getString(R.string.chat_release_cancel));
            voicePanel.setBackground(getResources().getDrawable(R.drawable.btn_voice_pressed));
        } else if (isLastCountDown) {
            recordAniIv.setVisibility(GONE);
            tipIv.setVisibility(GONE);
            countDownTv.setVisibility(VISIBLE);
            tipTv.setText(R.string.chat_up_finger);
            tipTv.setBackgroundColor(0);
            voicePanel.setText(getResources().getString(R.string.chat_release_send));
            voicePanel.setBackground(getResources().getDrawable(R.drawable.btn_voice_pressed));
        } else {
            recordAniIv.setVisibility(VISIBLE);
            tipIv.setVisibility(GONE);
            countDownTv.setVisibility(GONE);
            tipTv.setText(R.string.chat_up_finger);
            tipTv.setBackgroundColor(0);
            voicePanel.setText(getResources().getString(R.string.chat_release_send));
            voicePanel.setBackground(getResources().getDrawable(R.drawable.btn_voice_pressed));
        }
    }

    /**
     * Must be called before any touch arrives. It wires this view as the panel's touch listener
     * and gives it a fresh recorder, and it returns this so it can be chained with setListener.
     */
    public VoiceSendingViewV2 setVoicePanel(TextView voicePanel) {
        this.voicePanel = voicePanel;
        recorder = new RecorderUtil();
        voicePanel.setOnTouchListener(this);
        return this;
    }

    public VoiceSendingViewV2 setListener(Listener listener) {
        this.listener = listener;
        return this;
    }


    private void startCountDown() {
        if (disposable != null) {
            disposable.dispose();//如果有定时任务正在执行，先移除。再开始
        }
        // Ticks 0, 1, 2 and so on once a second, and take limits them to maxLength values (0 to 59
        // for 60). The completion action then calls endRecordVoice, so a recording held for the
        // full length is ended and sent automatically.
        disposable = Flowable.interval(1, TimeUnit.SECONDS).take(maxLength)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {

                        if (isTouchEnd) {//手指离开之后，取消定时任务，不更新UI
                            disposable.dispose();
                            return;
                        }
                        // With maxLength 60 this branch starts at tick 51, showing 60 - 51 = 9,
                        // and reaches 1 at tick 59, the last tick before completion.
                        if (aLong > maxLength - 10) {//语音最后10秒开始倒计时
                            if (maxLength > aLong) {
                                countDownTv.setText(maxLength - aLong + "");
                            } else {//到60s的时候，显示1
                                countDownTv.setText("1");
                            }
                            if (!isLastCountDown) {//更新倒计时的UI只执行一次
                                isLastCountDown = true;
                                updateView();
                            }
                        }
                    }
                }, t -> Log.e("异常：" + t.getMessage()), () -> endRecordVoice());
    }

    Disposable shortDisposable;

    /**
     * 开始录音
     */
    public void startRecordVoice() {
        //如果有定时任务正在执行，先移除。再开始
        if (shortDisposable != null && !shortDisposable.isDisposed()) {
            // A pending short-recording timer would otherwise hide this view partway through the
            // new recording.
            shortDisposable.dispose();
            shortDisposable = null;
        }
        setVisibility(VISIBLE);
        frameAnimation.start();
        recorder.startRecording();

        // Flags are reset before updateView so that it draws the normal recording look.
        isMoveOut = false;
        isTouchEnd = false;
        isLastCountDown = false;//是否开始倒计时

        updateView();
        startCountDown();
    }

    /**
     * 结束录音
     */
    public void endRecordVoice() {
        if (isTouchEnd) {//防止重复走录音结束逻辑【比如：录音超过60的时候，手指自己抬起了】也会走到这里来。
            return;
        }
        // Set before anything else, so a tick arriving now disposes itself instead of redrawing.
        isTouchEnd = true;
        frameAnimation.stop();

        voicePanel.setText(getResources().getString(R.string.chat_press_talk));
        //恢复默认
        voicePanel.setBackground(getResources().getDrawable(R.drawable.btn_voice_normal));

        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();//录音也结束了，取消定时任务

        // Stopped before the interval and file path are read below.
        recorder.stopRecording();//结束录音

        if (isMoveOut) {//手指已经移出，不发送录音
            setVisibility(GONE);
            return;
        }

        // If the recorder reports an interval under 1, the file is not sent. The too-short hint
        // stays up for two seconds, and the timer is kept in shortDisposable so that a new press
        // can cancel the hide.
        if (recorder.getTimeInterval() < 1) {//时间太短，重新录。不发送录音

            recordAniIv.setVisibility(GONE);
            tipIv.setVisibility(VISIBLE);
            tipIv.setImageResource(R.drawable.chat_voice_record_ic_1);
            countDownTv.setVisibility(GONE);
            tipTv.setText("说话时间太短");
            tipTv.setBackgroundColor(0);

            //2秒后隐藏提示
            shortDisposable = Flowable.timer(2, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> setVisibility(View.GONE));
            return;
        }

        setVisibility(GONE);

        //发送录音
        if (listener != null)
            listener.doSendVoice(recorder.getFilePath(), recorder.getTimeInterval());

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startRecordVoice();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endRecordVoice();
                break;
            case MotionEvent.ACTION_MOVE://手指离开屏幕前，判断手指是否已移出到取消范围
                if (!isTouchEnd) {//手指已经抬起了，不再执行

                    // getY is relative to the panel's top edge, so a value below -100 means the
                    // finger is more than 100 pixels above the panel.
                    if ((event.getY() < -100)) {
                        //手指上移超出按钮一定距离，视为取消
                        if (!isMoveOut) {//滑动屏幕的时候，不至于重复执行
                            isMoveOut = true;
                            updateView();
                        }

                    } else {
                        if (isMoveOut) {
                            isMoveOut = false;//防止手指再次回滑
                            updateView();
                        }
                    }
                } else {
                    // Once the recording has ended, further move events are not consumed.
                    return false;//手指已经离开屏幕，此次不响应
                }
                break;
            default:
                break;
        }
        // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this listener.
        return true;
    }


    /**
     * Receives the file path and the recorder's interval for a recording that was neither
     * cancelled nor too short.
     */
    public interface Listener {

        public void doSendVoice(String filePath, long timeInterval);
    }

}
