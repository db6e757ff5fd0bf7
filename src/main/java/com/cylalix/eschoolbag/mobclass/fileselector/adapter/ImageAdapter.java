/*
 * Shows image paths in a grid with a Glide-loaded thumbnail and a check mark, and tracks a
 * multi-selection of up to limit paths in selectData. Each bind reads selectData to restore the
 * cover and check state of a recycled view. A check tap toggles the path in selectData, refuses
 * additions past limit with a toast, reports the whole selection to OnItemCheckListener, and then
 * redraws only that cell. Callers can seed the selection with setSelectData and read it back with
 * getSelectData.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImageAdapter extends BaseAdapter {

    private ArrayList<String> mData = new ArrayList<>();
    private OnItemCheckListener mOnItemCheckListener;
    private Context mContext;
    private LayoutInflater infalter;
    /**
     * Holds the selected image paths in tap order; duplicates are not added because a tap on a
     * path that is already present removes it.
     */
    private ArrayList<String> selectData = new ArrayList<>();
    private int limit = 6; //限选数量

    /**
     * Placeholder drawables; one is picked at random for each thumbnail load.
     */
    private int[] drawables = {R.drawable.drawable_8fb2bf,R.drawable.drawable_bdaba9,R.drawable.drawable_b6adad,
            R.drawable.drawable_af9ab2,R.drawable.drawable_c3b19d,R.drawable.drawable_b1c5a3,R.drawable.drawable_c8bc98,
            R.drawable.drawable_dbbfb2,R.drawable.drawable_a3a6b9};

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.mOnItemCheckListener = listener;
    }

    public ImageAdapter(Context ctx) {
        mContext = ctx;
        infalter = LayoutInflater.from(mContext);
        // Starts the adapter with an empty list and a change notification.
        setData();
    }

    private void setData() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the shown paths. The selection is left alone, so selected paths that are no longer
     * listed still count toward the limit.
     */
    public void setData(List<String> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made by the caller alter the
     * selection the grid draws.
     */
    public ArrayList<String> getSelectData() {
        return selectData;
    }

    /**
     * Copies the given paths into the selection and redraws every cell so that their check state
     * matches it.
     */
    public void setSelectData(ArrayList<String> data) {
        selectData.clear();
        selectData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Only limits new additions; paths already selected beyond a lower limit stay selected.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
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
            view = infalter.inflate(R.layout.media_image_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.setData(position);
        return view;
    }

    public class ViewHolder {
        ImageView ivLogo;
        View cover;
        ImageView ivCheck;

        public ViewHolder(View view) {
            ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
            cover = view.findViewById(R.id.view_cover);
            ivCheck = (ImageView) view.findViewById(R.id.iv_check);
            // Sizes are in design units scaled by ViewUtil. The check padding is one sixteenth of
            // the scaled thumbnail size, using integer division: for example, a scaled width of
            // 270 gives a padding of 16.
            int size = 180;
            ViewUtil.size_x(mContext,size,size,ivLogo);
            ViewUtil.size_x(mContext,size,size,cover);
            ViewUtil.size_x(mContext,60,60,ivCheck);
            int padding = ViewUtil.x(mContext,size)/16;
            ivCheck.setPadding(padding,padding,padding,padding);

            // The cover starts hidden and is shown only for selected images.
            cover.setVisibility(View.GONE);
        }

        public void setData(int position) {
            final String url = getItem(position);
            // centerCrop fills the square cell, and the random placeholder shows until the image
            // loads; a rebind can pick a different placeholder colour.
            Glide.with(mContext).load(url).placeholder(randomColor())
                    .centerCrop()
                    .into(ivLogo);
            ivCheck.setVisibility(View.VISIBLE);
            // Restores the selected look from selectData, because the view may have been showing
            // another path before.
            if (selectData.contains(url)) {
                cover.setVisibility(View.VISIBLE);
                ivCheck.setSelected(true);
            } else {
                cover.setVisibility(View.GONE);
                ivCheck.setSelected(false);
            }
            ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the path. For example, with limit 6 and six paths already selected,
                    // a tap on a seventh shows the formatted limit message and leaves the list
                    // unchanged.
                    if (selectData.contains(url)) {
                        selectData.remove(url);
                    } else {
                        if (selectData.size() < limit) {
                            selectData.add(url);
                        } else {
                            CCToast.toast(String.format(mContext.getString(R.string.maxnum_image),limit));
                        }
                    }

                    // The listener is called even when an addition was refused, and it receives
                    // the live selection list.
                    if (mOnItemCheckListener != null) {
                        mOnItemCheckListener.onCheck(selectData);
                    }

                    // Re-checks membership after the toggle, so that a refused addition leaves the
                    // cell unchecked; only this cell is updated, without a full redraw.
                    if (selectData.contains(url)) {
                        cover.setVisibility(View.VISIBLE);
                        ivCheck.setSelected(true);
                    } else {
                        cover.setVisibility(View.GONE);
                        ivCheck.setSelected(false);
                    }
                }
            });
            // The thumbnail does not take the tap as its own click.
            ivLogo.setClickable(false);
        }
    }

    /**
     * Creates a new Random on each call and returns a drawable for an index from 0 to
     * drawables.length minus 1.
     */
    private int randomColor() {
        Random random = new Random();
        int i = random.nextInt(drawables.length);
        return drawables[i];
    }

    /**
     * Clears Glide's shared memory cache for the app, not only the images of this grid.
     */
    public void clearCache() {
        Glide.get(mContext).clearMemory();
    }

    /**
     * Empties the grid but keeps selectData.
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * 选中数据监听
     */
    public interface OnItemCheckListener {
        /**
         * Receives the same list object that getSelectData returns.
         */
        void onCheck(List<String> selectData);
    }
}
