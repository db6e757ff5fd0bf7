/*
 * A ViewPager that lets the user drag past the first or last page by a third of the finger travel
 * and animates back to rest on release. The caller must keep currentIndex and pagerCount in step
 * with the adapter and the shown page, because the edge test relies only on them.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager of the exam questions: dragging past the first or last page moves it a little and
 * springs back when let go.
 */
public class SpringBackViewPager extends ViewPager {

    /**
     * Page index given by the caller through setCurrentIndex; it is not updated from the pager's
     * own page changes.
     */
    private int currentIndex;
    private int pagerCount;
    /**
     * Finger x at ACTION_DOWN; drag distance is measured from there, not from the previous move.
     */
    private float lastX;

    public SpringBackViewPager(Context context) {
        super(context);
    }

    public SpringBackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setPagerCount(int pagerCount) {
        this.pagerCount = pagerCount;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded here too, because when a child takes the down event onTouchEvent never sees
            // it.
            lastX = ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - lastX;
                boolean pastStart = currentIndex == 0 && dx > 0;
                // With pagerCount 0 the last index is -1, which currentIndex never matches, so
                // only the start edge can stretch.
                boolean pastEnd = currentIndex == pagerCount - 1 && dx < 0;
                if (pastStart || pastEnd) {
                    // Resistance of one third: a 90px pull shifts the pager 30px.
                    setTranslationX(dx / 3);
                    // Consuming the move keeps the pager from starting its own page drag at the
                    // edge.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getTranslationX() != 0) {
                    // Springs back to 0 over 200ms on release or cancel.
                    animate().translationX(0).setDuration(200).start();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
