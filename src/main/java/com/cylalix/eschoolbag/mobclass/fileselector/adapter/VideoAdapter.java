/*
 * Feeds a ListView with Video rows and keeps track of one selected row. setData replaces the
 * adapter's own list and redraws the list. getView inflates or recycles a row and hands it to a
 * ViewHolder, which fills in a thumbnail, a name and a detail line and binds two click handlers.
 * Tapping a row whose path is a regular file stores its position in selectedPosition and redraws,
 * so only that row shows its upload button. That button passes the row's path to the registered
 * OnUploadClickListener.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.OnUploadClickListener;
import com.cylalix.eschoolbag.mobclass.fileselector.entity.Video;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.FileUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频资源适配器
 *
 */
public class VideoAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<Video> mData = new ArrayList<>();
    /**
     * Position of the row whose upload button is visible; -1 matches no position, so no button
     * shows until a row is tapped.
     */
    private int selectedPosition = -1;
    /**
     * May stay null; upload clicks then do nothing except the click tracking call.
     */
    private OnUploadClickListener listener;

    public VideoAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnUploadClickListener(OnUploadClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the elements into mData instead of keeping the caller's list, so later changes to
     * that list reach the adapter only through another setData call.
     */
    public void setData(List<Video> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Video getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever setData reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so view lookup and sizing run only
        // once per inflated row.
        if (convertView==null) {
            convertView = inflater.inflate(R.layout.item_file_other,parent,false);
            ViewUtil.list_size_y(mContext,0,140,convertView);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.setData(getItem(position),position);
        return convertView;
    }

    public class ViewHolder {
        private ImageView icIcon;
        private TextView tvName;
        private TextView tvDetail;
        private Button btnUpload;
        private View layoutFile;

        public ViewHolder(View convertView) {
            icIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
            btnUpload = (Button) convertView.findViewById(R.id.btn_upload);
            layoutFile = convertView.findViewById(R.id.layout_file);

            // Sizing is done in the constructor, so recycled rows keep these settings without
            // redoing them on every bind.
            ViewUtil.size_y(mContext,100,100,icIcon);
            ViewUtil.margins_y(mContext, 20, 0, 20, 0, icIcon);
            ViewUtil.font(mContext, 28, tvName);
            ViewUtil.font(mContext, 20, tvDetail);
            ViewUtil.size_y(mContext,148,68,btnUpload);
            ViewUtil.margins_y(mContext,20,0,20,0,btnUpload);
            ViewUtil.font(mContext, 24, btnUpload);
        }

        /**
         * Runs on every bind, recycled rows included, so the thumbnail, texts, button visibility
         * and both listeners are all reset here; leaving any of them out would show state from the
         * row's previous item. Glide loads the thumbnail from the file path and shows the mp4
         * placeholder until it is ready.
         */
        public void setData(final Video data, final int position) {
            ((RequestBuilder) ((RequestBuilder) Glide.with(mContext)
                    .load(data.getPath())
                    .centerCrop())
                    .placeholder(R.drawable.type_mp4))
                    .into(icIcon);

            tvName.setText(data.getName());
            // Date, size and duration are joined by three spaces; the date is the file's
            // last-modified time on disk and the size comes from FileUtils, not from the Video
            // object.
            tvDetail.setText(TextUtil.getDateStringString(new File(data.getPath()).lastModified())+ "   " +
                    TextUtil.getSizeSting(FileUtils.getFileSize(data.getPath())) + "   " +
                    TextUtil.getDurationToString(data.getDuration()));

            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift when the selection moves.
            if(position==selectedPosition) {
                btnUpload.setVisibility(View.VISIBLE);
            }else {
                btnUpload.setVisibility(View.INVISIBLE);
            }

            btnUpload.setText(R.string.upload);
            // The closure captures this binding's data and position, and it replaces the listener
            // left over from the row's previous binding.
            btnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if(listener!=null) {
                        listener.onUpload(data.getPath());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            layoutFile.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Rows whose path is not a file cannot be selected, so their upload button
                    // never appears.
                    if(FileUtils.isFile(data.getPath())) {
                        selectedPosition = position;
                        // Redraws every row so the previously selected row hides its button.
                        notifyDataSetChanged();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

}
