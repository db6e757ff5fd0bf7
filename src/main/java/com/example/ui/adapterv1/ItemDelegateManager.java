/*
 * Chooses an ItemDataDelegates by exact class: HashMap lookup on getClass() does not match
 * subclasses. A null item or an unregistered class throws IllegalArgumentException. Registering a
 * class again replaces its earlier delegate.
 */
package com.example.ui.adapterv1;

import java.util.HashMap;
import java.util.List;

/**
 * Picks the delegate of an item by the item's class.
 */
@SuppressWarnings("unchecked")
public class ItemDelegateManager {
    private final HashMap<Class, ItemDataDelegates> mDelegates = new HashMap<>();

    public void addItemDelegate(HashMap<Class, ItemDataDelegates> delegates) {
        mDelegates.putAll(delegates);
    }

    private ItemDataDelegates delegateOf(Object item) {
        ItemDataDelegates delegate = item == null ? null : mDelegates.get(item.getClass());
        if (delegate == null) {
            throw new IllegalArgumentException("no delegate for " + (item == null ? null : item.getClass()));
        }
        return delegate;
    }

    public int getItemType(List data, int position) {
        // The delegate receives the whole list and the position, not just the item.
        return delegateOf(data.get(position)).getItemType(data, position);
    }

    public void handlerWayForItem(Object data, BaseRecyclerAdapter.BaseViewHolder holder, int position) {
        delegateOf(data).handlerWayForItem(data, holder, position);
    }
}
