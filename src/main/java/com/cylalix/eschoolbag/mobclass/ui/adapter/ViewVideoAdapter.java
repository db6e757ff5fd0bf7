/*
 * Lists video names with one optionally highlighted. setSelect keeps the selection in step in two
 * places: the selectPosition index and each bean's selected flag. getView reads the flag to pick
 * the green or grey text colour.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class ViewVideoAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * After setDatas this holds the caller's list itself, not a copy, so selected flags are
     * written onto the caller's beans.
     */
    private List<VideoInfo> datas = new ArrayList<>();
    /**
     * -1 means nothing is selected.
     */
    private int selectPosition = -1;

    public ViewVideoAdapter(Context context){
        mContext = context;
    }

    public  void setDatas(List<VideoInfo> data){
        datas = data;
        // Re-marks the old index on the new list; an index past the end of a shorter list is
        // dropped, and flags left set on the old list are not cleared.
        if(selectPosition >= datas.size()){
            selectPosition = -1;
        }
        if(selectPosition != -1){
            datas.get(selectPosition).selected=true;
        }
        notifyDataSetChanged();
    }

    /**
     * Selecting the current index returns without redrawing. Otherwise the old bean's flag is
     * cleared, the new one is set and the list redraws. Example: with 2 selected, setSelect(5)
     * clears item 2 and marks item 5. The index is not range-checked, so it must be below
     * getCount().
     */
    public void setSelect(int position){
        if(selectPosition != -1){
            if(selectPosition == position){
                return ;
            }
            datas.get(selectPosition).selected=false;
            selectPosition = position;
            datas.get(selectPosition).selected=true;
        }else{
            selectPosition = position;
            datas.get(selectPosition).selected=true;
        }
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return datas.size();
    }

    @Override public VideoInfo getItem(int position) {
        return datas.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_view_video, viewGroup, false);

            holder = new ViewHolder(view);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        holder.setData(getItem(position));
        return view;
    }

    public int getSelectPosition(){
        return selectPosition;
    }

    public class ViewHolder {
        public ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_video_name);

        }

        /**
         * Sets the colour in both branches, so a recycled row drops the previous row's highlight.
         */
        public void setData(VideoInfo data) {
            tvName.setText(data.additionalInfo);
            if(data.selected){
                tvName.setTextColor(mContext.getResources().getColor(R.color.color_89d07d));
            }else {
                tvName.setTextColor(mContext.getResources().getColor(R.color.color_99abbf));
            }
        }

        public TextView tvName;

    }
}
