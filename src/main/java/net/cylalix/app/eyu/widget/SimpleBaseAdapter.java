/*
 * Base for list adapters over a list of T, in which subclasses give a row layout id and fill each
 * row. getView inflates a row only when no recycled view is offered, stores a ViewHolder in the
 * row's tag, and passes the holder to getItemView, so child lookups are done once per row.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of T: the row layout comes from getItemResource and is filled in
 * getItemView through a holder that caches the row's children.
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> data;

    public SimpleBaseAdapter(Context context, List<T> data) {
        this.context = context;
        // A null list becomes an empty one, while a given list is kept by reference, so later
        // changes to it show after notifyDataSetChanged.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public abstract int getItemResource();

    public abstract View getItemView(int position, View convertView, ViewHolder holder);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable when items move.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it, since the list attaches it itself.
            convertView = LayoutInflater.from(context).inflate(getItemResource(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled rows always come from this adapter, so their tag holds the holder set when
            // they were inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        return getItemView(position, convertView, holder);
    }

    public class ViewHolder {
        /**
         * Caches children by id so findViewById runs once per id per row.
         */
        private final SparseArray<View> views = new SparseArray<>();
        private final View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int resId) {
            View v = views.get(resId);
            if (v == null) {
                // An id that is not found is stored as null and looked up again on the next call.
                v = convertView.findViewById(resId);
                views.put(resId, v);
            }
            // The caller picks the view type, and a wrong type fails with ClassCastException where
            // the result is used.
            return (V) v;
        }
    }
}
