/*
 * Lists names as centered single-line cells. setDatas replaces the whole list and refreshes it,
 * and getView builds and styles a cell once before reusing it.
 */
package com.cylalix.eschoolbag.mobclass.ui.answer.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the students who gave an answer, one cell each.
 */
public class AnswerPersonInfoAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mData = new ArrayList<>();

    public AnswerPersonInfoAdapter(Context context) {
        mContext = context;
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list do
     * not show until setDatas is called again.
     */
    public void setDatas(List<String> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are assumed to be TextViews, since getView is the only place this adapter
        // creates cells.
        TextView tv = (TextView) convertView;
        // Font, single line and a height of 80 are set only on new views; recycled ones keep their
        // styling and only get new text.
        if (tv == null) {
            tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine();
            ViewUtil.font(mContext, 28, tv);
            ViewUtil.list_size_y(mContext, 0, 80, tv);
        }
        tv.setText(getItem(position));
        return tv;
    }
}
