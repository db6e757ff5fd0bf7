/*
 * Draws a faint ring with a solid ball on it, placed by the current angle. startCirMotion runs an
 * endlessly repeating animator that sweeps the angle from -90 to 270 degrees every 1.5 s and
 * redraws each frame. stopAnimation cancels it and returns the ball to the top. The animator
 * repeats forever, so stopAnimation must be called to end it.
 */
package net.cylalix.app.eyu.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Recording indicator: a ball running round a circle, speeding up and slowing down each turn,
 * while recording is on.
 */
public class AccelerateCircularView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * -90 degrees is the top of the ring, because the canvas y axis points down.
     */
    private float angle = -90;

    public AccelerateCircularView(Context context) {
        this(context, null);
    }

    public AccelerateCircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(0x334991E1);
        ballPaint.setColor(0xFF4991E1);
    }

    public void startCirMotion() {
        // Cancels any running animator first, so two never drive the angle at once.
        stopAnimation();
        animator = ValueAnimator.ofFloat(-90, 270);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // The easing restarts each turn, so the ball is slow near the top and fastest at the
        // bottom.
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        angle = -90;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ball = 5 * getResources().getDisplayMetrics().density;
        // The radius leaves room for the ball to stay inside the view. For example, a 100 px view
        // at density 2 gives a ball radius of 10 and a ring radius of 40.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ball;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, ringPaint);
        double rad = Math.toRadians(angle);
        // cos and sin of the angle place the ball on the ring; at -90 it sits straight above the
        // centre.
        canvas.drawCircle(cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), ball, ballPaint);
    }
}
