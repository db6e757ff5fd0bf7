/*
 * LinearLayoutManager whose only change is turning on auto-measure in its single constructor.
 */
package net.cylalix.app.eyu.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear layout manager that sizes a wrap_content RecyclerView to its items, for lists placed
 * inside a scrolling page.
 */
public class WrappingLayoutManager extends LinearLayoutManager {

    public WrappingLayoutManager(Context context) {
        super(context);
        // Auto-measure lets a wrap_content RecyclerView take its height from its laid-out items.
        setAutoMeasureEnabled(true);
    }
}
