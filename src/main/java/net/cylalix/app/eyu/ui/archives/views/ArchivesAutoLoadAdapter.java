/*
 * Base adapter of the auto-loading growth list. It answers count, item and id from the list it was
 * given, treating a null list as empty. It also holds a flag saying whether more pages exist.
 */
package net.cylalix.app.eyu.ui.archives.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.cylalix.app.eyu.widget.swipe.adapters.BaseSwipeAdapter;

/**
 * Adapter of an ArchivesAutoListView: holds the rows' data and whether the server has more pages,
 * which the list asks before it shows "loading" and requests the next page. Subclasses build
 * their rows in getView.
 */
public abstract class ArchivesAutoLoadAdapter<T> extends BaseSwipeAdapter {

    private final Context context;
    protected List<T> mList;
    /**
     * Starts true, and only setHasMoreData changes it, so until the owner says otherwise the list
     * is taken to have more pages.
     */
    private boolean hasMoreData = true;

    public ArchivesAutoLoadAdapter(Context context, List<T> list) {
        this.context = context;
        this.mList = list;
    }

    public Context getContext() {
        return context;
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    /** Empties the rows and redraws. */
    public void clear() {
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        // A null list gives null for any position; a non-null list throws for a position outside
        // its size, as List.get does.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    /** Rows are made in the subclass's getView; these two steps are not used. */
    @Override
    public View generateView(int position, ViewGroup parent) {
        return null;
    }

    @Override
    public void fillValues(int position, View convertView) {
    }
}
