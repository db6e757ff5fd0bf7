/*
 * A flag checked in both touch hooks decides whether the pager reacts to swipes. When the flag is
 * false, the pager neither intercepts nor handles touches, so the pages' own views still receive
 * them.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off (setCanScroll(false)); pages then change only through
 * setCurrentItem.
 */
public class NoScrollViewPager extends ViewPager {
    /**
     * Defaults to true, so the pager behaves like a plain ViewPager until the flag is changed.
     */
    private boolean canScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while disabled lets the touch pass down to the page content instead of
        // starting a page drag.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
