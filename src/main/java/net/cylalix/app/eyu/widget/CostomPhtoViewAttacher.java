/*
 * Adds a swipe-to-close check to the zoom attacher's touch handling. The down event records its y
 * and time. An up event finishes the activity when the picture is at scale 1 or less, only one
 * pointer is down, and the finger moved down more than a quarter of the view's height within 500
 * ms.
 */
package net.cylalix.app.eyu.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import net.cylalix.app.eyu.widget.photoview.PhotoViewAttacher;

/**
 * Picture zoom of the full-screen previews: besides zooming, a fast downward swipe on the
 * unzoomed picture closes the preview screen.
 */
public class CostomPhtoViewAttacher extends PhotoViewAttacher {

    private final Activity activity;
    private float downY;
    private long downTime;

    public CostomPhtoViewAttacher(ImageView imageView, Activity activity) {
        super(imageView);
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            downTime = event.getEventTime();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && getScale() <= 1f
                && event.getPointerCount() == 1) {
            float dy = event.getY() - downY;
            // Example: on an 800 px view the finger must move down more than 200 px; the
            // isFinishing check keeps a closing screen from being finished again.
            if (dy > v.getHeight() / 4f && event.getEventTime() - downTime < 500 && activity != null
                    && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Every event still reaches the parent attacher, so zoom gestures keep working, even on
        // the event that closes the screen.
        return super.onTouch(v, event);
    }
}
