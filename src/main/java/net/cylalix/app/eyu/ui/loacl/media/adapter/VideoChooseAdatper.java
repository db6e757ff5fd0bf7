/*
 * Backs a video picker list whose first cell is a record-video tile and whose other cells show
 * video thumbnails with size, duration and a selection badge. addAll loads items behind a
 * placeholder at index 0, and getView binds either the camera layout or a video row. Tapping a
 * row's select area toggles the ImageItem's selected flag. Tap order lives in the caller-supplied
 * mapList as maps from "key" to path, and isExist turns a path's index there into the badge
 * number. With VideoChooseActivity.mLimit of 1 a tap replaces the previous choice; otherwise taps
 * add or remove items up to the limit, and the remaining badges are renumbered.
 */
package net.cylalix.app.eyu.ui.loacl.media.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.loacl.media.photo.GalleryImageViewAware;
import net.cylalix.app.eyu.ui.loacl.media.photo.ImageItem;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoUtils;
import net.cylalix.app.eyu.ui.resources.ResourcesClassficationChooseActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.widget.SimpleViewHolder;

public class VideoChooseAdatper extends BaseAdapter {

    /**
     * Rows in display order. After addAll, index 0 is an empty ImageItem standing for the camera
     * tile, so videos start at index 1.
     */
    private ArrayList<ImageItem> data = new ArrayList<ImageItem>();
    private Context mContext;
    private LayoutInflater infalter;
    /**
     * Multi-pick mode only: each selected item mapped to the holder that showed it when tapped.
     * Used to renumber visible badges after a deselect.
     */
    HashMap<ImageItem, ViewHolder> chooseMap = new HashMap<>();
    private ImageLoader mImageLoader;
    /**
     * Single-pick mode only: the last chosen item and its holder, kept so the next choice can
     * clear them. Both are assigned together, so selectHolder is non-null whenever selectItem is.
     */
    ImageItem selectItem; // 当前选中的图片
    ViewHolder selectHolder; //当前选中的快照
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_VIDEO = 1;

