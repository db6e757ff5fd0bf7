/*
 * Lists groups as tappable rows for multiple selection. mSelect holds the chosen GroupBean objects
 * in the order they were tapped, and getSelect exposes that list. A tap adds the group to mSelect
 * or removes it, then rebinds all rows, so each row's background and check icon are redrawn from
 * membership in mSelect.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.GroupBean;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class SendGroupAdapter extends JAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<GroupBean> mData = new ArrayList<>();
    /**
     * Membership is tested with List.contains and remove, so it depends on GroupBean.equals.
     */
    private List<GroupBean> mSelect = new ArrayList<>();

    public SendGroupAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Appends to the existing rows instead of replacing them, and leaves the current selection
     * unchanged.
     */
    public void setData(List<GroupBean> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live selection list, so later taps keep changing what the caller holds.
     */
    public List<GroupBean> getSelect() {
        return mSelect;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public GroupBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_send_group, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

            // A fixed scaled size of 290 by 100 is set once when the row is inflated.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
            layoutParams.width = ViewUtil.x(mContext, 290);
            layoutParams.height = ViewUtil.x(mContext, 100);
            convertView.setLayoutParams(layoutParams);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(position, getItem(position));
        return convertView;
    }

    public class ViewHolder {

        View layoutGroup;
        ImageView ivCheck;
        TextView tvGroupName;

        public ViewHolder(View view) {
            layoutGroup = view.findViewById(R.id.layout_group);
            ivCheck = (ImageView) view.findViewById(R.id.iv_check);
            tvGroupName = (TextView) view.findViewById(R.id.tv_group_name);

            ViewUtil.size_x(mContext, 44, 44, ivCheck);
            ViewUtil.margins_x(mContext, 20, 0, 20, 0, ivCheck);
            tvGroupName.setTextSize(ViewUtil.font(mContext, 38));
        }

        /**
         * Look is derived only from whether the bound GroupBean is in mSelect, so recycled rows
         * show the right state.
         */
        public void setData(int position, final GroupBean data) {
            tvGroupName.setText(data.getGroupName());
            if (!mSelect.contains(data)) {
                layoutGroup.setBackgroundResource(R.drawable.drawable_item_random_normal);
                ivCheck.setImageResource(R.drawable.group_check_normal);
            } else {
                layoutGroup.setBackgroundResource(R.drawable.drawable_item_random_select);
                ivCheck.setImageResource(R.drawable.group_check_select);
            }

            layoutGroup.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Tapping toggles membership: the first tap adds the group and the second
                    // removes it. notifyDataSetChanged then redraws every row through setData.
                    if (mSelect.contains(data)) {
                        mSelect.remove(data);
                    } else {
                        mSelect.add(data);
                    }
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
