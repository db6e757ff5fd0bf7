/*
 * Base adapter for a paged list held in mList. computeUrl and getMap describe the request for the
 * next page, with the page position taken from how many rows are already loaded. loadMoreItem
 * turns a reply into that page's rows. Rows are counted and fetched straight from mList, and
 * positions serve as ids.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * Adapter of a paged list: subclasses give the address of the list request and its parameters
 * for the next page, computed from the number of rows already loaded, and read a page's rows
 * from the reply.
 */
public abstract class AbstractAutoLoadAdapter<T> extends BaseAdapter {

    /** Rows per page. */
    public static final int APP_COUNT_PER_PAGE = 10;

    private final Context context;
    protected List<T> mList;

    public AbstractAutoLoadAdapter(Context context, List<T> list) {
        this.context = context;
        this.mList = list;
    }

    public Context getContext() {
        return context;
    }

    /** Parameters of the request for the page after totalCount rows. */
    protected abstract Map<String, String> getMap(int totalCount);

    public abstract String computeUrl();

    /** Rows of one page read from the list reply. */
    public abstract List<T> loadMoreItem(String json);

    @Override
    public int getCount() {
        // A null list counts as empty, though getItem still reads mList directly.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows are inserted or removed.
        return position;
    }
}
