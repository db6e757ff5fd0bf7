/*
 * Shows a blank page whose root frame passes touches on when unlocked. While locked it swallows
 * every touch and draws at half opacity. lock and lockEnd may come before the view exists, in
 * which case the flag is kept and initData applies it.
 */
package com.cylalix.eschoolbag.mobclass.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A page of the tool pager. While locked (lock, until lockEnd) it takes no touches and shows
 * dimmed.
 */
public class OptFragment extends JFragment {
    private boolean locked;
    private View root;

    @Override
    public int initRootView() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = new FrameLayout(getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // Returning true while locked takes each gesture away from the children and routes
                // it to onTouchEvent.
                return locked;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Consuming the event while locked also keeps it from reaching the parent; when
                // unlocked, false lets it pass on.
                return locked;
            }
        };
        bindWidget(root);
        initWidget();
        initData();
        return root;
    }

    @Override
    public void bindWidget(View rootView) {
    }

    @Override
    public void initWidget() {
    }

    @Override
    public void initData() {
        updateLock();
    }

    public void lock() {
        locked = true;
        updateLock();
    }

    public void lockEnd() {
        locked = false;
        updateLock();
    }

    private void updateLock() {
        if (root != null) {
            root.setAlpha(locked ? 0.5f : 1f);
        }
    }
}
