/*
 * Draws group title bars for an indexed RecyclerView from the tags of a data list, which must stay
 * in the adapter's order. getItemOffsets reserves titleHeight above each row that starts a group,
 * and onDraw paints that row's title into the gap. onDrawOver paints the first visible row's title
 * pinned at the top padding and slides it up as the next group arrives. After the list is
 * replaced, setDataList must be called so the tags match the rows again.
 */
package net.cylalix.app.eyu.views.indexBar.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Group titles of an indexed RecyclerView: a title bar above the first row of each tag, and the
 * current group's title kept at the top while scrolling (pushed up by the next one).
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    private List<? extends ISuspensionInterface> datas;
    private final Paint bgPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private final int titleHeight;
    private final int paddingLeft;

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        this.datas = datas;
        float d = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled by density, so at density 3 a title is 90 px tall with a 45 px
        // text inset.
        titleHeight = (int) (30 * d);
        paddingLeft = (int) (15 * d);
        bgPaint.setColor(0xFFF2F2F2);
        textPaint.setColor(0xFF999999);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public SuspensionDecoration setDataList(List<? extends ISuspensionInterface> datas) {
        this.datas = datas;
        return this;
    }

    /**
     * Returns null when the list is missing, when the position is out of range (including -1 for a
     * row being removed) or when the row hides its suspension.
     */
    private String tag(int position) {
        if (datas == null || position < 0 || position >= datas.size()) {
            return null;
        }
        ISuspensionInterface item = datas.get(position);
        return item.isShowSuspension() ? item.getSuspensionTag() : null;
    }

    private boolean startsGroup(int position) {
        String tag = tag(position);
        // A row starts a group when it has a tag and is first or differs from the previous row's
        // tag. For example, tags A, A, B start groups at rows 0 and 2. A null previous tag also
        // starts a group.
        return tag != null && (position == 0 || !tag.equals(tag(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, startsGroup(position) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsGroup(position)) {
                // The title fills the gap getItemOffsets left, so its bottom is the row's top
                // minus its top margin.
                int bottom = child.getTop() - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
                drawTitle(c, parent, bottom - titleHeight, tag(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        String tag = tag(position);
        if (tag == null) {
            return;
        }
        // By default the pinned title sits flush with the list's top padding.
        int top = parent.getPaddingTop();
        // The next group's title pushes this one up as it arrives.
        String next = tag(position + 1);
        // For example, with titleHeight 90, top 0 and the first row's bottom at 60, the next row's
        // different tag moves the title top to -30, half scrolled off.
        if (next != null && !next.equals(tag) && first.getBottom() < titleHeight + top) {
            top = first.getBottom() - titleHeight;
        }
        drawTitle(c, parent, top, tag);
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String tag) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, bgPaint);
        textPaint.getTextBounds(tag, 0, tag.length(), bounds);
        // The baseline goes half the measured text height below the bar's middle, which centres
        // the text vertically. The bounds are remeasured for each tag.
        c.drawText(tag, parent.getPaddingLeft() + paddingLeft, top + titleHeight / 2f + bounds.height() / 2f, textPaint);
    }
}
