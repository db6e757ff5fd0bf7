/*
 * ViewPager that keeps an optional IndicatorView on the current page and can lock or unlock every
 * page fragment at once. Swipes reach the indicator through the listener set in init, and
 * setCurrentItem updates it directly. setIndicatorView has to come before setAdapter, because the
 * page count is pushed only inside setAdapter.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.cylalix.eschoolbag.mobclass.ui.fragment.OptFragment;

import java.util.ArrayList;

public class OptViewEditPager extends ViewPager {


    /**
     * Starts empty; setViewList replaces it with the caller's list, whose items setLock casts to
     * OptFragment.
     */
    ArrayList<Fragment> fragmentList = new ArrayList<>();

    public OptViewEditPager(Context context) {
        super(context);
        init();
    }

    public OptViewEditPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private final String TAG = "OptViewPager";
    private IndicatorView indicatorView;

    private void init() {
        // Registered in both constructors through init; only onPageSelected acts, and the scroll
        // callbacks do nothing.
        setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (indicatorView != null) {
                    indicatorView.setIndex(position);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter with no pages leaves the indicator's count as it was.
        if (adapter != null && indicatorView != null) {
            if (adapter.getCount() != 0) {
                indicatorView.setCount(adapter.getCount());
            }
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        if (indicatorView != null) {
            indicatorView.setIndex(item);
        }
    }

    public void setIndicatorView(IndicatorView indicatorView) {
        this.indicatorView = indicatorView;

    }

    public void setViewList(ArrayList<Fragment> viewList) {
        this.fragmentList = viewList;
    }

    /**
     * 设置手势锁定
     */
    public void setLock(boolean isFlag) {
        // Every fragment in the list must be an OptFragment; true calls lock on each and false
        // calls lockEnd.
        if (fragmentList != null && !fragmentList.isEmpty()) {
            for (Fragment fragment : fragmentList) {
                if (isFlag) {
                    ((OptFragment) fragment).lock();
                } else {
                    ((OptFragment) fragment).lockEnd();
                }
            }
        }
        // Runs even when the list is null or empty, so an adapter must already be set.
        this.getAdapter().notifyDataSetChanged();
    }
}
