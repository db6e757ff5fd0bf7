/*
 * Drives a RecyclerView of numbered page buttons. getItemCount returns whatever setSize last set,
 * the item at curIndex is drawn with the pressed style, and a tap reports the item's position to
 * an optional OnItemClickListener. Each setter calls notifyDataSetChanged, so every change rebinds
 * all items. curIndex is 0-based, while the shown numbers start at 1.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class ControlAdapter extends RecyclerView.Adapter<ControlAdapter.ViewHolder> {
    private LayoutInflater inflater;// 用来实例xml布局文件
    private Context mContext;
    private String curColor = "#4a6345";
    /**
     * Zero until setSize is called, so the list starts empty.
     */
    private int size;
    /**
     * Defaults to 0, so the first item is highlighted until setCurIndex says otherwise.
     */
    private int curIndex;
    private OnItemClickListener listener;

    /**
     * Constructor
     *
     * @param c
     */
    public ControlAdapter(Context c) {
        mContext = c;

        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 设置当前颜色
     *
     * @param color
     */
    public void setCurColor(String color) {
        curColor = color;
        notifyDataSetChanged();
    }

    /**
     * 设置大小
     *
     * @param s
     */
    public void setSize(int s) {
        size = s;
        notifyDataSetChanged();
    }

    /**
     * 设置进入哪一页
     *
     * @param index
     */
    public void setCurIndex(int index) {
        curIndex = index;
        notifyDataSetChanged();
    }

    /**
     * The listener may stay null, and taps are then only tracked, not reported.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_control_pages, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.setData(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return size;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;

        public ViewHolder(View convertView) {
            super(convertView);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            // The cast requires tv_title's parent in item_control_pages to be a LinearLayout, or
            // it throws ClassCastException. Width and height here use ViewUtil.y, but setData
            // recomputes them with ViewUtil.x on every bind, so the x-based size is what shows.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
            layoutParams.width = ViewUtil.y(mContext, 68);
            layoutParams.height = ViewUtil.y(mContext, 68);
            int margins = ViewUtil.x(mContext, 16);
            layoutParams.setMargins(margins, margins, margins, margins);
            tvTitle.setLayoutParams(layoutParams);
            // setTextSize is given the value ViewUtil.font returns for 24, in the default
            // scaled-pixel unit.
            tvTitle.setTextSize(ViewUtil.font(mContext, 24));
        }

        public void setData(final int position) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
            layoutParams.width = ViewUtil.x(mContext, 68);
            layoutParams.height = ViewUtil.x(mContext, 68);
            int margins = ViewUtil.x(mContext, 16);
            layoutParams.setMargins(margins, margins, margins, margins);
            tvTitle.setLayoutParams(layoutParams);

            // Numbers are 1-based for display: position 0 shows "1" and position 4 shows "5".
            tvTitle.setText((position + 1) + "");
            // Both branches set the background and text color, so a recycled holder never keeps
            // the previous item's style. Only the selected item also asks for focus.
            if (position == curIndex) {
                tvTitle.setBackgroundResource(R.drawable.drawable_board_page_item_press);
                tvTitle.setTextColor(Color.parseColor("#E6E6E7"));
                tvTitle.requestFocus();
                tvTitle.setFocusable(true);
            } else {
                tvTitle.setBackgroundResource(R.drawable.drawable_board_page_item_normal);
                tvTitle.setTextColor(Color.parseColor("#718185"));
            }

            // A new listener is set on each bind and captures the position from that bind, which
            // is the value passed to onItemClick.
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
