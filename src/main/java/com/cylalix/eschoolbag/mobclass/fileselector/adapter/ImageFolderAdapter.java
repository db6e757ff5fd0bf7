/*
 * Lists photo albums as rows with a cover thumbnail, the album name, and a check mark on the
 * single row at selectPosition. setData copies the albums in, and setSelectPosition moves the mark
 * and redraws the list. getView fixes each new row's height and reuses row views through a
 * ViewHolder stored in the view's tag.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.adapter;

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
import com.cylalix.eschoolbag.mobclass.fileselector.entity.Album;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderAdapter extends BaseAdapter {

    private Context mContext;
    private List<Album> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Starts at 0, so the first album is marked until setSelectPosition is called.
     */
    private int selectPosition = 0; //选中位置

    public ImageFolderAdapter(Context ctx) {
        mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Same as the one-argument constructor, but fills the list from the given albums at once.
     */
    public ImageFolderAdapter(Context ctx, List<Album> album) {
        mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
        setData(album);
    }

    public void setData(List<Album> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * There is no range check: a position outside the list just leaves every row unmarked.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Album getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflating against the parent without attaching lets the parent create the row's
            // layout params. The cast below relies on that parent being an AbsListView.
            view = mInflater.inflate(R.layout.media_image_album_item, viewGroup, false);
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view.getLayoutParams();
            // The row height is set once, when the view is created; recycled rows keep it.
            layoutParams.height = ViewUtil.y(mContext,180);
            view.setLayoutParams(layoutParams);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.setData(position);
        return view;
    }

    private class ViewHolder {
        ImageView ivLogo;
        TextView tvFolderName;
        ImageView ivCheck;
        public ViewHolder(View view) {
            ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
            tvFolderName = (TextView) view.findViewById(R.id.tv_folder_name);
            ivCheck = (ImageView) view.findViewById(R.id.iv_check);

            ViewUtil.size_y(mContext,140,140,ivLogo);
            ViewUtil.font(mContext,36,tvFolderName);
        }

        public void setData(int position) {
            Album album = getItem(position);
            String thumbPath = album.getThumbPath();
            // A cover is loaded only when the album has a non-empty thumbnail path; otherwise the
            // image view is left as it is.
            if (!TextUtils.isEmpty(thumbPath)) {
                Glide.with(mContext)
                        .load(album.getThumbPath())
                        .centerCrop()
                        .into(ivLogo);
            }
            tvFolderName.setText(album.getName());

            // GONE rather than INVISIBLE, so the mark takes no space on rows that are not
            // selected.
            if (position == selectPosition) {
                ivCheck.setVisibility(View.VISIBLE);
            } else {
                ivCheck.setVisibility(View.GONE);
            }
        }
    }

}
