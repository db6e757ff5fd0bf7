/*
 * Draws each crumb as a TextView in a horizontal LinearLayout inside the scroll view. Every crumb
 * after the first gets a separator, and the last crumb gets a different colour. In back-stack mode
 * a listener rebuilds the whole row on every back-stack change, then scrolls to the right end so
 * the current level stays visible.
 */
package net.cylalix.app.eyu.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Crumb trail of the organisation screens. Either a fixed "root > current" pair whose root
 * crumb runs a click listener, or a trail that follows the screen's fragment back stack (each
 * entry's bread-crumb title), where tapping a crumb pops back to it.
 */
public class CrumbView extends HorizontalScrollView {

    private final LinearLayout container;

    public CrumbView(Context context) {
        this(context, null);
    }

    public CrumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        container.setPadding(pad, pad / 2, pad, pad / 2);
        addView(container);
    }

    /** A fixed trail: root (tap runs rootClick) and the current level. */
    public void setActivity(Activity activity, String root, String current, View.OnClickListener rootClick) {
        container.removeAllViews();
        addCrumb(root, false, rootClick);
        addCrumb(current, true, null);
    }

    /** A trail that follows the fragment back stack under the root level. */
    public void setActivity(final FragmentActivity activity, final String root) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        // The listener keeps the crumbs in step with later pushes and pops; the direct call draws
        // the current state.
        fm.addOnBackStackChangedListener(() -> showBackStack(fm, root));
        showBackStack(fm, root);
    }

    private void showBackStack(final FragmentManager fm, String root) {
        container.removeAllViews();
        int count = fm.getBackStackEntryCount();
        // With an empty stack the root is the current level and is not clickable. Otherwise,
        // tapping the root pops every entry, inclusive.
        addCrumb(root, count == 0, count == 0 ? null : v -> fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE));
        for (int i = 0; i < count; i++) {
            final FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(i);
            boolean last = i == count - 1;
            CharSequence title = entry.getBreadCrumbTitle();
            // Tapping an earlier entry pops back to it with flags 0, so that entry stays on the
            // stack; for example, with three entries, tapping the first leaves one.
            addCrumb(title == null ? "" : title.toString(), last, last ? null : v -> fm.popBackStack(entry.getId(), 0));
        }
        // Posted so the scroll happens after the new crumbs are laid out.
        post(() -> fullScroll(FOCUS_RIGHT));
    }

    private void addCrumb(String text, boolean last, View.OnClickListener click) {
        TextView tv = new TextView(getContext());
        tv.setText(container.getChildCount() == 0 ? text : "  >  " + text);
        tv.setTextSize(14);
        tv.setTextColor(last ? 0xFF999999 : 0xFF4991E1);
        if (click != null) {
            tv.setOnClickListener(click);
        }
        container.addView(tv);
    }
}
