/*
 * Lists design items as numbered image tiles with at most one highlighted. Each tile is drawn from
 * its position and selectPosition alone. The highlighted tile gets the view_bg background, the
 * pressed icon and white text; the others get the dark background, the normal icon and
 * photo_text_color text. setSelectPosition moves the highlight and redraws.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;

import java.util.ArrayList;
import java.util.List;

public class ViewImageAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * -1 means no tile is highlighted. setData leaves it unchanged, so an index chosen for one
     * list carries over to the next.
     */
    private int  selectPosition = -1;
    private List<EventBoardResource.DesignItemModel> mData  = new ArrayList<>();

    public ViewImageAdapter(Context mContext){
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Copies the items into mData, so later edits to the caller's list are not seen until setData
     * is called again.
     */
    public void setData(List<EventBoardResource.DesignItemModel> data){
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The index is not checked against getCount; a value outside 0..getCount()-1 highlights
     * nothing.
     */
    public void setSelectPosition(int position){
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectPosition(){
        return selectPosition;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null ){
            convertView = layoutInflater.inflate(R.layout.item_view_image,parent,false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.setData(position);
        return convertView;
    }

    class ViewHolder{
        private RelativeLayout mPhotoImageLayout;
        private ImageView mPhotoImage;
        private TextView mPhotoImagePos;

        public ViewHolder(View convertView){
            mPhotoImageLayout = (RelativeLayout)convertView.findViewById(R.id.photo_image_layout);
            mPhotoImage = (ImageView)convertView.findViewById(R.id.photo_image);
            mPhotoImagePos = (TextView)convertView.findViewById(R.id.photo_image_pos);
        }

        public void setData(int position){
            // Every branch sets all three views, so a recycled tile never keeps the other state's
            // colours.
            if(position != selectPosition){
                mPhotoImageLayout.setBackgroundResource(R.color.color_333940);
                mPhotoImage.setImageResource(R.drawable.ic_lock_photo_normal);
                mPhotoImagePos.setTextColor(mContext.getResources().getColor(R.color.photo_text_color));
            }else{
                mPhotoImageLayout.setBackgroundResource(R.color.view_bg);
                mPhotoImage.setImageResource(R.drawable.ic_lock_photo_press);
                mPhotoImagePos.setTextColor(mContext.getResources().getColor(R.color.white));
            }

            // Labels are one-based: position 0 is formatted into image_num as 1, and position 4 as
            // 5.
            mPhotoImagePos.setText(String.format(mContext.getString(R.string.image_num), position + 1));
        }

    }
}
