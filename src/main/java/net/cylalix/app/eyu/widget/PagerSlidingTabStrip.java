/*
 * Holds one TextView per page title in a horizontal LinearLayout inside a scroll view, and draws a
 * 2dp underline along the bottom. setViewPager registers a page listener that stores the scroll
 * position and fraction for drawing, recolors the tabs and scrolls the strip on selection, and
 * forwards every callback to the listener set with setOnPageChangeListener. notifyDataSetChanged
 * rebuilds all tabs from the pager's adapter, so it must be called again when titles or the page
 * count change. The padding and expand settings take effect only through that rebuild, which they
 * trigger themselves.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab per page title, an underline under the current tab that
 * follows the swipe, and a tap on a tab opens its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    /**
     * Receives every pager callback after the strip's own handling; it is read at each callback,
     * so it may be set before or after setViewPager.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * When true, tabs share the width equally through weight 1 instead of wrapping their text.
     */
    private boolean shouldExpand;
    private int tabPadding;
    /**
     * The page whose left edge is showing; together with currentOffset, the fraction from 0 to 1
     * moved toward the next page, it places the underline.
     */
    private int currentPosition;
    private float currentOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to at least the strip's width, which the weights of
        // expanded mode need in order to spread.
        setFillViewport(true);
        // A scroll view skips onDraw by default, so this is needed for the underline to be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(0xFF4991E1);
        tabPadding = (int) (24 * getResources().getDisplayMetrics().density);
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Rebuilds the tabs; before a pager is set this returns at once, and the setting is used
        // at the later rebuild.
        notifyDataSetChanged();
    }

    /** Left and right padding of each tab, in dp. */
    public void setTabPaddingLeftRight(int dp) {
        tabPadding = (int) (dp * getResources().getDisplayMetrics().density);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The listener is added rather than set, so other listeners on the pager keep working.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only stores the values and redraws; onDraw computes the underline from them.
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles(position);
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // Scrolls so the selected tab's left edge sits a third of the way in, clamped
                    // at 0. Example: a tab at 600 px in a 300 px strip scrolls to 500.
                    smoothScrollTo(Math.max(0, tab.getLeft() - getWidth() / 3), 0);
                }
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Without a pager or an adapter nothing changes, including the existing tabs.
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null title gives an empty tab instead of skipping the page, so tab index always
            // equals page index.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // Each tab's lambda captures its own final position, so tapping a tab opens that tab's
            // page.
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            LinearLayout.LayoutParams lp = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, lp);
        }
        // Takes the pager's current page, so colors and underline are right before any scroll
        // callback arrives.
        currentPosition = pager.getCurrentItem();
        updateTabStyles(currentPosition);
    }

    private void updateTabStyles(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? 0xFF4991E1 : 0xFF666666);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tab at the position, as before any tabs exist, no underline is drawn.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Slides both edges toward the next tab by the scroll fraction. With tabs at 0–100 and
        // 100–250 and an offset of 0.5, the underline spans 50 to 175, so it also stretches toward
        // the next tab's width.
        if (next != null && currentOffset > 0) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // The underline is 2dp high and runs along the bottom edge of the strip.
        float h = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - h, right, getHeight(), indicatorPaint);
    }
}
