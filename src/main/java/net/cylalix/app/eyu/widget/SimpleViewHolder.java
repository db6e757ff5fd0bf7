/*
 * Row helper for list adapters: get either returns the holder kept in a recycled row's tag or
 * inflates a new row and tags it, and getView finds each child once and then serves it from a
 * cache. getConvertView gives the row to return from an adapter's getView.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View holder for list adapters: get inflates the row once and keeps itself in the row's tag;
 * getView finds a child once and caches it.
 */
public class SimpleViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private SimpleViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Tagging the row with its holder is what lets get find it again when the row is recycled.
        convertView.setTag(this);
    }

    public static SimpleViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // The instanceof check makes a row tagged with anything else, or a null row, get a fresh
        // inflation instead of a wrong cast.
        if (convertView != null && convertView.getTag() instanceof SimpleViewHolder) {
            return (SimpleViewHolder) convertView.getTag();
        }
        return new SimpleViewHolder(context, parent, layoutId);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The unchecked cast leaves the type to the caller, and a mismatch throws where the result
        // is used.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
