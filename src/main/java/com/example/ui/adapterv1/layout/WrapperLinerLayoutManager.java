/*
 * A LinearLayoutManager in the default vertical orientation that catches IndexOutOfBoundsException
 * from onLayoutChildren, logs it, and ends that layout pass early, so the list may show an
 * incomplete layout until the next pass.
 */
package com.example.ui.adapterv1.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * Vertical LinearLayoutManager that survives a layout pass racing a data change (the list's
 * known "inconsistency detected" IndexOutOfBoundsException) instead of crashing.
 */
public class WrapperLinerLayoutManager extends LinearLayoutManager {

    public WrapperLinerLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapperLinerLayoutManager", "layout during a data change", e);
        }
    }
}
