/*
 * Shows each string of mData as a plain TextView.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text rows of the second settings popup; it starts empty.
 */
public class TestAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Nothing in this class adds to the list, so getCount stays 0 unless the list is filled
     * elsewhere.
     */
    private final List<String> mData = new ArrayList<>();

    public TestAdapter(Context context) {
        mContext = context;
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
        // A recycled row is reused only when it is a TextView; otherwise a new one is made.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        tv.setText(getItem(position));
        return tv;
    }
}
