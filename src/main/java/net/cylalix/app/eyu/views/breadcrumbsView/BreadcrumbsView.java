/*
 * Keeps the levels in a list and redraws every crumb from it after each change. The last crumb is
 * the current level, drawn in a different colour and not clickable. addItem reports the new level
 * to the callback, navigateBack trims the list and reports the chosen level, and removeLastItem
 * trims without a callback.
 */
package net.cylalix.app.eyu.views.breadcrumbsView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.views.breadcrumbsView.model.BreadcrumbItem;

/**
 * Horizontal breadcrumb trail ("A > B > C"). Tapping an earlier level removes the levels after
 * it and tells the callback.
 */
public class BreadcrumbsView extends HorizontalScrollView {

    private final LinearLayout container;
    private final List<BreadcrumbItem> items = new ArrayList<>();
    private DefaultBreadcrumbsCallback<BreadcrumbItem> callback;

    public BreadcrumbsView(Context context) {
        this(context, null);
    }

    public BreadcrumbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        container.setPadding(pad, pad / 2, pad, pad / 2);
        addView(container);
    }

    public void setCallback(DefaultBreadcrumbsCallback<BreadcrumbItem> callback) {
        this.callback = callback;
    }

    public List<BreadcrumbItem> getItems() {
        // Returns the live list; changing it directly does not redraw the crumbs.
        return items;
    }

    public void addItem(BreadcrumbItem item) {
        items.add(item);
        refresh();
        if (callback != null) {
            callback.onNavigateNewLocation(item, items.size() - 1);
        }
    }

    public void removeLastItem() {
        if (!items.isEmpty()) {
            items.remove(items.size() - 1);
            refresh();
        }
    }

    private void refresh() {
        container.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // position is copied into a final local so each click handler keeps its own index.
            final int position = i;
            boolean last = i == items.size() - 1;
            TextView tv = new TextView(getContext());
            tv.setText(i == 0 ? items.get(i).getTitle() : "  >  " + items.get(i).getTitle());
            tv.setTextSize(14);
            tv.setTextColor(last ? 0xFF999999 : 0xFF4991E1);
            if (!last) {
                tv.setOnClickListener(v -> navigateBack(position));
            }
            container.addView(tv);
        }
        // Posted so the scroll runs after the new crumbs are laid out, keeping the last one
        // visible.
        post(() -> fullScroll(FOCUS_RIGHT));
    }

    private void navigateBack(int position) {
        // Removes items from the end until position is the last index; for example, with five
        // items and position 1, three are removed, leaving two.
        while (items.size() > position + 1) {
            items.remove(items.size() - 1);
        }
        refresh();
        if (callback != null) {
            // The callback runs after the redraw and receives the item that is now last.
            callback.onNavigateBack(items.get(position), position);
        }
    }
}
