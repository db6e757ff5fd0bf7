// Stand-in for MagicIndicator FragmentContainerHelper: moves indicators to a selected page with an animation
// when no ViewPager drives them.
package net.lucode.hackware.magicindicator;

import android.animation.ValueAnimator;
import android.support.v4.view.ViewPager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Always animates between pages; the library's class also has a handlePageSelected overload with a
 * smooth flag that can switch pages without any animation.
 */
public class FragmentContainerHelper {
    private final MagicIndicator[] mMagicIndicators;
    private int mLastSelectedIndex;
    private int mDuration = 150;
    private Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    private ValueAnimator mAnimator;

    public FragmentContainerHelper(MagicIndicator... magicIndicators) {
        mMagicIndicators = magicIndicators;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator == null ? new AccelerateDecelerateInterpolator() : interpolator;
    }

    public void handlePageSelected(int selectedIndex) {
        if (selectedIndex == mLastSelectedIndex) return;
        if (mAnimator != null) mAnimator.cancel();
        final int from = mLastSelectedIndex;
        mLastSelectedIndex = selectedIndex;
        for (MagicIndicator indicator : mMagicIndicators) {
            indicator.onPageSelected(selectedIndex);
            indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
        }
        mAnimator = ValueAnimator.ofFloat(from, selectedIndex);
        mAnimator.setDuration(mDuration);
        mAnimator.setInterpolator(mInterpolator);
        mAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            int position = (int) value;
            for (MagicIndicator indicator : mMagicIndicators) indicator.onPageScrolled(position, value - position, 0);
            if (animation.getAnimatedFraction() >= 1f) {
                for (MagicIndicator indicator : mMagicIndicators) indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
            }
        });
        mAnimator.start();
    }
}
