/*
 * Plain RecyclerView subclass with no behaviour of its own; both constructors pass straight
 * through, so it can be built in code or inflated from XML.
 */
package net.cylalix.app.eyu.views.recyclerView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView of the "select visible range" lists; its screens select rows by tapping them.
 */
public class DragSelectRecyclerView extends RecyclerView {

    public DragSelectRecyclerView(Context context) {
        super(context);
    }

    public DragSelectRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
