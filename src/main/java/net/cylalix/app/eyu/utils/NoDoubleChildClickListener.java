/*
 * Wraps an adapter child-click listener so that one chosen child view ignores repeat clicks within
 * a second. Clicks on other children go straight to onNoDoubleChildClick.
 */
package net.cylalix.app.eyu.utils;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Calendar;

/**
 * 防止目标子控件在短时间内被重复点击
 */
public abstract class NoDoubleChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * One timestamp serves all rows of the adapter, so a click on the target in one row blocks the
     * target in every row for the delay.
     */
    private long lastClickTime = 0;
    private int targetViewId;

    public NoDoubleChildClickListener(int targetViewId) {
        this.targetViewId = targetViewId;
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (view.getId() != targetViewId) {
            //非目标控件直接响应
            onNoDoubleChildClick(adapter, view, position);
        } else {
            // The gap must exceed 1000 ms. After an accepted click at 5000, a click at 6000 is
            // dropped and one at 6001 goes through. Dropped clicks don't move lastClickTime.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleChildClick(adapter, view, position);
            }
        }
    }

    public abstract void onNoDoubleChildClick(BaseQuickAdapter adapter, View view, int position);
}
