/*
 * Backs a grid of picked image paths for a vote, with an add tile at the end while fewer than nine
 * images are shown. setData copies the paths and appends an empty string that marks the add tile.
 * ViewHolder.setData treats an empty path as that tile and shows the add layout instead of an
 * image. Real images load through Glide with rounded corners, and their delete icon reports the
 * row position to OnDelListener. Removing the image and calling setData again is left to the
 * listener.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.vote.utils.CornerTransform;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;

import java.util.ArrayList;
import java.util.List;

public class VoteImageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The display list: the caller's paths plus at most one trailing empty string for the add
     * tile. getCount can therefore be one more than the number of real images.
     */
    private List<String> picList;
    private LayoutInflater layoutInflater;
    /**
     * Null until setListener is called. Delete clicks do nothing until then.
     */
    private OnDelListener listener;

    public void setListener(OnDelListener listener) {
        this.listener = listener;
    }

    public VoteImageAdapter(Context mContext, List<String> showPics) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(this.mContext);
        // Filled through setData, so an empty list still produces one add tile.
        setData(showPics);
    }

    public void setData(List<String> list) {
        if (list != null) {
            Log.d("UploadImageAdapter", "setData: data.size=" + list.size());
        }
        if (picList == null) {
            picList = new ArrayList<>();
        }
        picList.clear();
        notifyDataSetChanged();
        // addAll copies the caller's paths into picList. Later changes to the caller's list do not
        // show until setData runs again.
        picList.addAll(list);
        // Example: 4 paths give 5 tiles with the last one empty. 9 paths give 9 tiles and no add
        // tile. A list of 10 is kept whole, also with no add tile.
        if (picList.size() < 9) {
            picList.add("");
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

        ViewHolder mHolder = null;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_vote_photo, null);
            mHolder = new ViewHolder(convertView);
            // Recycled rows keep their ViewHolder in the tag, so the sizes, backgrounds and corner
            // transform are set up once per row view.
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        mHolder.setData(position);
        return convertView;
    }

    private class ViewHolder {
        ImageView ivPhoto;
        ImageView del_img;
        LinearLayout add_photo_lyt;
        CornerTransform cornerTransform;

        public ViewHolder(View view) {
            ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            del_img = (ImageView) view.findViewById(R.id.del_img);
            add_photo_lyt = (LinearLayout) view.findViewById(R.id.add_photo_lyt);
            ViewUtil.size_y(mContext, 260, 260, ivPhoto);
            ViewUtil.size_y(mContext, 260, 260, add_photo_lyt);
            int radis = ViewUtil.x(mContext,16);
            StateListDrawable stateListDrawable = new StateListDrawable();
            // The add tile has separate drawables for the pressed and non-pressed states, both
            // with the same scaled corner radius.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new RectFDrawable(Color.parseColor("#3c414e")).setRadius(radis));
            stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, new RectFDrawable(Color.parseColor("#5a6676")).setRadius(radis));
            add_photo_lyt.setBackgroundDrawable(stateListDrawable);


            // The corner radius for loaded images is given in dp and converted to pixels with
            // dip2px.
            cornerTransform = new CornerTransform(mContext, ViewUtil.dip2px(mContext, 8));
            // 四个角都绘制圆角
            cornerTransform.setExceptCorner(false, false, false, false);
        }

        public void setData(final int position) {
            Log.d("UploadImageAdapter", "setData: position=" + position + " count=" + getCount());
            // Cleared first because a recycled row may still show the previous image or
            // background.
            ivPhoto.setImageResource(0);
            ivPhoto.setBackgroundResource(0);
            String path = picList.get(position);
            // The empty-string marker from setData selects the add tile. Any real path hides the
            // add tile and shows the image with its delete icon.
            if (TextUtils.isEmpty(path)) {
                ivPhoto.setVisibility(View.GONE);
                del_img.setVisibility(View.GONE);
                add_photo_lyt.setVisibility(View.VISIBLE);
            } else {
                // skipMemoryCache makes each bind reload from the disk cache or the source.
                // DiskCacheStrategy.RESOURCE stores only the decoded, transformed bitmap on disk.
                Glide.with(mContext).asBitmap().load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.drawable.no_media).centerCrop().transform(cornerTransform).into(ivPhoto);
                ivPhoto.setVisibility(View.VISIBLE);
                del_img.setVisibility(View.VISIBLE);
                add_photo_lyt.setVisibility(View.GONE);
            }

            del_img.setTag(position);
            // A new listener is set on every bind, so the captured position matches the row's
            // current slot. For the add tile the icon is GONE, so no delete can come from it.
            del_img.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDel(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * position is an index into the display list. For real images it equals the index in the list
     * passed to setData.
     */
    public interface OnDelListener {
        void onDel(int position);
    }
}
