/*
 * Plays a looping stream of round head images across the view while a random pick runs, then
 * freezes into a three-head result. init creates six heads parked one head width left of the view.
 * startAnim sends them across with staggered delays, and the motion repeats until stopAnim cancels
 * it. stopAnim(true) places three heads at the left edge, the center and the right edge, with the
 * middle one full size. setSelectedHead then swaps that middle image, and setGroupType chooses
 * between student and group images.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class RandomPickAnimView extends RelativeLayout {
    private Context mContext;
    /**
     * Four images shared by all instances; head i uses index i % 4, so six heads show images 0, 1,
     * 2, 3, 0, 1.
     */
    private static int[] studentHead = {
            R.drawable.honor_head1,
            R.drawable.honor_head2,
            R.drawable.honor_head3,
            R.drawable.honor_head4};
    private static int[] groupHead = {
            R.drawable.honor_group1,
            R.drawable.honor_group2,
            R.drawable.honor_group3,
            R.drawable.honor_group4};
    private List<ImageView> viewRandoms = new ArrayList<>();
    /**
     * Number of heads; it also divides the pass time into equal start delays.
     */
    private int size = 6;

    private List<AnimatorSet> animatorSetList = new ArrayList<>();
    /**
     * Set by startAnim and cleared by stopAnim; it does not follow the animators' own state.
     */
    private boolean isRunning = false;

    public RandomPickAnimView(Context context) {
        this(context, null);
    }

    public RandomPickAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RandomPickAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d("RandomPickAnimView", "onMeasure: widthMeasureSpec=" + widthMeasureSpec + " heightMeasureSpec=" + heightMeasureSpec);

    }

    private void init() {
        viewRandoms.clear();
        // Negative of one head's width, which places each head just left of the view's left edge.
        float startX = ViewUtil.y(mContext, 240) * -1;

        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setBackgroundResource(R.drawable.shape_oval_f5f5f5);
            iv.setImageResource(studentHead[i % 4]);
            addView(iv);
            viewRandoms.add(iv);
            ViewUtil.size_y(mContext, 240, 240, iv);
            ViewUtil.padding_y(mContext, 10, 10, 10, 10, iv);
            iv.setTranslationX(startX);

        }
        invalidate();
    }

    /**
     * 设置分组类型
     */
    public void setGroupType(int groupType) {
        // A groupType of 2 shows group images and any other value shows student images; this also
        // overwrites an image set by setSelectedHead.
        for (int i = 0; i < viewRandoms.size(); i++) {
            if (groupType == 2) {
                viewRandoms.get(i).setImageResource(groupHead[i % 4]);
            } else {
                viewRandoms.get(i).setImageResource(studentHead[i % 4]);
            }
        }
    }

    /**
     * 开始动画
     */
    public void startAnim() {
        float startX = ViewUtil.y(mContext, 240) * -1;
        float startScl = 0.3f;
        float endX = ViewUtil.x(mContext, 720);
        // With six heads, one pass takes 720 ms. The delays below are 120 ms times (i + 1), giving
        // 120, 240 and so on up to 720 ms, so the heads enter one after another.
        int time = 120 * size;
        animatorSetList.clear();
        for (int i = 0; i < size; i++) {
            viewRandoms.get(i).setTranslationX(startX);
            // Alpha starts at 0 so that heads still waiting out their start delay are not seen.
            viewRandoms.get(i).setAlpha(0.0f);
            viewRandoms.get(i).setScaleX(startScl);
            viewRandoms.get(i).setScaleY(startScl);

            // Every child animator repeats forever, so the set never finishes by itself and
            // stopAnim has to cancel it.
            ObjectAnimator viewRandom1TranslateX1 = ObjectAnimator.ofFloat(viewRandoms.get(i), "translationX", startX, endX);
            viewRandom1TranslateX1.setRepeatCount(ObjectAnimator.INFINITE);//-1表示无限循环  
            // Scale and alpha peak halfway through each pass, so a head grows and fades in toward
            // the middle and shrinks and fades out toward the end.
            ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(viewRandoms.get(i), "scaleX",
                    startScl, 1, startScl);
            scaleX1.setRepeatCount(ObjectAnimator.INFINITE);
            ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(viewRandoms.get(i), "scaleY",
                    startScl, 1, startScl);
            scaleY1.setRepeatCount(ObjectAnimator.INFINITE);
            ObjectAnimator alpha1 = ObjectAnimator.ofFloat(viewRandoms.get(i), "alpha",
                    0, 1, 0);
            alpha1.setRepeatCount(ObjectAnimator.INFINITE);

            AnimatorSet animatorSet1 = new AnimatorSet();//组合动画  
            animatorSet1.playTogether(viewRandom1TranslateX1, scaleX1, scaleY1, alpha1);//设置动画  
            // The set's duration is applied to each child animator, which keeps all four in step.
            animatorSet1.setDuration(time);//设置动画时间  
            animatorSet1.setStartDelay(time / size * (i + 1));
            animatorSet1.start();//启动动画  
            animatorSetList.add(animatorSet1);
        }

        isRunning = true;
    }

    /**
     * 结束动画,还原,定格
     */
    public void stopAnim(boolean isPick) {
        if (!animatorSetList.isEmpty()) {
            for (AnimatorSet animatorSet : animatorSetList) {
                // Sets still running are cancelled and every set is then ended; the loop below
                // resets each head whatever values end leaves behind.
                if (animatorSet.isRunning()) {
                    animatorSet.cancel();
                }
                animatorSet.end();
            }
            animatorSetList.clear();
        }
        float startX = ViewUtil.y(mContext, 240) * -1;
        for (int i = 0; i < size; i++) {
            viewRandoms.get(i).setTranslationX(startX);
            viewRandoms.get(i).setAlpha(1.0f);
            viewRandoms.get(i).setScaleX(1.0f);
            viewRandoms.get(i).setScaleY(1.0f);
        }
        // Relies on getMeasuredWidth, so the view must already be measured. With a measured width
        // of 720 and a head width of 240, head 2 sits at 0, head 1 at 240 and head 0 at 480. Heads
        // 3 to 5 stay at the parked offset.
        if (isPick) {
            float scl = 0.6f;
            float alpha = 0.5f;
            viewRandoms.get(2).setTranslationX(0);
            viewRandoms.get(2).setAlpha(alpha);
            viewRandoms.get(2).setScaleX(scl);
            viewRandoms.get(2).setScaleY(scl);
            viewRandoms.get(1).setTranslationX((getMeasuredWidth() - ViewUtil.y(mContext, 240)) / 2);
            viewRandoms.get(1).setAlpha(1.0f);
            viewRandoms.get(1).setScaleX(1.0f);
            viewRandoms.get(1).setScaleY(1.0f);
            viewRandoms.get(0).setTranslationX(getMeasuredWidth() - ViewUtil.y(mContext, 240));
            viewRandoms.get(0).setAlpha(alpha);
            viewRandoms.get(0).setScaleX(scl);
            viewRandoms.get(0).setScaleY(scl);
        }
        isRunning = false;
    }

    /**
     * Returns the flag kept by startAnim and stopAnim, not a query of the animators.
     */
    public boolean isAnimimg() {
        return isRunning;
    }

    /**
     * Index 1 is the full-size centered head after stopAnim(true), so this sets the image of the
     * picked result.
     */
    public void setSelectedHead(int headId) {
        viewRandoms.get(1).setImageResource(headId);
    }
}
