/*
 * Passes orientation, thickness in px and colour straight to the RecycleViewDivider constructor;
 * it adds no drawing or other behaviour of its own.
 */
package net.cylalix.app.eyu.recast.widget;

import android.content.Context;

import net.cylalix.app.eyu.views.RecycleViewDivider;

/**
 * Divider lines of the resource screens (thickness in px, colour), as RecycleViewDivider draws
 * them.
 */
public class RecyclerViewDivider extends RecycleViewDivider {

    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        super(context, orientation, dividerHeight, dividerColor);
    }
}
