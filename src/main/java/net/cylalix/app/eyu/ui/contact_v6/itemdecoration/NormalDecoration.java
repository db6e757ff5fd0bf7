/*
 * Draws section headers over a contact RecyclerView. getItemOffsets leaves a header-high gap above
 * each row that starts a new header name. onDrawOver paints the header into that gap and also
 * paints the current section's header pinned at the top. Both steps use the same startsGroup rule,
 * so the gaps and the drawn headers always match. Subclasses only supply getHeaderName.
 */
package net.cylalix.app.eyu.ui.contact_v6.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Letter headers of a contact RecyclerView: a header bar above the first row of each name given
 * by getHeaderName (null for rows without one), and the current header kept at the top. The
 * first headerCount adapter rows are list headers and get none.
 */
public abstract class NormalDecoration extends RecyclerView.ItemDecoration {

    private final int headerCount;
    private final int headerHeight;
    private final Paint bgPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textPaddingLeft;

    public NormalDecoration(Context context, int headerCount) {
        this.headerCount = headerCount;
        float d = context.getResources().getDisplayMetrics().density;
        // Sizes scale with density: at density 2 the bar is 56 px high and the text starts 30 px
        // in. Text size uses scaledDensity so it follows the user's font scale.
        headerHeight = (int) (28 * d);
        textPaddingLeft = (int) (15 * d);
        bgPaint.setColor(0xFFF2F2F2);
        textPaint.setColor(0xFF999999);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** The header text of the row at the adapter position, or null. */
    public abstract String getHeaderName(int pos);

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setTextPaddingLeft(int padding) {
        textPaddingLeft = padding;
    }

    private String name(int pos) {
        return pos < headerCount ? null : getHeaderName(pos);
    }

    private boolean startsGroup(int pos) {
        String name = name(pos);
        // With headerCount 1 and names A, A, B at positions 1 to 3, groups start at positions 1
        // and 3.
        return name != null && (pos == headerCount || !name.equals(name(pos - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed can report position -1, which is below headerCount, so it gets no
        // gap.
        outRect.set(0, startsGroup(parent.getChildAdapterPosition(view)) ? headerHeight : 0, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (startsGroup(pos)) {
                // The header is drawn in the gap just above the child's top.
                draw(c, parent, child.getTop() - headerHeight, name(pos));
            }
        }
        if (parent.getChildCount() > 0) {
            View first = parent.getChildAt(0);
            int pos = parent.getChildAdapterPosition(first);
            String name = name(pos);
            if (name != null) {
                int top = 0;
                String next = name(pos + 1);
                // When the next row starts another group and the first row is nearly scrolled off,
                // the pinned bar moves up with it: with a 56 px bar and the first row's bottom at
                // 20 px, the bar's top is -36.
                if (next != null && !next.equals(name) && first.getBottom() < headerHeight) {
                    top = first.getBottom() - headerHeight;
                }
                draw(c, parent, top, name);
            }
        }
    }

    private void draw(Canvas c, RecyclerView parent, int top, String name) {
        c.drawRect(0, top, parent.getWidth(), top + headerHeight, bgPaint);
        // Centres the text vertically. Ascent is negative, so subtracting half the sum of descent
        // and ascent moves the baseline down from the bar's middle.
        c.drawText(name, textPaddingLeft, top + headerHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
