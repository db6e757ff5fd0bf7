package net.cylalix.app.eyu.tim.uiLibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Overlay shown while a voice message is recorded: the seconds recorded so far.
 */
public class VoiceSendingView extends RelativeLayout {

    private final TextView tip;
    private long startTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            tip.setText("正在录音 " + (System.currentTimeMillis() - startTime) / 1000 + "\"\n手指上滑，取消发送");
            postDelayed(this, 1000);
        }
    };

    public VoiceSendingView(Context context) {
        this(context, null);
    }

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(0x99000000);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        tip.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(tip, lp);
    }

    public void showRecording() {
        startTime = System.currentTimeMillis();
        removeCallbacks(tick);
        tick.run();
    }

    public void release() {
        removeCallbacks(tick);
    }
}
