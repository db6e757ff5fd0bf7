/*
 * Feeds Audio entries into list rows that always show the audio icon, the file name, and a detail
 * line of last-modified time, size and duration. Each entry's path drives the name, the detail
 * line and the value handed to the upload listener. Tapping a row that is a real file stores its
 * index in selectedPosition and redraws the list, so only that row shows its upload button. Rows
 * are recycled through ViewHolder, and listeners are rebound on every bind so they capture the
 * current entry and index.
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

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.OnUploadClickListener;
import com.cylalix.eschoolbag.mobclass.fileselector.entity.Audio;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.FileUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频文件列表适配器
 */
public class AudioAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<Audio> mData = new ArrayList<>();
    private OnUploadClickListener listener;
    /**
     * Index of the row whose upload button is shown, where -1 means none; setData leaves it
     * unchanged, so the same index stays marked after new data.
     */
    private int selectedPosition = -1;

    public AudioAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnUploadClickListener(OnUploadClickListener onUploadClickListener) {
        this.listener = onUploadClickListener;
    }

    /**
     * Copies the entries into mData instead of keeping the caller's list, then redraws.
     */
    public void setData(List<Audio> data) {
        mData.clear();
        mData.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Audio getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is sized to 140 scaled units high and tagged with its holder; a recycled row
        // reuses the stored holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_file_other, parent, false);
            ViewUtil.list_size_y(mContext, 0, 140, convertView);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setData(getItem(position), position);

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

            ViewUtil.size_y(mContext, 100, 100, icIcon);
            ViewUtil.margins_y(mContext, 20, 0, 20, 0, icIcon);
            ViewUtil.font(mContext, 28, tvName);
            ViewUtil.font(mContext, 20, tvDetail);

            ViewUtil.size_y(mContext, 148, 68, btnUpload);
            ViewUtil.margins_y(mContext, 20, 0, 20, 0, btnUpload);
            ViewUtil.font(mContext, 24, btnUpload);
        }

        public void setData(final Audio data, final int position) {
            icIcon.setImageResource(R.drawable.type_mp3);

            tvName.setText(FileUtils.getFileName(data.getPath()));

            // The detail is the time, size and duration, each formatted by TextUtil and separated
            // by three spaces; the time and size are read from the file at the entry's path.
            tvDetail.setText(TextUtil.getDateStringString(new File(data.getPath()).lastModified()) + "   " +
                    TextUtil.getSizeSting(FileUtils.getFileSize(data.getPath())) + "   " +
                    TextUtil.getDurationToString(data.getDuration()));

            // INVISIBLE keeps the button's space, so selected and unselected rows keep the same
            // layout.
            if (position == selectedPosition) {
                btnUpload.setVisibility(View.VISIBLE);
            } else {
                btnUpload.setVisibility(View.INVISIBLE);
            }

            btnUpload.setText(R.string.upload);
            btnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Only the entry's path is passed on, and without a listener the tap does
                    // nothing.
                    if (listener != null) {
                        listener.onUpload(data.getPath());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            layoutFile.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // A tap on a path that FileUtils does not treat as a file leaves the selection
                    // unchanged; otherwise the full redraw moves the upload button to this row.
                    if (FileUtils.isFile(data.getPath())) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
