/*
 * RecyclerView divider decoration whose look comes from a drawable resource instead of the theme's
 * default divider.
 */
package edu.cylalix.net.article.adpater;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Dividers between list rows (orientation as in LinearLayoutManager) drawn with the given drawable.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        super(context, orientation);
        // Replaces the divider the superclass took from the theme. The support class rejects a
        // null drawable, so drawableId must resolve.
        setDrawable(ContextCompat.getDrawable(context, drawableId));
    }
}
