/*
 * Eases a float along a back-out curve that passes the end value and then returns to it.
 */
package net.cylalix.app.eyu.recast.animator;

import android.animation.TypeEvaluator;

/**
 * A "back out" evaluator: the value runs a little past its end and settles back onto it, so a
 * sliding view lands with a small kick.
 */
public class KickBackAnimator implements TypeEvaluator<Float> {
    private static final float OVERSHOOT = 1.70158f;
    private float mDuration = 0f;

    public void setDuration(float duration) {
        mDuration = duration;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        float d = mDuration > 0 ? mDuration : 1f;
        // The duration cancels out, so t is fraction minus 1. The zero guard avoids dividing 0 by
        // 0.
        float t = d * fraction / d - 1;
        // A fraction of 0 gives startValue and 1 gives endValue. A fraction of 0.8 gives t = -0.2
        // and a factor of about 1.046, so the value sits past the end.
        return (endValue - startValue) * (t * t * ((OVERSHOOT + 1) * t + OVERSHOOT) + 1) + startValue;
    }
}
