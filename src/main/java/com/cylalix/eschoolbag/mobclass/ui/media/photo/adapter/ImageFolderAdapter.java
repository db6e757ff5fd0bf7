/*
 * Fills a list of photo albums, one row per album showing its thumbnail, its name and a check mark
 * on the chosen row. Callers hand in albums through setData, which copies them into an internal
 * list, and they mark the chosen row with setSelectPosition; both refresh the list. getView reuses
 * rows through a holder kept in each view's tag, and the holder reads the album at its position
 * and draws it.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.Album;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Album> mData=new ArrayList<>();
    /**
     * Index of the row that shows the check mark; it starts at 0, so the first album is checked
     * until a caller picks another.
     */
    private int selectPosition=0;

    public ImageFolderAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public ImageFolderAdapter(Context context, List<Album> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        setData(data);
    }

    /**
     * Clears and then copies, so later changes to the caller's list don't reach the adapter until
     * setData is called again.
     */
    public void setData(List<Album> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Album getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null) {
            view = mInflater.inflate(R.layout.media_image_album_item, viewGroup, false);
            // The cast relies on the list parent supplying AbsListView.LayoutParams when inflating
            // with attachToRoot false; only the height is replaced, by the value ViewUtil.y
            // returns for 180.
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
            params.height = ViewUtil.y(mContext, 180);
            view.setLayoutParams(params);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.setData(i);
        return view;
    }

    private class ViewHolder{
        public ViewHolder(View view) {
            ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
            tvFolderName = (TextView) view.findViewById(R.id.tv_folder_name);
            ivCheck = (ImageView) view.findViewById(R.id.iv_check);

            //大图布局
            ViewUtil.size_y(mContext, 140, 140, ivLogo);
        }
        private ImageView ivLogo;
        private TextView tvFolderName;
        private ImageView ivCheck;

        public void setData(int pos) {
            Album album = getItem(pos);
            String thumbPath = album.getThumbPath();
            // With an empty thumbnail path no load starts, and the image view keeps whatever it
            // already shows.
            if (!TextUtils.isEmpty(thumbPath)) {
                Glide.with(mContext)
                        .load(album.getThumbPath())
                        .centerCrop()
                        .into(ivLogo);
            }
            tvFolderName.setText(album.getName());
            // Visibility is set on every bind, because a reused row may still carry the check mark
            // from another position.
            if (pos == selectPosition) {
                ivCheck.setVisibility(View.VISIBLE);
            } else {
                ivCheck.setVisibility(View.GONE);
            }
        }
    }
}
