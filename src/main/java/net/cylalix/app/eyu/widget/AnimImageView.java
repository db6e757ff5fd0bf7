/*
 * Animates its own image while a voice message plays. startAnim runs the drawable's frames when it
 * is an AnimationDrawable, and otherwise an endless fade between full and 30% opacity. stopAnim
 * undoes either, so both calls must see the same drawable.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Voice-message icon that animates while the message plays: a frame animation when its image
 * is one, otherwise a blink.
 */
public class AnimImageView extends AppCompatImageView {

    public AnimImageView(Context context) {
        super(context);
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnim() {
        Drawable d = getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).start();
        } else {
            AlphaAnimation blink = new AlphaAnimation(1f, 0.3f);
            blink.setDuration(500);
            // With REVERSE and INFINITE the icon fades out over 500 ms and back in over 500 ms,
            // forever.
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            startAnimation(blink);
        }
    }

    public void stopAnim() {
        Drawable d = getDrawable();
        // Stops the frames and returns to the first one, so the icon rests on its still image
        // rather than wherever it stopped.
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).stop();
            ((AnimationDrawable) d).selectDrawable(0);
        }
        // Clears the blink started by startAnim.
        clearAnimation();
    }
}
