/*
 * Feeds a list of file paths into list rows that show an icon chosen from the path, the file name,
 * the last-modified time and the size. Tapping a row that is a real file records its index in
 * selectedPosition and redraws the list, so only that row shows its upload button. Tapping that
 * button passes the path to the registered OnUploadClickListener. Rows are recycled through
 * ViewHolder, and setData rebinds both click listeners on every bind so they capture the current
 * path and index.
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
import com.cylalix.eschoolbag.mobclass.fileselector.utils.FileTypeUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.FileUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文档和压缩包适配器
 */
public class ArchivesAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<String> mData = new ArrayList<>();
    private OnUploadClickListener listener;
    /**
     * Index of the row whose upload button is shown, where -1 means none; setData does not reset
     * it, so after new data the same index stays marked.
     */
    private int selectedPosition = -1;

    public ArchivesAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnUploadClickListener(OnUploadClickListener onUploadClickListener) {
        this.listener = onUploadClickListener;
    }

    /**
     * Copies the given list into mData rather than keeping a reference to it, then redraws.
     */
    public void setData(List<String> data){
        mData.clear();
        mData.addAll(data);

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
        // Ids are the positions themselves, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row gets a height of 140 scaled units and a holder stored as its tag; a recycled
        // row reuses that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_file_other, parent, false);
            ViewUtil.list_size_y(mContext, 0, 140, convertView);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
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
            ViewUtil.font(mContext, 24, btnUpload );
        }

        public void setData(final String data,final int position) {
            //所有类型都从路径判断，简单好用
            int resid = FileTypeUtils.getResuorceIdByPath(data);
            // A path with no recognised type shows the archive icon instead of the unknown one.
            if(resid == R.drawable.type_unknow){
                resid = R.drawable.type_archive;
            }
            icIcon.setImageResource(resid);

            tvName.setText(FileUtils.getFileName(data));
            // The detail line is the formatted last-modified time, three spaces, then the
            // formatted file size.
            tvDetail.setText(TextUtil.getDateStringString(new File(data).lastModified()) + "   " + TextUtil.getSizeSting(FileUtils.getFileSize(data)));

            // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not
            // they are selected.
            if (position == selectedPosition){
                btnUpload.setVisibility(View.VISIBLE);
            }else {
                btnUpload.setVisibility(View.INVISIBLE);
            }

            btnUpload.setText(R.string.upload);
            btnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // With no listener set, the tap does nothing.
                    if (listener != null) {
                        listener.onUpload(data);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            layoutFile.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Only paths that FileUtils treats as files can be selected, and other rows
                    // ignore the tap; redrawing the whole list hides the button on the row chosen
                    // before.
                    if (FileUtils.isFile(data)){
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
