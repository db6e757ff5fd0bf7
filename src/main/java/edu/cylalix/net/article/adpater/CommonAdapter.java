/*
 * Binds a list to an AdapterView through one row layout. getView gets a reused or newly inflated
 * row from ViewHolder.get, then hands the holder and position to fillData, which a subclass
 * implements. When the no-argument constructor is used, initAdapter must run before the adapter is
 * attached, because getView reads context and layoutId.
 */
package edu.cylalix.net.article.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import edu.cylalix.net.article.tools.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView adapter over a list the caller owns: subclasses fill one row in fillData.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> dataList;
    protected int layoutId;

    /**
     * Leaves every field unset, so getCount reports 0 until initAdapter is called.
     */
    public CommonAdapter() {
    }

    public CommonAdapter(Context context, List<T> dataList, int layoutId) {
        initAdapter(context, layoutId, dataList);
    }

    public void initAdapter(Context context, int layoutId, List<T> dataList) {
        this.context = context;
        this.layoutId = layoutId;
        // A null list is swapped for a new empty one, so later calls see an empty list rather than
        // null. A non-null list is stored as given, so the caller's own changes show after
        // notifyDataSetChanged.
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a row slot, not an item: after an insert,
        // every later item gets a new id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        fillData(holder, position);
        return holder.getConvertView();
    }

    protected abstract void fillData(ViewHolder holder, int position);
}
