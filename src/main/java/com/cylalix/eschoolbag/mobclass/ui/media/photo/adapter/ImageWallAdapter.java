/*
 * Backs a photo grid whose first cell opens the camera and whose other cells are image paths the
 * user can tick, up to a limit. The constructor and setData put a sentinel string first, which the
 * holder draws as a camera icon. A tap on a tick box updates selectData in place, passes that same
 * list to the OnItemCheckListener and redraws only that cell; setSelectData replaces the selection
 * and refreshes the whole grid. isFastDoubleClick keeps quick repeated taps from starting the
 * camera screen twice.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.UseCameraActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.Action;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImageWallAdapter extends BaseAdapter {

    private Activity mContext;
    private LayoutInflater infalter;
    /**
     * Display list: after either setData, entry 0 is the camera sentinel and image paths follow.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private ArrayList<String> selectData = new ArrayList<>();
    /**
     * Most paths the user may tick; defaults to 6 and is changed by setLimit.
     */
    private int limit = 6;
    /**
     * Sentinel for the camera cell; any path equal to this string is also drawn as the camera
     * cell.
     */
    private String camera = "CAMERA";
    /**
     * Placeholder backgrounds; one is picked at random each time a photo cell is bound.
     */
    private int[] drawables = {R.drawable.drawable_8fb2bf, R.drawable.drawable_bdaba9,
            R.drawable.drawable_b6adad, R.drawable.drawable_af9ab2, R.drawable.drawable_c3b19d,
            R.drawable.drawable_b1c5a3, R.drawable.drawable_c8bc98, R.drawable.drawable_dbbfb2,
            R.drawable.drawable_a3a6b9};
    private OnItemCheckListener mOnItemCheckListener;

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        mOnItemCheckListener = listener;
    }

    public ImageWallAdapter(Activity context) {
        mContext = context;
        infalter = LayoutInflater.from(mContext);
        setData();
    }

    private void setData() {
        mData.clear();
        mData.add(camera);
        notifyDataSetChanged();
    }

    public void setData(List<String> data) {
        mData.clear();
        mData.add(camera);
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so the caller's changes show in the check state at
     * the next bind.
     */
    public ArrayList<String> getSelectData() {
        return selectData;
    }

public void setSelectData(ArrayList<String> data) {
    selectData.clear();
    selectData.addAll(data);
    notifyDataSetChanged();
}

    public void setLimit(int num) {
        limit = num;
    }

    /**
     * Also removes the camera sentinel, leaving an empty grid until setData runs.
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = infalter.inflate(R.layout.media_image_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(position);
        return convertView;
    }

    public class ViewHolder {
        ImageView ivLogo;
        View cover;
        ImageView ivCheck;
        public ViewHolder(View convertView) {
            ivLogo = (ImageView) convertView.findViewById(R.id.iv_logo);
            cover = convertView.findViewById(R.id.view_cover);
            ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);

            //大图布局
            ViewUtil.size_x(mContext, 246, 246, ivLogo);

            ViewUtil.size_x(mContext, 246, 246, cover);
            ViewUtil.size_x(mContext, 82, 82, ivCheck);
            ivCheck.setPadding(27, 27, 27, 27);

            cover.setVisibility(View.GONE);
            ivLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CCToast.toast("launch camera");
                }
            });
        }

        public void setData(int pos) {
            final String path = getItem(pos);
            if (path.equals(camera)) {
                ivLogo.setImageResource(R.drawable.icon_camera_normal);
                ivCheck.setVisibility(View.GONE);
                cover.setVisibility(View.GONE);
                ivLogo.setClickable(true);
                ivLogo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second tap within one second shows a toast instead of opening the
                        // camera screen again; the result comes back to the hosting activity under
                        // Action.REQ_CAMERA.
                        if (!isFastDoubleClick()) {
                            Intent intent = new Intent(mContext, UseCameraActivity.class);
                            mContext.startActivityForResult(intent, Action.REQ_CAMERA);
                            return;
                        } else {
                            CCToast.toastOnce(R.string.click_too_fast2);
                            return;
                        }
                    }
                });
            } else {
                // A random tint is shown at once and also used as Glide's placeholder, so the cell
                // has a colour while the photo loads; rebinding the same cell may pick a different
                // tint.
                int drawableId = randomColor();
                ivLogo.setImageResource(drawableId);
                Glide.with(mContext).load(path)
                        .placeholder(drawableId)
                        .centerCrop()
                        .into(ivLogo);
                ivCheck.setVisibility(View.VISIBLE);
                // Cover and check are set on every bind, because a reused cell may carry another
                // path's state.
                if (selectData.contains(path)) {
                    cover.setVisibility(View.VISIBLE);
                    ivCheck.setSelected(true);
                } else {
                    cover.setVisibility(View.GONE);
                    ivCheck.setSelected(false);
                }
                // Blocks touches on the image, including a camera listener left on a reused view.
                ivLogo.setClickable(false);
                ivCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A ticked path is unticked, and an unticked one is added only while fewer
                        // than limit are ticked. With limit 6 and six ticked, a seventh tap shows
                        // the maximum toast and leaves the list unchanged.
                        if (selectData.contains(path)) {
                            selectData.remove(path);
                        } else if (selectData.size() < limit) {
                            selectData.add(path);
                        } else {
                            CCToast.toast(String.format(mContext.getString(R.string.maxnum_image), limit));
                        }
                        // The listener gets the live selection list and is called even when the
                        // limit blocked the tap.
                        if (mOnItemCheckListener != null) {
                            mOnItemCheckListener.onCheck(selectData);
                        }
                        // Redraws only this cell from the list instead of calling
                        // notifyDataSetChanged.
                        if (selectData.contains(path)) {
                            cover.setVisibility(View.VISIBLE);
                            ivCheck.setSelected(true);
                        } else {
                            cover.setVisibility(View.GONE);
                            ivCheck.setSelected(false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Time of the last accepted tap in milliseconds; 0 means no tap yet.
     */
    private long lastBtnClickTime = 0;

    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastBtnClickTime;
        // Example: with the last accepted tap at 10,000 ms, a tap at 10,400 gives 400 and is
        // rejected without moving the mark, so a run of fast taps can't extend the window. A tap
        // at 11,100 gives 1,100, is accepted and becomes the new mark. A zero or negative gap also
        // counts as accepted.
        if (timeD > 0 && timeD < 1000) {
            // 当前点击的时间戳减去上次点击的时间戳小于配置的时间间隔，则认为是快速点击
            return true;
        } else {
            lastBtnClickTime = time;//最后点击时间
            CCLog.d("最后点击按钮时间" + lastBtnClickTime);
            return false;
        }
    }

    private int randomColor() {
        Random random = new Random();
        int ran = random.nextInt(drawables.length);
        return drawables[ran];
    }

    /**
     * Drops only Glide's in-memory cache; its disk cache is left alone.
     */
    public void clearCache() {
        Glide.get(mContext).clearMemory();
    }

    /**
     * Called after every tap on a tick box, with the current selection.
     */
    public interface OnItemCheckListener {
        void onCheck(List<String> selectData);
    }


}
