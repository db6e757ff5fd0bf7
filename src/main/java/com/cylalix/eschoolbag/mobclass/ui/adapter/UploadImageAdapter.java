/*
 * Feeds a grid of picked photo paths plus a trailing add tile. setData copies the paths and, while
 * there are fewer than six, appends an empty entry that getView draws as the add button. Real
 * paths are loaded with Glide into square-sized image views.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadImageAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;

    private List<String> picList;

    public UploadImageAdapter(Context mContext, List<String> showPics) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
        setData(showPics);
    }

    /**
     * Example: four paths give five tiles, four photos and then the add tile. Six or more paths
     * give exactly that many tiles and no add tile, since the empty entry is appended only below
     * six.
     */
    public void setData(List<String> data) {
        if (data != null) {
            Log.d("UploadImageAdapter", "setData: data.size=" + data.size());
        }
        if (picList == null) {
            picList = new ArrayList<>();
        }
        picList.clear();
        notifyDataSetChanged();
        picList.addAll(data);
        if (picList.size() < 6) {
            picList.add("");//添加最后一个添加按钮
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return picList.size();
    }

    @Override
    public Object getItem(int position) {
        return picList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_take_photo, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.setData(position);
        return convertView;
    }

    private class ViewHolder {
        ImageView ivPhoto;

        public ViewHolder(View view) {
            ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            ViewUtil.size_y(mContext, 260, 260, ivPhoto);
        }

        /**
         * Clears the image and background and reapplies the size before loading, so a recycled
         * view does not keep the previous tile's picture while Glide loads.
         */
        public void setData(int position) {
            Log.d("UploadImageAdapter", "setData: position=" + position + " count=" + getCount());
            ivPhoto.setImageResource(0);
            ivPhoto.setBackgroundResource(0);
            ViewUtil.size_y(mContext, 260, 260, ivPhoto);
            String path = picList.get(position);
            // An empty path is the add-button entry from setData and loads a drawable with a
            // transparent placeholder. A photo path is decoded as a bitmap, centre-cropped and
            // cached on disk as the transformed resource.
            if (TextUtils.isEmpty(path)) {//add
                Glide.with(mContext).load(R.drawable.ic_show_pic_add_normal).placeholder(R.drawable.transparent).fitCenter().into(ivPhoto);
            } else {
                Glide.with(mContext).asBitmap().load(path).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.no_media).centerCrop().into(ivPhoto);
            }
        }
    }
}
