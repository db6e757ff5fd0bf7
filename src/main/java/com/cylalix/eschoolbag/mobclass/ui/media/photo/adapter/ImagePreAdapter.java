/*
 * A ViewPager adapter that turns a list of picture paths into full-size ImageViews, loaded with
 * Glide. setData replaces the list and notifies the pager. Because getItemPosition returns
 * POSITION_NONE, the pager then rebuilds every page it holds. instantiateItem returns the
 * ImageView itself as the page key, which is why isViewFromObject compares by identity and
 * destroyItem removes that same view.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a picture preview: one picture (path) per page, fitted to the screen.
 */
public class ImagePreAdapter extends PagerAdapter {
    private final Context mContext;
    /**
     * The adapter's own list. setData copies into it, so later changes to the caller's list do not
     * reach the pager until setData is called again.
     */
    private final List<String> mData = new ArrayList<>();

    public ImagePreAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<String> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as gone, so after setData the pager destroys and re-creates
        // them. Otherwise old pictures would stay on pages whose paths changed.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide loads and decodes the file off the main thread and fills the view later, so the
        // page appears first and is empty until the picture arrives.
        Glide.with(mContext).load(mData.get(position)).into(image);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
