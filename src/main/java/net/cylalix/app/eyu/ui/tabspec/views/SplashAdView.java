/*
 * Builds a full-screen ad overlay in code, lays it over the activity's decor view and starts a
 * countdown. Tapping the picture or the skip label ends it early; otherwise the countdown's finish
 * ends it. All three paths go through dismiss, which runs once, stops the timer, detaches the view
 * and tells the listener whether the user ended it.
 */
package net.cylalix.app.eyu.ui.tabspec.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import net.cylalix.edu.common.imageloader.GlideLoader;

/**
 * The start-up ad laid over the launch screen: the picture stored under "splash_img_url" (link
 * under "splash_act_url"), a skip button counting down the seconds, then it removes itself and
 * reports whether the user dismissed it.
 */
public class SplashAdView extends FrameLayout {
    public interface OnSplashAdViewActionListener {
        void onSplashImageClick(String actionUrl);

        void onSplashAdViewDismiss(boolean initiativeDismiss);
    }

    private final OnSplashAdViewActionListener listener;
    private CountDownTimer timer;
    private boolean dismissed;

    private SplashAdView(Activity activity, int seconds, int defaultImage, OnSplashAdViewActionListener listener) {
        super(activity);
        this.listener = listener;
        setBackgroundColor(Color.WHITE);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The default image shows at once and stays if no URL is stored; Glide also falls back to
        // it on a load error.
        image.setImageResource(defaultImage);
        String url = SPUtils.getInstance().getString("splash_img_url");
        if (!TextUtils.isEmpty(url)) {
            GlideLoader.with(activity).load(url).error(defaultImage).into(image);
        }
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        image.setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onSplashImageClick(SPUtils.getInstance().getString("splash_act_url"));
            }
            dismiss(true);
        });

        final TextView skip = new TextView(activity);
        skip.setTextColor(Color.WHITE);
        skip.setBackgroundColor(Color.parseColor("#66000000"));
        // Padding is 8dp in pixels; for example, at density 2.0 pad is 16, giving 32 px of side
        // padding and a 64 px top margin.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        skip.setPadding(pad * 2, pad, pad * 2, pad);
        skip.setText("跳过 " + seconds);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.setMargins(0, pad * 4, pad * 2, 0);
        addView(skip, lp);
        skip.setOnClickListener(v -> dismiss(true));

        // Ticks once a second, and onTick rounds the remaining milliseconds up and never shows
        // less than 1; for example, 2300 ms left gives (2300+999)/1000 = 3.
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long left) {
                skip.setText("跳过 " + Math.max(1, (left + 999) / 1000));
            }

            @Override
            public void onFinish() {
                dismiss(false);
            }
        };
    }

    public static void showSplashAdView(Activity activity, int seconds, int defaultImage, OnSplashAdViewActionListener listener) {
        SplashAdView view = new SplashAdView(activity, seconds, defaultImage, listener);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The timer is started only after the view has been attached, so the finish cannot fire
        // before the overlay is on screen.
        view.timer.start();
    }

    private void dismiss(boolean initiative) {
        // Guards against a second call, such as a tap arriving as the countdown finishes, so the
        // listener is told only once.
        if (dismissed) {
            return;
        }
        dismissed = true;
        timer.cancel();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (listener != null) {
            listener.onSplashAdViewDismiss(initiative);
        }
    }
}
