/*
 * Turns a horizontal pager on its side with two parts that must match. Touch coordinates are
 * swapped before the superclass sees them, and a page transformer moves each page along y by the
 * offset the pager computed along x.
 */
package net.cylalix.app.eyu.ui.work.graffiti.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages up and down: pages slide vertically and vertical swipes turn them.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        // Delegates to the two-argument constructor so both constructors set the transformer and
        // the overscroll mode.
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Cancel the horizontal slide and move the page vertically instead.
                page.setTranslationX(page.getWidth() * -position);
                // position -1 is one page above and 1 is one page below. For example, at position
                // 0.5 a 1000-pixel-high page moves down 500 while its x shift is undone.
                page.setTranslationY(position * page.getHeight());
            }
        });
    }

    /** Swaps x and y so that a vertical gesture drives the horizontal pager. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Scales rather than just swapping, so a point keeps its relative place: in a view 1000
        // wide and 2000 high, y = 1000 becomes x = 500.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swaps back because the event object is shared, and child views must still see the
        // original coordinates after the interception check.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // There is no swap back here; the swapped coordinates stay in the event after the
        // superclass handles it.
        return super.onTouchEvent(swapXY(ev));
    }
}
