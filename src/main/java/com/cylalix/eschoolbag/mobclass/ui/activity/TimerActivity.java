/*
 * Sends timer commands to the PC, keeping separate idle/running/paused states for the countdown
 * and the count-up. Starting either one resets the other to idle. Each button sends its command
 * first and changes the local state only when sendData reports success, so the labels follow what
 * the PC accepted. updateViews redraws everything from those fields after each change and after
 * the PC's end event.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventTimer;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendTime;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.util.blur.Blur;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

/**
 * 计时器: remote for the PC's timer window. Count down from the minutes and seconds set here
 * (open, pause, resume, stop), or count up (open, pause, resume); full screen on the PC; close
 * shuts the PC window. The PC reports the end of a countdown (EventTimer).
 */
public class TimerActivity extends BaseActivity {
    /**
     * The three states drive the label of each start button: start, then pause, then resume, then
     * back to pause.
     */
    private static final int STATE_IDLE = 0, STATE_RUNNING = 1, STATE_PAUSED = 2;
    private static final String RESUME = "继续";
    /**
     * The countdown preset defaults to 05:00.
     */
    private int minutes = 5, seconds = 0;
    /**
     * Both modes begin idle. Starting one mode forces the other to idle, so at most one is marked
     * running.
     */
    private int countdownState = STATE_IDLE, countUpState = STATE_IDLE;
    /**
     * Only flipped after a full-screen or normal-screen command was sent, so it tracks the PC's
     * window.
     */
    private boolean fullScreen;
    private LinearLayout layoutRoot;
    private TextView tvTime;
    private Button btnCountdown, btnStop, btnCountUp, btnFull, btnClose;
    /**
     * The four preset adjusters, enabled only while the countdown is idle.
     */
    private Button[] adjust;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutRoot = new LinearLayout(this);
        layoutRoot.setOrientation(LinearLayout.VERTICAL);
        layoutRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        setContentView(layoutRoot);
        initView();
        // Must run after initView because it sizes the views that initView created.
        resetViewSize();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initView() {
        TextView tvTitle = addText(R.string.main_timer);
        tvTime = addText(0);
        LinearLayout row = new LinearLayout(this);
        String[] labels = {"-1'", "+1'", "-10\"", "+10\""};
        // Steps in seconds, matched to the labels by index: one minute or ten seconds, down or up.
        final int[] steps = {-60, 60, -10, 10};
        adjust = new Button[labels.length];
        for (int i = 0; i < labels.length; i++) {
            final int step = steps[i];
            adjust[i] = new Button(this);
            adjust[i].setText(labels[i]);
            adjust[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preset is kept between 1 second and 99:59. For example, 00:05 with -10"
                    // gives max(1, -5) = 1, shown as 00:01. 99:55 with +10" gives min(5999, 6005)
                    // = 5999, shown as 99:59.
                    int total = Math.max(1, Math.min(99 * 60 + 59, minutes * 60 + seconds + step));
                    minutes = total / 60;
                    seconds = total % 60;
                    updateViews();
                }
            });
            row.addView(adjust[i]);
        }
        layoutRoot.addView(row);
        btnCountdown = addButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countdownState == STATE_IDLE) {
                    // Minutes are split into hours and minutes for the PC. For example, 75 minutes
                    // are sent as SendTime(1, 15, seconds).
                    if (sendData(GsonUtils.getByte(CommandProtocol.OpenCountdownTimer, new SendTime(minutes / 60, minutes % 60, seconds)))) {
                        countdownState = STATE_RUNNING;
                        countUpState = STATE_IDLE;
                    }
                } else if (countdownState == STATE_RUNNING) {
                    if (sendData(GsonUtils.getByte(CommandProtocol.CountdownTimerPause))) {
                        countdownState = STATE_PAUSED;
                    }
                } else if (sendData(GsonUtils.getByte(CommandProtocol.CountdownTimerResume))) {
                    countdownState = STATE_RUNNING;
                }
                // Redrawn even when sending failed, which leaves the label unchanged but current.
                updateViews();
            }
        });
        btnStop = addButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop only affects the countdown; the count-up state is untouched.
                if (sendData(GsonUtils.getByte(CommandProtocol.CountdownTimerStop))) {
                    countdownState = STATE_IDLE;
                    updateViews();
                }
            }
        });
        btnCountUp = addButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countUpState == STATE_IDLE) {
                    // Opening the count-up view takes no time values.
                    if (sendData(GsonUtils.getByte(CommandProtocol.OpenTimerView))) {
                        countUpState = STATE_RUNNING;
                        countdownState = STATE_IDLE;
                    }
                } else if (countUpState == STATE_RUNNING) {
                    if (sendData(GsonUtils.getByte(CommandProtocol.PositiveTimerPause))) {
                        countUpState = STATE_PAUSED;
                    }
                } else if (sendData(GsonUtils.getByte(CommandProtocol.PositiveTimerResume))) {
                    countUpState = STATE_RUNNING;
                }
                updateViews();
            }
        });
        btnFull = addButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendData(GsonUtils.getByte(fullScreen ? CommandProtocol.TimerNormalScreen : CommandProtocol.TimerFullScreen))) {
                    fullScreen = !fullScreen;
                    updateViews();
                }
            }
        });
        btnClose = addButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close command's result is ignored, so the screen finishes whether or not it
                // reached the PC.
                sendData(GsonUtils.getByte(CommandProtocol.CloseCountdownTimer));
                finish();
            }
        });
        btnClose.setText(R.string.close);
        ViewUtil.font(mInstance, 40, tvTitle);
        Blur.display(mInstance, layoutRoot);
        updateViews();
    }

    @Override
    protected void resetViewSize() {
        ViewUtil.padding_y(mInstance, 40, 120, 40, 40, layoutRoot);
        ViewUtil.font(mInstance, 96, tvTime);
        for (Button b : new Button[]{btnCountdown, btnStop, btnCountUp, btnFull, btnClose}) {
            ViewUtil.size_y(mInstance, 480, 96, b);
            ViewUtil.margins_y(mInstance, 0, 20, 0, 0, b);
            ViewUtil.font(mInstance, 32, b);
        }
    }

    /**
     * A resId of 0 leaves the text empty; the time view uses this and gets its text from
     * updateViews.
     */
    private TextView addText(int resId) {
        TextView tv = new TextView(this);
        if (resId != 0) {
            tv.setText(resId);
        }
        tv.setTextColor(Color.WHITE);
        layoutRoot.addView(tv);
        return tv;
    }

    /**
     * Views are appended to layoutRoot in call order, so the order of creation in initView is the
     * on-screen order.
     */
    private Button addButton(View.OnClickListener listener) {
        Button b = new Button(this);
        b.setOnClickListener(listener);
        layoutRoot.addView(b);
        return b;
    }

    private void updateViews() {
        tvTime.setText(String.format(Locale.US, "%02d:%02d", minutes, seconds));
        // The adjusters are enabled and stop is disabled exactly when the countdown is idle. The
        // count-up state does not affect them.
        boolean idle = countdownState == STATE_IDLE;
        for (Button b : adjust) {
            b.setEnabled(idle);
        }
        // The countdown button reads start while idle, pause while running and the resume text
        // while paused.
        btnCountdown.setText(idle ? getString(R.string.start) + " ↓" : countdownState == STATE_RUNNING ? getString(R.string.pause) : RESUME);
        btnStop.setText(R.string.stop);
        btnStop.setEnabled(!idle);
        btnCountUp.setText(countUpState == STATE_IDLE ? getString(R.string.start) + " ↑"
                : countUpState == STATE_RUNNING ? getString(R.string.pause) : RESUME);
        btnFull.setText(fullScreen ? "⇲" : "⇱");
    }

    /** The countdown ended on the PC. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventTimer eventTimer) {
        countdownState = STATE_IDLE;
        updateViews();
        toast(getString(R.string.finish));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Blur.release();
    }
}
