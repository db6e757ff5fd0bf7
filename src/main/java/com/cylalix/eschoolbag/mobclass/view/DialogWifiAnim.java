/*
 * Plays a looping bar animation inside R.layout.anim_dialog_wifi from the moment the view is
 * built. In each cycle startAnim dims the background to 0.6, swaps the bar drawable and slides the
 * bar from ViewUtil.x(2) to ViewUtil.x(54) over one second. When that ends it restores full alpha,
 * swaps the drawable back and posts mRunnable, which runs startAnim again two seconds later.
 * Detaching from the window cancels the animators and clears the handler, and attaching again
 * restarts the loop, with mLoopStopped linking the two.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class DialogWifiAnim extends RelativeLayout {


    private Context mContext;

    private View rootView;
    private TextView tvTitle;
    private View viewAnim;
    private View viewBg;
    private View viewBar;

    /**
     * Replaced with a new set each cycle; onDetachedFromWindow cancels whichever set was started
     * last.
     */
    private AnimatorSet animatorSetStart;
    private AnimatorSet animatorSetEnd;

    public DialogWifiAnim(Context context) {
        this(context, null);
    }

    public DialogWifiAnim(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogWifiAnim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // The null parent means the root element's layout_ attributes are not applied; addView
        // gives it default params.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.anim_dialog_wifi, null);
        addView(rootView);

        initView();
        resetViewSize();
    }


    private void initView() {
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);

        viewAnim = rootView.findViewById(R.id.layout_anim);
        viewBg = rootView.findViewById(R.id.view_bg);
        viewBar = rootView.findViewById(R.id.view_bar);

    }

    /**
     * The casts need viewAnim to sit in a LinearLayout and viewBar in a RelativeLayout in the
     * inflated layout, or they throw ClassCastException.
     */
    private void resetViewSize() {
        tvTitle.setTextSize(ViewUtil.font(mContext, 36));

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewAnim.getLayoutParams();
        layoutParams.width = ViewUtil.x(mContext, 118);
        layoutParams.height = ViewUtil.x(mContext, 66);
        layoutParams.leftMargin = ViewUtil.x(mContext, 20);

        viewAnim.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) viewBar.getLayoutParams();

        layoutParams1.width = ViewUtil.x(mContext, 62);
        layoutParams1.height = ViewUtil.x(mContext, 62);
        layoutParams1.leftMargin = ViewUtil.x(mContext, 2);

        viewBar.setLayoutParams(layoutParams1);

        // mRunnable must exist before the first cycle ends, because the end listener posts it; it
        // is built here, right before the first startAnim.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                startAnim();
            }
        };

        startAnim();
    }

    private Handler mHandler = new Handler();
    private Runnable mRunnable = null;
    private boolean mLoopStopped = false;

    /**
     * One-second linear run with no repeat, from x1 to x2 in pixels; repetition comes only from
     * the end listener reposting mRunnable.
     */
    private void startAnim() {
        viewBg.setAlpha(0.6f);

        viewBar.setBackgroundResource(R.drawable.dialog_wifi_bar2);

        int x1 = ViewUtil.x(mContext, 2);
        int x2 = ViewUtil.x(mContext, 54);

        ObjectAnimator barAnim = ObjectAnimator.ofFloat(viewBar, "translationX", x1, x2);
        barAnim.setRepeatCount(0);
        barAnim.setInterpolator(new LinearInterpolator());

        animatorSetStart = new AnimatorSet();
        animatorSetStart.playTogether(barAnim);
        animatorSetStart.setDuration(1000);
        animatorSetStart.start();

        animatorSetStart.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                viewBg.setAlpha(1f);
                viewBar.setBackgroundResource(R.drawable.dialog_wifi_bar);

                // Each cycle posts the next one on the handler; the loop is removed when the view
                // is detached from its window and restarted when it is attached again.
                mHandler.postDelayed(mRunnable, 2 * 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    private void endAnim() {
        int x1 = ViewUtil.x(mContext, 2);
        int x2 = ViewUtil.x(mContext, 54);

        ObjectAnimator barAnim = ObjectAnimator.ofFloat(viewBar, "translationX", x2, x1);
        barAnim.setRepeatCount(0);
        barAnim.setInterpolator(new LinearInterpolator());

        animatorSetEnd = new AnimatorSet();
        animatorSetEnd.playTogether(barAnim);
        animatorSetEnd.setDuration(500);
        animatorSetEnd.start();

        animatorSetEnd.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                viewBg.setAlpha(0.8f);
                viewBar.setBackgroundResource(R.drawable.dialog_wifi_bar2);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAnim();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Restarts only if onDetachedFromWindow stopped the loop, so the first attach after
     * construction, when the loop is already running, does not start a second one.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mLoopStopped) {
            mLoopStopped = false;
            startAnim();
        }
    }

    /**
     * Cancelling can still run the end listener, which posts the next cycle; clearing the handler
     * after the cancels removes that post, so this order matters.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (animatorSetStart != null) {
            animatorSetStart.cancel();
        }
        if (animatorSetEnd != null) {
            animatorSetEnd.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        mLoopStopped = true;
        super.onDetachedFromWindow();
    }
}
