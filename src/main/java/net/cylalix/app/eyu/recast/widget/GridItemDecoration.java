/*
 * Sets each cell's offsets so that every gap between neighbouring columns, and between rows, is
 * exactly the given spacing in pixels, while the outer edges get none. The column comes from the
 * adapter position modulo the span count, and the left and right shares are split so that the
 * cells keep equal widths.
 */
package net.cylalix.app.eyu.recast.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps (px) between the cells of a grid, none on the outer edges.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridItemDecoration(Context context, int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any layout manager that is not a GridLayoutManager counts as one column; then left and
        // right are 0 and only the top gap applies.
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has no adapter position (-1), so its offsets are left untouched.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // Right of column c plus left of column c+1 always adds up to spacing, even with integer
        // division: spacing 10 and 3 spans gives (0,7), (3,4), (6,0), so both inner gaps are 7+3
        // and 4+6. Each cell loses 7 px in total.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // Only the first row has no top gap, so rows are separated by spacing and nothing sits
        // above the grid.
        outRect.top = position >= spanCount ? spacing : 0;
    }
}
