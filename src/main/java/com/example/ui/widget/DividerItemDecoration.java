/*
 * Thin subclass of the support library's DividerItemDecoration that passes context and orientation
 * straight to it, adding no behavior.
 */
package com.example.ui.widget;

import android.content.Context;

/**
 * One-line dividers between list rows (orientation as in LinearLayoutManager).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
