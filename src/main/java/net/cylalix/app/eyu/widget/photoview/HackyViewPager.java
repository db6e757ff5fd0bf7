/*
 * ViewPager that swallows IllegalArgumentException from its touch handling, which multi-touch
 * zooming of a child picture can raise. It also keeps two plain values for the preview: the
 * current page index and a page count set by the caller.
 */
package net.cylalix.app.eyu.widget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pictures: it survives the pointer-index errors that multi-touch zooming
 * can cause in ViewPager, and knows the page count and current page of the preview.
 */
public class HackyViewPager extends ViewPager {

    private int currentIndex;
    private int pagerCount;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // currentIndex follows each page that is selected; setCurrentIndex only changes the stored
        // number, not the page shown.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
            }
        });
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Stored as given; the pager never derives it from its adapter.
     */
    public void setPagerCount(int pagerCount) {
        this.pagerCount = pagerCount;
    }

    public int getPagerCount() {
        return pagerCount;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
