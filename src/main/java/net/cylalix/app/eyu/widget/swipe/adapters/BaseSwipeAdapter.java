/*
 * BaseAdapter for rows holding a SwipeLayout. getView reuses or creates the row, has the shared
 * SwipeItemMangerImpl tie the row's layout to its position, and then asks the subclass to fill it.
 * Open state is kept per position in the manager, not in the row views.
 */
package net.cylalix.app.eyu.widget.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.cylalix.app.eyu.widget.swipe.implments.SwipeItemMangerImpl;

/**
 * List adapter whose rows contain a SwipeLayout (id from getSwipeLayoutResourceId): rows are made
 * by generateView, filled by fillValues, and keep their open/closed state per position.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    protected final SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
        }
        // Binding runs before fillValues on every call, so a recycled row switches to the open
        // state of its new position.
        mItemManger.bind(v, getSwipeLayoutResourceId(position), position);
        fillValues(position, v);
        return v;
    }

    public void setMode(SwipeItemMangerImpl.Mode mode) {
        mItemManger.setMode(mode);
    }

    public SwipeItemMangerImpl.Mode getMode() {
        return mItemManger.getMode();
    }

    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }

    /** Marks the row open; it shows open once the list redraws it. */
    public void openItem(int position) {
        mItemManger.openItem(position);
        notifyDataSetChanged();
    }

    public void closeItem(int position) {
        mItemManger.closeItem(position);
        // As with openItem, the layout only changes when getView rebinds the row.
        notifyDataSetChanged();
    }

    public void closeAllItems() {
        // No redraw here, because the manager closes the shown layouts itself.
        mItemManger.closeAllItems();
    }
}
