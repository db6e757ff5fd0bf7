/*
 * Each row view carries its holder as its tag. The first get inflates the layout and the
 * constructor stores the holder on it; later gets with that view return the stored holder. getView
 * looks up a child once and then answers from the SparseArray.
 */
package edu.cylalix.net.article.tools;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder for the list adapters: inflates the row once, keeps it as the convert view's tag and
 * caches the child views looked up by id.
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    /**
     * Always makes a new holder and overwrites the view's tag, which drops any earlier cache.
     */
    public static ViewHolder get(View convertView) {
        return new ViewHolder(convertView);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A view whose tag is not a ViewHolder is not reused; a fresh inflation replaces it.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            // With attachToRoot false, the row gets the parent's layout params but is left for the
            // AdapterView to add.
            return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        }
        return (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // An id that is not found stores null, so the next call searches again.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so a wrong T fails at the caller with ClassCastException.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
