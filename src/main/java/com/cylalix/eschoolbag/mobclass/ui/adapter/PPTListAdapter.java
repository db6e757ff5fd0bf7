/*
 * Lists presentation files by name, each with an icon chosen by isWps, and highlights one chosen
 * entry. setSelectedPosition records both the index and the bean at that index. Each bind then
 * compares its item with that bean through equals to pick the selected or normal icon and text
 * color.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTInfooBean;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PPTListAdapter extends BaseAdapter {

    private List<PPTInfooBean> mDatas = new ArrayList<>();

    private Context mContext;
    /**
     * -1 means nothing is selected; getSelectedPosition returns the value as stored, and setDatas
     * does not change it.
     */
    private int selectedPosition = -1;
    private PPTInfooBean selectedPPTInfoo;

    public PPTListAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<PPTInfooBean> datas) {
        this.mDatas.clear();
        this.mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public PPTInfooBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pptlist, parent, false);
            ViewUtil.list_size(mContext, 0, 140, convertView);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(getItem(position), position);
        return convertView;
    }


    /**
     * position must be a valid index, because getItem reads the list directly; the highlight
     * follows the stored bean, so after setDatas an equal bean in the new list stays highlighted
     * even at another index.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.selectedPPTInfoo = getItem(position);
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }


    public class ViewHolder {

        public TextView tvName;
        public ImageView ivIcon;

        public ViewHolder(View convertView) {
            ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            ViewUtil.size_x(mContext, 72, 70, ivIcon);
            ViewUtil.margins_x(mContext, 24, 0, 0, 0, ivIcon);
            ViewUtil.font(mContext, 42, tvName);
            ViewUtil.margins_x(mContext, 20, 0, 20, 0, tvName);
        }

        public void setData(PPTInfooBean item, int position) {
            tvName.setText(item.getValueName());
            // When nothing is selected, selectedPPTInfoo is null, equals returns false and every
            // row takes the normal branch.
            if (item.equals(selectedPPTInfoo)) {
                if (item.isWps()) {
                    ivIcon.setImageResource(R.drawable.icon_wps_select);
                } else {
                    ivIcon.setImageResource(R.drawable.icon_ppt_select);
                }
                tvName.setTextColor(Color.parseColor("#469167"));
            } else {
                if (item.isWps()) {
                    ivIcon.setImageResource(R.drawable.icon_wps_normal);
                } else {
                    ivIcon.setImageResource(R.drawable.icon_ppt_normal);
                }
                tvName.setTextColor(Color.parseColor("#808080"));
            }
        }
    }


}
