/*
 * Wraps a page's view in a vertical LinearLayout, with a StatusBarView on top and the content
 * filling the rest. A null content gives null.
 */
package com.example.ui.utils.statusbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Puts a status-bar spacer above a page's view.
 */
public class StatusBarWrapperView {

    public static View getWrapperView(Context context, View content) {
        if (content == null) return null;
        // A view that still has a parent cannot be added again, so it is detached first; the
        // caller must place the wrapper where the content was.
        if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.addView(new StatusBarView(context));
        wrapper.addView(content, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return wrapper;
    }
}
