/*
 * Holds an expansion fraction and a state, and onMeasure scales the normal measured height by the
 * fraction. expand and collapse run a 300 ms ValueAnimator from the current fraction to 1 or 0 and
 * call update on every frame; setExpansion calls update once. update is the single place that
 * writes the fraction and the state, hides the view when collapsed and notifies the listener.
 */
package com.cylalix.eschoolbag.mobclass.view.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/**
 * Layout that opens and closes vertically: its height is its content's height times the
 * expansion (0 closed, 1 open), animated by expand and collapse.
 */
public class ExpandableLayout extends LinearLayout {
    public static final int COLLAPSED = 0;
    public static final int COLLAPSING = 1;
    public static final int EXPANDING = 2;
    public static final int EXPANDED = 3;

    /**
     * Starts at 0, so the layout measures zero height; its visibility is left unchanged until the
     * first update.
     */
    private float expansion;
    private int state = COLLAPSED;
    private Interpolator interpolator;
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    public ExpandableLayout(Context context) {
        super(context);
        // The two-argument constructor does not set the orientation, so a view from XML uses its
        // XML attribute or LinearLayout's horizontal default.
        setOrientation(VERTICAL);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public void expand() {
        animateTo(1f);
    }

    public void collapse() {
        animateTo(0f);
    }

    /** Sets the expansion at once, without animation. */
    public void setExpansion(float expansion) {
        if (animator != null) {
            // Cancelling first stops a running animation from overwriting this value on its next
            // frame.
            animator.cancel();
        }
        // Any value other than 0, such as 0.3, is reported as EXPANDED.
        update(expansion, expansion == 0 ? COLLAPSED : EXPANDED);
    }

    private void animateTo(final float target) {
        // Animations start from the current fraction, so a reversal midway continues from there;
        // collapsing at 0.6 animates from 0.6 to 0 over the full 300 ms.
        if (animator != null) {
            animator.cancel();
        }
        final int moving = target > expansion ? EXPANDING : COLLAPSING;
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(300);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                // Only the last frame reports the final state; earlier frames report the moving
                // state.
                boolean end = a.getAnimatedFraction() >= 1f;
                update((Float) a.getAnimatedValue(), end ? (target == 0 ? COLLAPSED : EXPANDED) : moving);
            }
        });
        animator.start();
    }

    private void update(float value, int newState) {
        expansion = value;
        state = newState;
        // The view turns GONE only once it is fully collapsed, so a collapse stays visible to its
        // end, and expanding from collapsed shows the view on the first frame.
        setVisibility(state == COLLAPSED ? GONE : VISIBLE);
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(expansion, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Content measuring 400 px at a fraction of 0.25 becomes 100 px tall; Math.max stops a
        // fraction below 0 from giving a negative height.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * Math.max(0f, expansion)));
    }
}
