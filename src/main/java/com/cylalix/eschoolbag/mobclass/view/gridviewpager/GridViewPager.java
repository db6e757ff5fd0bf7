/*
 * Splits a ListAdapter into pages. PagesAdapter builds one GridView per page, each backed by a
 * PageItems adapter that exposes a window of getPageSize() items starting at page * pageSize.
 * Click and long-click listeners are stored here and called from per-grid wrappers that add the
 * page start, turning grid positions into whole-list positions. Each PageItems registers on the
 * list adapter so its grid refreshes when the list changes, and destroyItem unregisters it. Column
 * and row changes go through notifyDataSetChanged, which rebuilds every page because
 * getItemPosition always answers POSITION_NONE.
 */
package com.cylalix.eschoolbag.mobclass.view.gridviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * ViewPager that shows the items of a list adapter as pages of colCount x rowCount grids (3 x 2
 * unless set). Item clicks report the position in the whole list.
 */
public class GridViewPager extends ViewPager {
    /**
     * colCount sets both the grid's columns and the page size. rowCount only affects how many
     * items a page takes.
     */
    protected int colCount = 3;
    protected int rowCount = 2;
    protected ListAdapter listAdapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private final PagesAdapter pagesAdapter = new PagesAdapter();

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
        notifyDataSetChanged();
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
        notifyDataSetChanged();
    }

    public void setAdapter(ListAdapter adapter) {
        listAdapter = adapter;
        // The ViewPager overload installs the single pages adapter; listAdapter is assigned first
        // so page counting sees it.
        setAdapter(pagesAdapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    protected int getPageSize() {
        return colCount * rowCount;
    }

    public int getPageCount() {
        int count = listAdapter == null ? 0 : listAdapter.getCount();
        // Ceiling division. For example, at 6 items per page, 7 items give (7+5)/6 = 2 pages, 6
        // items give 1, and an empty or missing list gives 0.
        return (count + getPageSize() - 1) / getPageSize();
    }

    /** Rebuilds the pages after the list changed. */
    public void notifyDataSetChanged() {
        // Before setAdapter there is nothing to refresh; the new counts apply when the pages are
        // first made.
        if (getAdapter() == pagesAdapter) {
            pagesAdapter.notifyDataSetChanged();
        }
    }

    /** Called with the grid of each page as it is made. */
    protected void onPageGridCreated(GridView grid, int pageStart) {
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager destroy and re-create every page on
            // notifyDataSetChanged, so new column and row counts take effect.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int page) {
            // For example, page 2 of a 3x2 grid starts at item 12.
            final int start = page * getPageSize();
            GridView grid = new GridView(getContext());
            grid.setNumColumns(colCount);
            grid.setAdapter(new PageItems(start));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(parent, view, start + position, id);
                    }
                }
            });
            grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Answers false when no listener is set, so the long press is not consumed.
                    return itemLongClickListener != null && itemLongClickListener.onItemLongClick(parent, view, start + position, id);
                }
            });
            // The hook runs before the grid joins the container, so subclasses can attach
            // listeners first.
            onPageGridCreated(grid, start);
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((PageItems) ((GridView) object).getAdapter()).release();
            // The observer is released before the view goes away. The cast relies on
            // instantiateItem always giving the grid a PageItems adapter.
            container.removeView((View) object);
        }
    }

    /** The items of one page, taken from the list adapter. */
    private class PageItems extends BaseAdapter {
        private final int start;
        /**
         * Captured once, so release unregisters from the same adapter the observer was registered
         * with.
         */
        private final ListAdapter source = listAdapter;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Any change to the list adapter refreshes this page's grid.
                PageItems.this.notifyDataSetChanged();
            }
        };

        PageItems(int start) {
            this.start = start;
            source.registerDataSetObserver(observer);
        }

        void release() {
            source.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            // Clamps to the items left from start. For example, 8 items, start 6 and page size 6
            // give min(6, 2) = 2; a start past the end gives 0.
            return Math.max(0, Math.min(getPageSize(), source.getCount() - start));
        }

        @Override
        public Object getItem(int position) {
            return source.getItem(start + position);
        }

        @Override
        public long getItemId(int position) {
            return source.getItemId(start + position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return source.getView(start + position, convertView, parent);
        }
    }
}
