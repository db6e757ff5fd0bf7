/*
 * Feeds a three-column grid for composing a post, with one square cell per chosen photo path and
 * an add-photo cell after them until nine photos are chosen. The count, the item lookup and the
 * add-cell test all derive from the size of mPhotos. mPhotos is the caller's list held directly,
 * so the caller and the delete button edit the same list. Deleting a photo removes its path and
 * refreshes the grid.
 */
package net.cylalix.app.eyu.ui.spatial.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class SpatialPublishPhotoAdapter extends BaseAdapter {
    /**
     * Public and not copied; edits made from outside need notifyDataSetChanged before they show.
     */
    public List<String> mPhotos;
    private LayoutInflater mLayoutInflater;
    private int mWidth;
    public final static int MAX_PHOTOS_COUNT = 9;

    public SpatialPublishPhotoAdapter(Context context, List<String> photos) {
        mPhotos = photos;

        int screenWidth = DisplayUtil.getScreenWidth(context);
        int horizonSpace = DisplayUtil.dip2px(context, 3);
        int verticalSpace = DisplayUtil.dip2px(context, 3);

        // The cell side is the screen width minus two pairs of 3dp gaps, split three ways. At
        // 1080px wide and density 3 each gap is 9px, so (1080 - 18 - 18) / 3 = 348px.
        mWidth = ((screenWidth - verticalSpace * 2) - horizonSpace * 2) / 3;

        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null or empty list shows only the add cell, and at nine photos the add cell
        // disappears. Otherwise, for example, 4 photos give 5 cells and the last one is the add
        // cell.
        if (mPhotos == null || mPhotos.size() == 0) {
            return 1;
        } else if (mPhotos.size() == MAX_PHOTOS_COUNT) {
            return MAX_PHOTOS_COUNT;
        }
        return mPhotos.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the add cell's position.
        if (mPhotos != null && mPhotos.size() == MAX_PHOTOS_COUNT) {
            return mPhotos.get(position);
        } else if (mPhotos != null && position >= 0
                && position < mPhotos.size()) {
            return mPhotos.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, and convertView is not reused.
        View view = mLayoutInflater.inflate(R.layout.spatial_publish_photo_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
        RelativeLayout deleteLayout = view.findViewById(R.id.layout_delete);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                mWidth, mWidth);
        imageView.setLayoutParams(params);

        // The add cell sits at index size, right after the last photo. Its delete layout is
        // hidden, so its delete click never fires.
        if (isShowAddItem(position)) {
            imageView.setImageResource(R.drawable.btn_add_photos_selector);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            deleteLayout.setVisibility(View.GONE);
        } else {
            final String imagePath = mPhotos.get(position);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideLoader.with(EyuApplication.I)
                    .load(imagePath)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(CacheStrategy.RESOURCE)
                    .dontAnimate()
                    .into(imageView);
            deleteLayout.setVisibility(View.VISIBLE);
        }
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                deletePhoto(position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    private boolean isShowAddItem(int position) {
        int size = mPhotos == null ? 0 : mPhotos.size();
        // Never true at nine photos, because getCount then stops at index 8.
        return position == size;
    }

    private void deletePhoto(int position) {
        String path = mPhotos.get(position);
        // Removal is by value, so if the same path appears twice, the first occurrence is the one
        // removed.
        mPhotos.remove(path);
        notifyDataSetChanged();
    }

    public int getPhotosSize() {
        return mPhotos == null ? 0 : mPhotos.size();
    }

}
