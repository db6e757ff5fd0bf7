/*
 * Shows one row per student group, with the group's students laid out inside the row in a
 * MyGridView. setDatas keeps the full student list in datas, then derives g_datas, which holds one
 * bean per distinct group id in first-seen order; the list counts and binds only g_datas. Each
 * bind filters datas by the row's group id and gives the row's grid a new inner OptionsInfoAdapter
 * holding just those students. Both lists are fields of the outer adapter and are read directly by
 * the holder.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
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
import com.cylalix.eschoolbag.mobclass.view.MyGridView;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OptionsListAdapter extends BaseAdapter {
    private List<ClassHeartBeatStudentBean> datas = new ArrayList<ClassHeartBeatStudentBean>();
    private Context mContext;

    public OptionsListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Maps group id to group name with insertion order kept. For a repeated id the row keeps the
     * position where it first appeared but takes the last name put. For example, ids A, B, A give
     * rows A then B.
     */
    LinkedHashMap<String, String> voteMapTitle = new LinkedHashMap<>();
    /**
     * One entry per group, rebuilt on each setDatas; this list, not datas, decides the row count.
     */
    private List<ClassHeartBeatStudentBean> g_datas = new ArrayList<ClassHeartBeatStudentBean>();
    public void setDatas(List<ClassHeartBeatStudentBean> list) {
        // Stores the caller's list itself; the per-row grids filter it on every bind.
        this.datas = list;
        voteMapTitle.clear();
        for (int i = 0; i < datas.size(); i++) {
            Log.e("eeeeeeeeeeeeee","datas.get(i).getgId(),datas.get(i).getgName() :"+datas.get(i).getgId()+"-"+datas.get(i).getgName());
            voteMapTitle.put(datas.get(i).getgId(),datas.get(i).getgName());
        }
        g_datas.clear();
        Iterator<Map.Entry<String, String>> iterator = voteMapTitle.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> a = iterator.next();
            Log.e("eeeeeeeeeeeeee",   "a.getKey() + '-' + a.getValue() :"+ a.getKey()+'-'+a.getValue());
            // Builds each row bean from only the group id and name taken from the map.
            g_datas.add(new ClassHeartBeatStudentBean("","",a.getKey(),a.getValue()));
        }

        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return g_datas.size();
    }

    @Override
    public ClassHeartBeatStudentBean getItem(int position) {
        return g_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A row is inflated and given a holder only when no recycled view is available.
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_options_info, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(getItem(position));
        return convertView;
    }

    public class ViewHolder {
        public MyGridView name_gridview;


        public ViewHolder(View view) {
            this.name_gridview = (MyGridView) view.findViewById(R.id.name_gridview);

            // The rounded fill is registered under the not-pressed state (the negative
            // state_pressed), so it shows while the row is not pressed.
            int radius = ViewUtil.x(mContext, 8);
            StateListDrawable normalDrawable = new StateListDrawable();
            RectFDrawable pressedDrawable = new RectFDrawable(Color.parseColor("#404a56")).setRadius(radius);
            normalDrawable.addState(new int[]{-android.R.attr.state_pressed}, pressedDrawable);
            name_gridview.setBackgroundDrawable(normalDrawable);
        }

        /**
         * Scans all of datas on every bind to collect the students whose group id equals this
         * row's. Every item in datas needs a non-null group id, because equals is called on it.
         */
        public void setData(final ClassHeartBeatStudentBean data) {

            List<ClassHeartBeatStudentBean> snames = new ArrayList<ClassHeartBeatStudentBean>();
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getgId().equals(data.getgId())) {
                    snames.add(datas.get(i));
                }

            }

            // This resolves to the inner OptionsInfoAdapter below, not the top-level class of the
            // same name. A new adapter is made for each bind, so a recycled row never keeps the
            // previous group's students.
            OptionsInfoAdapter optionsInfoAdapter = new OptionsInfoAdapter(OptionsListAdapter.this.mContext);
            optionsInfoAdapter.setData(snames);
            name_gridview.setAdapter(optionsInfoAdapter);


        }
    }


    /**
     * A non-static inner class that shadows the top-level OptionsInfoAdapter inside this file. It
     * has the same cell behaviour but no sticky header support.
     */
    class OptionsInfoAdapter extends BaseAdapter {
        private Context mContext;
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
         * Clears and then copies data into its own list, so each row's grid holds its own snapshot
         * of the filtered students.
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
            // Each cell is a new centred TextView on every call, with no view reuse.
            TextView textView = new TextView(this.mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#f5f5f5"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setPadding(0, ViewUtil.dip2px(mContext, 20),
                    0, ViewUtil.dip2px(mContext, 12));
            textView.setText(mDatas.get(position).getsName());
            return textView;
        }
    }


}
