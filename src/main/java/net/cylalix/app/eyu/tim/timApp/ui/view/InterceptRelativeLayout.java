/*
 * A RelativeLayout that intercepts every touch, so its children never receive touch events and the
 * layout's own listeners handle them all.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Chat bubble container that takes all touches itself, so a tap or long press anywhere on the
 * bubble (even on its text) reaches the bubble's own click listeners.
 */
public class InterceptRelativeLayout extends RelativeLayout {

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event sends the whole gesture to this layout's onTouchEvent
        // instead of the child views.
        return true;
    }
}
