/*
 * Backs a list of board thumbnails held in mData. Callers replace or append beans through setDatas
 * and addDatas, and pick one row with setSelectPosition. Each of these calls notifyDataSetChanged,
 * so the list runs getView again. getView reuses rows through a ViewHolder stored as the view tag:
 * a row is sized once, and its frame and image are bound again on every call.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardImageBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkFileUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.AnimImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MarkBoardThumbAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<MarkBoardImageBean> mData = new ArrayList<>();
    /**
     * -1 matches no position, so no row is framed until setSelectPosition is called.
     */
    private int selectPosition = -1;
    private List<MarkBoardImageBean> requestData = new ArrayList<>();
    private int maxRequestNum = 5;

    public MarkBoardThumbAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Clearing first means the following addDatas leaves only the new beans, with a single notify.
     */
    public void setDatas(List<MarkBoardImageBean> data) {
        mData.clear();
        addDatas(data);
    }

    /**
     * Appends after the existing beans and keeps duplicates. A null list makes addAll throw
     * NullPointerException.
     */
    public void addDatas(List<MarkBoardImageBean> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Only stores the index; setData compares it during the redraw that notifyDataSetChanged
     * causes.
     */
    public void setSelectPosition(int position) {
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public MarkBoardImageBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and given a holder only when there is no recycled view. Otherwise the
        // earlier holder comes from the tag, so the sizing in the ViewHolder constructor runs once
        // per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_mark_board_thumb, parent,
                    false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(position);
        return convertView;
    }

    public class ViewHolder {
        private View layoutMark;
        private RelativeLayout layoutImage;
        private ImageView ivImage;
        private AnimImageView ivAnim;

        public ViewHolder(View convertView) {
            layoutMark = convertView.findViewById(R.id.layout_mark);
            layoutImage = convertView.findViewById(R.id.layout_image);
            ivImage = convertView.findViewById(R.id.iv_image);
            ivAnim = convertView.findViewById(R.id.iv_anim);

            // The cast holds only when layout_mark is the row root inflated against an AbsListView
            // parent, because only then are its params AbsListView.LayoutParams.
            AbsListView.LayoutParams layoutMarkLayoutParams = (AbsListView.LayoutParams) layoutMark.getLayoutParams();
            layoutMarkLayoutParams.width = ViewUtil.y(mContext, 254);
            layoutMarkLayoutParams.height = ViewUtil.y(mContext, 140);
            layoutMark.setLayoutParams(layoutMarkLayoutParams);

            // The base values line up with the inner frame: 254 minus 2 x 7 is 240 and 140 minus 2
            // x 3 is 134, the sizes given to layoutImage below.
            int paddingLeft = ViewUtil.y(mContext, 7);
            int paddingTop = ViewUtil.y(mContext, 3);
            layoutMark.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);

            RelativeLayout.LayoutParams layoutImagelayoutParams = (RelativeLayout.LayoutParams) layoutImage.getLayoutParams();
            layoutImagelayoutParams.width = ViewUtil.y(mContext, 240);
            layoutImagelayoutParams.height = ViewUtil.y(mContext, 134);
            layoutImage.setLayoutParams(layoutImagelayoutParams);

            layoutImage.setPadding(paddingTop, paddingTop, paddingTop, paddingTop);

            RelativeLayout.LayoutParams ivAnimParams = (RelativeLayout.LayoutParams) ivAnim.getLayoutParams();
            ivAnimParams.width = ViewUtil.y(mContext, 40);
            ivAnimParams.height = ViewUtil.y(mContext, 40);
            ivAnim.setLayoutParams(ivAnimParams);

            layoutMark.setBackgroundColor(Color.TRANSPARENT);

        }

        public void setData(int position) {

            if (position == selectPosition) {
                layoutImage.setBackgroundResource(R.drawable.white_rectf);
            } else {
                //设置透明背景，否则背景还是上一个条目的
                layoutImage.setBackgroundResource(R.drawable.transparent);
            }


            // 加载图片
            File boardFile = MarkFileUtils.getFileByName(getItem(position).getBoardMD5());

            // The file is shown only when it exists. Otherwise the transparent drawable replaces
            // any image a recycled row still showed, and ivAnim stays visible until a later bind
            // finds the file.
            if (MarkFileUtils.isFileExit(getItem(position))) {
                Glide.with(mContext).load(boardFile).centerCrop().into(ivImage);
                ivAnim.setVisibility(View.GONE);
            } else {
                Glide.with(mContext).load(R.drawable.transparent).centerCrop().into(ivImage);
                ivAnim.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Scans requestData, logging each pair, and returns true at the first entry whose board id
     * equals the bean's. An empty list gives false.
     */
    private boolean isContain(MarkBoardImageBean bean) {
        for (MarkBoardImageBean temp : requestData) {
            Log.d("MarkBoardThumbAdapter", "isContain: temp.getBoardId()=" + temp.getBoardId() + " bean.getBoardId()=" + bean.getBoardId());
            if (temp.getBoardId().equals(bean.getBoardId())) {
                return true;
            }
        }
        return false;
    }


}
