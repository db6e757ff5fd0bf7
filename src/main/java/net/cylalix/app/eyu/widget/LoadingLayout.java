/*
 * Row with a spinning image and a text label for loading states. init builds the rotation once,
 * before inflating the layout, and the same animation is reused. startLoading attaches it to the
 * image and starts it, and completeLoading cancels it and detaches it.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.R;

public class LoadingLayout extends LinearLayout {

    private ImageView mLoadingIv;
    private TextView mLoadingTv;

    private RotateAnimation mRotate;
    private Context mContext;

    public LoadingLayout(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        initRotateAnim();

        LayoutInflater.from(mContext).inflate(R.layout.loading_layout, this);
        mLoadingIv = (ImageView) findViewById(R.id.iv_loading);
        mLoadingTv = (TextView) findViewById(R.id.tv_loading);
    }

    public void setLoadingText(String text){
        mLoadingTv.setText(text);
    }

    private void initRotateAnim() {
        // Two full turns about the image centre every 1200 ms at constant speed, which is 600
        // degrees per second, restarting without end after a 10 ms delay.
        mRotate = new RotateAnimation(0f, 720f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        LinearInterpolator lin = new LinearInterpolator();
        mRotate.setInterpolator(lin);

        mRotate.setDuration(1200);
        mRotate.setRepeatCount(Animation.INFINITE);
        mRotate.setRepeatMode(Animation.RESTART);
        mRotate.setFillAfter(true);//停在动画完毕时的状态
        mRotate.setStartOffset(10);
    }

    public void startLoading() {
        mLoadingIv.setAnimation(mRotate);
        mRotate.start();
    }

    public void completeLoading() {
        mRotate.cancel();
        // Clearing the animation detaches it from the image so the image stops being drawn
        // rotated.
        mLoadingIv.clearAnimation();
    }
}
