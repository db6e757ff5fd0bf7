/*
 * Closes the given activity when the video view is tapped once or flung downward. A
 * GestureDetector is fed from the view's touch listener, and both gestures lead to close, which
 * finishes the activity only if it is not already finishing.
 */
package net.cylalix.app.eyu.widget;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gestures on a full-screen short video whose controls are hidden: a tap or a downward swipe on
 * the video closes the screen.
 */
public class VideoViewAttacher {

    public VideoViewAttacher(final View videoView, final Activity activity) {
        final GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector receive the rest of the gesture,
                // without which tap and fling never fire.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The confirmed single tap waits for the double-tap timeout, so a double tap does
                // not close the screen.
                close(activity);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // The fling must travel down more than a fifth of the view height (over 200px on a
                // 1000px view) and be faster vertically than sideways. e1 can be null, which
                // declines the fling.
                if (e1 != null && e2.getY() - e1.getY() > videoView.getHeight() / 5f && vy > Math.abs(vx)) {
                    close(activity);
                    return true;
                }
                return false;
            }
        });
        // This replaces any touch listener already on the view.
        videoView.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    private static void close(Activity activity) {
        if (!activity.isFinishing()) {
            // The isFinishing check keeps a tap and a fling in the same gesture from finishing
            // twice.
            activity.finish();
        }
    }
}
