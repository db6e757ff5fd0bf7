/*
 * Lists file paths as rows with a type icon, name, last-modified date and size, and lets one file
 * row be picked so that only that row shows an upload button. setData copies the caller's paths
 * into the adapter's own list, and getView reuses row views through a ViewHolder kept in each
 * view's tag. Each bind reads the shared selectedPosition to decide the button's visibility.
 * Tapping a file row stores its position and redraws the list, and tapping the button hands that
 * row's path to the OnUploadClickListener if one is set.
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
 * 文件选择页显示适配器
 */
public class DocAdapter extends BaseAdapter {

    private List<String> mData = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    private int selectedPosition = -1; // 当前选中行，-1 表示未选中
    private OnUploadClickListener listener;

    public DocAdapter(Context ctx) {
        mContext = ctx;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnUploadClickListener(OnUploadClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the elements, so later changes to the caller's list do not reach the adapter; a null
     * list makes addAll throw. The selected position is kept as it is.
     */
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
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever setData reorders or replaces the paths.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and measured only when there is no recycled view; otherwise the holder
        // stored in the tag is reused, so the view lookups run once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_file_other, parent, false);
            ViewUtil.list_size_y(mContext, 0, 140, convertView);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every bind must set all row state, because a recycled view still shows whatever the
        // previous row put there.
        holder.setData(getItem(position), position);
        return convertView;
    }

    public class ViewHolder {
        private ImageView icIcon;
        private TextView tvName;
        private TextView tvDetail;
        private Button btnUpload;
        private View layoutFile;

        public ViewHolder(View item) {
            icIcon = item.findViewById(R.id.iv_icon);
            tvName = item.findViewById(R.id.tv_name);
            tvDetail = item.findViewById(R.id.tv_detail);
            btnUpload = item.findViewById(R.id.btn_upload);
            layoutFile = item.findViewById(R.id.layout_file);

            ViewUtil.size_y(mContext, 100, 100, icIcon);
            ViewUtil.margins_y(mContext, 20, 0, 20, 0, icIcon);
            ViewUtil.font(mContext, 28, tvName);
            ViewUtil.font(mContext, 20, tvDetail);
            ViewUtil.size_y(mContext, 148, 68, btnUpload);
            ViewUtil.margins_y(mContext, 20, 0, 20, 0, btnUpload);
            ViewUtil.font(mContext,24,btnUpload);
        }

        public void setData(final String data, final int position) {
            // The File is used only for lastModified, which returns 0 when the path does not exist
            // or cannot be read.
            final File file = new File(data);
            int resid = FileTypeUtils.getResuorceIdByPath(data);
            icIcon.setImageResource(resid);
            tvName.setText(FileUtils.getFileName(data));
            tvDetail.setText(TextUtil.getDateStringString(file.lastModified()) + " " + TextUtil.getSizeSting(FileUtils.getFileSize(data)));

            // Both branches are needed because a recycled row may still have the button visible
            // from an earlier selection; INVISIBLE keeps the button's space, so rows do not shift
            // when the selection moves.
            if (position == selectedPosition) {
                btnUpload.setVisibility(View.VISIBLE);
            } else {
                btnUpload.setVisibility(View.INVISIBLE);
            }
            btnUpload.setText(R.string.upload);
            // A new listener is set on every bind so that it captures this row's path rather than
            // the path of the row the view last showed.
            btnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the tap is ignored.
                    if (listener != null) {
                        listener.onUpload(data);
                    }
                }
            });

            layoutFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only regular files can be selected. For example, if row 2 is selected and
                    // file row 5 is tapped, selectedPosition becomes 5 and the full redraw hides
                    // row 2's button and shows row 5's. Tapping a row that is not a file changes
                    // nothing.
                    if (FileUtils.isFile(data)) {
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });

        }
    }
}
