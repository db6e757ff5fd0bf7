/*
 * Shows student names as centred text cells grouped under sticky headers. The adapter keeps its
 * own list, filled by copying, so later changes to the caller's list do not reach it until
 * updateData runs again. For the header grid, getHeaderId gives each position its item's section,
 * so positions with the same section share one header. getHeaderView fills that header with the
 * group name of the item at the given position.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class OptionsInfoAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private Context mContext;
    /**
     * The adapter owns this list: the constructor and updateData copy items into it instead of
     * keeping the caller's list.
     */
    private List<ClassHeartBeatStudentBean> mDatas = new ArrayList<>();
    private LayoutInflater mInflater;

    public OptionsInfoAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    public OptionsInfoAdapter(Context mContext, List<ClassHeartBeatStudentBean> datas) {
        this.mContext = mContext;
        this.mDatas.addAll(datas);
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<ClassHeartBeatStudentBean> mStudentBean) {
        this.updateData(mStudentBean);
    }

    /**
     * Clears the list and then copies all items from data, so the adapter holds a snapshot. After
     * that, notifyDataSetChanged redraws the cells and headers.
     */
    public void updateData(List<ClassHeartBeatStudentBean> data) {
        Log.d("StudentGroupAdapter", "updateData: holder.gridView.getAdapter() != null");
        if (this.mDatas != null) {
            if (!this.mDatas.isEmpty()) {
                this.mDatas.clear();
            }
            this.mDatas.addAll(data);
        } else {
            this.mDatas = new ArrayList<ClassHeartBeatStudentBean>();
            this.mDatas.addAll(data);
        }


        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public ClassHeartBeatStudentBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call and convertView is ignored. Each cell gets 20dp
        // top padding and 12dp bottom padding, converted to pixels.
        TextView textView = new TextView(this.mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#f5f5f5"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setPadding(0, ViewUtil.dip2px(mContext, 20),
                0, ViewUtil.dip2px(mContext, 12));
        textView.setText(mDatas.get(position).getsName());
        return textView;
    }

    /**
     * Positions that return the same id are grouped under one header. For example, sections 0, 0,
     * 1 give two headers, the first covering two students.
     */
    @Override
    public long getHeaderId(int position) {
        return getItem(position).getSection();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        Log.i("eeeeeee", "getHeaderView:" + position);
        HeaderViewHolder holder;
        // Header rows are recycled with a holder, unlike the cells, which are rebuilt each time.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_options_student, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header text comes from the group name of the item at position, not from a separate
        // header list.
        holder.setData(getItem(position));
        return convertView;
    }

    protected class HeaderViewHolder {
        public TextView tvName;

        public HeaderViewHolder(View view) {
            this.tvName = (TextView) view.findViewById(R.id.tv_group_name);
        }

        public void setData(ClassHeartBeatStudentBean data) {
            this.tvName.setText(data.getgName());
        }
    }


}