    /**
     * Owned by the caller and mutated here. Each entry maps "key" to a selected path, and list
     * order is badge order, so entry 0 shows as 1.
     */
    private List<Map<String, Object>> mapList;

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.mOnItemCheckListener = onItemCheckListener;
    }

    /**
     * May be null. Until it is set, taps on the select area toggle nothing and are only reported
     * to the analytics helper.
     */
    private OnItemCheckListener mOnItemCheckListener;

    public interface OnItemCheckListener {
        /**
         * 选择条目
         *
         * @param position   条目位置
         * @param imageItems 选择的图片数据
         */
        void onCheck(int position, ImageItem imageItems);
    }

    /**
     * mImageLoader must be assigned before clearCache runs, because clearCache calls it.
     */
    public VideoChooseAdatper(Context c, ImageLoader imageLoader, List<Map<String, Object>> mapList) {
        infalter = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = c;
        mImageLoader = imageLoader;
        clearCache();
        this.mapList = mapList;
    }

    @Override
    public int getCount() {
        // Includes the camera placeholder, so a list loaded with three videos reports 4.
        return data.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Collects selected items in list order, not tap order; mapList is what keeps tap order.
     */
    public ArrayList<ImageItem> getSelected() {
        ArrayList<ImageItem> dataT = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected()) {
                dataT.add(data.get(i));
            }
        }

        return dataT;
    }

    /**
     * Clears the memory cache and the rows, then inserts the placeholder; with null files only the
     * camera tile remains. notifyDataSetChanged sits outside the try, so the list refreshes even
     * if adding fails. mapList and chooseMap are not changed here.
     */
    public void addAll(ArrayList<ImageItem> files) {
        try {
            clearCache();
            this.data.clear();
            this.data.add(new ImageItem());

            if (files != null) {
                this.data.addAll(files);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }

    /**
     * Must equal the number of distinct values getItemViewType returns, so a recycled convertView
     * always comes from the same layout. The ViewHolder cast on the video branch relies on this.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_CAMERA : TYPE_VIDEO;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Position 0 always gets the camera layout, whatever item is stored there. The label is
        // set again on every bind.
        if (getItemViewType(position) == TYPE_CAMERA) {
            final SimpleViewHolder viewHolder = SimpleViewHolder.get(mContext, convertView, parent, R.layout.gallery_item_camera);
            ImageView icon = ((ImageView) viewHolder.getView(R.id.icon));
            TextView text = ((TextView) viewHolder.getView(R.id.text));
            icon.setImageResource(R.drawable.ico_gallery_video);
            text.setText("点击录像");
            return viewHolder.getConvertView();
        } else {
            ViewHolder holder;
            if (convertView == null) {
                convertView = infalter.inflate(R.layout.layout_video_choose_item, null);
                holder = new ViewHolder();
                holder.imgQueue = (ImageView) convertView
                        .findViewById(R.id.imgQueue);

                holder.textChoose = (TextView) convertView
                        .findViewById(R.id.image_checked);

                holder.tvFilesize = (TextView) convertView.findViewById(R.id.tv_filesize);
                holder.tvDuration = (TextView) convertView.findViewById(R.id.tv_duration);

                holder.layoutBottom = (FrameLayout) convertView.findViewById(R.id.layout_bottom);

                holder.selectView = convertView.findViewById(R.id.select_area);



                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();

            }

            final ViewHolder holder1 = holder;
            ImageItem videoItem = getItem(position);

            // Both branches set visibility because the row may be recycled from another item. A
            // missing file or a zero duration hides the size and duration bar.
            File file = new File(videoItem.getPath());
            if(file.exists() && videoItem.getDuration() > 0) {
                holder.layoutBottom.setVisibility(View.VISIBLE);
                holder.tvFilesize.setText(WorkExtraUtil.formatFileSizeNoPoint(videoItem.getFileSize()));
                holder.tvDuration.setText(ResourcesClassficationChooseActivity.getDataTime(videoItem.getDuration()));
            }
            else {
                holder.layoutBottom.setVisibility(View.GONE);
            }

            // A new listener is attached on each bind, so the captured position matches the item
            // this row now shows.
            holder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mOnItemCheckListener != null) {
                        // The listener runs before the toggle, so it sees the item's previous
                        // selected state.
                        mOnItemCheckListener.onCheck(position, data.get(position));

                        // Single-pick: mapList is emptied on every tap, so it holds at most the
                        // one current path and the badge always reads 1.
                        if( VideoChooseActivity.mLimit == 1) {
                            ImageItem imageItem = data.get(position);
                            imageItem.setSelected(!imageItem.isSelected());
                            mapList.clear();

                            if (data.get(position).isSelected()) {
                                holder1.imgQueue.setColorFilter(Color.parseColor("#77000000"));
                                Map<String, Object> map = new HashMap<>();
                                map.put("key", imageItem.getPath());
                                mapList.add(map);
                                holder1.imgQueue.setColorFilter(Color
                                        .parseColor("#77000000"));
                                holder1.textChoose
                                        .setBackgroundResource(R.drawable.bg_image_selector_checked);
                                holder1.textChoose
                                        .setText(
                                                String.valueOf(isExist(data.get(position)
                                                        .getPath()) + 1));

                                // Unselects the prior choice. Its holder is reset only when it is
                                // a different view, because a recycled holder already shows this
                                // item.
                                if(selectItem != null && selectItem != imageItem) {
                                    selectItem.setSelected(false);
                                    if (selectHolder != holder1) {
                                        selectHolder.imgQueue.setColorFilter(null);
                                        selectHolder.textChoose.setText("");
                                        selectHolder.imgQueue.setColorFilter(null);
                                        selectHolder.textChoose
                                                .setBackgroundResource(R.drawable.image_unchecked);
                                    }
                                }
                                selectHolder = holder1;
                                selectItem = imageItem;

                            } else {
                                holder1.imgQueue.setColorFilter(null);
                                holder1.textChoose.setText("");
                                holder1.imgQueue.setColorFilter(null);
                                holder1.textChoose
                                        .setBackgroundResource(R.drawable.image_unchecked);

                            }



                        }
                        else {
                            // Multi-pick limit: with mLimit 3 and three entries in
                            // VideoUtils.sImageItems, a tap on a fourth, unlisted item returns
                            // without toggling, while a listed item can still be toggled off. The
                            // tracking call comes before the early return, so the click is still
                            // reported.
                            if (!VideoUtils.sImageItems.contains(data.get(position))
                                    && VideoUtils.sImageItems.size() >= VideoChooseActivity.mLimit) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                return;
                            }
                            ImageItem imageItem = data.get(position);
                            imageItem.setSelected(!imageItem.isSelected());
                            if (data.get(position).isSelected()) {
                                holder1.imgQueue.setColorFilter(Color.parseColor("#77000000"));
                                Map<String, Object> map = new HashMap<>();
                                map.put("key", imageItem.getPath());
                                // The path is appended at the end, so the badge shows the number
                                // of selections so far; for example, the third pick shows 3.
                                mapList.add(map);
                                chooseMap.put(imageItem, holder1);

                                holder1.imgQueue.setColorFilter(Color
                                        .parseColor("#77000000"));
                                holder1.textChoose
                                        .setBackgroundResource(R.drawable.bg_image_selector_checked);
                                holder1.textChoose
                                        .setText(
                                                String.valueOf(isExist(data.get(position)
                                                        .getPath()) + 1));

                            } else {
                                holder1.imgQueue.setColorFilter(null);
                                holder1.textChoose.setText("");
                                holder1.imgQueue.setColorFilter(null);
                                holder1.textChoose
                                        .setBackgroundResource(R.drawable.image_unchecked);
                                // The index must be read before removal, because removing an entry
                                // shifts later paths down. For example, with A, B, C badged 1, 2,
                                // 3, dropping B leaves A and C, and C is renumbered to 2.
                                int index = isExist(imageItem.getPath());
                                chooseMap.remove(imageItem);

                                if (index > -1)
                                    mapList.remove(index);
                                Iterator<Map.Entry<ImageItem,ViewHolder>> it = chooseMap.entrySet().iterator();
                                while(it. hasNext ()){
                                    Map.Entry<ImageItem, ViewHolder> entry =  it. next ();
                                    // The imgQueue tag holds the position last bound to that view.
                                    // Entries whose view now shows another item, or a position
                                    // past the end, are skipped so no unrelated row gets a number.
                                    Object tag = entry.getValue().imgQueue.getTag();
                                    if (!(tag instanceof Integer) || (Integer) tag >= data.size()
                                            || data.get((Integer) tag) != entry.getKey())
                                        continue;
                                    entry.getValue().textChoose.setText(
                                            String.valueOf(isExist(entry.getKey()
                                                    .getPath()) + 1));
                                }
                                // Rebinds all rows so every visible badge matches mapList,
                                // including views not in chooseMap.
                                notifyDataSetChanged();

                            }
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // Restores selection visuals from the item's flag, because the view may have shown
            // another item. A selected item whose path is missing from mapList gets index -1 and
            // shows 0.
            if (!data.get(position).isSelected()) {
                holder.textChoose.setText("");
                holder.imgQueue.setColorFilter(null);
                holder.textChoose
                        .setBackgroundResource(R.drawable.image_unchecked);
            } else {
                holder.imgQueue.setColorFilter(Color
                        .parseColor("#77000000"));
                holder.textChoose
                        .setBackgroundResource(R.drawable.bg_image_selector_checked);
                holder.textChoose.setText(
                        String.valueOf(isExist(data.get(position).getPath()) + 1));

            }
            try {
                // The renumbering loop compares this tag against data.
                holder.imgQueue.setTag(position);
                GalleryImageViewAware imageLoadForOtherlistener = new GalleryImageViewAware(
                        holder.imgQueue);
                // Prefers the stored thumbnail, loaded as a file URI; otherwise the video's
                // absolute path is passed to the loader with VideoUtils display options. Load
                // failures are printed, and the row is still returned.
                if (data.get(position).getmThumbPath() != null && !TextUtils.isEmpty(data.get(position).getmThumbPath())) {
                    ImageLoader.getInstance().displayImage("file:///" + data.get(position).getmThumbPath(), imageLoadForOtherlistener);
                } else {
                    String path = data.get(position).getPath();
                    File f = new File(path);

                    ImageLoader.getInstance().displayImage(f.getAbsolutePath(),imageLoadForOtherlistener
                            , VideoUtils.displayOptions());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return convertView;
        }
    }

    /**
     * Clears only the memory cache of the loader given to the constructor. Called at construction
     * and before each reload.
     */
    public void clearCache() {
        mImageLoader.clearMemoryCache();
    }

    /**
     * Also removes the camera placeholder, so the list stays empty until addAll runs again.
     * mapList and chooseMap are left as they are.
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches a video row's subviews in the convertView tag, so rebinding skips findViewById.
     */
    private static class ViewHolder {
        View selectView;

        ImageView imgQueue;
        TextView textChoose;

        TextView tvFilesize;
        TextView tvDuration;

        FrameLayout layoutBottom;
    }

    /**
     * Linear search for the first entry whose "key" equals path. Returns its index, which is the
     * selection order minus one, or -1 if absent. path must be non-null and every entry must hold
     * a "key" value; otherwise a NullPointerException is thrown.
     */
    private int isExist(String path) {
        int index = -1;
        for (int i = 0; i < mapList.size(); i++) {
            if (path.equals(mapList.get(i).get("key")
                    .toString())) {
                index = i;
                break;
            }
        }
        return index;
    }

}
